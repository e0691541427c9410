/*
 * Serializes and parses JSON with one shared Gson instance, adding an MD5 signature to outgoing
 * SignedEntity objects and checking it on incoming ones. toJson and the Class-based fromJson both
 * flatten the object to a JsonObject and call buildSignature. buildSignature sorts the field names
 * and joins the non-empty fields other than sign and timestamp. It then appends the timestamp and
 * a key read from app resources, and hashes the result. Both signed paths need a timestamp field
 * in the JSON, and the Type-based fromJson skips signing entirely.
 */
package com.brirator.core.common.util.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.brirator.core.common.entity.SignedEntity;
import com.brirator.core.common.util.AppResourceUtil;
import com.brirator.core.common.util.Md5Utils;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * @describe  Gson工具类（序列化时生成sign，反序列化时校验sign）
 */

public class GsonUtil {
    private Gson gson;
    private String gameKey;

    public static GsonUtil getInstance() {
        return SingletonHolder.instance;
    }
    private GsonUtil() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        this.gson = gsonBuilder.create();
        // Read once when the singleton is built, and used for every signature this instance makes
        // or checks.
        this.gameKey = AppResourceUtil.findStringByName("briraTorKey");
    }

    /**
     * Holder idiom: class initialization creates the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final GsonUtil instance = new GsonUtil();
    }

    public Gson getGson() {
        return gson;
    }

    public <T> T fromJson(String jsonStr, Class<T> classOfT) throws JsonSyntaxException {
        try {
            Object obj =  getGson().fromJson(jsonStr, classOfT);
            if (obj instanceof SignedEntity) {
                SignedEntity entity = (SignedEntity) obj;

                // Parsed a second time as a generic tree, so the signature covers the raw fields
                // received, including ones the target class does not map.
                JsonObject jsonObject = getGson().fromJson(jsonStr, JsonObject.class);
                // A missing timestamp throws here, and like any failure in this block it reaches
                // the caller as a JsonSyntaxException.
                final long timestamp = jsonObject.get("timestamp").getAsLong();

                String sign = buildSignature(jsonObject, timestamp);
                entity.verify(sign);
            }

            return (T) obj;
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonSyntaxException(e.getMessage());
        }
    }

    /**
     * Unlike the Class overload, this never checks a signature, even when the result is a
     * SignedEntity.
     */
    public <T> T fromJson(String jsonStr, Type type) throws JsonSyntaxException {
        return getGson().fromJson(jsonStr, type);
    }

    public String toJson(Object src) {
        if (src instanceof SignedEntity) {
            SignedEntity entity = (SignedEntity) src;

            JsonObject jsonObject = getGson().toJsonTree(src).getAsJsonObject();
            long timestamp = jsonObject.get("timestamp").getAsLong();
            // A zero timestamp is replaced by the current time only in the JSON output; the entity
            // object itself receives just the sign.
            if (0 == timestamp) {
                timestamp = System.currentTimeMillis();
                jsonObject.addProperty("timestamp", Long.valueOf(timestamp));
            }

            String sign = buildSignature(jsonObject, timestamp);

            entity.setSign(sign);
            jsonObject.addProperty("sign", sign);

            return jsonObject.toString();
        } else {
            return getGson().toJson(src);
        }
    }

    private String buildSignature(JsonObject jsonObject, long timeStamp) {
        StringBuilder sb = new StringBuilder();
        Set<String> set = jsonObject.keySet();

        // Keys are sorted in natural String order, so the signed text does not depend on field
        // order. Example: {"b":2,"a":"x","sign":"s","timestamp":5} yields a="x"&b=2, where string
        // values keep their JSON quotes. Then 5 and the key are appended before hashing.
        TreeSet<String> tset = new TreeSet(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareKeys(o1, o2);
            }

            public int compareKeys(String key1, String key2) {

                return key1.compareTo(key2);
            }
        });
        tset.addAll(set);

        String sign = "";
        for (String key : tset) {

            if (jsonObject.get(key) != null) {
                String v = "" + jsonObject.get(key);

                // Skips the signature itself, the timestamp (appended separately below) and values
                // that are empty JSON strings.
                if (!"sign".equals(key) && !"timestamp".equals(key) && !TextUtils.isEmpty(v)
                        && !"\"\"".equals(v)) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(v);
                    sb.append("&");
                }
            }
        }

        // If no field qualifies, nothing is hashed and the returned sign stays empty.
        if (sb.length() > 1) {

            // Drops the trailing '&' left by the loop.
            String s = sb.subSequence(0, sb.length() - 1).toString();

            sb.setLength(0);
            sb.append(s);
            sb.append(timeStamp);
            sb.append(gameKey);
            sign = Md5Utils.md5Hex(sb.toString());
        }

        return sign;
    }
}
