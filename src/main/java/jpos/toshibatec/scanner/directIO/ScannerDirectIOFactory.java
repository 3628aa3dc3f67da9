/*
 * Hands out one HS530RSScannerDirectIO per EventCallbacks object, keeping separate static
 * registries for the physical names TECScanner and TECScannerEx. getInstance scans the matching
 * list for an InstanceID_Info whose callbacks are the very same object, and creates and records a
 * new instance when none matches. deleteInstance drops that record, so the next getInstance for
 * those callbacks builds a fresh object. Any other physical name makes either method throw
 * IllegalArgumentException.
 */
package jpos.toshibatec.scanner.directIO;

import java.util.ArrayList;
import java.util.List;

import jpos.toshibatec.scanner.services.InstanceID_Info;
import jpos.toshibatec.scanner.services.ScannerServiceConst;
import jpos.toshibatec.scanner.services.ScannerServiceDiscernment;

public class ScannerDirectIOFactory implements ScannerServiceConst {
    /**
     * Registry for the name TECScanner, created on first getInstance; entries are InstanceID_Info
     * records pairing callbacks with their DirectIO object.
     */
    static List InstancesQue = null;
    /**
     * Same kind of registry, but only for the name TECScannerEx, so one callbacks object can own
     * one instance under each name.
     */
    static List ExInstancesQue = null;

    public static IDirectIO getInstance(ScannerServiceDiscernment dicernment) {
        HS530RSScannerDirectIO directIO = null;

        if ( dicernment.getPhysicalName().equals("TECScanner") ) {
            if ( InstancesQue == null )
                InstancesQue = new ArrayList();

            int cnt = InstancesQue.size();
            for ( int i = 0; i < cnt; ++i ) {
                InstanceID_Info infotmp = (InstanceID_Info)InstancesQue.get(i);
                // Matching uses reference equality on the EventCallbacks, not equals, so two
                // distinct callbacks objects always get two instances.
                if ( dicernment.getEventCallbacks() == infotmp.getEventCallbacks() ) {
                    directIO = (HS530RSScannerDirectIO)infotmp.getTargetClass();
                    break;
                }
            }
            // Reached only when no record matched; the new object is registered before being
            // returned so later calls with the same callbacks reuse it.
            if ( directIO == null ) {
                directIO = new HS530RSScannerDirectIO();
                InstanceID_Info infotmp = new InstanceID_Info(dicernment.getPhysicalName(),
                                                dicernment.getEventCallbacks(), directIO);
                InstancesQue.add(infotmp);
                directIO = (HS530RSScannerDirectIO)infotmp.getTargetClass();
            }
            return directIO;
        } else if ( dicernment.getPhysicalName().equals("TECScannerEx") ) {
            if ( ExInstancesQue == null )
                ExInstancesQue = new ArrayList();
            int cnt = ExInstancesQue.size();
            for ( int i = 0;i < cnt; ++i ) {
                InstanceID_Info infotmp = (InstanceID_Info)ExInstancesQue.get(i);
                if ( dicernment.getEventCallbacks() == infotmp.getEventCallbacks() ) {
                    directIO = (HS530RSScannerDirectIO)infotmp.getTargetClass();
                        break;
                }
            }
            if ( directIO == null ) {
                directIO = new HS530RSScannerDirectIO();
                InstanceID_Info infotmp = new InstanceID_Info(dicernment.getPhysicalName(), 
                                                dicernment.getEventCallbacks(), directIO);
                ExInstancesQue.add(infotmp);
                directIO = (HS530RSScannerDirectIO)infotmp.getTargetClass();
            }
            return directIO;
        } else {
            // Names are compared exactly and case-sensitively, so for example "tecscanner" falls
            // through to here.
            throw new IllegalArgumentException();
        }
    }

    /**
     * Does nothing when the registry was never created, and removes at most one record, the first
     * whose callbacks are the same object.
     */
    public static void deleteInstance(ScannerServiceDiscernment dicernment) {
        if ( dicernment.getPhysicalName().equals("TECScanner") ) {
            if ( InstancesQue == null )
                return;

            int cnt = InstancesQue.size();
            for ( int i = 0; i < cnt; ++i ) {
                InstanceID_Info infotmp = (InstanceID_Info)InstancesQue.get(i);
                if ( dicernment.getEventCallbacks() == infotmp.getEventCallbacks() ) {
                    // Leaving the loop right after removing is needed because cnt is now one too
                    // large and the later entries have shifted down by one.
                    InstancesQue.remove(i);
                    break;
                }
            }
        } else if ( dicernment.getPhysicalName().equals("TECScannerEx") ) {
            if ( ExInstancesQue == null )
                return;

            int cnt = ExInstancesQue.size();
            for ( int i = 0; i < cnt; ++i ) {
                InstanceID_Info infotmp = (InstanceID_Info)ExInstancesQue.get(i);
                if ( dicernment.getEventCallbacks() == infotmp.getEventCallbacks() ) {
                    ExInstancesQue.remove(i);
                    break;
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
    }
}
