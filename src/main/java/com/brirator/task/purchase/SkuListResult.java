/*
 * Holds SKU lists grouped by product type in a map and reads the in-app and subscription lists out
 * of it by key.
 */
package com.brirator.task.purchase;

import java.util.List;
import java.util.Map;

public class SkuListResult extends BaseResult {

    private Map<String, List<String>> goods;

    /**
     * Returns null both when the map is absent and when it has no "inapp" entry.
     */
    public List<String> getInappSkuList() {
        if (goods == null) {
            return null;
        }
        return goods.get("inapp");
    }

    public List<String> getSubsSkuList() {
        if (goods == null) {
            return null;
        }
        return goods.get("subs");
    }
}
