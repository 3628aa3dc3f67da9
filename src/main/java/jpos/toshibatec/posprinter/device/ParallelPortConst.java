/*
 * Listener masks for the parallel port; ParallelCommManager passes -1, the value of LISTEN_ALL.
 */
package jpos.toshibatec.posprinter.device;

public interface ParallelPortConst
{

    public static final int LISTEN_ON_BUFFER = 1;
    public static final int LISTEN_ON_ERROR = 2;
    public static final int LISTEN_ALL = -1;
}
