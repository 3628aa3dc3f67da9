package jpos.toshibatec.scanner.directIO;

import jpos.JposException;

/**
 * Vendor DirectIO commands. IsSupport answers with one of the two constants below, and
 * pegEventNumber and pobjData may be written back as outputs by either method.
 */
public interface IDirectIO {
    /**
     * The only values IsSupport returns.
     */
    public static final int COMMAND_NOT_SUPPORT = 0;
    public static final int COMMAND_SUPPORT = 1;

    /**
     * DirectIO 指令的調用
     * 
     * @param pscOpenClass open 時使用的名字
     * @param prgCommand 命令 id
     * @param pegEventNumber 含意依命令而定
     * @param pobjData 含意依命令而定 (調用後也可能發生改變, 就以輸出而言)
     * @throws JposException
     */	
    public void directIOAction(String pscOpenClass, int prgCommand, int[] pegEventNumber, Object pobjData) 
        throws JposException;

    /**
     * DirectIO 指令是否支援檢驗
     * 
     * @param pscOpenClass open 時使用的名字
     * @param prgCommand 要檢查的命令 id
     * @param pegEventNumber 含意依命令而定
     * @param pobjData 含意依命令而定 (調用後也可能發生改變, 就以輸出而言)
     *
     * @return COMMAND_SUPPORT/COMMAND_NOT_SUPPORT
     */	
    public int IsSupport(String pscOpenClass, int prgCommand, int[] pegEventNumber, Object pobjData);
}
