/*
 * Statistics contract; the drawer manager returns false for both capabilities and throws
 * JposException from retrieve, reset and update.
 */
package jpos.toshibatec.cashdrawer.device;

import jpos.JposException;

public interface IDeviceStatisticsManager {

	/**
	 * StatisticsReporting capability
	 */
	public boolean getCapStatisticsReporting();

	/**
	 * UpdateStatistics capability
	 */
	public boolean getCapUpdateStatistics();

	/**
	 * Retrieve statistics
	 */
	public String retrieveStatistics(String[] aStatistics) throws JposException;

	/**
	 * Reset statistics
	 */
	public void resetStatistics(String aStatistics) throws JposException;

	/**
	 * Update statistics
	 */
	public void updateStatistics(String aStatistics) throws JposException;

}
