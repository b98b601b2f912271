/*
 * One row of a grid panel, holding its controls in column order; rows come either from the parser
 * or from createDefault.
 */
package com.fenronor.swing.printdesign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: a row XML configuration model class</p>
 * */
public class RowBean 
{
    private List controlList = new ArrayList();
    
    public void addControlBean(ControlBean bean)
    {
        this.controlList.add(bean);
    }

    public List getControlList() 
    {
        return controlList;
    }

    public void setControlList(List controlList) 
    {
        this.controlList = controlList;
    }
    
    /**
     * Adds colNum default controls with 1-based column positions, e.g. colNum 3 gives columns 1, 2
     * and 3, all tagged with the given row; colNum 0 leaves the row empty.
     */
    public static RowBean createDefault(int row, int colNum)
    {
        RowBean bean = new RowBean();
        
        for( int i = 0 ; i < colNum ; i++ ){
            bean.addControlBean(ControlBean.createDefault(row, i+1));
        }
        
        return bean;
    }
}
