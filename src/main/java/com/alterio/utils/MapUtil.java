/*
 * Returns a copy of a map ordered by ascending value; for example, {a=3, b=1} becomes {b=1, a=3}.
 */
package com.alterio.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtil {

    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new ArrayList<>(map.entrySet());
        // The sort is stable, so equal values keep the input map's iteration order, and a null
        // value throws NullPointerException; the LinkedHashMap then keeps the sorted order.
        list.sort(Map.Entry.comparingByValue());

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }


}
