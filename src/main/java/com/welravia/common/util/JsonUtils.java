/*
 * Converts between objects and JSON text with one shared Gson instance. The plain fromJson
 * overloads let Gson's exceptions reach the caller, while fromJsonOrNull turns empty or malformed
 * input into null and logs it through FileLogger.
 */
package com.welravia.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 转换工具
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * The Type overload serves generic targets such as lists, whose element type a Class cannot
     * carry.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * A null or empty text gives null, as does text that does not parse.
     */
    public static <T> T fromJsonOrNull(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            // The whole input text goes into the log.
            FileLogger.error("JsonUtils", "json:" + json, e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
