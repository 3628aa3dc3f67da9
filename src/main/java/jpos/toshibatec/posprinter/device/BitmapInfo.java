package jpos.toshibatec.posprinter.device;

/**
 * Bitmap settings for one print request. Three size pairs are kept side by side: the original
 * size, the size after resizing and the printed size. Nothing here derives one pair from another,
 * so callers must keep them consistent.
 */
public class BitmapInfo
{
    // ビットマップファイル名
    private String bmFileName = "";
    // ビットマップ通し番号
    private int bmBitmapNumber = 0;
    // ビットマップオリジナル高さ
    private int bmOriginalHeight = 0;
    // ビットマップオリジナル幅
    private int bmOriginalWidth = 0;
    // ビットマップ変更後高さ
    private int bmResizeHeight = 0;
    // ビットマップ変更後幅
    private int bmResizeWidth = 0;
    // ビットマップ横位置
    private int bmAlignment = 0;
    // ビットマップ印字高さ
    private int bmPrintHeight = 0;
    // ビットマップ印字幅
    private int bmPrintWidth = 0;
    
    /**
     * コンストラクタ<br>
     *
     */
    public BitmapInfo()
    {
    }

    /**
     * ビットマップファイル名を取得する<br>
     * <br>
     *
     * @return ビットマップファイル名
     */
    public String getFileName()
    {
        return bmFileName;
    }

    /**
     * ビットマップ通し番号を取得する<br>
     * <br>
     *
     * @return ビットマップ通し番号
     */
    public int getBitmapNumber()
    {
        // The serial number is stored as given; this class does not check that it is unique.
        return bmBitmapNumber;
    }

    /**
     * ビットマップのオリジナル高さを取得する<br>
     * <br>
     *
     * @return ビットマップのオリジナル高さ
     */
    public int getOriginalHeight()
    {
        return bmOriginalHeight;
    }

    /**
     * ビットマップのオリジナル幅を取得する<br>
     * <br>
     *
     * @return ビットマップのオリジナル幅
     */
    public int getOriginalWidth()
    {
        return bmOriginalWidth;
    }

    /**
     * ビットマップの変更後高さを取得する<br>
     * <br>
     *
     * @return ビットマップの変更後高さ
     */
    public int getResizeHeight()
    {
        return bmResizeHeight;
    }

    /**
     * ビットマップの変更後幅を取得する<br>
     * <br>
     *
     * @return ビットマップの変更後幅
     */
    public int getResizeWidth()
    {
        return bmResizeWidth;
    }

    /**
     * ビットマップの横位置を取得する<br>
     * <br>
     *
     * @return ビットマップの横位置
     */
    public int getAlignment()
    {
        return bmAlignment;
    }

    /**
     * ビットマップの印字高さを取得する<br>
     * <br>
     *
     * @return ビットマップの印字高さ
     */
    public int getPrintHeight()
    {
        return bmPrintHeight;
    }

    /**
     * ビットマップの印字幅を取得する<br>
     * <br>
     *
     * @return ビットマップの印字幅
     */
    public int getPrintWidth()
    {
        return bmPrintWidth;
    }

    /**
     * ビットマップファイル名を設定する<br>
     * <br>
     *
     * @param bmFileName ビットマップファイル名
     */
    public void setFileName(String bmFileName)
    {
        // The file name starts as an empty string and may also be set to null.
        this.bmFileName = bmFileName;
    }

    /**
     * ビットマップ通し番号を設定する<br>
     * <br>
     *
     * @param bmBitmapNumber ビットマップ通し番号
     */
    public void setBitmapNumber(int bmBitmapNumber)
    {
        this.bmBitmapNumber = bmBitmapNumber;
    }

    /**
     * ビットマップのオリジナル高さを設定する<br>
     * <br>
     *
     * @param bmOriginalHeight ビットマップのオリジナル高さ
     */
    public void setOriginalHeight(int bmOriginalHeight)
    {
        this.bmOriginalHeight = bmOriginalHeight;
    }

    /**
     * ビットマップのオリジナル幅を設定する<br>
     * <br>
     *
     * @param bmOriginalWidth ビットマップのオリジナル幅
     */
    public void setOriginalWidth(int bmOriginalWidth)
    {
        this.bmOriginalWidth = bmOriginalWidth;
    }

    /**
     * ビットマップの変更後高さを設定する<br>
     * <br>
     *
     * @param bmResizeHeight ビットマップの変更後高さ
     */
    public void setResizeHeight(int bmResizeHeight)
    {
        this.bmResizeHeight = bmResizeHeight;
    }

    /**
     * ビットマップの変更後幅を設定する<br>
     * <br>
     *
     * @param bmResizeWidth ビットマップの変更後幅
     */
    public void setResizeWidth(int bmResizeWidth)
    {
        this.bmResizeWidth = bmResizeWidth;
    }

    /**
     * ビットマップの横位置を設定する<br>
     * <br>
     *
     * @param bmAlignment ビットマップの横位置
     */
    public void setAlignment(int bmAlignment)
    {
        // Alignment is a code stored as given, with no range check.
        this.bmAlignment = bmAlignment;
    }

    /**
     * ビットマップの印字高さを設定する<br>
     * <br>
     *
     * @param bmPrintHeight ビットマップの印字高さ
     */
    public void setPrintHeight(int bmPrintHeight)
    {
        this.bmPrintHeight = bmPrintHeight;
    }

    /**
     * ビットマップの印字幅を設定する<br>
     * <br>
     *
     * @param bmPrintWidth ビットマップの印字幅
     */
    public void setPrintWidth(int bmPrintWidth)
    {
        this.bmPrintWidth = bmPrintWidth;
    }

}
