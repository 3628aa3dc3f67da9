/*
 * Keeps one HS530RSScannerSetting per event-callbacks object, using separate static lists for the
 * physical names "TECScanner" and "TECScannerEx". getInstance searches the matching list and
 * returns the recorded settings object, or creates one and records it. deleteInstance drops the
 * matching record. Any other physical name makes either method throw IllegalArgumentException.
 */
package jpos.toshibatec.scanner.setting;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.scanner.services.InstanceID_Info;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

public class ScannerSettingFactory implements ScannerServiceConst {
    /**
     * InstanceID_Info records for "TECScanner"; null until the first getInstance call for that
     * name.
     */
    static List InstancesQue;
    /**
     * InstanceID_Info records for "TECScannerEx", created the same lazy way.
     */
    static List ExInstancesQue;
    
    static {
        ScannerSettingFactory.InstancesQue = null;
        ScannerSettingFactory.ExInstancesQue = null;
    }
    
    /**
     * Two calls with the same callbacks object return the same settings object, while a different
     * callbacks object gets a fresh one. The two names never share records.
     */
    public static ISetting getInstance(final ScannerServiceDiscernment spDiscernment) {
        HS530RSScannerSetting tmp = null;
        if (spDiscernment.getPhysicalName().equals("TECScanner")) {
            if (ScannerSettingFactory.InstancesQue == null) {
                ScannerSettingFactory.InstancesQue = new ArrayList();
            }
            for (int I = 0, max = ScannerSettingFactory.InstancesQue.size(); I < max; ++I) {
                final InstanceID_Info tmpStr = (InstanceID_Info)ScannerSettingFactory.InstancesQue.get(I);
                // Matching uses reference identity (==), not equals, so an equal but distinct
                // callbacks object does not match.
                if (spDiscernment.getEventCallbacks() == tmpStr.getEventCallbacks()) {
                    tmp = (HS530RSScannerSetting)tmpStr.getTargetClass();
                    break;
                }
            }
            if (tmp == null) {
                tmp = new HS530RSScannerSetting();
                final InstanceID_Info tmpStr2 = new InstanceID_Info(spDiscernment.getPhysicalName(), spDiscernment.getEventCallbacks(), tmp);
                ScannerSettingFactory.InstancesQue.add(tmpStr2);
                // Reads back the object just stored in the record, which is the same one created
                // above.
                tmp = (HS530RSScannerSetting)tmpStr2.getTargetClass();
            }
            return tmp;
        }
        if (spDiscernment.getPhysicalName().equals("TECScannerEx")) {
            if (ScannerSettingFactory.ExInstancesQue == null) {
                ScannerSettingFactory.ExInstancesQue = new ArrayList();
            }
            for (int I = 0, max = ScannerSettingFactory.ExInstancesQue.size(); I < max; ++I) {
                final InstanceID_Info tmpStr = (InstanceID_Info)ScannerSettingFactory.ExInstancesQue.get(I);
                if (spDiscernment.getEventCallbacks() == tmpStr.getEventCallbacks()) {
                    tmp = (HS530RSScannerSetting)tmpStr.getTargetClass();
                    break;
                }
            }
            if (tmp == null) {
                tmp = new HS530RSScannerSetting();
                final InstanceID_Info tmpStr2 = new InstanceID_Info(spDiscernment.getPhysicalName(), spDiscernment.getEventCallbacks(), tmp);
                ScannerSettingFactory.ExInstancesQue.add(tmpStr2);
                tmp = (HS530RSScannerSetting)tmpStr2.getTargetClass();
            }
            return tmp;
        }
        // Reached for any other physical name; the checks use equals, so case must match exactly.
        throw new IllegalArgumentException();
    }
    
    /**
     * Removes at most the first record whose callbacks object is identical to the given one. It
     * does nothing if the list was never created or nothing matches. A later getInstance with the
     * same callbacks then builds a new settings object.
     */
    public static void deleteInstance(final ScannerServiceDiscernment spDiscernment) {
        if (spDiscernment.getPhysicalName().equals("TECScanner")) {
            if (ScannerSettingFactory.InstancesQue == null) {
                return;
            }
            for (int I = 0, max = ScannerSettingFactory.InstancesQue.size(); I < max; ++I) {
                final InstanceID_Info tmpStr = (InstanceID_Info)ScannerSettingFactory.InstancesQue.get(I);
                if (spDiscernment.getEventCallbacks() == tmpStr.getEventCallbacks()) {
                    // Removing by index shrinks the list, so the loop breaks at once instead of
                    // running on with the old max.
                    ScannerSettingFactory.InstancesQue.remove(I);
                    break;
                }
            }
            return;
        }
        if (spDiscernment.getPhysicalName().equals("TECScannerEx")) {
            if (ScannerSettingFactory.ExInstancesQue == null) {
                return;
            }
            for (int I = 0, max = ScannerSettingFactory.ExInstancesQue.size(); I < max; ++I) {
                final InstanceID_Info tmpStr = (InstanceID_Info)ScannerSettingFactory.ExInstancesQue.get(I);
                if (spDiscernment.getEventCallbacks() == tmpStr.getEventCallbacks()) {
                    ScannerSettingFactory.ExInstancesQue.remove(I);
                    break;
                }
            }
            return;
        }
        throw new IllegalArgumentException();
    }
}
