/*
 * Holds a mutable row and column pair for a cursor, with no range checks, so any int is kept as
 * given, including negative values.
 */
package jpos.toshibatec.linedisplay.services;

public class CursorPosition {

    private int cursorRow;
    private int cursorColumn;

    public CursorPosition(int cRow, int cColumn){
	cursorRow = cRow;
	cursorColumn = cColumn;
    }

    public void setCursorRow(int cRow){
	cursorRow = cRow;
    }

    public int getCursorRow(){
	return cursorRow; 
    }

    public void setCursorColumn(int cColumn){
	cursorColumn = cColumn;
    }

    public int getCursorColumn(){
	return cursorColumn; 
    }
}
