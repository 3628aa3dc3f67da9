package jpos.toshibatec.posprinter.device;

/**
 * Print attributes recorded with each queued action. Every value starts at 0 and is stored as
 * given. No setter checks the range, so callers must pass codes the device accepts.
 */
public class Attribute
{
    // フォントタイプ
    private int atFontType = 0;
    // 文字セット
    private int atCharacterSet = 0;
    // スペシャル属性回転
    private int atRotateSpecial = 0;
    // ジャーナル属性行間
    private int atJrnLineSpacing = 0;
    // レシート属性行間
    private int atRecLineSpacing = 0;
    // スリップ属性行間
    private int atSlpLineSpacing = 0;
    // スリップ印字エリア
    private int atSlpPrintSide = 0;
    // レシート回転属性
    private int atRecRotate = 0;
    // レシートBM回転属性
    private int atRecRotateBitmap = 0;
    // レシートBC回転属性
    private int atRecRotateBarCode = 0;
    // スリップ回転属性
    private int atSlpRotate = 0;
    // スリップBM回転属性
    private int atSlpRotateBitmap = 0;
    // スリップBC回転属性
    private int atSlpRotateBarCode = 0;

    /**
     * コンストラクタ<br>
     *
     */
    public Attribute()
    {
    }

    /**
     * 属性のフォントタイプを取得する<br>
     * <br>
     *
     * @return フォントタイプ
     */
    public int getFontType()
    {
        return atFontType;
    }

    /**
     * 属性の文字セットを取得する<br>
     * <br>
     *
     * @return 文字セット
     */
    public int getCharacterSet()
    {
        return atCharacterSet;
    }

    /**
     * 属性のスペシャル属性回転を取得する<br>
     * <br>
     *
     * @return スペシャル属性回転
     */
    public int getRotateSpecial()
    {
        return atRotateSpecial;
    }

    /**
     * 属性のジャーナル行間を取得する<br>
     * <br>
     *
     * @return ジャーナル行間
     */
    public int getJrnLineSpacing()
    {
        return atJrnLineSpacing;
    }

    /**
     * 属性のレシート行間を取得する<br>
     * <br>
     *
     * @return レシート行間
     */
    public int getRecLineSpacing()
    {
        return atRecLineSpacing;
    }

    /**
     * 属性のスリップ行間を取得する<br>
     * <br>
     *
     * @return スリップ行間
     */
    public int getSlpLineSpacing()
    {
        return atSlpLineSpacing;
    }

    /**
     * 属性のスリップ印字エリアを取得する<br>
     * <br>
     *
     * @return スリップ印字エリア
     */
    public int getSlpPrintSide()
    {
        return atSlpPrintSide;
    }
    
    /**
     * 属性のレシート回転属性を取得する<br>
     * <br>
     *
     * @return レシート回転属性
     */
    public int getRecRotate()
    {
        return atRecRotate;
    }
    /**
     * 属性のレシートBM回転属性を取得する<br>
     * <br>
     *
     * @return レシートBM回転属性
     */
    public int getRecRotateBitmap()
    {
        return atRecRotateBitmap;
    }
    /**
     * 属性のレシートBC回転属性を取得する<br>
     * <br>
     *
     * @return レシートBC回転属性
     */
    public int getRecRotateBarCode()
    {
        return atRecRotateBarCode;
    }
    /**
     * 属性のスリップ回転属性を取得する<br>
     * <br>
     *
     * @return スリップ回転属性
     */
    public int getSlpRotate()
    {
        return atSlpRotate;
    }
    /**
     * 属性のスリップBM回転属性を取得する<br>
     * <br>
     *
     * @return スリップBM回転属性
     */
    public int getSlpRotateBitmap()
    {
        return atSlpRotateBitmap;
    }
    /**
     * 属性のスリップBC回転属性を取得する<br>
     * <br>
     *
     * @return スリップBC回転属性
     */
    public int getSlpRotateBarCode()
    {
        return atSlpRotateBarCode;
    }

