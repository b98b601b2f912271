/*
 * Holds the parsed DynamicTree configuration: the root label, icon paths for the root and for
 * elements, and the branches added in document order.
 */
package com.fenronor.swing.core.ui.beans;

import com.fenronor.swing.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class DynamicTreeBean {
    private String rootName = null;

    private String rootIconPath = null;
    private String elementIconPath = null;
    
    /**
     * Raw list of DynamicTreeBranchBean items; getBranchList hands out this same list, so changes
     * made by a caller show up in the bean.
     */
    private List m_list = new ArrayList();
    
    
    

    public DynamicTreeBean()
    {
    }

    /**
     * Icons are not stored; each call looks the icon up again from the saved path.
     */
    public Icon getRootIcon(){
        return ResourceUtil.getIcon(rootIconPath);
    }
    
    public Icon getElementIcon(){
        return ResourceUtil.getIcon(elementIconPath);
    }

    /**
     * The name is converted by ResourceUtil.convertString at set time, so getRootName returns the
     * converted text.
     */
    public void setRootName(String name){
         this.rootName = ResourceUtil.convertString(name);
       
    }
    public String getRootName(){
        return this.rootName;
    }
    
    public void setElementIconPath(String path){
        this.elementIconPath = path;
    }
    public String getElementIconPath(){
        return this.elementIconPath;
    }
    
    public void setRootIconPath(String path){
        this.rootIconPath = path;
    }
    public String getRootIconPath(){
        return this.rootIconPath;
    }

    public void addBranch(DynamicTreeBranchBean bnb){
        this.m_list.add(bnb);
    }
    
    public List getBranchList(){
        return this.m_list;
    }

}
