/*
 * Keeps one HS530RSScannerDeviceManager per event-callbacks object. Managers are kept in two
 * static lists, chosen by the physical name "TECScanner" or "TECScannerEx". getInstance searches
 * the chosen list for an InstanceID_Info whose callbacks are the same object, and returns its
 * manager. If none is found, it builds a new manager, wraps it and appends it. deleteInstance
 * removes the first matching entry from the same list without closing the manager. Any other
 * physical name makes either method throw IllegalArgumentException.
 */
package jpos.toshibatec.scanner.device;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.scanner.services.InstanceID_Info;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

public class ScannerDeviceFactory implements ScannerServiceConst
{
	/**
	 * Lists of InstanceID_Info, one per callbacks object. Each stays null until the first
	 * getInstance call for its physical name.
	 */
	static List InstancesQue = null;
	static List ExInstancesQue = null;

	static public IScannerDeviceManager getInstance(ScannerServiceDiscernment scannerServiceDiscernment)
	{
		HS530RSScannerDeviceManager rtnManager = null;

		if (scannerServiceDiscernment.getPhysicalName().equals("TECScanner")) {
			if (ScannerDeviceFactory.InstancesQue == null)
			{
				ScannerDeviceFactory.InstancesQue = new ArrayList();
			}
			for (int i = 0, n = ScannerDeviceFactory.InstancesQue.size(); i < n; i++)
			{
				InstanceID_Info instanceInfo = (InstanceID_Info) ScannerDeviceFactory.InstancesQue.get(i);
				// Matching is by reference, so two discernment objects holding the same callbacks
				// object share one manager. Equal but distinct callbacks objects get separate
				// managers.
				if (scannerServiceDiscernment.getEventCallbacks() == instanceInfo.getEventCallbacks())
				{
					rtnManager = (HS530RSScannerDeviceManager) instanceInfo.getTargetClass();
					break;
				}
			}
			if (rtnManager == null)
			{
				rtnManager = new HS530RSScannerDeviceManager(scannerServiceDiscernment);
				InstanceID_Info instanceInfo = new InstanceID_Info(scannerServiceDiscernment.getPhysicalName(),
						scannerServiceDiscernment.getEventCallbacks(), rtnManager);
				ScannerDeviceFactory.InstancesQue.add(instanceInfo);
				rtnManager = (HS530RSScannerDeviceManager) instanceInfo.getTargetClass();
			}
			return rtnManager;
		} else if (scannerServiceDiscernment.getPhysicalName().equals("TECScannerEx")) {
			if (ScannerDeviceFactory.ExInstancesQue == null)
			{
				ScannerDeviceFactory.ExInstancesQue = new ArrayList();
			}
			for (int i = 0, n = ScannerDeviceFactory.ExInstancesQue.size(); i < n; i++)
			{
				InstanceID_Info instanceInfo = (InstanceID_Info) ScannerDeviceFactory.ExInstancesQue.get(i);
				if (scannerServiceDiscernment.getEventCallbacks() == instanceInfo.getEventCallbacks())
				{
					rtnManager = (HS530RSScannerDeviceManager) instanceInfo.getTargetClass();
					break;
				}
			}
			if (rtnManager == null)
			{
				rtnManager = new HS530RSScannerDeviceManager(scannerServiceDiscernment);
				InstanceID_Info instanceInfo = new InstanceID_Info(scannerServiceDiscernment.getPhysicalName(),
						scannerServiceDiscernment.getEventCallbacks(), rtnManager);
				ScannerDeviceFactory.ExInstancesQue.add(instanceInfo);
				rtnManager = (HS530RSScannerDeviceManager) instanceInfo.getTargetClass();
			}
			return rtnManager;
		} else {
			throw new IllegalArgumentException();
		}
	}

	static public void deleteInstance(ScannerServiceDiscernment scannerServiceDiscernment)
	{
		if (scannerServiceDiscernment.getPhysicalName().equals("TECScanner")) {
			if (ScannerDeviceFactory.InstancesQue == null)
			{
				// Deleting before any getInstance for this name does nothing.
				return;
			}
			for (int i = 0, n = ScannerDeviceFactory.InstancesQue.size(); i < n; i++)
			{
				InstanceID_Info instanceInfo = (InstanceID_Info) ScannerDeviceFactory.InstancesQue.get(i);
				if (scannerServiceDiscernment.getEventCallbacks() == instanceInfo.getEventCallbacks())
				{
					// The loop stops right after the removal, so the cached size n is never used
					// on the shorter list and at most one entry goes per call.
					ScannerDeviceFactory.InstancesQue.remove(i);
					break;
				}
			}
			return;
		} else if (scannerServiceDiscernment.getPhysicalName().equals("TECScannerEx")) {
			if (ScannerDeviceFactory.ExInstancesQue == null)
			{
				return;
			}
			for (int i = 0, n = ScannerDeviceFactory.ExInstancesQue.size(); i < n; i++)
			{
				InstanceID_Info instanceInfo = (InstanceID_Info) ScannerDeviceFactory.ExInstancesQue.get(i);
				if (scannerServiceDiscernment.getEventCallbacks() == instanceInfo.getEventCallbacks())
				{
					ScannerDeviceFactory.ExInstancesQue.remove(i);
					break;
				}
			}
			return;
		} else {
			throw new IllegalArgumentException();
		}
	}

}
