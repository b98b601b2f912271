package com.fenronor.swing.core.datasource.util;

import com.fenronor.swing.core.datasource.model.SystemUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable command sent to the server for a remote DAO call; the string constants are
 * four-character protocol markers.
 */
public class TransferBean implements Serializable
{
    
    //添加数据容量大小常量
	public static final int SPLIT_UNIT_SIZE = 1024 * 64;
	
	//客户端连接上服务端OK标志
	public static final String OK = "OK__";
	
	//缺省数据长度标志
	public static final String MORE = "MORE";
	//结束标志
	public static final String STOP = "STOP";
	//系统运行状态标志
	public static final String CONN = "CONN";
    private static final long serialVersionUID = 1L;
    //远程调用Dao方法命令
    private String methodName;
    //调用远程方法形式参数
    private List formalParameters;
    //调用远程方法实际参数
    private List actualParameters;
    //是否无返回值
    private boolean isVoid;
    //当前登录用户信息
    private SystemUser currentUser;
    //用户批次标志
    private Integer batchToken = null;
    //数据包中页数大小
    private Integer pageNumber = null;
    //数据包大小，相当与缓冲大小
    private Integer splitSize = new Integer(131072);


    /**
     * 获取目前登录用户信息对象
     * @return SystemUser 目前登录用户信息对象
     */
    public SystemUser getCurrentUser()
    {
        return currentUser;
    }

    /**
     * 设置目前登录用户信息对象
     * @param currentUser 目前登录用户信息对象
     */
    public void setCurrentUser(SystemUser currentUser)
    {
        this.currentUser = currentUser;
    }

    /**
     * 是否无返回值
     * @return boolean
     */
    public boolean isVoid()
    {
        return isVoid;
    }

    /**
     * 设置是否无返回值
     * @param isVoid 是否无返回值
     */
    public void setVoid(boolean isVoid)
    {
        this.isVoid = isVoid;
    }

    /**
     * 取得远程方法形式参数集合
     * @return List 远程方法形式参数集合
     */
    public List getFormalParameters()
    {
        return formalParameters;
    }

    /**
     * 设置远程方法形式参数集合
     * @param formalParameters 远程方法形式参数集合
     */
    public void setFormalParameters(List formalParameters)
    {
        this.formalParameters = formalParameters;
    }

    /**
     * 得到远程方法实际参数集合
     * @return List 远程方法实际参数集合
     */
    public List getActualParameters()
    {
        return actualParameters;
    }

    /**
     * 设置远程方法实际参数集合
     * @param actualParameters 远程方法实际参数集合
     */
    public void setActualParameters(List actualParameters)
    {
        this.actualParameters = actualParameters;
    }

    /**
     * 得到远程方法名
     * @return String 远程方法名
     */
    public String getMethodName()
    {
        return methodName;
    }

    /**
     * 设置远程方法名
     * @param methodName 远程方法名
     */
    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    /**
     * 得到缓存大小
     * @return Integer 缓存大小
     */
    public Integer getSplitSize()
    {
        return splitSize;
    }

    /**
     * 设置缓存大小
     * @param splitSize 缓存大小
     */
    public void setSplitSize(Integer splitSize)
    {
        this.splitSize = splitSize;
    }

    /**
     * 获取用户批次标志
     * @return Integer 批次标志
     */
    public Integer getBatchToken()
    {
        return batchToken;
    }

    /**
     * 设置用户批次标志
     * @param batchToken 批次标志
     */
    public void setBatchToken(Integer batchToken)
    {
        this.batchToken = batchToken;
    }


    /**
     * 获取数据包中页数大小
     * @return Integer 数据包中页数大小
     */
    public Integer getPageNumber()
    {
        return pageNumber;
    }

    /**
     * 设置数据包中页数大小
     * @param pageNumber 数据包中页数大小
     */
    public void setPageNumber(Integer pageNumber)
    {
        this.pageNumber = pageNumber;
    }
    /**
     * 创建新传输对象，远程调用命令对象初始化
     * @param methodName 远程方法名
     * @param formalParameters 远程方法形式参数集合
     * @param actualParameters 远程方法实际参数集合
     * @return TransferBean 新创建传输对象
     */
    public static TransferBean createTransferBean(String methodName, Object[] formalParameters, Object[] actualParameters)
    {
        TransferBean bean = new TransferBean();
        List formalList = null;
        List actualList = null;
        if (formalParameters != null)
        {
            formalList = new ArrayList();
            for (Object obj : formalParameters)
            {
                formalList.add(obj);
            }
        }
        if (null != actualParameters)
        {
            actualList = new ArrayList();
            for (Object obj : actualParameters)
            {
                actualList.add(obj);
            }
        }
        bean.setFormalParameters(formalList);
        bean.setMethodName(methodName);
        // Formal parameters are set twice; the second call has no further effect.
        bean.setFormalParameters(formalList);
        bean.setActualParameters(actualList);
        return bean;
    }
}
