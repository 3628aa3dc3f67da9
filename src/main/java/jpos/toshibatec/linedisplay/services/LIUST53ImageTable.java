/*
 * Holds one image's bytes together with a width, two alignment values, a pixel position and an
 * original width and height, all plain settable fields. Both the four-argument constructor and
 * setImagedata copy the given array, while getImagedata hands back the stored array itself, so a
 * caller writing into it changes the table. The four-argument constructor leaves position and
 * original size at 0 until they are set.
 */
package jpos.toshibatec.linedisplay.services;

public class LIUST53ImageTable
{
    private int Width;
    private int alignmentX;
    private int alignmentY;
    private int posX;
    private int posY;
    private int originalWidth;
    private int originalHeight;
    private byte[] data;
	
    /**
     * Image data stays null here until setImagedata is called, so getImagedata can return null.
     */
    public LIUST53ImageTable()
    {
	Width = 0;
	alignmentX = 0;
	alignmentY = 0;
	posX = 0;
	posY = 0;
	originalWidth = 0;
	originalHeight = 0;
	data = null;
    }
	
    public LIUST53ImageTable(int w, int x, int y, byte[] d)
    {
	Width = w;
	alignmentX = x;
	alignmentY = y;
	originalWidth = 0;
	originalHeight = 0;
	posX = 0;
	posY = 0;
	// A null d throws NullPointerException at this line.
	data = new byte[d.length];
	for(int i=0; i<d.length; i++){
	    data[i] = d[i];
	}
    }
	
    public void setWidth(int w){
	Width = w;
    }
	
    public void setalignmentX(int x){
	alignmentX = x;
    }
	
    public void setalignmentY(int y){
	alignmentY = y;
    }

    public void setOriginalWidth(int ow){
	originalWidth = ow;
    }
	
    public void setOriginalHeight(int oh){
	originalHeight = oh;
    }
	
    public void setPositionX(int x){
	posX = x;
    }
	
    public void setPositionY(int y){
	posY = y;
    }
	
    public void setImagedata(byte[] inputdata){
	data = new byte[inputdata.length];
	for(int i=0; i<inputdata.length; i++){
	    data[i] = inputdata[i];
	}
    }

    public int getWidth(){
	return Width;
    }
	
    public int getalignmentX(){
	return alignmentX;
    }
	
    public int getalignmentY(){
	return alignmentY;
    }

    public int getOriginalWidth(){
	return originalWidth;
    }
	
    public int getOriginalHeight(){
	return originalHeight;
    }
	
    public byte[] getImagedata(){
	return data;
    }

    public int getPositionX(){
	return posX;
    }

    public int getPositionY(){
	return posY;
    }

}
