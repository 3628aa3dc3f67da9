/*
 * Holds one recorded printer action: a method name, its arguments, extra option data, a data list,
 * an Attribute and an output ID. A caller fills an instance through addAction or addActionEx, each
 * of which overwrites every field, then reads it back through the getters. The arrays and the list
 * are copied on entry, so later changes to the caller's containers don't alter this entry. The
 * elements themselves and the Attribute are shared by reference.
 */
package jpos.toshibatec.posprinter.device;

import java.util.ArrayList;
import java.util.List;

public class ActionQueueData
{
    // メソッド名
    private String methodName = "";
    // パラメータリスト
    // ＜ 補 足 ＞
    //   ・メソッド引数の情報を格納する。
    private Object[] paramList = null;
    // オプションデータ
    private Object[] optionData = null;
    // データリスト
    // ＜ 補 足 ＞
    //   ・メソッド動作時に使用するデータの情報を格納する。
    private List dataList = null;
    // 属性
    private Attribute actAttribute = null;
    // OUTPUTID
    private int outputID = -1;

    /**
     * コンストラクタ<br>
     *
     */
    public ActionQueueData()
    {
    }

    /**
     * メソッドリストのメソッド名を取得する<br>
     * <br>
     *
     * @return メソッド名
     */
    public String getMethodName()
    {
        return methodName;
    }

    /**
     * メソッドリストのパラメータリストを取得する<br>
     * <br>
     *
     * @return パラメータリスト
     */
    public Object[] getParamList()
    {
        // Returns the internal array itself, not a copy, so a caller that writes into it changes
        // this entry.
        return paramList;
    }

    /**
     * メソッドリストのオプションデータを取得する<br>
     * <br>
     *
     * @return オプションデータ
     */
    public Object[] getOptionData()
    {
        return optionData;
    }

    /**
     * メソッドリストのデータリストを取得する<br>
     * <br>
     *
     * @return データリスト
     */
    public List getDataList()
    {
        // Returns the internal list itself; adding to or removing from it changes this entry.
        return dataList;
    }

    /**
     * メソッドリストの属性を取得する<br>
     * <br>
     *
     * @return 属性
     */
    public Attribute getAttribute()
    {
        return actAttribute;
    }

    /**
     * メソッドリストのOutputIDを取得する
     *
     * @return OutputID
     */
    public int getOutputID()
    {
        // Stays -1 unless the entry was last filled through addActionEx, because addAction always
        // resets it to -1.
        return outputID;
    }

    /**
     * メソッドのポインタを作成する<br>
     * <br>
     *
     * @param methodName メソッド名
     * @param paramList パラメータリスト
     * @param optionData オプションデータ
     * @param dataList データリスト
     * @param actAttribute 属性
     */
    public void addAction(String methodName, Object[] paramList, Object[] optionData, List dataList, Attribute actAttribute)
    {
        try
        {
            this.methodName = methodName;
            // A null argument leaves the field null rather than an empty array, so readers of
            // getParamList must check for null.
            if( paramList != null )
            {
                // clone makes a shallow copy: the array is new but its elements are the caller's
                // objects.
                this.paramList = paramList.clone();
            }
            else
            {
                this.paramList = null;
            }
            if( optionData != null )
            {
                this.optionData = optionData.clone();
            }
            else
            {
                this.optionData = null;
            }
            if( dataList != null )
            {
                // The list is copied element by element into a fresh ArrayList, so later changes
                // to the caller's list don't reach this entry. The elements are still shared.
                this.dataList = new ArrayList();
                for( int loop=0; loop<dataList.size(); loop++ )
                {
                    this.dataList.add( dataList.get( loop ) );
                }
            }
            else
            {
                this.dataList = null;
            }
            // The Attribute is kept by reference, so later setter calls on that same object show
            // through getAttribute.
            this.actAttribute = actAttribute; 
            // Resets the ID so that an entry reused after addActionEx doesn't keep the earlier
            // output ID.
            this.outputID = -1; 
        }
        finally
        {
        }
    }

    /**
     * メソッドのポインタを作成する　OutputID対応版<br>
     * <br>
     *
     * @param methodName メソッド名
     * @param paramList パラメータリスト
     * @param optionData オプションデータ
     * @param dataList データリスト
     * @param actAttribute 属性
     * @param outputID OutputID
     */
    public void addActionEx(String methodName, Object[] paramList, Object[] optionData, List dataList, Attribute actAttribute, int outputID)
    {
        try
        {
            this.methodName = methodName;
            if( paramList != null )
            {
                this.paramList = paramList.clone();
            }
            else
            {
                this.paramList = null;
            }
            if( optionData != null )
            {
                this.optionData = optionData.clone();
            }
            else
            {
                this.optionData = null;
            }
            if( dataList != null )
            {
                this.dataList = new ArrayList();
                for( int loop=0; loop<dataList.size(); loop++ )
                {
                    this.dataList.add( dataList.get( loop ) );
                }
            }
            else
            {
                this.dataList = null;
            }
            this.actAttribute = actAttribute; 
            // This is the only difference from addAction: the caller's output ID is kept instead
            // of -1.
            this.outputID = outputID; 
        }
        finally
        {
        }
    }

}