    /**
     * 属性のフォントタイプを設定する<br>
     * <br>
     *
     * @param atFontType フォントタイプ
     */
    public void setFontType(int atFontType)
    {
        // ActionQueueData keeps this object by reference. Changing a value here after an action is
        // queued therefore also changes that queued action.
        this.atFontType = atFontType;
    }
    
    /**
     * 属性の文字セットを設定する<br>
     * <br>
     *
     * @param atCharacterSet 文字セット
     */
    public void setCharacterSet(int atCharacterSet)
    {
        this.atCharacterSet = atCharacterSet;
    }
    
    /**
     * 属性のスペシャル属性回転を設定する<br>
     * <br>
     *
     * @param atRotateSpecial スペシャル属性回転
     */
    public void setRotateSpecial(int atRotateSpecial)
    {
        this.atRotateSpecial = atRotateSpecial;
    }

    /**
     * 属性のジャーナル行間を設定する<br>
     * <br>
     *
     * @param atJrnLineSpacing ジャーナル行間
     */
    public void setJrnLineSpacing(int atJrnLineSpacing)
    {
        // Line spacing is kept per station. Setting the journal value leaves the receipt and slip
        // values unchanged, and the same holds for the other two setters.
        this.atJrnLineSpacing = atJrnLineSpacing;
    }

    /**
     * 属性のレシート行間を設定する<br>
     * <br>
     *
     * @param atRecLineSpacing レシート行間
     */
    public void setRecLineSpacing(int atRecLineSpacing)
    {
        this.atRecLineSpacing = atRecLineSpacing;
    }

    /**
     * 属性のスリップ行間を設定する<br>
     * <br>
     *
     * @param atSlpLineSpacing スリップ行間
     */
    public void setSlpLineSpacing(int atSlpLineSpacing)
    {
        this.atSlpLineSpacing = atSlpLineSpacing;
    }
    
    /**
     * 属性のスリップ印字エリアを設定する<br>
     * <br>
     *
     * @param atSlpPrintSide スリップ印字エリア
     */
    public void setSlpPrintSide(int atSlpPrintSide)
    {
        this.atSlpPrintSide = atSlpPrintSide;
    }

    /**
     * 属性のレシート回転属性を設定する<br>
     * <br>
     *
     * @param atRecRotate レシート回転属性
     */
    public void setRecRotate(int atRecRotate)
    {
        // This is the receipt text rotation only. Bitmaps and bar codes on the receipt take their
        // own values from setRecRotateBitmap and setRecRotateBarCode.
        this.atRecRotate = atRecRotate;
    }
    /**
     * 属性のレシートBM回転属性を設定する<br>
     * <br>
     *
     * @param atRecRotateBitmap レシートBM回転属性
     */
    public void setRecRotateBitmap(int atRecRotateBitmap)
    {
        this.atRecRotateBitmap = atRecRotateBitmap;
    }
    /**
     * 属性のレシートBC回転属性を設定する<br>
     * <br>
     *
     * @param atRecRotateBarCode レシートBC回転属性
     */
    public void setRecRotateBarCode(int atRecRotateBarCode)
    {
        this.atRecRotateBarCode = atRecRotateBarCode;
    }
    /**
     * 属性のスリップ回転属性を設定する<br>
     * <br>
     *
     * @param atSlpRotate スリップ回転属性
     */
    public void setSlpRotate(int atSlpRotate)
    {
        // This is the slip text rotation only. Slip bitmaps and bar codes use setSlpRotateBitmap
        // and setSlpRotateBarCode, so all three may differ.
        this.atSlpRotate = atSlpRotate;
    }
    /**
     * 属性のスリップBM回転属性を設定する<br>
     * <br>
     *
     * @param atSlpRotateBitmap スリップBM回転属性
     */
    public void setSlpRotateBitmap(int atSlpRotateBitmap)
    {
        this.atSlpRotateBitmap = atSlpRotateBitmap;
    }
    /**
     * 属性のスリップBC回転属性を設定する<br>
     * <br>
     *
     * @param atSlpRotateBarCode スリップBC回転属性
     */
    public void setSlpRotateBarCode(int atSlpRotateBarCode)
    {
        this.atSlpRotateBarCode = atSlpRotateBarCode;
    }
}
