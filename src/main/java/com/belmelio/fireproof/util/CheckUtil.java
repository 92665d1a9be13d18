/*
 * Static helpers for normalizing text, converting loose objects to numbers, validating input
 * patterns and comparing maps inside lists of maps. The Object overloads go through
 * String.valueOf, so a null object becomes the text "null" and is handled like that string. The
 * list lookups are built on equals and equalsPart.
 */
package com.belmelio.fireproof.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CheckUtil {

    /**
     * @description 检查String对象，为空或"null"时返回空串
     */
    public static String reform(String text) {
        // A null string stays null, and blank text or "null" in any letter case gives "". Any
        // other text has each "&nbsp;" replaced by a space.
        return text == null ? null
                : ("".equals(text.trim()) || "null".equalsIgnoreCase(text) ? "" : text.replace("&nbsp;", " "));
    }

    /**
     * @description 检查String对象，为空或"null"时返回"暂无"
     */
    public static String reformString(String text) {
        // Unlike reform, only lowercase "null" is matched here, and blank or "null" text gives the
        // placeholder "暂无".
        return text == null ? null
                : ("".equals(text.trim()) || "null".equals(text) ? "暂无" : text.replace("&nbsp;", " "));
    }

    /**
     * @description 检查Object对象
     */
    public static String reform(Object object) {
        return reform(String.valueOf(object));
    }

    /**
     * @description 检查Object对象
     */
    public static String reform2(Object object) {
        return reformString(String.valueOf(object));
    }

    /**
     * @description 检查int对象 当数字为空时默认为0
     */
    public static Integer checkInt(Object object) {
        // A non-null value must print as a decimal int or parseInt throws NumberFormatException;
        // for example "12" gives 12 and "1.5" throws.
        return object == null ? 0 : Integer.parseInt(String.valueOf(object));
    }

    /**
     * @description 检查Long对象 当数字为空时默认为0
     */
    public static Long checkLong(Object object) {
        // Long.decode also accepts hex and octal prefixes, so "0x10" gives 16 and "010" gives 8.
        return object == null ? 0 : Long.decode(String.valueOf(object));
    }

    /**
     * @description 检查Float对象 当数字为空时默认为0
     */
    public static Float checkFloat(Object object) {
        return object == null ? 0 : Float.valueOf(String.valueOf(object));
    }

    /**
     * @description 判断是否为double类型
     */
    public static boolean isDouble(Object object) {
        boolean flag = false;
        if (object != null) {
            try {
                Double.valueOf(String.valueOf(object));
                flag = true;
            } catch (NumberFormatException e) {
                // Unparseable input has its stack trace printed and is reported as false, and null
                // is also false.
                e.printStackTrace();
                flag = false;
            }
        }
        return flag;
    }

    /**
     * @description 检查s是否为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * @description 检查json字符串是否为空或"null"
     */
    public static boolean isEmptyForJson(String s) {
        // The text is trimmed before the "null" check, so " null " counts as empty; that check is
        // case-sensitive.
        return s == null || s.length() == 0 || "".equals(s.trim()) || "null".equals(s.trim());
    }

    /**
     * @description 检查s是否为空
     */
    public static boolean isBlank(String s) {
        return s == null || s.length() == 0 || "".equals(s.trim());
    }

    /**
     * @description 检查两个字符是否相同
     */
    public static boolean equal(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * @description MD5方式加密pwd字符串
     */
    public static String encode(String pwd) {
        return new MD5().getMD5ofStr(pwd);
    }

    /**
     * @description 检查是否只含下划线、数字、字母和中文
     */
    public static boolean formCheck(String name) {
        // The + needs at least one character, so an empty name fails here but passes formCheck2,
        // whose * allows zero characters.
        return name.matches("^[_0-9a-zA-Z\u4E00-\u9FA5]+$");
    }

    /**
     * @description 检查是否只含字母、数字、下划线和短横线
     */
    public static boolean formCheck2(String name) {
        return name.matches("^[A-Za-z0-9_-]*$");
    }

    /**
     * @description 检查中文字符
     */
    public static boolean formZN(String str) {
        // matches covers the whole string, so only a single character in this range passes: "中" is
        // true and "中文" is false.
        return str.matches("[\u4e00-\u9fa5]");
    }

    /**
     * @description 判断子属性对象在父list中是否存在
     */
    public static boolean contain(List<Map<String, Object>> parent, Map<String, Object> child) {
        for (Map<String, Object> item : parent) {
            if (equals(item, child)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equals(Map<String, Object> s, Map<String, Object> s1) {
        boolean flag = false;
        Set<String> keys = s.keySet();
        // The maps are equal only when they have the same key count and each key of s maps to an
        // equal value in s1, with null matching null. Keys are read from s only, so a key absent
        // from s1 is read there as null.
        if (keys.size() == s1.keySet().size()) {
            flag = true;
            for (String key : keys) {
                if (s.get(key) == null ? s1.get(key) == null : s.get(key).equals(s1.get(key))) {
                    continue;
                } else {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    public static boolean containWhileChildEqualsPart(List<Map<String, Object>> parent, Map<String, Object> child, String... keys) {
        for (Map<String, Object> item : parent) {
            if (equalsPart(item, child, keys)) {
                return true;
            }
        }
        return false;
    }

    public static int containWhileChildEqualsPart2(List<Map<String, Object>> list, Map<String, Object> p, String... keys) {
        for (int i = 0; i < list.size(); i++) {
            if (equalsPart(list.get(i), p, keys)) {
                // Returns the index of the first match, or -1 when nothing matches or the list is
                // empty.
                return i;
            }
        }
        return -1;
    }

    public static boolean equalsPart(Map<String, Object> parent, Map<String, Object> child, String... keys) {
        boolean flag = true;
        if (parent == null && child == null) {
            return true;
        }
        try {
            // With no keys every key of parent is compared; with keys given only those are
            // compared. A null parent value facing a non-null child value, or exactly one null
            // map, throws inside the try and ends as false. With keys given, a null parent value
            // gives false even when the child's value is null too. For example, {a=1,b=2} against
            // {a=1,b=3} with key "a" is true.
            if (keys == null || keys.length == 0) {
                Set<String> keys2 = parent.keySet();
                for (String key : keys2) {
                    if (parent.get(key) == null && child.get(key) == null) {
                        continue;
                    }
                    if (!parent.get(key).equals(child.get(key))) {
                        flag = false;
                        break;
                    }
                }
            } else {
                for (String key : keys) {
                    if (!parent.get(key).equals(child.get(key))) {
                        flag = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }
}
