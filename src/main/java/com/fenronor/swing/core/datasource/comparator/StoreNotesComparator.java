/*
 * Sorts store notes newest first by negating the comparison of their creation timestamps, and
 * throws a RuntimeException when either argument is not StoreNotes.
 */
package com.fenronor.swing.core.datasource.comparator;

import com.fenronor.swing.core.datasource.model.StoreNotes;

import java.sql.Timestamp;
import java.util.Comparator;

/**
 * Orders store notes by creation time, newest first.
 */
public class StoreNotesComparator implements Comparator
{

    public int compare(Object o1, Object o2)
    {
        if (o1 instanceof StoreNotes && o2 instanceof StoreNotes)
        {
            StoreNotes note1 = (StoreNotes) o1;
            StoreNotes note2 = (StoreNotes) o2;
            Timestamp date1 = note1.getCreatedTime();
            Timestamp date2 = note2.getCreatedTime();
            // A later creation time yields a negative result and sorts ahead; a null created time
            // on note1 throws NullPointerException.
            return 0 - date1.compareTo(date2);
        }
        else
        {
            throw new RuntimeException("input have to be StoreNotes");
        }
    }

    /**
     * Answers true for any argument, including null.
     */
    public boolean equals(Object obj)
    {
        return true;
    }

}
