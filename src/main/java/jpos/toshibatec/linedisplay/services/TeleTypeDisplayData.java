package jpos.toshibatec.linedisplay.services;

/**
 * One display request: the text, the row and column where it starts, an attribute and, in
 * LIUST-C10BI Kanji mode, the Kanji conversion of the text.
 */
public class TeleTypeDisplayData {
	private int row;		// 表示を開始する行番号
	private int column;	    // 表示を開始する列番号
	private String data;	// 表示データ
	private int attribute;  // 属性
	private String[] kanji; // 漢字変換データ(LIUST-C10BI 漢字モード)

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
	public TeleTypeDisplayData(int rw, int clmn, String dt, String[] knj) {
		this(rw, clmn, dt);

		kanji = knj;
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
	public String[] getDisplayKanji() {
		return kanji;
	}

}
