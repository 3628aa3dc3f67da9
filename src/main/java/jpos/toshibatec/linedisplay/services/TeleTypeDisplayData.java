package jpos.toshibatec.linedisplay.services;

/**
 * One display request: the text, the row and column where it starts, and an attribute.
 */
public class TeleTypeDisplayData {
	private int row;		// 表示を開始する行番号
	private int column;	    // 表示を開始する列番号
	private String data;	// 表示データ
	private int attribute;  // 属性

	public TeleTypeDisplayData(int rw, int clmn, String dt) {
		row = rw;
		column = clmn;
		data = dt;

		// The three-argument form always sets the attribute to 0.
		attribute = 0;
	}
	public TeleTypeDisplayData(int rw, int clmn, String dt, int attr) {
		row = rw;
		column = clmn;
		data = dt;

		attribute = attr;
	}

	//// getter/setter メソッド
	public void setDisplayRow(int rw){
		row = rw;
	}
	public int getDisplayRow() {
		return row;
	}
	public void setDisplayColumn(int clmn) {
		column = clmn;
	}
	public int getDisplayColumn() {
		return column;
	}

	public void setDisplayData(String dt) {
		data = dt;
	}
	public String getDisplayData() {
		return data;
	}

	public void setDisplayAttribute(int attr) {
		attribute = attr;
	}
	public int getDisplayAttribute() {
		return attribute;
	}

}
