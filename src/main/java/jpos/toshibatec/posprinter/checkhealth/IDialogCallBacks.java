package jpos.toshibatec.posprinter.checkhealth;

/**
 * Called by POSPrinterCheckHealthDialog with the ID of the button pressed.
 */
public interface IDialogCallBacks {

	public abstract void btnPerformed(int buttonID);

}
