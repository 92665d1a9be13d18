/*
 * Converts loose values and JSON text into Java numbers, booleans, maps and lists, and back again.
 * It also filters lists of maps by the value stored under a key. Parsing goes through fastjson
 * into fresh HashMaps and ArrayLists. map2String, mapStr2String and list2String build their text
 * by hand, while listMap2String serializes each map with fastjson. listFilter2 with a selections
 * map relies on the contain helpers to test each row. Methods keep no state beyond the error
 * message, but they differ on bad input: some return 0, -1, false, null or an empty result, and
 * others throw.
 */
package com.belmelio.fireproof.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.belmelio.fireproof.consts.GlobalConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类型转换
 * 都是静态方法，直接调用就可以使用了。
 *
 */
public class Converter{

    /**
     * Message for the IllegalArgumentExceptions thrown below, and for the exception that
     * listFilter2(data, selections) prints when the first row lacks a selection key.
     */
    private static final String ARGUMENT_ERROR = "参数有误";

    /**
     * Turns the text CheckUtil.reform makes of object into an int. Text that isEmptyForJson
     * reports as empty gives 0; anything else goes to Integer.parseInt, which throws
     * NumberFormatException for text such as "1.5" or "12a".
     */
    public static int object2Integer(Object object){
        String str = CheckUtil.reform(object);
        if(CheckUtil.isEmptyForJson(str)){
            return 0;
        } else {
            return Integer.parseInt(str);
        }
    }
    /**
     * Same steps and results as object2Integer.
     */
    public static int object2Integer0(Object object){
        String str = CheckUtil.reform(object);
        if (CheckUtil.isEmptyForJson(str)) {
            return 0;
        } else {
            return Integer.parseInt(str);
        }
    }
    /**
     * Unlike object2Integer, only null is caught (giving -1) and there is no emptiness check, so
     * every non-null object must reform to integer text or parseInt throws.
     */
    public static int object2Integer2(Object object){
        if(object != null)
            return Integer.parseInt(CheckUtil.reform(object));
        else
            return -1;
    }

    /**
     * Null is rejected with IllegalArgumentException; other values must reform to text that
     * Long.parseLong accepts, otherwise it throws NumberFormatException.
     */
    public static long object2Long(Object object){
        if(object != null)
            return Long.parseLong(CheckUtil.reform(object));
        else
            throw new IllegalArgumentException(ARGUMENT_ERROR);
    }

    /**
     * Boolean.parseBoolean gives true only for the text "true" in any letter case, so "1" or "yes"
     * yield false; null throws instead.
     */
    public static boolean object2Boolean(Object object){
        if(object != null)
            return Boolean.parseBoolean(CheckUtil.reform(object));
        else
            throw new IllegalArgumentException(ARGUMENT_ERROR);
    }

    /**
     * Same parsing as object2Boolean, but null yields false instead of throwing.
     */
    public static boolean obj2Boolean(Object object){
        if(object != null)
            return Boolean.parseBoolean(CheckUtil.reform(object));
        else
            return false;
    }

    /**
     * String 转 List<Map<String, Object>
     *
     * @param resStr
     * @return
     */
    public static List<Map<String, Object>> string2ListMap(String resStr){
        // Any failure while parsing or copying, such as text that is not a JSON array or an
        // element that cannot be read as an object, ends in the catch below.
        try{
            List<Map<String, Object>> tempData = new ArrayList<>();
            // Text that CheckUtil.isEmptyForJson treats as empty gives an empty list without
            // parsing.
            if(!CheckUtil.isEmptyForJson(resStr)){
                JSONArray arr = JSONArray.parseArray(resStr);
                if (arr != null) {
                    for (int i = 0; i < arr.size(); i++){
                        Map<String, Object> item = new HashMap<>();
                        // Each element is read as a JSON object and its entries are copied into a
                        // plain HashMap, so each row the caller gets is a java.util map rather
                        // than a fastjson object.
                        Set<Map.Entry<String, Object>> set = arr.getJSONObject(i).entrySet();
                        for (Iterator it = set.iterator(); it.hasNext(); ) {
                            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                            Object value = entry.getValue();
                            if (value instanceof String) {
                                // Double quotes in string values are escaped with a backslash, so
                                // the value a"b is stored as a\"b; other value types are stored
                                // unchanged.
                                value = ((String) value).replace("\"", "\\\"");
                            }
                            item.put(entry.getKey(), value);
                        }
                        tempData.add(item);
                    }
                }
            }
            return tempData;
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception is only printed; callers see IllegalArgumentException
            // whatever the cause.
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        }
    }

