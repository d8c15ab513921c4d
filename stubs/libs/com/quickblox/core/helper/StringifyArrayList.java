// Stand-in for the QuickBlox SDK (not served): a list that prints as comma-separated items.
package com.quickblox.core.helper;

import java.util.ArrayList;

public class StringifyArrayList<T> extends ArrayList<T> {
    public String getItemsAsString() {
        StringBuilder builder = new StringBuilder();
        for (T item : this) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
