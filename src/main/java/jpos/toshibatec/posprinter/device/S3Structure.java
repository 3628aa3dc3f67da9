package jpos.toshibatec.posprinter.device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class S3Structure implements TRSTA1xDeviceConst {

	private static Log logger = LogFactory.getLog(S3Structure.class);

	private int iBMPID[] = new int[11];

	private int iBMPStation[] = new int[11];

	private String sBMPfileName[] = new String[11];

	private int iBMPWidth[] = new int[11];

	private int iBMPAlignment[] = new int[11];

	private final Object oBMPLock = new Object();

	private int iTransMethod[];

	private String[] sTransParam;

	private int iTransLength = 0;

	private boolean bTransFlag = false;

	private final Object oTransLock = new Object();

	private int iPredefMethod[];

	private String sPredefParam[];

	private int iPredefLength = 0;

	private boolean bPredefFlag = false;

	private final Object oPredefLock = new Object();

	private boolean bOnSuspendFlag = false;

	public void SetOnSuspendFlag(boolean in) {
		bOnSuspendFlag = in;
	}

	public boolean getOnSuspendFlag() {
		return bOnSuspendFlag;
	}

	private String getResourceDir() throws IOException {
		try {
			return getClass().getClassLoader().getResource("").toURI().getPath();
		} catch (URISyntaxException e) {
			throw new IOException(e.toString());
		}
	}

	public boolean InitBmp() {
		synchronized (oBMPLock) {

			for (int index = 0; index < 11; index++) {
				iBMPID[index] = -1;
				iBMPStation[index] = -1;
				sBMPfileName[index] = "";
				iBMPWidth[index] = 0;
				iBMPAlignment[index] = 0;
			}
		}
		return true;
	}

	public boolean InitTrans() {
		synchronized (oTransLock) {
			if (iTransLength != 0) {
				iTransMethod = null;
				sTransParam = null;
				iTransLength = 0;
				bTransFlag = false;
			}
		}
		return true;
	}

	public boolean InitPredef() {
		synchronized (oPredefLock) {
			if (iPredefLength != 0) {
				iPredefMethod = null;
				sPredefParam = null;
				iPredefLength = 0;
				bPredefFlag = false;
			}
		}
		return true;
	}

	public boolean SaveBMPParam(int id, int station, String fileName, int width, int alignment) {

		if (bOnSuspendFlag == true)
			return true;

		logger.info("Suspend Sequence => Saving BMP parameter start");

		synchronized (oBMPLock) {
			for (int index = 0; index < 11; index++) {
				if (iBMPID[index] == id) {
					iBMPStation[index] = station;
					sBMPfileName[index] = fileName;
					iBMPWidth[index] = width;
					iBMPAlignment[index] = alignment;
					break;
				} else if (iBMPID[index] < 0) {
					iBMPID[index] = id;
					iBMPStation[index] = station;
					sBMPfileName[index] = fileName;
					iBMPWidth[index] = width;
					iBMPAlignment[index] = alignment;
					break;

				}
			}
		}
		logger.info("Suspend Sequence => Saving BMP Parameter complete");
		return true;
	}

	public boolean SaveTransParam(int methodNo, String param) {

		int[] tmpiTransMethod;
		String[] tmpsTransParam;

		if (bOnSuspendFlag == true)
			return true;

		logger.info("Suspend Sequence => Saving Transaction parameter start");



			synchronized (oTransLock) {
				if (iTransLength == 0) {
					logger.info("iTransLength = 0; Create new Array");
					iTransMethod = new int[1];
					sTransParam = new String[1];
					iTransMethod[0] = methodNo;
					sTransParam[0] = param;
				} else if (iTransLength > 0) {
					tmpiTransMethod = new int[iTransLength];
					tmpsTransParam = new String[iTransLength];
					System.arraycopy(iTransMethod, 0, tmpiTransMethod, 0, iTransLength);
					System.arraycopy(sTransParam, 0, tmpsTransParam, 0, iTransLength);
					iTransMethod = new int[iTransLength + 1];
					sTransParam = new String[iTransLength + 1];
					System.arraycopy(tmpiTransMethod, 0, iTransMethod, 0, iTransLength);
					System.arraycopy(tmpsTransParam, 0, sTransParam, 0, iTransLength);
					iTransMethod[iTransLength] = methodNo;
					sTransParam[iTransLength] = param;
				} else {
					logger.info("Suspend Sequence => Saving Transaction parameter failed.");
					return false;
				}
				iTransLength++;
			}

		logger.info("Suspend Sequence => Saving Transaction parameter complete");
		return true;
	}

	public boolean SavePredefParam(int methodNo, String param) {

		int tmpiPredefMethod[];
		String tmpsPredefParam[];

		if (bOnSuspendFlag == true)
			return true;

		logger.info("Suspend Sequence => Saving Predefine parameter start");
		synchronized (oPredefLock) {
			if (iPredefLength == 0) {
				iPredefMethod = new int[1];
				sPredefParam = new String[1];
				iPredefMethod[0] = methodNo;
				sPredefParam[0] = param;
			} else if (iPredefLength > 0) {
				tmpiPredefMethod = new int[iPredefLength];
				tmpsPredefParam = new String[iPredefLength];
				System.arraycopy(iPredefMethod, 0, tmpiPredefMethod, 0, iPredefLength);
				System.arraycopy(sPredefParam, 0, tmpsPredefParam, 0, iPredefLength);
				iPredefMethod = new int[iPredefLength + 1];
				sPredefParam = new String[iPredefLength + 1];
				System.arraycopy(tmpiPredefMethod, 0, iPredefMethod, 0, iPredefLength);
				System.arraycopy(tmpsPredefParam, 0, sPredefParam, 0, iPredefLength);
				iPredefMethod[iPredefLength] = methodNo;
				sPredefParam[iPredefLength] = param;
			} else {
				logger.info("Suspend Sequence => Saving Predefine parameter failed.");
				return false;
			}
			iPredefLength++;
		}

		logger.info("Suspend Sequence => Saving Predefine parameter complete");
		return true;
	}

	public void SaveBMPToFile(String epName) throws Exception {

		File f1 = null;
		DataOutputStream dos = null;
		String tmpStr = "";

		String bmpfileName = getResourceDir() + File.separator + epName.substring(4) + "_" + "S3BMP" + ".CSV";

		if (bOnSuspendFlag == true)
			return;

		logger.info("Suspend Sequence => Saving BMP Parameter to file started");
		synchronized (oBMPLock) {
			for (int index = 0; index < 11; index++) {
				if (iBMPID[index] < 0)
					continue;

				f1 = new File(bmpfileName);
				logger.info("File path is " + f1.getPath());
				if (!f1.exists()) {
					f1.createNewFile();
				}
				dos = new DataOutputStream(new FileOutputStream(f1));
				break;
			}

			for (int index = 0; index < 11; index++) {
				if (iBMPID[index] >= 0) {
					if (tmpStr == "") {
						tmpStr = String.valueOf(iBMPID[index]) + ";" + String.valueOf(iBMPStation[index]) + ";" + sBMPfileName[index]
								+ ";" + String.valueOf(iBMPWidth[index]) + ";" + String.valueOf(iBMPAlignment[index]) + ";" + "\n";
					} else {
						tmpStr = tmpStr + String.valueOf(iBMPID[index]) + ";" + String.valueOf(iBMPStation[index]) + ";"
								+ sBMPfileName[index] + ";" + String.valueOf(iBMPWidth[index]) + ";" + String.valueOf(iBMPAlignment[index])
								+ ";" + "\n";
					}
				}
			}
		}

		if (dos != null) {
			dos.write(tmpStr.getBytes(), 0, tmpStr.getBytes().length);
			dos.close();
		} else {
			logger.info("Suspend Sequence => dos is null");
		}
		logger.info("Suspend Sequence => Saving BMP Parameter to file complete");
		return;
	}

	public void SaveTransToFile(String epName) throws Exception {

		String transfileName = getResourceDir() + File.separator + epName.substring(4) + "_"
				+ "S3TRANS" + ".CSV";
		File f2 = null;
		DataOutputStream dos2 = null;
		String tempStr = "";


		if (bOnSuspendFlag == true)
			return;

		logger.info("Suspend Sequence => Saving Transaction data to a file");


			synchronized (oTransLock) {

				if (iTransLength <= 0)
					(new File(transfileName)).delete();
				else {
					f2 = new File(transfileName);
					if (!f2.exists())
						f2.createNewFile();

					dos2 = new DataOutputStream(new FileOutputStream(f2));

					for (int index = 0; index < iTransLength; index++) {
						if (index == 0)
							tempStr = String.valueOf(iTransMethod[index]);
						else
							tempStr = tempStr + String.valueOf(iTransMethod[index]);
						tempStr = tempStr + sTransParam[index];
						tempStr = tempStr + "*End*" + "\n";
					}
					dos2.write(tempStr.getBytes(), 0, tempStr.getBytes().length);
					dos2.close();
				}
			}

		logger.info("Suspend Sequence => Saving Transaction data to a file - Complete");
		return;
	}

	public void SavePredefToFile(String epName) throws Exception {

		String predeffileName = getResourceDir() + File.separator + epName.substring(4) + "_"
				+ "S3PREDEF" + ".CSV";
		File f3 = null;
		DataOutputStream dos3 = null;
		String tempStr = "";

		if (bOnSuspendFlag == true)
			return;

		logger.info("Suspend Sequence => Saving Predefine data to a file");


			synchronized (oPredefLock) {

				if (iPredefLength > 0) {
					f3 = new File(predeffileName);
					if (!f3.exists())
						f3.createNewFile();

					dos3 = new DataOutputStream(new FileOutputStream(f3));

					for (int index = 0; index < iPredefLength; index++) {
						if (index == 0)
							tempStr = String.valueOf(iPredefMethod[index]);
						else
							tempStr = tempStr + String.valueOf(iPredefMethod[index]);
						tempStr = tempStr + sPredefParam[index];
						tempStr = tempStr + "*End*" + "\n";
					}
					dos3.write(tempStr.getBytes(), 0, tempStr.getBytes().length);
					dos3.close();
				}
			}

		logger.info("Suspend Sequence => Saving Predefine data to a file - Complete");
		return;
	}

	public void ReadBMPFile(String epName) throws IOException {

		String bmpfileName = getResourceDir() + File.separator + epName.substring(4) + "_" + "S3BMP" + ".CSV";
		File f1 = null;
		DataInputStream dis = null;

		String tmpStr = "";
		int start = -1;
		int end = 0;
		int index = 0;

		InitBmp();

		logger.info("Suspend Sequence => Reading BMP File");
		synchronized (oBMPLock) {
			f1 = new File(bmpfileName);
			if (f1.exists()) {
				dis = new DataInputStream(new FileInputStream(f1));
			} else {
				logger.info("BMP File does not exist");
				throw new IOException();
			}

			byte[] buf = new byte[(int) f1.length()];
			dis.readFully(buf);
			tmpStr = new String(buf);
			dis.close();

			for (index = 0; index < 11; index++) {
				int address;

				end = tmpStr.indexOf(";", start + 1);
				if (end < 0) {
					break;
				}

				iBMPID[index] = Integer.parseInt(tmpStr.substring((start + 1), end));

				start = end;
				address = start + 1;
				end = tmpStr.indexOf(";", address);
				if (end < 0) {
					break;
				}

				iBMPStation[index] = Integer.parseInt(tmpStr.substring(address, end));

				start = end;
				address = start + 1;
				end = tmpStr.indexOf(";", address);
				if (end < 0) {
					break;
				}

				sBMPfileName[index] = tmpStr.substring(address, end);

				start = end;
				address = start + 1;
				end = tmpStr.indexOf(";", address);
				if (end < 0) {
					break;
				}

				iBMPWidth[index] = Integer.parseInt(tmpStr.substring(address, end));

				start = end;
				address = start + 1;
				end = tmpStr.indexOf(";", address);
				if (end < 0) {
					break;
				}

				iBMPAlignment[index] = Integer.parseInt(tmpStr.substring(address, end));

				// skip the trailing ";\n" so the next record starts at start + 1
				start = end + 1;
			}
		}

		return;

	}

	public int getBMPID(int index) {
		synchronized (oBMPLock) {
			return this.iBMPID[index];
		}
	}

	public int getBMPStation(int index) {
		synchronized (oBMPLock) {
			return this.iBMPStation[index];
		}
	}

	public String getBMPFileName(int index) {
		synchronized (oBMPLock) {
			return this.sBMPfileName[index];
		}
	}

	public int getBMPWidth(int index) {
		synchronized (oBMPLock) {
			return this.iBMPWidth[index];
		}
	}

	public int getBMPAlignment(int index) {
		synchronized (oBMPLock) {
			return this.iBMPAlignment[index];
		}
	}

	public void ReadTransFile(String epName) throws IOException {
		String transfileName = getResourceDir() + File.separator + epName.substring(4) + "_"
				+ "S3TRANS" + ".CSV";
		File f2 = null;
		DataInputStream dis2 = null;
		String tempStr = "";
		String tmpRead = "";
		String paramStr = "";
		int paramEnd = 0;
		int start = 0;
		int end = 0;

		int index = 0;
		InitTrans();

		logger.info("Suspend Sequence => Reading Transaction File");
		f2 = new File(transfileName);
		if (f2.exists()) {
			dis2 = new DataInputStream(new FileInputStream(f2));
		} else {
			logger.info("Trans File does not exist");
			return;
		}

		byte[] buf2 = new byte[(int) f2.length()];
		dis2.readFully(buf2);
		tmpRead = new String(buf2);
		dis2.close();

		while (true) {
			end = tmpRead.indexOf("\u0001\u0002", paramEnd);
			if (end < 0) {
				logger.info("1");
				break;
			}
			tempStr = tmpRead.substring(paramEnd, end);

			start = end;
			end = tmpRead.indexOf("*End*", start);
			if (end < 0) {
				logger.info("2");
				break;
			}

			paramStr = tmpRead.substring(start, end);

			// skip "*End*\n"
			paramEnd = end + 6;

			SaveTransParam(Integer.parseInt(tempStr, 10), paramStr);
		}

		logger.info("Suspend Sequence => ReadTransFile complete");
		return;
	}

	public void ReadPredefFile(String epName) throws IOException {
		String predeffileName = getResourceDir() + File.separator + epName.substring(4) + "_"
				+ "S3PREDEF" + ".CSV";
		File f3 = null;
		DataInputStream dis3 = null;
		String tempStr = "";
		String tmpRead = "";
		String paramStr = "";
		int paramEnd = 0;
		int start = 0;
		int end = 0;

		int index = 0;
		InitPredef();

		logger.info("Suspend Sequence => Reading Predefine File");
		f3 = new File(predeffileName);
		if (f3.exists()) {
			dis3 = new DataInputStream(new FileInputStream(f3));
		} else {
			logger.info("Predefine File does not exist");
			return;
		}

		byte[] buf3 = new byte[(int) f3.length()];
		dis3.readFully(buf3);
		tmpRead = new String(buf3);
		dis3.close();

		while (true) {
			end = tmpRead.indexOf("\u0001\u0002", paramEnd);
			if (end < 0) {
				logger.info("1");
				break;
			}
			tempStr = tmpRead.substring(paramEnd, end);

			start = end;
			end = tmpRead.indexOf("*End*", start);
			if (end < 0) {
				logger.info("2");
				break;
			}

			paramStr = tmpRead.substring(start, end);

			// skip "*End*\n"
			paramEnd = end + 6;

			SavePredefParam(Integer.parseInt(tempStr, 10), paramStr);
		}

		logger.info("Suspend Sequence => ReadPredefFile complete");
		return;
	}

	public int GetTransLength() {
		return iTransLength;
	}

	public int GetTransMethodNo(int index) {
		return iTransMethod[index];
	}

	public String GetTransData(int index) {
		return sTransParam[index];
	}

	public int GetPredefLength() {
		return iPredefLength;
	}

	public int GetPredefMethodNo(int index) {
		return iPredefMethod[index];
	}

	public String GetPredefData(int index) {
		return sPredefParam[index];
	}

}
