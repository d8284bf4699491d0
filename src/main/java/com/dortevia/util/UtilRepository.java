/*
 * Finds the stored items whose id no longer appears in a replacement list, by nested scans.
 */
package com.dortevia.util;

import com.dortevia.fbdata.FBData;

import java.util.ArrayList;
import java.util.List;

public class UtilRepository {
    public static <T extends FBData> List<T> getFBDataToDelete(List<T> oldList, List<T> newList) {
        ArrayList<T> deleteInfoList = new ArrayList<>();
        for (T oldItem : oldList) {
            boolean found = false;
            for (T newItem : newList) {
                // Only ids are compared; items only in newList are ignored, and both lists are
                // scanned fully, so cost grows with their product.
                if (oldItem.getId() == newItem.getId()) {
                    found = true;
                    break;
                }
            }
            if (!found) deleteInfoList.add(oldItem);
        }
        return deleteInfoList;
    }
}
