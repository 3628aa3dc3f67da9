package jpos.toshibatec.linedisplay.services;
import java.util.Vector;
import jpos.JposConst;
import jpos.JposException;
import jpos.LineDisplayConst;
import jpos.services.LineDisplayService111;
import jpos.toshibatec.linedisplay.device.ILineDisplayDeviceManager;
import jpos.toshibatec.linedisplay.loader.JavaPOSServiceIF;
import jpos.toshibatec.linedisplay.propdata.LineDisplayPropData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LineDisplayService implements JavaPOSServiceIF,LineDisplayService111, JposConst, LineDisplayConst, LineDisplayServiceConst {

	private static Log logger = LogFactory.getLog(LineDisplayService.class);

	protected LineDisplayServiceDiscernment lineDisplayDiscernment = null;

	protected LineDisplayPropData	propdata = null;

	protected ILineDisplayDeviceManager     deviceMgr = null;

	private boolean IsKanjiFlag = false;
	
	private boolean IsC10LIUFlag = false;
	
	private boolean IsStrConvert = false;

	private char[][] deviceViewData;

	protected static Object mutex;

	
	/**
	 * One background loop per window. While the window has a marquee type, it scrolls on the
	 * marquee timing. Otherwise it drains the teletype queue, and it ends once that queue is empty
	 * and the teletype flag is cleared.
	 */
	private class WindowThread implements Runnable {
		private LineDisplayWindow              win;
		private Thread                         thr;
		private boolean                        windowThreadRunFlag = false;
		private boolean                        stopThreadEnabledFlag = false;
		private boolean                        teleTypeRunFlag = false;
		private Vector                         teleTypeQueue;
		private boolean                        marqueeRepeatFlag = false;

		@Override
		public void run() {
			try {
				Thread.sleep(10);
				// The LIUST-53 model runs its own loop, which also carries character attributes.
				if(!(lineDisplayDiscernment.getModelName().equals("LIUST-53")))
				{
					logger.debug("run() is being executed.");

					stopThreadEnabledFlag = false;

					while( windowThreadRunFlag )
					{
						// Marquee 実行
						try {
							// A marquee type takes precedence. While one is set, queued teletype
							// data is not written.
							if ( win.getMarqueeType() == LineDisplayConst.DISP_MT_UP
								|| win.getMarqueeType() == LineDisplayConst.DISP_MT_DOWN 
								|| win.getMarqueeType() == LineDisplayConst.DISP_MT_LEFT 
								|| win.getMarqueeType() == LineDisplayConst.DISP_MT_RIGHT ) {
								synchronized(mutex)
								{
									logger.debug("MarqueeThread is running.");
									logger.debug("MarqueeUnitWait=" + propdata.getMarqueeUnitWait());

									doMarqueeViewUpdate();
									
									if(win.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK)
									{
										logger.debug("doWalkScroll is running.");
										doWalkScroll(win.getMarqueeType());
									}
									else
									{
										logger.debug("doPlaceScroll is running.");
										doPlaceScroll(win.getMarqueeType());
									}
								}

								// When the repeat flag is set, the next pause is the repeat wait,
								// used once. After that the pauses go back to the unit wait.
								if(marqueeRepeatFlag)
								{
									Thread.sleep(win.getMarqueeRepeatWait());
									marqueeRepeatFlag = false;
								}
								else
								{	
									Thread.sleep(win.getMarqueeUnitWait());
								}
							}
							// TeleType 実行
							else {
								logger.debug("TeleTypeThread is running.");
								logger.debug("teleTypeQueue size=" + teleTypeQueue.size());
								// 処理待ち（各スレッドに処理時間を作る）
								Thread.sleep(1);

								if(teleTypeRunFlag)
								{
									if(!teleTypeQueue.isEmpty())
									{
										TeleTypeDisplayData displayData;
										synchronized(mutex)
										{
											// The element is only read here, not removed. It stays
											// queued while it is written, so isEmpty() stays false
											// until the whole string is on the device.
											displayData = (TeleTypeDisplayData)teleTypeQueue.firstElement();
											logger.debug("teleTypeQueue is picked out");
										}

										if(IsC10LIUFlag && IsKanjiFlag) {
											teleTypeWriteDeviceLIUSTC10( displayData.getDisplayRow()
									  				                       , displayData.getDisplayColumn()
									  				                       , displayData.getDisplayData()
					                                    			 );
										}
										else {
											// This runs outside the mutex, so other threads can
											// take the mutex between characters.
											teleTypeWriteDevice( displayData.getDisplayRow()
									  				                       , displayData.getDisplayColumn()
									  				                       , displayData.getDisplayData()
					                                    			 );
										}
										logger.debug("teleTypeWriteDevice is executed");

										synchronized(mutex)
										{
											teleTypeQueue.removeElement(displayData);
											logger.debug("teleTypeQueue is removed");
										}
									}
									else
									{
										logger.debug("teleTypeRunFlag set false");
										// Clearing the flag makes the next pass reach the break
										// and end the thread, unless a marquee type has been set
										// in the meantime.
										teleTypeRunFlag = false;
									}
								}
								else
								{
									// no marquee and no teletype running: the thread ends
									break;
								}
							}
						} catch ( JposException ex ) {
							// A JposException does not end the loop. The next pass retries.
							logger.error( "Window " + win.getWindowNumber() + " : Thread is error." );
						}
					}
					logger.debug("Window : " + win.getWindowNumber() + " ,stopThreadEnabledFlag = true");
					// This flag is set true on every exit path, so callers can poll
					// getStopThreadEnabledFlag() to learn the loop has finished.
					stopThreadEnabledFlag = true;
				}
				else {
					runForLIUST53();
				}
			}
			catch( InterruptedException ex ) {
				logger.debug("Window " + win.getWindowNumber() + " : Thread is stopping.");
				stopThreadEnabledFlag = true;

			}
			catch (NullPointerException ex) {
				logger.debug("Window " + win.getWindowNumber() + " : Thread is NullPointerException error. : " + ex);
				stopThreadEnabledFlag = true;
			}
			catch( Exception ex ) {
				logger.error( "Window " + win.getWindowNumber() + " : Thread is internal error. : " + ex );
				stopThreadEnabledFlag = true;

			}
		}


		private void runForLIUST53() throws Exception {
				logger.debug("run() is being executed.");

				stopThreadEnabledFlag = false;

				while( windowThreadRunFlag )
				{
					// Marquee 実行
					try {
						if ( win.getMarqueeType() == LineDisplayConst.DISP_MT_UP
							|| win.getMarqueeType() == LineDisplayConst.DISP_MT_DOWN 
							|| win.getMarqueeType() == LineDisplayConst.DISP_MT_LEFT 
							|| win.getMarqueeType() == LineDisplayConst.DISP_MT_RIGHT ) {
							synchronized(mutex)
							{
								logger.debug("MarqueeThread is running.");
								logger.debug("MarqueeUnitWait=" + propdata.getMarqueeUnitWait());

								doMarqueeViewUpdateForLIUST53();
								
								if(win.getMarqueeFormat() == LineDisplayConst.DISP_MF_WALK)
								{
									logger.debug("doWalkScrollForLIUST53 is running.");
									doWalkScrollForLIUST53(win.getMarqueeType());
								}
								else
								{
									logger.debug("doPlaceScrollForLIUST53 is running.");
									doPlaceScrollForLIUST53(win.getMarqueeType());
								}
							}

							if(marqueeRepeatFlag)
							{
								Thread.sleep(win.getMarqueeRepeatWait());
								marqueeRepeatFlag = false;
							}
							else
							{	
								Thread.sleep(win.getMarqueeUnitWait());
							}
						}
						// TeleType 実行
						else {
							logger.debug("TeleTypeThread is running.");
							logger.debug("teleTypeQueue size=" + teleTypeQueue.size());
							// 処理待ち（各スレッドに処理時間を作る）
							Thread.sleep(1);

							if(teleTypeRunFlag)
							{
								if(!teleTypeQueue.isEmpty())
								{
									TeleTypeDisplayData displayData;
									synchronized(mutex)
									{
										displayData = (TeleTypeDisplayData)teleTypeQueue.firstElement();
										logger.debug("teleTypeQueue is picked out");
									}

									teleTypeWriteDeviceForLIUST53( displayData.getDisplayRow()
							  				                       , displayData.getDisplayColumn()
							  				                       , displayData.getDisplayData()
							  				                       , displayData.getDisplayAttribute()
			                                    			 );
									logger.debug("teleTypeWriteDeviceForLIUST53 is executed");

									synchronized(mutex)
									{
										teleTypeQueue.removeElement(displayData);
										logger.debug("teleTypeQueue is removed");
									}
								}
								else
								{
									logger.debug("teleTypeRunFlag set false");
									teleTypeRunFlag = false;
								}
							}
							else
							{
								// no marquee and no teletype running: the thread ends
								break;
							}
						}
					} catch ( JposException ex ) {
						logger.error( "Window " + win.getWindowNumber() + " : Thread is error." );
					}
				}
				logger.debug("Window : " + win.getWindowNumber() + " ,stopThreadEnabledFlag = true");
				stopThreadEnabledFlag = true;
		}

		public void startThread()throws Exception
		{
			windowThreadRunFlag = true;
			// The run flag is set before start(), so the loop does not see false and exit at once.
			thr = new Thread( this );
			thr.start();
		}

		public void endThread()throws Exception
		{
			// This does not interrupt or join the thread. The loop stops at its next flag check,
			// which teleTypeWriteDevice makes before each character.
			windowThreadRunFlag = false;
			thr = null;
			logger.debug("WindowThread : Window " + win.getWindowNumber() + " : Thread is end");
		}

		public LineDisplayWindow getWindow()
		{
			return win;
		}

		public int getNumber()
		{
			return win.getWindowNumber();
		}

		public void addQueue(Object ob)throws Exception{
			teleTypeQueue.add(ob);
		}

		public boolean isEmpty()
		{
			return teleTypeQueue.isEmpty();
		}

		public void setTeleTypeFlag(boolean fl)throws Exception{
			teleTypeRunFlag = fl;
		}

		public boolean getTeleTypeFlag()
		{
			return teleTypeRunFlag;
		}

		public void setMarqueeRepeatFlag(boolean fl)throws Exception {
			marqueeRepeatFlag = fl;
		}

		public boolean getMarqueeRepeatFlag()
		{
			return marqueeRepeatFlag;
		}

		public void setWindowThreadRunFlag(boolean fl)throws Exception {
			windowThreadRunFlag = fl;
		}

		public boolean getWindowThreadRunFlag()
		{
			return windowThreadRunFlag;
		}

		public boolean getStopThreadEnabledFlag(){
			return stopThreadEnabledFlag;
		}

		/**
		 * Writes the string one character at a time from (row, column), wrapping at the window
		 * width and scrolling at the last row. After each character it pauses for the
		 * inter-character wait.
		 */
		private void teleTypeWriteDevice( int row, int column, String data )throws Exception {
			try {
				int tmpCursorRow = row;
				int tmpCursorColumn = column;
				logger.debug("teletypeWriteDevice() : Data="+data);
				
				for(int k=0;k<data.length();k++)
				{
					synchronized(mutex) {
						if(!windowThreadRunFlag)
						{
							return;
						}
						
						char tmpdata = data.charAt(k);

						// The column has reached the window width, so the text wraps. On the last
						// row, the window scrolls up one row, the bottom row is blanked, and the
						// visible rows are redrawn on the device.
						if ( tmpCursorColumn == win.getWindowColumns() )
						{
							if ( tmpCursorRow >= (win.getWindowRows()-1) ) 
							{
								for ( int i=0; i<win.getWindowRows()-1; i++ ) 
								{
									win.updateWindowData(i,0,win.getWindowData()[i+1]);
								}   	
								win.updateWindowData(tmpCursorRow,0,createWhiteSpaceChars(win.getWindowColumns()) );
			
								win.updateViewport();

								int count =0;
								int targetRow = propdata.getDeviceRows();

								// The redraw stops at the viewport bottom when that comes before
								// the device bottom. Example: with 4 device rows, viewport row 1
								// and height 2, 4-1=3>2 gives targetRow 3, so rows 1 and 2 are
								// written.
								if(propdata.getDeviceRows()-win.getViewportRow() > win.getViewportHeight())
								{
									targetRow = win.getViewportRow()+win.getViewportHeight();
								}

								for(int i=win.getViewportRow();i<targetRow;i++)
								{
									String tmp = String.valueOf(win.getViewportData()[count]);
									deviceMgr.setDeviceCursor(i,win.getViewportColumn()); 
									deviceMgr.writeDevice(convertToBytes(tmp.toString()));
									count++;
								}
							}
							if ( tmpCursorRow < (win.getWindowRows()-1) ) 
							{
								tmpCursorRow++;
							}
			
							tmpCursorColumn=0;
						}

						char[] tmpdata_c = new char[1];
						tmpdata_c[0] = tmpdata;

						win.updateWindowData(tmpCursorRow,tmpCursorColumn,tmpdata_c);

						win.updateViewport();

						// Window data is always updated, but only characters inside the viewport
						// are sent to the device.
						if ( tmpCursorColumn >= win.getViewportStartColumn()
		                    && tmpCursorColumn < (win.getViewportStartColumn()+win.getViewportWidth() )
		                    && tmpCursorRow >= win.getViewportStartRow()
		                    && tmpCursorRow < (win.getViewportStartRow()+win.getViewportHeight() )
		                   )
				    	{
					        setProperCursorPosition(tmpCursorRow,tmpCursorColumn,win);

					        if(IsStrConvert)
					        {
								String tmp_str = String.valueOf(tmpdata);
							    deviceMgr.writeDevice(convertToBytes(tmp_str));
			                }
			                else
			                {
								// The cast keeps only the low 8 bits of the char.
								deviceMgr.writeDevice((byte)tmpdata);
			                }
				        }
            			tmpCursorColumn++;
						deviceViewData = win.updateDeviceViewData( deviceViewData,propdata );
					}
					// The sleep is outside the mutex, so other threads are not blocked during the
					// wait.
					Thread.sleep(win.getInterCharacterWait());
				}
			}
			catch ( InterruptedException e )
			{
				logger.debug("Thread Stop Interruption is occured :" + e);
			}
			catch ( Exception e )
			{
				logger.error("teletypeWriteDevice Exception:" + e);
			}
		}
		
		/**
		 * Teletype for LIUST-53. Characters above 255 take two display columns, and each character
		 * carries an attribute. CR and LF move the cursor, and bitmap-attribute characters are
		 * stored but never sent.
		 */
		private void teleTypeWriteDeviceForLIUST53( int row, int column, String data, int attr )throws Exception {
			try {
				int tmpCursorRow = row;
				int tmpCursorColumn = column;
				logger.debug("teletypeWriteDevice() : Data="+data);
				
				char[] chardata = StringToWindowData(data);
				LIUST53CharaAttr[] attrdata = StringToWindowAttr(data,attr);
				
				for(int k=0;k<chardata.length;k++)
				{
					synchronized(mutex) {
						if(!windowThreadRunFlag)
						{
							return;
						}
						
						char tmpdata = chardata[k];
						LIUST53CharaAttr tempattr = attrdata[k];

						if ( tmpCursorColumn == win.getWindowColumns() )
						{
							if ( tmpCursorRow >= (win.getWindowRows()-1) ) 
							{
								for ( int i=0; i<win.getWindowRows()-1; i++ ) 
								{
									win.updateWindowData(i,0,win.getWindowData()[i+1]);
									win.updateWindowAttr(i,0,win.getWindowAttr()[i+1]);
								}
								
								LIUST53CharaAttr[] tmp_a = new LIUST53CharaAttr[win.getWindowColumns()];
								for(int c=0;c<tmp_a.length;c++)
								{
									tmp_a[c] = new LIUST53CharaAttr();	
								}

								win.updateWindowData(tmpCursorRow,0,createWhiteSpaceChars(win.getWindowColumns()));
								win.updateWindowAttr(tmpCursorRow,0,tmp_a);

								win.updateViewportForLIUST53();

								int count =0;
								int targetRow = propdata.getDeviceRows();

								if(propdata.getDeviceRows()-win.getViewportRow() > win.getViewportHeight())
								{
									targetRow = win.getViewportRow()+win.getViewportHeight();
								}

								for(int i=win.getViewportRow();i<targetRow;i++)
								{
									char[] tmpchar = win.getViewportData()[count];
									LIUST53CharaAttr[] tmpattr = win.getViewAttr()[count];
									int tmpcol = 0;
									int c;
									
									// This finds how many characters fit in a width of
									// tmpchar.length columns. Example: six chars A,W,W,B,C,D with
									// W>255 reach 1,3,5,6 columns, so c stops at 3 and 4 chars are
									// copied.
									for(c=0;c<tmpchar.length;c++)
									{
										if(tmpchar[c]>255)
										{
											tmpcol+=2;
										}
										else
										{
											tmpcol++;
										}
										if(tmpcol>=tmpchar.length)
										{
											break;
										}
									}
									
									char[] tmpchar2 = new char[c+1];
									LIUST53CharaAttr[] tmpattr2 = new LIUST53CharaAttr[c+1];

									for(int j=0;j<tmpchar2.length;j++)
									{
										tmpchar2[j] = tmpchar[j];
										tmpattr2[j] = tmpattr[j];
									}
									deviceMgr.setDeviceCursor(i,win.getViewportColumn());

									deviceMgr.writeDevice(getWriteDeviceCommand( tmpchar2 , tmpattr2 ));
									count++;
								}
							}
							if ( tmpCursorRow < (win.getWindowRows()-1) ) 
							{
								tmpCursorRow++;
							}
			
							tmpCursorColumn=0;
						}
						

						char[] tmpdata_c = new char[1];
						// ウィンドウの属性を変更
						LIUST53CharaAttr[] tempattr_c = new LIUST53CharaAttr[1];
						for(int c=0;c<tempattr_c.length;c++)
						{
							tempattr_c[c] = new LIUST53CharaAttr();	
						}
						tmpdata_c[0] = tmpdata;
						tempattr_c[0] = tempattr;

						// CR and LF are stored in the window as spaces. The device still receives
						// the control code.
						if(tmpdata == '\r' || tmpdata == '\n')
						{
							tmpdata_c[0] = ' ';
						}
						
						// This converts the display column into a character index in the row.
						// Example: row W,A with W>255 and column 2 gives clmcnt 2 at W, so the
						// index is 1.
						int tmpCursorColumnChars=0;
						int clmcnt=0;
						char[] tmpwindata = win.getWindowData()[tmpCursorRow];
						for(tmpCursorColumnChars=0;tmpCursorColumnChars<tmpwindata.length;tmpCursorColumnChars++)
						{
							if(tmpwindata[tmpCursorColumnChars]>255)
							{
								clmcnt+=2;
							}
							else
							{
								clmcnt++;
							}
							if(clmcnt>=tmpCursorColumn)
							{
								tmpCursorColumnChars++;
								break;
							}
						}
						
						// Column 0 must map to index 0. The loop would give 1, because one column
						// already satisfies clmcnt>=0.
						if(tmpCursorColumn == 0)
						{
							tmpCursorColumnChars=0;
						}

						win.updateWindowData(tmpCursorRow,tmpCursorColumnChars,tmpdata_c);
						win.updateWindowAttr(tmpCursorRow,tmpCursorColumnChars,tempattr_c);

						win.updateViewportForLIUST53();

						if ( tmpCursorColumn >= win.getViewportStartColumn()
		                    && tmpCursorColumn < (win.getViewportStartColumn()+win.getViewportWidth() )
		                    && tmpCursorRow >= win.getViewportStartRow()
		                    && tmpCursorRow < (win.getViewportStartRow()+win.getViewportHeight() )
		                   )
				    	{
					        setProperCursorPosition(tmpCursorRow,tmpCursorColumn,win);

					         
					        // Characters with a bitmap attribute are kept in the window data only.
					        if(!(tempattr_c[0].isBitmap()))
					        {
					        	// 改行コード変換
					        	if(tmpdata == '\r')
					        	{
					        		tmpdata_c[0] = '\r';
					        	}
					        	else if(tmpdata == '\n')
					        	{
					        		tmpdata_c[0] = '\n';
					        	}
				                deviceMgr.writeDevice(getWriteDeviceCommand( tmpdata_c , tempattr_c ));
				            }
			            }

						// LF moves down a row, or scrolls the window on the last row. The column
						// is kept, and only CR resets it to 0.
						if( tmpdata == '\n' && !(tempattr_c[0].isBitmap()) )
						{
							if (tmpCursorRow >= (win.getWindowRows()-1)) 
							{
								for ( int i=0; i<win.getWindowRows()-1; i++ ) 
								{
									win.updateWindowData(i,0,win.getWindowData()[i+1]);
									win.updateWindowAttr(i,0,win.getWindowAttr()[i+1]);
								}

								LIUST53CharaAttr[] tmp_a = new LIUST53CharaAttr[win.getWindowColumns()];
								for(int c=0;c<tmp_a.length;c++)
								{
									tmp_a[c] = new LIUST53CharaAttr();	
								}
								win.updateWindowData(tmpCursorRow,0,createWhiteSpaceChars(win.getWindowColumns()) );
								win.updateWindowAttr(tmpCursorRow,0,tmp_a);
								win.updateViewportForLIUST53();
							}
							else
							{
								tmpCursorRow++;
							}
						}
						else if( tmpdata == '\r' && !(tempattr_c[0].isBitmap()) )
						{
							tmpCursorColumn=0;
						}
						else
						{
							// A character above 255 advances the cursor two columns.
							if(tmpdata_c[0]>255)
							{
								tmpCursorColumn+=2;
							}
							else
							{
								tmpCursorColumn+=1;
							}							
						}
						deviceViewData = win.updateDeviceViewData( deviceViewData,propdata );
					}
					Thread.sleep(win.getInterCharacterWait());
				}
			}
			catch ( InterruptedException e )
			{
				logger.debug("Thread Stop Interruption is occured :" + e);
			}
			catch ( Exception e )
			{
				logger.error("teletypeWriteDevice Exception:" + e);
			}
		}
	}
}
