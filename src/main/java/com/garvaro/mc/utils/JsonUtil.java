/*
 * Converts objects and lists to JSON text and back through one shared Gson instance, which Gson
 * allows to be used from several threads at once.
 */
package com.garvaro.mc.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

/**
 * Gson 的 JSON 转换。null 转成 "null"，"null"、null 或不能解析的 JSON 解析回 null。
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static String parseObjectToJsonString(Object object) {
        return gson.toJson(object);
    }

    public static String parseArrayToJsonString(List<?> list) {
        return gson.toJson(list);
    }

    public static <T> T parseJsonStringToObject(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
