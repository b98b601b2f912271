/*
 * Sorts a list of ProductAttribute in place with a comparator that orders by model ID, then
 * attribute1, then attribute2 as a size. Sizes are ranked through a fixed table of letter codes
 * rather than by spelling. Null entries and null fields sort first at every level.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.datasource.reuse.ProductAttribute;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sort the List of ProductAttribute first by productModelID then by attribute1 then by attribute2
 */
public class ProductSorter {
    public static void sort(List productList) {
        // A null or empty list is left untouched, so no comparator is created for it.
        if (productList == null || productList.size() == 0) return;
        Collections.sort(productList, new ProductComparator());
    }

    private static class ProductComparator implements Comparator {
        /**
         * Maps an upper-case size code to its rank. A larger number sorts later.
         */
        private Map m_map = new HashMap();

        public ProductComparator() {
            //init the order of sizes
            m_map.put("XXXS", new Integer(5));
            // Codes with the same meaning get distinct ranks. For example, "XXS" (7) always sorts
            // just before "2XS" (8).
            m_map.put("3XS", new Integer(6));
            m_map.put("XXS", new Integer(7));
            m_map.put("2XS", new Integer(8));
            m_map.put("XS", new Integer(9));
            m_map.put("S", new Integer(10));
            m_map.put("M", new Integer(11));
            m_map.put("L", new Integer(12));
            m_map.put("XL", new Integer(13));
            m_map.put("XXL", new Integer(14));
            m_map.put("2XL", new Integer(15));
            m_map.put("XXXL", new Integer(16));
            m_map.put("3XL", new Integer(17));
        }

        public int compare(Object obj1, Object obj2) {
            // A null element sorts before any non-null element. A non-null element of another type
            // throws a RuntimeException.
            if (obj1 == null && obj2 == null) return 0;
            else if (obj1 != null && obj2 == null) return 1;
            else if (obj1 == null && obj2 != null) return -1;

            if (obj1 instanceof ProductAttribute && obj2 instanceof ProductAttribute) {
                ProductAttribute b1 = (ProductAttribute) obj1;
                ProductAttribute b2 = (ProductAttribute) obj2;
                String modelIDFirst = b1.getProductModelID();
                String colorFirst = b1.getAttribute1();
                String sizeFirst = b1.getAttribute2();

                String modelIDSec = b2.getProductModelID();
                String colorSec = b2.getAttribute1();
                String sizeSec = b2.getAttribute2();

                // The String arguments make these calls resolve to the String overload below, not
                // back to this Object method.
                int result = compare(modelIDFirst, modelIDSec);
                if (result == 0) {
                    int result2 = compare(colorFirst, colorSec);
                    if (result2 == 0)
                        return compareSize(sizeFirst, sizeSec);
                    else
                        return result2;
                } else {
                    return result;
                }
            } else {
                throw new RuntimeException("input have to be ProductAttribute");
            }
        }

        public boolean equals(Object obj) {
            return true;
        }

        //null is include
        private int compare(String o1, String o2) {
            if (o1 == null && o2 == null) return 0;
            else if (o1 != null && o2 == null) return 1;
            else if (o1 == null && o2 != null) return -1;
            else
                return o1.compareTo(o2);
        }

        /**
         * Sizes are looked up in upper case, so "m" and "M" both get rank 11.
         */
        private int compareSize(String o1, String o2) {
            if (o1 == null && o2 == null) return 0;
            else if (o1 != null && o2 == null) return 1;
            else if (o1 == null && o2 != null) return -1;

            Integer seq1 = (Integer) m_map.get(o1.toUpperCase());
            Integer seq2 = (Integer) m_map.get(o2.toUpperCase());

            // Codes not in the table sort before every listed code, and among themselves they sort
            // by String order of their original text. For example, "28" comes before "30", and
            // "100" comes before "28".
            if (seq1 == null && seq2 == null) {
                return o1.compareTo(o2);
            } else if (seq1 != null && seq2 == null) {
                return 1;
            } else if (seq1 == null && seq2 != null) {
                return -1;
            } else return seq1.compareTo(seq2);
        }
    }
}
