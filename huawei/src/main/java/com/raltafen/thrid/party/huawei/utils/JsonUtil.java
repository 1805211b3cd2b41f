/*
 * Parses a UTF-8 input stream with fastjson into one JSONArray, so the stream's whole content is
 * expected to be a JSON array.
 */
package com.raltafen.thrid.party.huawei.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JsonUtil {

    /**
     * @param inputStream JSON数组，UTF-8编码
     * @return 读取到的JSON数组
     */
    public static JSONArray fromInputStreamToJsonArray(InputStream inputStream) throws IOException {
        return JSON.parseObject(inputStream, StandardCharsets.UTF_8, JSONArray.class);
    }
}
