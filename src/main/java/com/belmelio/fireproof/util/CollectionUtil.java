/*
 * Factory and helper methods for HashMaps and for ArrayLists of String-keyed maps, plus sorting,
 * column extraction and front insertion on such lists. The copying overloads make shallow copies:
 * the new map or list holds the same value or element references as its source.
 */
package com.belmelio.fireproof.util;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @description 集合工具类
 */
public class CollectionUtil {

    /**
     *  @description 得到一个新的map
     */
    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    /**
     *  @description KV至newHashMap
     */
    public static <K, V> Map<K, V> newHashMap(K k, V v) {
        // The result holds exactly one entry, and a null key or value is stored as given because
        // HashMap permits both.
        Map<K, V> m = newHashMap();
        m.put(k, v);
        return m;
    }

    /**
     *  @description 添加数据到newHashMap
     */
    public static <K, V> Map<K, V> newHashMap(Map<K, V> pMap) {
        Map<K, V> m = newHashMap();
        m.putAll(pMap);
        return m;
    }

    /**
     *  @description 得到一个新的HashMap：Value-String
     */
    public static HashMap<java.lang.String, java.lang.String> newHashMapStr() {
        return new HashMap<String, String>();
    }

    /**
     *  @description KVToHashMapStr
     */
    public static HashMap<java.lang.String, java.lang.String> newHashMapStr(String k2, String v2) {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put(k2, v2);
        return m;
    }

    /**
     *  @description mapToMapStr
     */
    public static HashMap<java.lang.String, java.lang.String> newHashMapStr(HashMap<java.lang.String, java.lang.String> pParamMap) {
        HashMap<String, String> m = newHashMapStr();
        m.putAll(pParamMap);
        return m;
    }

    /**
     *  @description 得到一个含一个空MAP的集合
     */
    public static ArrayList<Map<java.lang.String, java.lang.Object>> newArrayListMap() {
        ArrayList<Map<java.lang.String, java.lang.Object>> paramlist = new ArrayList<Map<String, Object>>();
        Map<String, Object> paramMap = newHashMap();
        // The list has size 1, not 0, because it holds one empty map; newArrayListMapEmpty is the
        // truly empty variant.
        paramlist.add(paramMap);
        return paramlist;
    }

    /**
     *  @description 得到指定初始容量的MAP集合
     */
    public static ArrayList<Map<java.lang.String, java.lang.Object>> newArrayListMap(int size) {
        // size only sets the initial capacity, so the returned list is empty.
        ArrayList<Map<java.lang.String, java.lang.Object>> paramlist = new ArrayList<Map<String, Object>>(size);
        return paramlist;
    }

    /**
     *  @description 得到一个空的MAP集合
     */
    public static ArrayList<Map<java.lang.String, java.lang.Object>> newArrayListMapEmpty() {
        return new ArrayList<Map<String, Object>>();
    }

    /**
     *  @description 初始化一条map集合返回
     */
    public static ArrayList<Map<java.lang.String, java.lang.Object>> newArrayListMap(String name, Object value) {
        ArrayList<Map<java.lang.String, java.lang.Object>> paramlist = new ArrayList<Map<String, Object>>();
        paramlist.add(newHashMap(name, value));
        return paramlist;
    }

    /**
     *  @description 初始化一条记录
     */
    public static ArrayList<Map<java.lang.String, java.lang.Object>> newArrayListMap(Map<java.lang.String, java.lang.Object> pMap) {
        ArrayList<Map<java.lang.String, java.lang.Object>> paramlist = new ArrayList<Map<String, Object>>();
        // The given map itself is added, not a copy, so a change made through either reference
        // shows in both.
        paramlist.add(pMap);
        return paramlist;
    }

    /**
     *  @description 返回一个MAP的集合
     */
    public static ArrayList<Map<java.lang.String, java.lang.Object>> newArrayListMap(ArrayList<Map<java.lang.String, java.lang.Object>> pparamlist) {
        ArrayList<Map<java.lang.String, java.lang.Object>> paramlist = new ArrayList<Map<String, Object>>();
        paramlist.addAll(pparamlist);
        return paramlist;
    }

    /**
     *  @description 排序，flag为true时升序，否则降序
     */
    public static void sort(List<Map<java.lang.String, java.lang.Object>> list, final String key, final boolean flag) {
        Collections.sort(list, new Comparator<Map<java.lang.String, java.lang.Object>>() {
            @Override
            public int compare(Map<java.lang.String, java.lang.Object> p_set1, Map<java.lang.String, java.lang.Object> p_set2) {
                if (flag) {
                    // Values are compared as strings ignoring case, so numbers sort lexically
                    // ("10" before "9"), and a missing or null value sorts as the text "null".
                    // Descending order swaps the arguments rather than negating the result.
                    // Collections.sort is stable, so equal keys keep their prior order.
                    return String.valueOf(p_set1.get(key)).compareToIgnoreCase(String.valueOf(p_set2.get(key)));
                } else {
                    return String.valueOf(p_set2.get(key)).compareToIgnoreCase(String.valueOf(p_set1.get(key)));
                }
            }
        });
    }

    /**
     *  @description 根据key提取数据
     *
     * @param list：记录集合，key名字
     */
    public static <T> List<T> extract(List<Map<java.lang.String, T>> list, java.lang.String key) {
        List<T> result = Lists.newArrayList();
        for (Map<java.lang.String, T> ele : list) {
            // Adds one entry per map in list order, and a map lacking key contributes null, so the
            // result always has the same size as list.
            result.add(ele.get(key));
        }
        return result;
    }

    /**
     *  @description 新增第一条值：key，value
     */
    public static <K, V> List<Map<K, V>> addFirst(List<Map<K, V>> list, K key, V value) {
        // Mutates and returns the caller's own list, shifting existing elements right by one. A
        // fixed-size or unmodifiable list throws UnsupportedOperationException.
        list.add(0, newHashMap(key, value));
        return list;
    }

}
