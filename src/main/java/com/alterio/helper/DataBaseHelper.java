/*
 * Saves every model in the given list, one by one in list order; a null list does nothing.
 */
package com.alterio.helper;

import com.alterio.activeandroid.Model;

import java.util.List;

public class DataBaseHelper {

    public static<T extends Model> void saveList(List<T> list) {
        if (list != null) {
            for (Model model : list) {
                model.save();
            }
        }
    }

}
