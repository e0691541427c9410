/*
 * Reads values of a parsed JSON object as text, including the values of nested objects.
 */
package com.brirator.core.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Gson 解析出的 json 对象：值为 String、Double、List 或 Map
 */
public class StringMap extends HashMap<String, Object> {

    /**
     * 值的文本；Gson 把整数读成 Double，整数值写成不带 ".0" 的形式
     */
    public String getString(String key) {
        return toText(get(key));
    }

    /**
     * 值为 json 对象时，转成值都是文本的 Map；否则为 null
     */
    public Map<String, String> getMap(String key) {
        Object value = get(key);
        if (!(value instanceof Map)) {
            return null;
        }
        // Builds a new map, so edits to the result do not reach this one; nested lists or objects
        // become their toString text.
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(String.valueOf(entry.getKey()), toText(entry.getValue()));
        }
        return map;
    }

    private static String toText(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Double) {
            double d = (Double) value;
            // Whole-number doubles under 1e15 print as longs, so 3.0 gives "3"; 2.5, NaN and 1e15
            // fall through to String.valueOf, giving "2.5", "NaN" and "1.0E15".
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }
}
