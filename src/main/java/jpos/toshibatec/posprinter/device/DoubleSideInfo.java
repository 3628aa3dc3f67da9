/*
 * Holds per-session settings for double-station printing: a logo flag, several mode values, a
 * side-swap flag and the print side. One instance is kept per event-callbacks object for each of
 * two logical names, TECPOSPrinter and TECPOSPrinter_Ex, in static lists. The constructor is
 * private, so getInstance is the only way to obtain one, and deleteInstance discards it. Unlike
 * CashDrawerDeviceFactory, these methods take no lock.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

import jpos.JposConst;
import jpos.POSPrinterConst;
import jpos.toshibatec.posprinter.services.IProduct;
import jpos.toshibatec.posprinter.services.InstanceID_Info;
import jpos.toshibatec.posprinter.services.POSPrinterServiceConst;
import jpos.toshibatec.posprinter.services.POSPrinterServiceDiscernment;

// ダブルステーション設定情報
public class DoubleSideInfo implements POSPrinterConst, JposConst, TRSTA1xDeviceConst, IProduct, POSPrinterServiceConst {
	/**
	 * Entries for TECPOSPrinter, each an InstanceID_Info pairing logical name, callbacks and
	 * instance. The list is created on the first getInstance call.
	 */
	static List InstancesQue = null;
	static List ExInstancesQue = null;
	/**
	 * These are the values a fresh instance starts with. Changes persist across getInstance calls
	 * with the same callbacks until deleteInstance runs.
	 */
	private byte m_2STLogoFlag = 0x00;
	private int m_2STTrnMode = 5;
	private int m_2STRegMode = 0;
	private int m_2STRetMode = 0;
	private int m_2STDIOMode = 5;
	private boolean m_2STSwapSide = false;
	private int m_PrintSide = 1;

	private DoubleSideInfo() {
	}
	
	/**
	 * Releases nothing, but deleteInstance still calls it before dropping the entry.
	 */
	public void destructor() {
	}

	public static DoubleSideInfo getInstance(POSPrinterServiceDiscernment psd) {
		DoubleSideInfo dsi = null;
		if (psd.getLogicalName().equals("TECPOSPrinter")) {
			if (InstancesQue == null) {
				InstancesQue = new ArrayList();
			}
			for (int ii = InstancesQue.size(), i = 0; i < ii; i++) {
				InstanceID_Info idInfo = (InstanceID_Info)(InstancesQue.get(i));
				// Matches callbacks by reference identity, so the same callbacks object always
				// gets back the same instance and its stored settings.
				if (psd.getEventCallbacks() == idInfo.getEventCallbacks()) {
					dsi = (DoubleSideInfo)idInfo.getTargetClass();
					break;
				}
			}
			if (dsi == null) {
				dsi = new DoubleSideInfo();
				InstanceID_Info idInfo = new InstanceID_Info(psd.getLogicalName(), psd.getEventCallbacks(), dsi);
				InstancesQue.add(idInfo);
				dsi = (DoubleSideInfo)idInfo.getTargetClass();
			}
		}
		else if (psd.getLogicalName().equals("TECPOSPrinter_Ex")) {
			if (ExInstancesQue == null) {
				ExInstancesQue = new ArrayList();
			}
			for (int ii = ExInstancesQue.size(), i = 0; i < ii; i++) {
				InstanceID_Info idInfo = (InstanceID_Info)(ExInstancesQue.get(i));
				if (psd.getEventCallbacks() == idInfo.getEventCallbacks()) {
					dsi = (DoubleSideInfo)idInfo.getTargetClass();
					break;
				}
			}
			if (dsi == null) {
				dsi = new DoubleSideInfo();
				InstanceID_Info idInfo = new InstanceID_Info(psd.getLogicalName(), psd.getEventCallbacks(), dsi);
				ExInstancesQue.add(idInfo);
				dsi = (DoubleSideInfo)idInfo.getTargetClass();
			}
		}
		else {
			// Any other logical name is rejected.
			throw new IllegalArgumentException();
		}
		return dsi;
	}

	public static void deleteInstance(POSPrinterServiceDiscernment psd) {
		DoubleSideInfo dsi = null;
		if (psd.getLogicalName().equals("TECPOSPrinter")) {
			// Nothing has been created for this name yet, so there is nothing to delete.
			if (InstancesQue == null) {
				return;
			}
			// ii is taken once, and the break after remove stops the loop before it indexes past
			// the shortened list.
			for (int ii = InstancesQue.size(), i = 0; i < ii; i++) {
				InstanceID_Info idInfo = (InstanceID_Info)(InstancesQue.get(i));
				if (psd.getEventCallbacks() == idInfo.getEventCallbacks()) {
					dsi = (DoubleSideInfo)idInfo.getTargetClass();
					dsi.destructor();
					dsi = null;
					InstancesQue.remove(i);
					break;
				}
			}
		}
		else if (psd.getLogicalName().equals("TECPOSPrinter_Ex")) {
			if (ExInstancesQue == null) {
				return;
			}
			for (int ii = ExInstancesQue.size(), i = 0; i < ii; i++) {
				InstanceID_Info idInfo = (InstanceID_Info)(ExInstancesQue.get(i));
				if (psd.getEventCallbacks() == idInfo.getEventCallbacks()) {
					dsi = (DoubleSideInfo)idInfo.getTargetClass();
					dsi.destructor();
					dsi = null;
					ExInstancesQue.remove(i);
					break;
				}
			}
		}
		else {
			throw new IllegalArgumentException();
		}
	}

	public byte getSTLogoFlag() {
		return this.m_2STLogoFlag;
	}
	
	public int get2STTrnMode() {
		return this.m_2STTrnMode;
	}

	public int get2STRegMode() {
		return this.m_2STRegMode;
	}
	
	public int get2STRetMode() {
		return this.m_2STRetMode;
	}
	
	public int get2STDIOMode() {
		return this.m_2STDIOMode;
	}

	public boolean get2STSwapSide() {
		return this.m_2STSwapSide;
	}

	public int getPrintSide() {
		return this.m_PrintSide;
	}
	
	public void setSTLogoFlag(byte flag) {
		this.m_2STLogoFlag = flag;
	}

	/**
	 * Stores the mode as given; no range is checked here.
	 */
	public void set2STTrnMode(int mode) {
		this.m_2STTrnMode = mode;
	}

	public void set2STRegMode(int mode) {
		this.m_2STRegMode = mode;
	}

	public void set2STRetMode(int mode) {
		this.m_2STRetMode = mode;
	}

	public void set2STDIOMode(int mode) {
		this.m_2STDIOMode = mode;
	}

	public void set2STSwapSide(boolean swap) {
		this.m_2STSwapSide = swap;
	}

	public void setPrintSide(int side) {
		this.m_PrintSide = side;
	}
}
