/*
 * Callback through which TECPKBFilter hands each MSR or keylock data-available event to its one
 * registered listener.
 */
package jpos.toshibatec.pkbfilter;

//-----------------------------------------------------------------
//FireEvent Interface
//-----------------------------------------------------------------
public interface ITECPKBFilterListener {
	public void FilterEvent(TECPKBFilterEvent e);
}
