/*
 * Service instance that receives its configuration entry right after construction.
 */
package jpos.toshibatec.msr.loader;

import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;

public interface JavaPOSServiceIF extends JposServiceInstance {

	/**
	 * JPOSエントリを設定する。
	 * @param je JPOSエントリ
	 */
	public void setJposEntry(JposEntry je);
}
