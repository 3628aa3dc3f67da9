package jpos.toshibatec.keylock.directIO;

import jpos.toshibatec.keylock.services.KeylockServiceConst;
import jpos.toshibatec.keylock.services.KeylockServiceDiscernment;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * directIO Factory
 */
public class KeylockDirectIOFactory implements KeylockServiceConst {

    private static Log logger = LogFactory.getLog(KeylockDirectIOFactory.class);
    /**
     * One lazily created instance per device family, shared by every caller that asks for a
     * matching model.
     */
    static IBUTTONDirectIO uniqueInstanceIBUTTON = null;
    static PKBST5xDirectIO uniqueInstancePKBST5x = null;

    /**
     * Generate IDirectIO to generate object according to a product number 
     *
     * - Description: Return an IDirectIO object corresponding to product
     *
     * - Exception:
     *
     *   IllegalArgumentException for an unknown device or model.
     *
     * @param discernment service discernment.
     * @return IDirectIO object.
     */
    public static IDirectIO getInstance(KeylockServiceDiscernment discernment) {
        // Only the physical name "TECKeylock" is accepted. The model name must then match one of
        // the listed strings exactly, braces included.
        logger.debug("KeylockDirectIOFactory.getInstance");
        /*------------------------------------------------------------------------
         * Generate object according to a product number 
         * One instance per product is created and then reused.
         * ------------------------------------------------------------------------*/
        if (discernment.getPhygicalName().equals("TECKeylock")) {
            logger.debug("DEVICE_NAME_TECKEYLOCK");
            if (discernment.getModelName().equals("{DS9490}")) {
                logger.debug(discernment.getModelName());
                if (uniqueInstanceIBUTTON == null) {
                    uniqueInstanceIBUTTON = new IBUTTONDirectIO();
                }
                return uniqueInstanceIBUTTON;
            } else if ((discernment.getModelName().equals("PKBST-5x"))
                    || (discernment.getModelName().equals("LKBST-65"))
                    || (discernment.getModelName().equals("PKBST-52"))) {
                logger.debug(discernment.getModelName());
                // PKBST-5x, LKBST-65 and PKBST-52 all share this single instance.
                if (uniqueInstancePKBST5x == null) {
                    uniqueInstancePKBST5x = new PKBST5xDirectIO();
                }
                return uniqueInstancePKBST5x;
            } else {
                // An unknown model under a known physical name throws IllegalArgumentException and
                // never returns null.
                throw new IllegalArgumentException();
            }
        } else {
            // Any other physical name throws IllegalArgumentException as well.
            throw new IllegalArgumentException();
        }
    }
}
