package com.garvaro.mc.utils;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson 的 JSON 转换。null 转成 "null"，"null" 或 null 解析回 null。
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
        return gson.fromJson(json, clazz);
    }
}