    public static List<Map<String, Object>> string2ListMap2(String resStr){
        try{
            List<Map<String, Object>> tempData = new ArrayList<>();
            // Backslash-quote pairs are turned back into plain quotes before parsing, so
            // [{\"a\":1}] becomes [{"a":1}]. A null resStr fails here and reaches the catch.
            // Values are copied without escaping.
            JSONArray arr = JSONArray.parseArray(resStr.replace("\\\"", "\""));
            if(arr != null){
                for (int i = 0; i < arr.size(); i++) {
                    Map<String, Object> item = new HashMap<>();
                    Set<Map.Entry<String, Object>> set = arr.getJSONObject(i).entrySet();
                    for (Iterator it = set.iterator(); it.hasNext();) {
                        Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                        Object value = entry.getValue();
                        item.put(entry.getKey(), value);
                    }
                    tempData.add(item);
                }
            }
            return tempData;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        }
    }

    /**
     * String 转 Map<String, Object>
     *
     * @param string
     * @return
     */
    public static Map<String, Object> string2Map(String string){
        // Null input gives null rather than an exception, unlike the parse failures caught below.
        if(string == null){
            return null;
        } else {
            try {
                Map<String, Object> map = new HashMap<>();
                // Text that is not a JSON object makes parseObject or the entrySet call fail, and
                // the catch rethrows it as IllegalArgumentException.
                JSONObject object = JSONObject.parseObject(string);
                Set<Map.Entry<String, Object>> set = object.entrySet();
                for (Iterator it = set.iterator(); it.hasNext(); ){
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        ((String) value).replace("\"", "\\\"");
                    }
                    // The parsed value itself is stored, so numbers, nested objects and arrays
                    // keep their fastjson types.
                    map.put(entry.getKey(), entry.getValue());
                }
                return map;
            } catch (Exception e){
                e.printStackTrace();
                throw new IllegalArgumentException(ARGUMENT_ERROR);
            }
        }
    }

    /**
     * String 转 Map<String, String>
     *
     * @param string
     * @return
     */
    public static Map<String, String> string2MapStr(String string){
        // Null in, null out; otherwise every value comes out as a string.
        if(string == null){
            return null;
        } else {
            try {
                Map<String, String> map = new HashMap<>();
                JSONObject object = JSONObject.parseObject(string);
                Set<Map.Entry<String, Object>> set = object.entrySet();
                for (Iterator it = set.iterator(); it.hasNext(); ){
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                    // Every value is made into text by CheckUtil.reform and its double quotes are
                    // escaped, the same escaping string2ListMap applies to string values.
                    String value = CheckUtil.reform(entry.getValue()).replace("\"", "\\\"");
                    map.put(entry.getKey(), value);
                }
                return map;
            } catch (Exception e){
                e.printStackTrace();
                throw new IllegalArgumentException(ARGUMENT_ERROR);
            }
        }
    }

    /**
     * String 转 Map<String, String>
     *
     * @param string
     * @return
     */
    public static Map<String, String> string2MapStr2(String string){
        if(string == null){
            return null;
        } else {
            try {
                Map<String, String> map = new HashMap<>();
                JSONObject object = JSONObject.parseObject(string);
                Set<Map.Entry<String, Object>> set = object.entrySet();
                for (Iterator it = set.iterator(); it.hasNext(); ){
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) it.next();
                    // Same as string2MapStr, but the text from CheckUtil.reform is kept without
                    // escaping quotes; NetWorkUtil.GetNetIp reads its response through this
                    // method.
                    String value = CheckUtil.reform(entry.getValue());
                    map.put(entry.getKey(), value);
                }
                return map;
            } catch (Exception e){
                e.printStackTrace();
                throw new IllegalArgumentException(ARGUMENT_ERROR);
            }

        }
    }


    /**
     * Object 转  String
     *
     * @param obj
     * @return
     */
    public static String obj2String(Object obj){
        // Serializes with fastjson's JSONObject.toJSONString; listMap2String uses this for each
        // row.
        String str = JSONObject.toJSONString(obj);
        return str;
    }
    /**
     * Map<String, Object> 转 String
     *
     * @param map
     * @return
     */
    public static String map2String(Map<String, Object> map){
        // Null gives null and an empty map gives "{}". The empty case is handled apart because the
        // trailing-comma removal below needs at least one entry.
        if(map == null ){
            return null;
        } else if(map.size() == 0){
            return "{}";
        } else {
            StringBuffer builder = new StringBuffer("{");
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Iterator it= set.iterator(); it.hasNext(); ){
                Map.Entry<String, Object> item = (Map.Entry<String, Object>) it.next();
                // Every value is written as a quoted string after CheckUtil.reform and quote
                // escaping, so the output loses number and boolean types; keys are written without
                // escaping.
                String value = CheckUtil.reform(item.getValue()).replace("\"", "\\\"");
                builder.append("\"" + item.getKey() + "\":\"" + value + "\",");
            }
            // Drops the comma after the last entry, e.g. {"a":"x","b":"y", becomes
            // {"a":"x","b":"y" before the closing brace is added.
            builder.deleteCharAt(builder.length()-1);
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * Map<String, String> 转 String
     *
     * @param map
     * @return
     */
    public static String mapStr2String(Map<String, String> map){
        if(map == null){
            return null;
        } else if(map.size() == 0){
            return "{}";
        } else {
            StringBuffer builder = new StringBuffer("{");
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Iterator it= set.iterator(); it.hasNext(); ){
                Map.Entry<String, String> item = (Map.Entry<String, String>) it.next();
                // A null value is appended as the text null inside quotes, since string
                // concatenation turns null into "null", giving "k":"null".
                String value = item.getValue();
                if(value != null){
                    value = value.replace("\"", "\\\"");
                }
                builder.append("\"" + item.getKey() + "\":\"" + value + "\",");
            }
            // A length of 1 would mean only the opening brace; with at least one entry, the last
            // character is the trailing comma.
            if(builder.length() != 1)
                builder.deleteCharAt(builder.length()-1);
            builder.append("}");
            return builder.toString();
        }
    }

    /**
     * List<Map<String, Object>> 转 String
     *
     * @param data
     * @return
     */
    public static String listMap2String(List<Map<String, Object>> data){
        // Null or empty data gives "[]". Otherwise each map is serialized by obj2String and the
        // pieces are joined with commas, so two maps give [{...},{...}].
        StringBuffer result = new StringBuffer("[");
        if(data == null || data.size() == 0){

        } else {
            for(Map<String, Object> map : data){
                result.append(Converter.obj2String(map));
                result.append(",");
            }
            // Only reached when data has at least one map, so there is always a trailing comma to
            // remove.
            result.deleteCharAt(result.length() - 1);
        }
        result.append("]");
        String value = result.toString();
        return value;
    }

    /**
     * 将传入的 Map<String, String> 转换为 List<NameValuePair>
     *
     * @param preParams
     * @return
     */
    public static List<NameValuePair> map2ListNVP(Map<String,String> preParams){
        // Pairs follow the map's iteration order; a null map makes entrySet throw
        // NullPointerException.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Set<Map.Entry<String, String>> set = preParams.entrySet();
        for (Iterator it = set.iterator(); it.hasNext(); ){
            Map.Entry<String, String> item = (Map.Entry<String, String>) it.next();
            params.add(new BasicNameValuePair(item.getKey(), item.getValue()));
        }
        return params;
    }

    /**
     * 将传入的 Map<String, Object> 转换为 List<NameValuePair>
     *
     * @param preParams
     * @return
     */
    public static List<NameValuePair> map2ListNVP2(Map<String,Object> preParams){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Set<Map.Entry<String, Object>> set = preParams.entrySet();
        for (Iterator it = set.iterator(); it.hasNext(); ){
            Map.Entry<String, Object> item = (Map.Entry<String, Object>) it.next();
            // Values are turned into text by CheckUtil.reform because a NameValuePair holds only
            // strings.
            params.add(new BasicNameValuePair(item.getKey(), CheckUtil.reform(item.getValue())));
        }
        return params;
    }

    /**
     * 对数据进行筛选
     *
     * @param data  List<Map<String, Object> 形式数据
     * @param key  筛选使用的关键字
     * @param value  筛选要保留的值
     * @return  筛选后的结果表（即传入的 data）
     */
    public static List<Map<String, Object>> listFilter(List<Map<String, Object>> data, String key, Object value){
        // Null or empty data is returned as given.
        if(data == null || data.size() == 0){
            return data;
        } else {
            // tempData collects the rows to drop, and they are removed from data itself, so this
            // overload changes the caller's list.
            List<Map<String, Object>> tempData = new ArrayList<>();
            for(Map<String, Object> map : data){
                // A row is kept only when it has the key and its stored object equals value.
                // equals is type sensitive, so a stored Integer 5 does not match a Long 5.
                if(map.containsKey(key) && map.get(key).equals(value));
                else
                    tempData.add(map);
            }
            // removeAll compares with equals, so every row equal to a dropped one is removed too.
            data.removeAll(tempData);
            return data;
        }
    }

    /**
     * 对数据进行筛选
     *
     * @param data  List<Map<String, Object> 形式数据
     * @param key  筛选使用的关键字
     * @param value  筛选要保留的值
     * @param left  比较值的区间：左
     * @param right  比较值的区间：右
     * @return  筛选后的结果表（即传入的 data）
     */
    public static List<Map<String, Object>> listFilter(List<Map<String, Object>> data, String key, String value, int left, int right){
        if(data == null || data.size() == 0){
            return data;
        } else {
            List<Map<String, Object>> tempData = new ArrayList<>();
            for(Map<String, Object> map : data){
                // Keeps rows whose value text, cut from index left up to but not including right,
                // equals value; "ABC123" with left 0 and right 3 gives "ABC". A right past the
                // text's length makes substring throw StringIndexOutOfBoundsException.
                if (map.containsKey(key) && (map.get(key).toString()).substring(left, right).equals(value)) ;
                else
                    tempData.add(map);
            }
            data.removeAll(tempData);
            return data;
        }
    }

    /**
     * 对数据进行筛选
     *
     * @param data  List<Map<String, Object> 形式数据
     * @param key  筛选使用的关键字
     * @param value  筛选要保留的值
     * @return  筛选后的结果表（即传入的 data）
     */
    public static List<Map<String, Object>> listFilter(String key, long value, List<Map<String, Object>> data){
        if(data == null || data.size() == 0){
            return data;
        } else {
            List<Map<String, Object>> tempData = new ArrayList<>();
            for(Map<String, Object> map : data){
                // object2Long runs before the containsKey test, so every row must hold key with
                // text parseable as a long, otherwise object2Long or parseLong throws.
                long keyValue = Converter.object2Long(map.get(key));
                if (map.containsKey(key) && keyValue == value) ;
                else
                    tempData.add(map);
            }
            data.removeAll(tempData);
            return data;
        }
    }

    /**
     * 对数据进行筛选，不修改传入的 data
     *
     * @param data  List<Map<String, Object> 形式数据
     * @param key  筛选使用的关键字
     * @param value  筛选要保留的值
     * @return  筛选后的结果表
     */
    public static List<Map<String, Object>> listFilter2(String key, long value, List<Map<String, Object>> data){
        if(data == null || data.size() == 0){
            return data;
        } else {
            List<Map<String, Object>> tempData = new ArrayList<>();
            // tempData is a new list of the same map references, so data keeps its rows while the
            // maps themselves are shared with the caller.
            List<Map<String, Object>> tempContainer = new ArrayList<>();
            for(Map<String, Object> map : data){
                tempData.add(map);
            }
            for(Map<String, Object> map : tempData){
                // The value from CheckUtil.checkInt is widened to long and compared with value.
                long keyValue = CheckUtil.checkInt(map.get(key));
                if (map.containsKey(key) && keyValue == value) ;
                else
                    tempContainer.add(map);
            }
            tempData.removeAll(tempContainer);
            return tempData;
        }
    }

    /**
     * 对数据进行筛选，不修改传入的 data
     *
     * @param data  List<Map<String, Object> 形式数据
     * @param key  筛选使用的关键字
     * @param value  筛选要保留的值
     * @return  筛选后的结果表
     */
    public static List<Map<String, Object>> listFilter2(String key, String value, List<Map<String, Object>> data){
        if(data == null || data.size() == 0){
            return data;
        } else {
            List<Map<String, Object>> tempData = new ArrayList<>();
            List<Map<String, Object>> tempContainer = new ArrayList<>();
            for(Map<String, Object> map : data){
                tempData.add(map);
            }
            for(Map<String, Object> map : tempData){
                // Rows are matched on the text CheckUtil.reform gives; a null value never matches,
                // since String.equals(null) is false.
                String keyValue = CheckUtil.reform(map.get(key));
                if (map.containsKey(key) && keyValue.equals(value)) ;
                else
                    tempContainer.add(map);
            }
            tempData.removeAll(tempContainer);
            return tempData;
        }
    }

    /**
     * 对数据进行筛选，不修改传入的 data
     *
     * @param data  List<Map<String, Object> 形式数据
     * @param key  筛选使用的关键字
     * @param value  筛选要去除的参数
     * @return  去除筛选后的结果表
     */
    public static List<Map<String, Object>> listFilter3(String key, long value, List<Map<String, Object>> data){
        if(data == null || data.size() == 0){
            return data;
        } else {
            List<Map<String, Object>> tempData = new ArrayList<>();
            List<Map<String, Object>> tempContainer = new ArrayList<>();
            for(Map<String, Object> map : data){
                tempData.add(map);
            }
            for(Map<String, Object> map : tempData){
                // The reverse of listFilter2: rows holding key with that long value are removed,
                // and all other rows, including those without key, are kept.
                long keyValue = CheckUtil.checkLong(map.get(key));
                if (map.containsKey(key) && keyValue == value)
                    tempContainer.add(map);
            }
            tempData.removeAll(tempContainer);
            return tempData;
        }
    }

    /**
     * 模糊匹配
     *
     * @param key
     * @param data
     * @param name
     * @return
     */
    public static List<Map<String, Object>> listFilter4(String key, List<Map<String, Object>> data, String name){
        List<Map<String, Object>> results = new ArrayList<>();
        // name is compiled as a regular expression, so characters such as . or * act as pattern
        // syntax, and an invalid pattern throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(name);

        for(int i = 0 ; i < data.size() ; i ++){
            // find succeeds when the pattern occurs anywhere in the value, so name "fire" matches
            // "campfire". Every row must hold key, because calling toString on a missing value
            // throws NullPointerException.
            Matcher matcher = pattern.matcher(data.get(i).get(key).toString());
            if(matcher.find()){
                results.add(data.get(i));
            }
        }
        return results;
    }
    /**
     * 对数据进行筛选，保留包含全部筛选参数的项
     *
     * @param data  List<Map<String, Object> 形式数据
     * @param selections  筛选使用的参数
     * @return  筛选后的结果表
     */
    public static List<Map<String, Object>> listFilter2(List<Map<String, Object>> data, Map<String, Object> selections){
        // Here null or empty data is rejected with IllegalArgumentException, unlike the other
        // filters, which hand it back.
        if(data == null || data.size() == 0){
            throw new IllegalArgumentException(ARGUMENT_ERROR);
        } else {
            // When the first row lacks a selection key, an exception is built, printed and caught
            // on the spot, so filtering still goes ahead.
            if(!Converter.contain(data.get(0), selections.keySet().toArray())){
                try {
                    throw new Exception(ARGUMENT_ERROR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<Map<String, Object>> tempData = new ArrayList<>();
            List<Map<String, Object>> tempContainer = new ArrayList<>();
            // Works on a copy of the list, so data keeps all its rows.
            for(Map<String, Object> map : data){
                tempData.add(map);
            }
            Logger.i(GlobalConsts.TEST_TAG, "[Converter] selections" + Converter.map2String(selections));
            for(Map<String, Object> map : tempData){
                // A row stays only if it holds every selection key with matching text; an empty
                // selections map keeps every row.
                if (Converter.contain(map, selections))
                    Logger.i(GlobalConsts.TEST_TAG, "[Converter] map" + Converter.map2String(map));
                else {
                    Logger.i(GlobalConsts.TEST_TAG, "[Converter] map" + Converter.map2String(map));
                    tempContainer.add(map);
                }
            }
            tempData.removeAll(tempContainer);
            return tempData;
        }
    }

    /**
     * 判断是否包含所有数据：Object[]
     *
     * @param map
     * @param keys
     * @return
     */
    public static boolean contain(Map<String, Object> map, Object[] keys){
        // Returns false at the first key map lacks; an empty keys array gives true.
        boolean flag = false;
        for (Object key : keys){
            if(!map.containsKey(key))
                return flag;
        }
        flag = true;
        return flag;
    }

    /**
     * 判断是否包含：Map<String, Object>
     *
     * @param map
     * @param subMap
     * @return
     */
    public static boolean contain(Map<String, Object> map, Map<String, Object> subMap){
        Iterator itetator = subMap.entrySet().iterator();
        while(itetator.hasNext()){
            Map.Entry<String, Object> item = (Map.Entry<String, Object>) itetator.next();
            String key = item.getKey();
            Object value = item.getValue();
            String valueStr = CheckUtil.reform(value);
            // Values are compared as the text CheckUtil.reform makes of them rather than with
            // equals on the raw objects. Any missing key or differing text returns false, and an
            // empty subMap gives true.
            if(map.containsKey(key) && valueStr.equals(CheckUtil.reform(map.get(key)))){

            } else
                return false;
        }
        return true;
    }

    /**
     * 判断是否包含：List<Map<String, Object>
     *
     * @param list
     * @param map
     * @return
     */
    public static boolean contain(List<Map<String, Object>> list, Map<String, Object> map){
        // List.contains uses equals, and two maps are equal when they hold the same key-value
        // pairs, so a different map object with the same entries counts as contained.
        return list.contains(map);
    }

    /**
     * List<String> 转换 String
     *
     * @param list
     * @return
     */
    public static String list2String(List<String> list){
        // Null gives null and empty gives "[]". Otherwise elements are joined with ", " without
        // quotes, so ["a","b"] becomes [a, b].
        if(list == null){
            return null;
        } else if(list.size() == 0){
            return "[]";
        } else {
            StringBuffer sb = new StringBuffer("[");
            for (String string : list) {
                sb.append(string).append(", ");
            }
            // Removes the final comma and space, two characters, left by the loop.
            sb.deleteCharAt(sb.length() - 1).deleteCharAt(sb.length() - 1);
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * String 转为 List<String>
     *
     * @param string json字符串
     * @return List集合
     */
    public static List<String> string2List(String string){
        List<String> stringList = Lists.newArrayList();
        // Text that CheckUtil.isEmptyForJson treats as empty gives an empty list. Text that is not
        // a JSON array makes parseArray throw, and nothing here catches it.
        if(!CheckUtil.isEmptyForJson(string)){
            JSONArray jsonArray = JSONArray.parseArray(string);
            Iterator<Object> iterator = jsonArray.iterator();
            while (iterator.hasNext()){
                // String.valueOf turns each element, numbers included, into text, so 3 becomes
                // "3".
                stringList.add(String.valueOf(iterator.next()));
            }
            return stringList;
        }
        return stringList;
    }

    /**
     * String 转为 List<Float>
     *
     * @param string json字符串
     * @return List集合
     */
    public static List<Float> string2FloatList(String string){
        List<Float> floatList = Lists.newArrayList();
        if(!CheckUtil.isEmptyForJson(string)){
            JSONArray jsonArray = JSONArray.parseArray(string);
            Iterator<Object> iterator = jsonArray.iterator();
            while (iterator.hasNext()){
                // Each element must read as a float, otherwise Float.valueOf throws
                // NumberFormatException; the JSON array [1,2.5] gives 1.0 and 2.5.
                floatList.add(Float.valueOf(String.valueOf(iterator.next())));
            }
            return floatList;
        }
        return floatList;
    }

    /**
     * String 转为 List<Integer>
     *
     * @param string json字符串
     * @return List集合
     */
    public static List<Integer> string2IntegerList(String string){
        List<Integer> floatList = Lists.newArrayList();
        if(!CheckUtil.isEmptyForJson(string)){
            JSONArray jsonArray = JSONArray.parseArray(string);
            Iterator<Object> iterator = jsonArray.iterator();
            while (iterator.hasNext()){
                // Integer.valueOf accepts only whole-number text, so an element such as 2.5 throws
                // NumberFormatException.
                floatList.add(Integer.valueOf(String.valueOf(iterator.next())));
            }
            return floatList;
        }
        return floatList;
    }

}
