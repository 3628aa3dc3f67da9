/*
 * Plain mutable holder of a width, a height and a keyword string. The shorter constructors fill
 * the missing parts with 0 and an empty string, and every constructor goes through the setters.
 */
package jpos.toshibatec.posprinter.device;

public class SizeStruct
{
    private int width = 0;
    private int height = 0;
    private String keyword = "";

    public SizeStruct()
    {
        this(0,0,"");
    }

    public SizeStruct(int _width, int _height)
    {
        this(_width, _height, "");
    }

    public SizeStruct(int _width, int _height, String _keyword)
    {
        this.setWidth(_width);
        this.setHeight(_height);
        this.setKeyword(_keyword);
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public String getKeyword()
    {
        return this.keyword;
    }

    public void setWidth(int _width)
    {
        this.width = _width;
    }

    public void setHeight(int _height)
    {
        this.height = _height;
    }

    public void setKeyword(String _keyword)
    {
        this.keyword = _keyword;
    }
}
