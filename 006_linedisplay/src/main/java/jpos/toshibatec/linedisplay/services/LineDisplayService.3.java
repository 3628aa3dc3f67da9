package jpos.toshibatec.linedisplay.services;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JavaPOS line display service. It checks claim and enable state, marquee type and attributes,
 * then writes text either at once or through the window thread's teletype queue. LIUST-53 and
 * WD-111 have their own paths.
 */
public class LineDisplayService
  implements JavaPOSServiceIF, LineDisplayService111, JposConst, LineDisplayConst, LineDisplayServiceConst
{
  private static Log logger = LogFactory.getLog(LineDisplayService.class);

  protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;

  protected LineDisplayPropData propdata = null;

  private boolean IsKanjiFlag = false;

  private boolean IsC10LIUFlag = false;

  /**
   * Holds the result of the latest Kanji conversion. Each call overwrites it.
   */
  private String[] KanjiString;
  private LineDisplayWindow currentWindow;
  private WindowThread currentThread;
  /**
   * Static, so every instance locks on the same object around queueing, writing and cursor
   * updates.
   */
  protected static Object mutex;

  public void displayText(String data, int attribute)
    throws JposException
  {
    logger.info(">>> displayText(data=" + data + ", attribute=" + attribute + ")");
    logger.debug("CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());

    if (!(this.propdata.getClaimed())) {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_NOTCLAIMED] : not claimed!");
      throw new JposException(103, "not claimed!");
    }
    if (!(this.propdata.getDeviceEnabled())) {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_DISABLED] : not device enabled!");

      throw new JposException(105, "not device enabled!");
    }

    // The Kanji conversion runs before the marquee and attribute checks. Only the first element of
    // its result replaces data. If the conversion throws, the trace is printed and the original
    // data is used.
    if ((this.IsC10LIUFlag) && (this.IsKanjiFlag)) {
      try {
        this.KanjiString = ProcessStringToBytesChar(data);
        if (this.KanjiString.length > 0) {
          data = this.KanjiString[0];
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }

    // Only marquee types 0 and 5 let text through. Any other type rejects the call with 106 before
    // the attribute is examined.
    if ((this.propdata.getMarqueeType() != 0) && (this.propdata.getMarqueeType() != 5)) {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.");

      throw new JposException(106, "this method cannot run when marquee mode.");
    }

    // Attribute must be 0 to 3. Values 1 and 3 need blink support, and values 2 and 3 need reverse
    // support, as checked next.
    if ((attribute != 0) && (attribute != 1) && (attribute != 3) && (attribute != 2))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. please input an appropriate attribute.");

      throw new JposException(106, "illegal attribute. please input an appropriate attribute.");
    }

    if ((this.propdata.getCapBlink() == 0) && ((attribute == 1) || (attribute == 3)))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. blink is not supported.");

      throw new JposException(106, "illegal attribute. blink is not supported.");
    }

    if ((this.propdata.getCapReverse() == 0) && ((attribute == 2) || (attribute == 3)))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. reverse is not supported.");

      throw new JposException(106, "illegal attribute. reverse is not supported.");
    }

    try
    {
      // The model name is checked before the teletype condition, so LIUST-53 and WD-111 always use
      // their own paths whatever InterCharacterWait is.
      if (this.lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
        displayTextForLIUST53(data, attribute);
      } else if (this.lineDisplayDiscernment.getModelName().equals("WD-111")) {
        displayTextForLIUWD111(data, attribute);
      }
      else if ((this.propdata.getInterCharacterWait() != 0) && (this.propdata.getMarqueeType() == 0))
      {
        synchronized (mutex)
        {
          // The window thread is stopped and restarted only when teletype mode is off. The flag is
          // changed after endThread and before startThread, so it is switched while the thread is
          // not running.
          if (!(this.currentThread.getTeleTypeFlag()))
          {
            // wait until the window thread may be stopped, then restart it in teletype mode
            while (!(this.currentThread.getStopThreadEnabledFlag()));
            this.currentThread.endThread();
            logger.debug("Window " + this.currentThread.getNumber() + " : Thread is end");

            this.currentThread.setTeleTypeFlag(true);

            logger.debug("Window " + this.currentThread.getNumber() + " : Thread is started!!");

            this.currentThread.startThread();

            this.currentThread.setWindowThreadRunFlag(true);
          }

          // This entry carries no attribute, so in this path the attribute only takes part in
          // validation. The LIUST-53 path passes it along.
          this.currentThread.addQueue(new TeleTypeDisplayData(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data));

          // The cursor position is computed here when the text is queued, not when the thread
          // draws it. This lets the next call start from the new position at once.
          CursorPosition cp = null;

          if ((this.IsC10LIUFlag) && (this.IsKanjiFlag)) {
            cp = this.currentWindow.calculateCursorPositionWriteDeviceLIUSTC10(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);
          }
          else
          {
            cp = this.currentWindow.calculateCursorPositionWriteDevice(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);
          }

          // The computed position is always stored as the window's temporary cursor. It becomes
          // the real cursor, and is copied into propdata, only when CursorUpdate is true.
          this.currentWindow.setTmpCursorRow(cp.getCursorRow());
          this.currentWindow.setTmpCursorColumn(cp.getCursorColumn());

          if (this.propdata.getCursorUpdate()) {
            this.currentWindow.updateWindowCursor();
            this.propdata.setCursorRow(this.currentWindow.getCursorRow());
            this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
          }

          logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : TeleType Mode");
        }
      }
      else {
        synchronized (mutex) {
          // Immediate mode writes at the current cursor, then pushes the current properties to the
          // window before the cursor is updated.
          immidiateWriteDevice(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);

          this.currentWindow.sendJavaPOSProperties(this.propdata);

          if (this.propdata.getCursorUpdate()) {
            this.currentWindow.updateWindowCursor();
            this.propdata.setCursorRow(this.currentWindow.getCursorRow());
            this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
          }

          logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : Immidiate Mode");
        }
      }

    }
    catch (Exception e)
    {
      logger.error("<<< displayText(" + data + ")[JPOS_E_ILLEGAL] : internal error.", e);
      throw new JposException(106, "internal error.", e);
    }
  }

  /**
   * LIUST-53 variant of displayText. It passes the attribute both to the queued teletype entry and
   * to the immediate writer. Its cursor position comes from calculateCursorPositionForLIUST53.
   */
  private void displayTextForLIUST53(String data, int attribute)
    throws Exception
  {
    if ((this.propdata.getInterCharacterWait() != 0) && (this.propdata.getMarqueeType() == 0))
    {
      synchronized (mutex)
      {
        if (!(this.currentThread.getTeleTypeFlag()))
        {
          while (!(this.currentThread.getStopThreadEnabledFlag()));
          this.currentThread.endThread();
          logger.debug("Window " + this.currentThread.getNumber() + " : Thread is end");

          this.currentThread.setTeleTypeFlag(true);

          logger.debug("Window " + this.currentThread.getNumber() + " : Thread is started!!");

          this.currentThread.startThread();

          this.currentThread.setWindowThreadRunFlag(true);
        }

        // The attribute travels with the queued text, so it applies when the thread draws it.
        this.currentThread.addQueue(new TeleTypeDisplayData(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data, attribute));

        CursorPosition cp = calculateCursorPositionForLIUST53(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);

        this.currentWindow.setTmpCursorRow(cp.getCursorRow());
        this.currentWindow.setTmpCursorColumn(cp.getCursorColumn());

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
        }

        logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : TeleType Mode");
      }
    }
    else
    {
      synchronized (mutex) {
        immidiateWriteDeviceForLIUST53(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data, attribute);

        this.currentWindow.sendJavaPOSProperties(this.propdata);

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
        }

        logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : Immidiate Mode");
      }
    }
  }

  private void displayTextForLIUWD111(String data, int attribute)
    throws Exception
  {
    // This is the inverse of the teletype condition: immediate output applies when
    // InterCharacterWait is 0 or a marquee type is set.
    if ((this.propdata.getInterCharacterWait() == 0) || (this.propdata.getMarqueeType() != 0))
    {
      synchronized (mutex) {
        immidiateWriteDeviceWD111(this.propdata.getCursorRow(), this.propdata.getCursorColumn(), data);

        this.currentWindow.sendJavaPOSProperties(this.propdata);

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
        }

        logger.info("<<< displayText(data=" + data + ", attribute=" + attribute + ") [successful] : Immidiate Mode");
      }
    }
    else
      logger.debug("TeleTypeMode");
  }

  public void displayTextAt(int row, int column, String data, int attribute)
    throws JposException
  {
    logger.info(">>> displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")");

    if (!(this.propdata.getClaimed())) {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_NOTCLAIMED] : not claimed!");

      throw new JposException(103, "not claimed!");
    }
    if (!(this.propdata.getDeviceEnabled())) {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_DISABLED] : not device enabled!");

      throw new JposException(105, "not device enabled!");
    }

    if ((this.IsC10LIUFlag) && (this.IsKanjiFlag)) {
      try {
        this.KanjiString = ProcessStringToBytesChar(data);
        if (this.KanjiString.length > 0) {
          data = this.KanjiString[0];
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }

    }

    if ((this.propdata.getMarqueeType() != 0) && (this.propdata.getMarqueeType() != 5))
    {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : this method cannot run when marquee mode.");

      throw new JposException(106, "this method cannot run when marquee mode.");
    }

    if ((attribute != 0) && (attribute != 1) && (attribute != 3) && (attribute != 2))
    {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. please input an appropriate attribute.");

      throw new JposException(106, "illegal attribute. please input an appropriate attribute.");
    }

    // Row must lie in 0 to Rows-1. Column is accepted from 0 up to and including Columns.
    if ((row < 0) || (column < 0) || (row > this.propdata.getRows() - 1) || (column > this.propdata.getColumns()))
    {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : 'row' or 'column' param(s) invalid.");

      throw new JposException(106, "'row' or 'column' param(s) invalid.");
    }

    // In displayTextAt the position check comes before the blink and reverse checks, so an
    // out-of-range position is reported first.
    if ((this.propdata.getCapBlink() == 0) && ((attribute == 1) || (attribute == 3)))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. blink is not supported.");

      throw new JposException(106, "illegal attribute. blink is not supported.");
    }

    if ((this.propdata.getCapReverse() == 0) && ((attribute == 2) || (attribute == 3)))
    {
      logger.error("<<< displayText(data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : illegal attribute. reverse is not supported.");

      throw new JposException(106, "illegal attribute. reverse is not supported.");
    }

    try
    {
      if (this.lineDisplayDiscernment.getModelName().equals("LIUST-53")) {
        displayTextAtForLIUST53(row, column, data, attribute);
      } else if (this.lineDisplayDiscernment.getModelName().equals("WD-111")) {
        displayTextAtForLIUWD111(row, column, data, attribute);
      }
      else if ((this.propdata.getInterCharacterWait() != 0) && (this.propdata.getMarqueeType() == 0))
      {
        logger.debug("TeleTypeMode");

        synchronized (mutex)
        {
          if (!(this.currentThread.getTeleTypeFlag()))
          {
            while (!(this.currentThread.getStopThreadEnabledFlag()));
            this.currentThread.endThread();
            logger.debug("Window " + this.currentThread.getNumber() + " : Thread is end");

            this.currentThread.setTeleTypeFlag(true);

            logger.debug("Window " + this.currentThread.getNumber() + " : Thread Start");

            this.currentThread.startThread();

            this.currentThread.setWindowThreadRunFlag(true);
          }

          // Unlike displayText, the queued text and the computed cursor both start at the given
          // row and column, not at the current cursor.
          this.currentThread.addQueue(new TeleTypeDisplayData(row, column, data));

          CursorPosition cp = null;

          if ((this.IsC10LIUFlag) && (this.IsKanjiFlag)) {
            cp = this.currentWindow.calculateCursorPositionWriteDeviceLIUSTC10(row, column, data);
          }
          else
          {
            cp = this.currentWindow.calculateCursorPositionWriteDevice(row, column, data);
          }

          this.currentWindow.setTmpCursorRow(cp.getCursorRow());
          this.currentWindow.setTmpCursorColumn(cp.getCursorColumn());

          if (this.propdata.getCursorUpdate()) {
            this.currentWindow.updateWindowCursor();
            this.propdata.setCursorRow(this.currentWindow.getCursorRow());
            this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());

            logger.debug("CursorUpdated!! : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());
          }

          logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : TeleType Mode");
        }
      }
      else
      {
        synchronized (mutex)
        {
          logger.debug("Immidiate : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());

          immidiateWriteDevice(row, column, data);

          this.currentWindow.sendJavaPOSProperties(this.propdata);

          if (this.propdata.getCursorUpdate()) {
            this.currentWindow.updateWindowCursor();
            this.propdata.setCursorRow(this.currentWindow.getCursorRow());
            this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
            logger.debug("CursorUpdated!! : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());
          }

          logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : Immidiate Mode");
        }
      }

    }
    catch (Exception e)
    {
      logger.error("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[JPOS_E_ILLEGAL] : internal error.", e);

      throw new JposException(106, "internal error.", e);
    }
  }

  // Computes where the cursor ends up after writing the string line by line on the LIUST-53.
  private CursorPosition calculateCursorPositionForLIUST53(int row, int column, String data)
  {
    int nextStart = 0; int columnlen = 0;

    int tmpCRow = row; int tmpCColumn = column;

    boolean bCarriageReturn = false; boolean bLineFeed = false;

    CursorPosition cp = new CursorPosition(tmpCRow, tmpCColumn);

    try
    {
      char[] tmpdata = StringToWindowData(data);

      LIUST53CharaAttr[] tmpattr = StringToWindowAttr(data, 0);

      if (tmpdata.length > 0) {
        do {
          // A cursor that sits exactly one past the last window column wraps to column 0. It moves
          // down a row only while it is above the last window row, so on the last row it stays
          // there and restarts at column 0.
          if (tmpCColumn == this.currentWindow.getWindowColumns())
          {
            if (tmpCRow < this.currentWindow.getWindowRows() - 1) {
              tmpCRow++;
            }
            tmpCColumn = 0;
          }

          char[] tmp_data = new char[tmpdata.length - nextStart];

          for (int i = 0; i < tmp_data.length; i++) {
            tmp_data[i] = tmpdata[(nextStart + i)];
          }

          LIUST53CharaAttr[] tmp_attr = new LIUST53CharaAttr[tmpattr.length - nextStart];

          for (int i = 0; i < tmp_attr.length; i++) {
            tmp_attr[i] = new LIUST53CharaAttr();
            tmp_attr[i] = tmpattr[(nextStart + i)];
          }

          int linechars = getLengthOfLine(tmp_data, tmp_attr, this.currentWindow);

          // A line length of zero or less stops the scan and returns the starting row and column,
          // even if earlier passes of the loop had already advanced them.
          if (linechars <= 0) {
            return cp;
          }
          // Both "\r\n" and "\n\r" at the end of a line set both flags. A lone '\n' or '\r' sets
          // only its own flag.
          if (tmp_data[(linechars - 1)] == '\n') {
            bLineFeed = true;
            if ((linechars != 1) && (tmp_data[(linechars - 2)] == '\r')) {
              bCarriageReturn = true;
            }
          }
          else if (tmp_data[(linechars - 1)] == '\r') {
            bCarriageReturn = true;
            if ((linechars != 1) && (tmp_data[(linechars - 2)] == '\n')) {
              bLineFeed = true;
            }
          }
          // nextStart moves forward by the characters consumed in this pass, so each pass sees
          // only the text not yet measured. The loop ends once every character has been counted.
          nextStart += linechars;

          columnlen = 0;

          // characters above 0xFF take two columns
          for (int i = 0; i < linechars; i++) {
            if (tmp_data[i] > '\u00ff') {
              columnlen += 2;
            }
            else
            {
              columnlen++;
            }
          }

          tmpCColumn += columnlen;

          // The line length counts the trailing '\n' as one column, so a line feed takes that
          // column back and moves down a row. For example, from row 0, column 3, the line "AB\n"
          // adds 3 columns and then subtracts 1, ending at row 1, column 5. "AB\r\n" ends at row
          // 1, column 0 because the carriage return below resets the column.
          if (bLineFeed) {
            tmpCColumn--;
            tmpCRow++;
          }

          if (bCarriageReturn) {
            tmpCColumn = 0;
          }

          bLineFeed = false;
          bCarriageReturn = false;
        }
        while (nextStart < tmpdata.length);
        cp = new CursorPosition(tmpCRow, tmpCColumn);
        return cp;
      }
    }
    catch (Exception ex) {
      logger.error("calculateCursorPosition() Exception : " + ex);
    }

    return cp;
  }

  /**
   * LIUST-53 variant of displayTextAt. It follows the same teletype-or-immediate split as
   * displayTextForLIUST53, starting at the given row and column.
   */
  private void displayTextAtForLIUST53(int row, int column, String data, int attribute)
    throws Exception
  {
    if ((this.propdata.getInterCharacterWait() != 0) && (this.propdata.getMarqueeType() == 0))
    {
      logger.debug("TeleTypeMode");

      synchronized (mutex)
      {
        if (!(this.currentThread.getTeleTypeFlag()))
        {
          while (!(this.currentThread.getStopThreadEnabledFlag()));
          this.currentThread.endThread();
          logger.debug("Window " + this.currentThread.getNumber() + " : Thread is end");

          this.currentThread.setTeleTypeFlag(true);

          logger.debug("Window " + this.currentThread.getNumber() + " : Thread Start");

          this.currentThread.startThread();

          this.currentThread.setWindowThreadRunFlag(true);
        }

        this.currentThread.addQueue(new TeleTypeDisplayData(row, column, data, attribute));

        CursorPosition cp = calculateCursorPositionForLIUST53(row, column, data);

        this.currentWindow.setTmpCursorRow(cp.getCursorRow());
        this.currentWindow.setTmpCursorColumn(cp.getCursorColumn());

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());

          logger.debug("CursorUpdated!! : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());
        }

        logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : TeleType Mode");
      }
    }
    else
    {
      synchronized (mutex)
      {
        logger.debug("Immidiate : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());

        immidiateWriteDeviceForLIUST53(row, column, data, attribute);

        this.currentWindow.sendJavaPOSProperties(this.propdata);

        if (this.propdata.getCursorUpdate()) {
          this.currentWindow.updateWindowCursor();
          this.propdata.setCursorRow(this.currentWindow.getCursorRow());
          this.propdata.setCursorColumn(this.currentWindow.getCursorColumn());
          logger.debug("CursorUpdated!! : CursorRow=" + this.propdata.getCursorRow() + ", CursorColumn=" + this.propdata.getCursorColumn());
        }

        logger.info("<<< displayTextAt(row=" + row + ", column=" + column + ", data=" + data + ", attribute=" + attribute + ")[successful] : Immidiate Mode");
      }
    }
  }
}
