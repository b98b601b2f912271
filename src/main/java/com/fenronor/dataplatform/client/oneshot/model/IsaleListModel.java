/*
 * Read-only Swing list model that serves elements and size straight from the list given to the
 * constructor.
 */
package com.fenronor.dataplatform.client.oneshot.model;

import java.util.List;

import javax.swing.AbstractListModel;

public class IsaleListModel extends AbstractListModel{
    private static final long serialVersionUID = 1L;
    private List mlist = null;
    
    public Object getElementAt(int index) {
        return mlist.get(index);
    }

    public int getSize() {
        return mlist.size();
    }
    
    public IsaleListModel(List list)
    {
        this.mlist = list;
    }
}
