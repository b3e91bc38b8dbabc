/*
 * Null-tolerant helpers for strings and collections, so callers need no separate null checks.
 */
package com.soltetia.cartoon.common.utils;

import java.util.Collection;

public class CommonUtils {

    /**
     * "" for null, else the object's text.
     */
    public static String toSafeString(Object object) {
        // For example, null gives "" and the Integer 5 gives "5".
        return null == object ? "" : object.toString();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    /**
     * A string of only spaces counts as not empty.
     */
    public static boolean isEmptyText(String text) {
        return null == text || text.length() == 0;
    }
}
