package com.zeus.gmc.sdk.mobileads.columbus.internal.server;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合类工具类
 */
 public final class CollectionUtils {

    //禁止实例化
    private CollectionUtils() {
    }

    /**
     * 判断Map是否为空
     *
     * @param map Map
     * @return 是否空
     */
    public static boolean isEmpty(Map map) {
        // A null map counts as empty, with size 0.
        return sizeOf(map) == 0;
    }

    /**
     * 判断Map是否为空
     *
     * @param map Map
     * @return 是否非空, Map不为null且size>0
     */
    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }

    /**
     * 获取Map元素个数
     *
     * @param map Map
     * @return 个数
     */
    public static int sizeOf(Map map) {
        return map != null ? map.size() : 0;
    }

    /**
     * null转空List
     *
     * @param list List
     * @return List为null时返回空List
     */
    public static List nullToEmpty(List list) {
        // The returned list is the shared immutable empty list, so adding to it throws
        // UnsupportedOperationException.
        return list == null ? Collections.EMPTY_LIST : list;
    }

    /**
     * 判断Collection是否为空
     *
     * @param collection Collection
     * @return 是否非空, Collection不为null且size>0
     */
    public static boolean isNotEmpty(Collection collection) {
        return !isEmpty(collection);
    }

    /**
     * 判断Collection是否为空
     *
     * @param collection Collection
     * @return 是否空
     */
    public static boolean isEmpty(Collection collection) {
        return sizeOf(collection) == 0;
    }

    /**
     * 获取Collection元素个数
     *
     * @param collection Collection
     * @return 个数
     */
    public static int sizeOf(Collection collection) {
        return collection != null ? collection.size() : 0;
    }

    /**
     * null转空Map
     *
     * @param map Map
     * @return Map为null时返回空Map
     */
    public static Map nullToEmpty(Map map) {
        // The returned map is the shared immutable empty map and cannot be written to.
        return map == null ? Collections.EMPTY_MAP : map;
    }

    /**
     * 判断数组是否为空
     *
     * @param array 数组
     * @return 是否非空, 数组不为null且数组大小>0
     */
    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /**
     * 判断数组是否为空
     *
     * @param array 数组
     * @return 是否空
     */
    public static <T> boolean isEmpty(T[] array) {
        return sizeOf(array) == 0;
    }

    /**
     * 获取数组大小
     *
     * @param array 数组
     * @return 数组大小
     */
    public static <T> int sizeOf(T[] array) {
        // This only accepts object arrays. Primitive arrays such as int[] do not match T[].
        return array != null ? array.length : 0;
    }

    /**
     * null转空Set
     *
     * @param set Set
     * @return Set为null时返回空Set
     */
    public static Set nullToEmpty(Set set) {
        // The returned set is the shared immutable empty set and cannot be written to.
        return set == null ? Collections.EMPTY_SET : set;
    }

    /**
     * 获取List中指定索引值
     *
     * @param list List
     * @param idx  索引值
     * @return list无idx位置元素返回null，否则返回list中索引值为idx的元素
     */
    public static <T> T get(List<T> list, int idx) {
        // A negative or too-large index gives null instead of throwing: with size 3, index 3
        // returns null. A stored null element also gives null, so the two cases look the same.
        if (list == null || idx < 0 || sizeOf(list) <= idx) {
            return null;
        }

        return list.get(idx);
    }

    /**
     * 获取Map中指定key的value值
     *
     * @param map Map
     * @param key 索引值
     * @return map为null返回null，否则返回map中key对应的value
     */
    public static <K, V> V get(Map<K, V> map, K key) {
        if (map == null) {
            return null;
        }

        // The key is passed on unchanged, so maps that reject null keys still throw here.
        return map.get(key);
    }

    /**
     * 获取数组指定索引值
     *
     * @param array 数组
     * @param idx  索引值
     * @return 数组无idx位置元素返回null，否则返回数组中索引值为idx的元素
     */
    public static <T> T get(T[] array, int idx) {
        // Uses the same bounds rule as the list version. Length 2 with index 2 gives null.
        if (array == null || idx < 0 || sizeOf(array) <= idx) {
            return null;
        }

        return array[idx];
    }
}
