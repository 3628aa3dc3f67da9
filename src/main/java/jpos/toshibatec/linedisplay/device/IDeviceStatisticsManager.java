package jpos.toshibatec.linedisplay.device;

import jpos.JposException;

/**
 * Statistics contract. The line display managers return false for both capabilities.
 */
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
