package com.ht.commons;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Looks values up in nested maps (as YAML gives them) along a path of keys.
 */
public class BSMapUtils {

    private static Object find(Map<String, ?> map, String... keys) {
        Object value = map;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    private static <T> T get(Map<String, ?> map, Class<T> type, String... keys) {
        Object value = find(map, keys);
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("no " + type.getSimpleName() + " at " + Arrays.toString(keys));
        }
        return type.cast(value);
    }

    private static <T> T opt(Map<String, ?> map, Class<T> type, T defaultValue, String... keys) {
        Object value = find(map, keys);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public static boolean exists(Map<String, ?> map, String... keys) {
        return find(map, keys) != null;
    }

    public static int getInteger(Map<String, ?> map, String... keys) {
        return get(map, Number.class, keys).intValue();
    }

    public static float getFloat(Map<String, ?> map, String... keys) {
        return get(map, Number.class, keys).floatValue();
    }

    public static boolean getBoolean(Map<String, ?> map, String... keys) {
        return get(map, Boolean.class, keys);
    }

    public static String getString(Map<String, ?> map, String... keys) {
        return get(map, String.class, keys);
    }

    public static Date getDate(Map<String, ?> map, String... keys) {
        return get(map, Date.class, keys);
    }

    public static List<?> getList(Map<String, ?> map, String... keys) {
        return get(map, List.class, keys);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(Map<String, ?> map, String... keys) {
        return get(map, Map.class, keys);
    }

    public static int optInteger(Map<String, ?> map, int defaultValue, String... keys) {
        return opt(map, Number.class, defaultValue, keys).intValue();
    }

    public static float optFloat(Map<String, ?> map, float defaultValue, String... keys) {
        return opt(map, Number.class, defaultValue, keys).floatValue();
    }

    public static boolean optBoolean(Map<String, ?> map, boolean defaultValue, String... keys) {
        return opt(map, Boolean.class, defaultValue, keys);
    }

    public static String optString(Map<String, ?> map, String defaultValue, String... keys) {
        return opt(map, String.class, defaultValue, keys);
    }

    public static Date optDate(Map<String, ?> map, Date defaultValue, String... keys) {
        return opt(map, Date.class, defaultValue, keys);
    }
}
