/*
 * Carries one remote method call as a serializable value: the method name, the formal parameter
 * list, the actual argument list, a flag for a void or null result, and the current user.
 * createTransferBean copies the two arrays into new ArrayLists and fills in the name and both
 * lists. The user and the void flag keep their defaults (null and false) until their setters are
 * called. Because the bean is Serializable, every element placed in the lists, and the SystemUser,
 * must also be serializable for the bean to be written out.
 */
package com.fenronor.swing.core.datasource.util;

import com.fenronor.swing.core.datasource.model.SystemUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程方法调用的参数传输对象
 */
public class TransferBean implements Serializable {

    /**
     * Fixed stream version; changing it makes beans serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 执行的方法名
     * <br></br>
     */
    private String methodName;

    /**
     * 调用的方法的形参列表
     * <br></br>
     */
    private List formalParameters;

    /**
     * 调用的方法的实参列表
     * <br></br>
     */
    private List actualParameters;

    /**
     * 标识返回对象是否是空（null）
     * <br></br>
     */
    private boolean isVoid;
    
    /**
     * The user on whose behalf the call is made; createTransferBean leaves it null.
     */
    private SystemUser currentUser;

    /**
     * 获取到当前用户 <br></br>
     * @return
     */
    public SystemUser getCurrentUser() {
        return currentUser;
    }

    /**
     * @param currentUser
     */
    public void setCurrentUser(SystemUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * 判断返回的数值是否是空 <br></br>
     * @return
     */
    public boolean isVoid() {
        return isVoid;
    }

    /**
     * 设置对象的返回是否为空
     * @param isVoid
     */
    public void setVoid(boolean isVoid) {
        this.isVoid = isVoid;
    }

    /**
     * 获取形参对象列表
     * @return 返回形参对象列表
     */
    public List getFormalParameters() {
        return formalParameters;
    }

    /**
     * 设置形参 <br></br>
     * @param formalParameters
     */
    public void setFormalParameters(List formalParameters) {
        this.formalParameters = formalParameters;
    }

    /**
     * 获取实参列表
     * @return　返回实参列表
     */
    public List getActualParameters() {
        return actualParameters;
    }

    /**
     * 设置实参列表
     * @param actualParameters 实参列表
     */
    public void setActualParameters(List actualParameters) {
        this.actualParameters = actualParameters;
    }

    /**
     * 获取执行的方法名
     * @return　返回执行的方法名
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * 设置方法名
     * @param methodName
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * 创建远程调用的对象<br></br>
     * @param methodName 方法名
     * @param fps 形参列表
     * @param aps 实参列表
     * @return
     */
    public static TransferBean createTransferBean(String methodName,
            Object[] fps, Object[] aps) {
        TransferBean bean = new TransferBean();
        List fl = null;
        List al = null;
        // A null array leaves the matching list null rather than empty, so getFormalParameters can
        // return null as well as an empty list; e.g. fps = {String.class} gives a one-element
        // list, an empty array gives an empty list, and null gives null.
        if (fps != null) {
            fl = new ArrayList();
            for (Object obj : fps) {
                fl.add(obj);
            }
        }

        if (aps != null) {
            al = new ArrayList();
            for (Object obj : aps) {
                al.add(obj);
            }
        }

        bean.setFormalParameters(fl);
        bean.setMethodName(methodName);
        bean.setFormalParameters(fl);
        bean.setActualParameters(al);

        // isVoid and currentUser are not touched here, so set them on the returned bean when they
        // are needed.
        return bean;
    }

}
