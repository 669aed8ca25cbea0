/*
 * Splits a URL query string such as "a=1&b=x%20y" into a map, percent-decoding key and value as
 * UTF-8, so this example gives {a=1, b=x y}.
 */
package com.valrerio.center.android.pass_account_sdk_web_java.utils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class CommonUtil {

    private CommonUtil() {
        throw new AssertionError("Cannot instantiate CommonUtil");
    }

    public static Map<String, String> parseUrlParams(String query) {
        Map<String, String> params = new HashMap<>();

        if (query == null || query.isEmpty()) {
            return params;
        }

        String[] pairs = query.split("&");
        for (String pair : pairs) {
            // Limit 2 keeps any later '=' in the value ("k=a=b" maps k to "a=b"); a pair with no
            // '=' is skipped, and a repeated key keeps its last value.
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                try {
                    String key = java.net.URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8.name());
                    String value = java.net.URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8.name());
                    params.put(key, value);
                } catch (Exception e) {
                    // 解码失败时使用原始值
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }

        return params;
    }
}
