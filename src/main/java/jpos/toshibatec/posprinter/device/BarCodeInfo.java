package jpos.toshibatec.posprinter.device;

/**
 * Bar code settings for one print request. The data starts as an empty string and the numbers at
 * 0. Setters store values without checks, and setData also stores null.
 */
public class BarCodeInfo
{
    // バーコードデータ
    private String bcData = "";
    // バーコード属性
    private int bcSymbology = 0;
    // バーコード高さ
    private int bcHeight = 0;
    // バーコード幅
    private int bcWidth = 0;
    // バーコード横位置
    private int bcAlignment = 0;
    // バーコードHRI位置
    private int bcTextPosition = 0;
    // バーコードモジュール幅
    private int bcModuleWidth = 0;
    
    /**
     * コンストラクタ<br>
     *
     */
    public BarCodeInfo()
    {
    }

    /**
     * バーコードデータを取得する<br>
     * <br>
     *
     * @return バーコードデータ
     */
    public String getData()
    {
        return bcData;
    }

    /**
     * バーコード属性を取得する<br>
     * <br>
     *
     * @return バーコード属性
     */
    public int getSymbology()
    {
        return bcSymbology;
    }

    /**
     * バーコード高さを取得する<br>
     * <br>
     *
     * @return バーコード高さ
     */
    public int getHeight()
    {
        return bcHeight;
    }

    /**
     * バーコード幅を取得する<br>
     * <br>
     *
     * @return バーコード幅
     */
    public int getWidth()
    {
        return bcWidth;
    }

    /**
     * バーコード横位置を取得する<br>
     * <br>
     *
     * @return バーコード横位置
     */
    public int getAlignment()
    {
        return bcAlignment;
    }

    /**
     * バーコードのHRI位置を取得する<br>
     * <br>
     *
     * @return バーコードのHRI位置
     */
    public int getTextPosition()
    {
        return bcTextPosition;
    }
    
    /**
     * バーコードのモジュール幅を取得する<br>
     * <br>
     *
     * @return バーコードのモジュール幅
     */
    public int getModuleWidth()
    {
        return bcModuleWidth;
    }

    /**
     * バーコードデータを設定する<br>
     * <br>
     *
     * @param bcData バーコードデータ
     */
    public void setData(String bcData)
    {
        this.bcData = bcData;
    }

    /**
     * バーコード属性を設定する<br>
     * <br>
     *
     * @param bcSymbology バーコード属性
     */
    public void setSymbology(int bcSymbology)
    {
        // Symbology, alignment and HRI text position are codes stored as given; this class does
        // not interpret them.
        this.bcSymbology = bcSymbology;
    }

    /**
     * バーコード高さを設定する<br>
     * <br>
     *
     * @param bcHeight バーコード高さ
     */
    public void setHeight(int bcHeight)
    {
        this.bcHeight = bcHeight;
    }

    /**
     * バーコード幅を設定する<br>
     * <br>
     *
     * @param bcWidth バーコード幅
     */
    public void setWidth(int bcWidth)
    {
        this.bcWidth = bcWidth;
    }

    /**
     * バーコード横位置を設定する<br>
     * <br>
     *
     * @param bcAlignment バーコード横位置
     */
    public void setAlignment(int bcAlignment)
    {
        this.bcAlignment = bcAlignment;
    }
    
    /**
     * バーコードのHRI位置を設定する<br>
     * <br>
     *
     * @param bcTextPosition バーコードのHRI位置
     */
    public void setTextPosition(int bcTextPosition)
    {
        this.bcTextPosition = bcTextPosition;
    }
    
    /**
     * バーコードのモジュール幅を設定する<br>
     * <br>
     *
     * @param bcModuleWidth バーコードのモジュール幅
     */
    public void setModuleWidth(int bcModuleWidth)
    {
        // Module width is kept apart from the overall width. Neither is derived from the other
        // here.
        this.bcModuleWidth = bcModuleWidth;
    }
}
