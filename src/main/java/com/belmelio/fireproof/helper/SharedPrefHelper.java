/*
 * Reads and writes the app's preference data through a single SharedPrefUtil: user profile fields
 * nested under a "userInfo" entry, the stored login name and password, server settings, and an
 * unread-message flag. Each getter checks that the entry exists before reading it. When an entry
 * is missing, a getter returns an empty string, except getTokenStr, which returns null, and
 * getAuditLevelID, which returns 1. getAreaIds builds on getManagerIds, and getAuditLevelID builds
 * on getAuditLevelStr. Writes go through write(), which opens a transaction, stores one typed
 * value and commits. updateUnread chains the same three steps on the util directly.
 */
package com.belmelio.fireproof.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：用户信息相关操作的帮助类
 */
public class SharedPrefHelper {

    /**
     * The one util instance that every read and write in this class goes through. Either
     * constructor sets it, and nothing reassigns it afterwards.
     */
    private SharedPrefUtil prefUtil;

    /**
     * 获取SharedPrefUtil
     *
     * @return prefUtil
     */
    public SharedPrefUtil getPrefUtil() {
        return prefUtil;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public SharedPrefHelper(Context context) {
        // Uses the util's default preference file. The second constructor lets the caller name the
        // file instead.
        prefUtil = new SharedPrefUtil(context);
    }

    /**
     * 初始化
     *
     * @param context      上下文
     * @param prefFileName XML文件名称
     */
    public SharedPrefHelper(Context context, String prefFileName) {
        prefUtil = new SharedPrefUtil(context, prefFileName);
    }

    /**
     * 返回用户ID相关
     *
     * @return
     */
    public Map<String, Integer> getManagerIds() {
        // A key goes into the map only when its sub-entry exists under "userInfo" and reads as
        // non-null. Missing ids are left out rather than given a default, so the map can be empty
        // and callers must test with containsKey.
        Map<String, Integer> ids = new HashMap<>();
        // Without a "userInfo" entry, none of the four sub-entries is read.
        if (prefUtil.getAllPrefs().containsKey("userInfo")) {
            if (prefUtil.isSubExist("userInfo", "SubburId")) {
                Object sbObject = prefUtil.getSubPrefByKey("userInfo",
                        "SubburId");
                if (sbObject != null)
                    ids.put("SubburId", Converter.object2Integer(sbObject));
            }
            if (prefUtil.isSubExist("userInfo", "PdId")) {
                Object pdObject = prefUtil.getSubPrefByKey("userInfo",
                        "PdId");
                if (pdObject != null)
                    ids.put("PdId", Converter.object2Integer(pdObject));
            }
            if (prefUtil.isSubExist("userInfo", "PfId")) {
                Object pfObject = prefUtil.getSubPrefByKey("userInfo",
                        "PfId");
                if (pfObject != null)
                    ids.put("PfId", Converter.object2Integer(pfObject));
            }
            if (prefUtil.isSubExist("userInfo", "AreaId")) {
                Object arObject = prefUtil.getSubPrefByKey("userInfo",
                        "AreaId");
                if (arObject != null)
                    ids.put("AreaId", Converter.object2Integer(arObject));
            }
        }
        return ids;
    }

    /**
     * 返回用户所属区域ID
     *
     * @return
     */
    public List<Integer> getAreaIds() {

        // Reuses getManagerIds, so only ids that passed its existence and null checks can appear
        // here.
        Map<String, Integer> tempMap = getManagerIds();
        List<Integer> ids = new ArrayList<>();
        // The ids are collected as a chain: each level is added only if every level before it is
        // present. For example, if SubburId and PfId exist but PdId does not, the result is just
        // [SubburId] and PfId is ignored.
        if (tempMap.containsKey("SubburId")) {
            ids.add(tempMap.get("SubburId"));
            if (tempMap.containsKey("PdId")) {
                ids.add(tempMap.get("PdId"));
                if (tempMap.containsKey("PfId")) {
                    ids.add(tempMap.get("PfId"));
                    if (tempMap.containsKey("AreaId")) {
                        ids.add(tempMap.get("AreaId"));
                    }
                }
            }
        }
        return ids;
    }

    /**
     * 返回用户ID
     *
     * @return
     */
    public String getUserIDStr() {
        // The empty string is returned both when "userInfo" is absent and when UsrId is absent or
        // null. Callers cannot tell these cases apart.
        String strUserID = "";
        if (prefUtil.getAllPrefs().containsKey("userInfo")) {
            if (prefUtil.isSubExist("userInfo", "UsrId")) {
                Object sbObject = prefUtil.getSubPrefByKey("userInfo",
                        "UsrId");
                if (sbObject != null)
                    strUserID = String.valueOf(sbObject);
            }
        }
        return strUserID;
    }

    /**
     * 返回用户审核等级
     *
     * @return
     */
    public String getAuditLevelStr() {
        String strAuditLevel = "";
        if (prefUtil.getAllPrefs().containsKey("userInfo")) {
            if (prefUtil.isSubExist("userInfo", "AuditLevel")) {
                Object sbObject = prefUtil.getSubPrefByKey("userInfo",
                        "AuditLevel");
                if (sbObject != null)
                    strAuditLevel = String.valueOf(sbObject);
            }
        }
        return strAuditLevel;
    }

    /**
     * 返回用户注册单位ID
     *
     * @return
     */
    public String getOrgIDStr() {
        String strOrgID = "";
        if (prefUtil.getAllPrefs().containsKey("userInfo")) {
            if (prefUtil.isSubExist("userInfo", "OrgId")) {
                Object sbObject = prefUtil.getSubPrefByKey("userInfo",
                        "OrgId");
                if (sbObject != null)
                    strOrgID = String.valueOf(sbObject);
            }
        }
        return strOrgID;
    }

    /**
     * 转换为IntegerID审核等级
     *
     * @return
     */
    public int getAuditLevelID() {
        // Parses getAuditLevelStr, falling back to 1 whenever parsing fails. For example, "3"
        // gives 3, while a missing level gives "", which throws NumberFormatException and leaves
        // the result at 1.
        int mAuditLevel = 1;
        try {
            mAuditLevel = Integer.parseInt(getAuditLevelStr());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return mAuditLevel;
    }

    /**
     * 返回用户名
     *
     * @return
     */
    public String getUsr() {
        // Reads the top-level "logonName" entry, not a field under "userInfo". A null value
        // becomes "".
        Object usrObject = prefUtil.getPrefByKey("logonName");
        return usrObject == null ? "" : String.valueOf(usrObject);
    }

    /**
     * 返回密码
     *
     * @return
     */
    public String getPwdStr() {
        String strPwd = "";
        // The containsKey check on the whole map comes first, so toString is only called on a key
        // that is known to be present.
        if (prefUtil.getAllPrefs().containsKey("logonPwd")) {
            strPwd = prefUtil.getPrefByKey("logonPwd").toString();
        }
        return strPwd;
    }

    /**
     * 返回号码
     *
     * @return
     */
    public String getMobile() {
        String strMobile = "";
        if (prefUtil.getAllPrefs().containsKey("userInfo")) {
            if (prefUtil.isSubExist("userInfo", "mobile")) {
                Object sbObject = prefUtil.getSubPrefByKey("userInfo",
                        "mobile");
                if (sbObject != null)
                    strMobile = String.valueOf(sbObject);
            }
        }
        return strMobile;
    }

    /**
     * 返回单位名称
     *
     * @return
     */
    public String getUserName() {
        String strName = "";
        if (prefUtil.getAllPrefs().containsKey("userInfo")) {
            if (prefUtil.isSubExist("userInfo", "OrgName")) {
                Object sbObject = prefUtil.getSubPrefByKey("userInfo",
                        "OrgName");
                if (sbObject != null)
                    strName = String.valueOf(sbObject);
            }
        }
        return strName;
    }

    /**
     * Same lookup as getUserName, but it reads the "UserName" field where getUserName reads
     * "OrgName".
     */
    public String getUserName2() {
        String strName = "";
        if (prefUtil.getAllPrefs().containsKey("userInfo")) {
            if (prefUtil.isSubExist("userInfo", "UserName")) {
                Object sbObject = prefUtil.getSubPrefByKey("userInfo",
                        "UserName");
                if (sbObject != null)
                    strName = String.valueOf(sbObject);
            }
        }
        return strName;
    }

    /**
     * 返回用户令牌
     *
     * @return
     */
    public String getTokenStr() {
        // Unlike the other getters, this returns null rather than "" when the token is missing, so
        // callers must null-check. It tests only the outer "userInfo" entry with isExist and reads
        // "token" without an isSubExist check.
        String token = null;
        if (prefUtil.isExist("userInfo")) {
            Object tokenObject = prefUtil.getSubPrefByKey("userInfo", "token");
            if (tokenObject != null)
                token = String.valueOf(tokenObject);
        }
        return token;
    }


    public String getServerName(){
        String serverName = "";
        // A top-level entry read through this class's getPrefByKey wrapper. The result is "" when
        // isExist reports the key missing.
        if (prefUtil.isExist("serverName")){
            serverName = String.valueOf(getPrefByKey("serverName"));

        }
        return  serverName;
    }


    /**
     * 返回服务器ID
     *
     * @return
     */
    public String getSrvIdStr() {
        // SrvId, SrvName, SrvIP and SrvIPUrl follow the same pattern: a top-level key, checked
        // with isExist, converted with String.valueOf, and defaulting to "".
        String srvId = "";
        if (prefUtil.isExist("SrvId")) {
            srvId = String.valueOf(getPrefByKey("SrvId"));
        }
        return srvId;
    }


    /**
     * 返回服务器名称
     * @return
     */
    public String getSrvNameStr() {
        String srvName = "";
        if (prefUtil.isExist("SrvName")) {
            srvName = String.valueOf(getPrefByKey("SrvName"));
        }
        return srvName;
    }


    /**
     * 返回服务器地址
     *
     * @return
     */
    public String getSrvIPStr() {
        String srvIP = "";
        if (prefUtil.isExist("SrvIP")) {
            srvIP = String.valueOf(getPrefByKey("SrvIP"));
        }
        return srvIP;
    }

    /**
     * 返回服务器URL
     *
     * @return
     */
    public String getSrvIPUrlStr() {
        String srvIPUrl = "";
        if (prefUtil.isExist("SrvIPUrl")) {
            srvIPUrl = String.valueOf(getPrefByKey("SrvIPUrl"));
        }
        return srvIPUrl;
    }

    /**
     * 描述：获取所有的XML信息
     *
     * @return 返回以键值对形式存的所有XML用户信息
     */
    public Map<String, Object> getAllPrefs() {
        // Returns whatever map prefUtil supplies. Several getters above use it only to test
        // whether a key is present.
        return prefUtil.getAllPrefs();
    }

    /**
     * 描述：获取指定的XML
     *
     * @param key 指定的Key
     * @return 返回指定Key的用户XML信息
     */
    public Object getPrefByKey(String key) {
        return prefUtil.getPrefByKey(key);
    }

    /**
     * 描述：获取指定的子XML
     *
     * @param subPrefName XML子项目
     * @param key         指定的Key
     * @return 返回指定的XML子项目
     */
    public Object getSubPrefByKey(String subPrefName, String key) {
        return prefUtil.getSubPrefByKey(subPrefName, key);
    }

    /**
     * 描述：判断指定的XML是否存在
     *
     * @param key
     * @return 若存在指定XML文件，返回true，否则返回false
     */
    public boolean isExist(String key) {
        return prefUtil.isExist(key);
    }

    /**
     * 描述：判断指定的XML是否存在
     *
     * @param subPrefName XML子项目
     * @param key         指定的Key
     * @return 若存在指定XML文件，返回true，否则返回false
     */
    public boolean isSubExist(String subPrefName, String key) {
        return prefUtil.isSubExist(subPrefName, key);
    }

    /**
     * 描述：开启新的事务
     *
     * @return
     * @see SharedPrefUtil#beginTransaction()
     */
    public SharedPrefHelper beginTransaction() {
        // Returns this so calls can be chained, though write() calls it on its own.
        prefUtil.beginTransaction();
        return this;
    }

    /**
     * 描述：提交写入操作
     *
     * @return
     * @see SharedPrefUtil#commit()
     */
    public boolean commit() {
        // Passes the util's commit result straight through to the caller.
        return prefUtil.commit();
    }

    /**
     * 描述：清除XML文件中的内容
     *
     * @return
     * @see SharedPrefUtil#clear()
     */
    public SharedPreferences.Editor clear() {
        // Returns the editor that the util's clear() produces. write() calls this before it
        // throws.
        return prefUtil.clear();
    }

    /**
     * 描述：写入用户信息到XML文件中
     *
     * @param key   字符串，作为键
     * @param value 根据value的类型，区分写入
     */

    public void write(String key, Object value) {
        // The transaction is opened before the type dispatch, so exactly one put happens inside
        // it. A null value fails every instanceof test and falls to the else branch. A Double such
        // as 3.0 is not a Float, so write("k", 3.0) also throws.
        beginTransaction();
        if (value instanceof Boolean) {
            prefUtil.put(key, (Boolean) value);
        } else if (value instanceof Float) {
            prefUtil.put(key, (Float) value);
        } else if (value instanceof Integer) {
            prefUtil.put(key, (Integer) value);
        } else if (value instanceof Long) {
            prefUtil.put(key, (Long) value);
        } else if (value instanceof String) {
            prefUtil.put(key, (String) value);
        } else {
            // On an unsupported type, clear() runs and the exception is thrown before commit is
            // reached.
            clear();
            throw new IllegalArgumentException("参数类型有误");
        }
        // Commit is only reached after one of the five typed puts succeeded.
        commit();
    }

    public boolean checkUnread() {
        // Reads the raw SharedPreferences directly, with false as the default when "UnreadCount"
        // was never written.
        SharedPreferences preferences = prefUtil.getSp();
        return preferences.getBoolean("UnreadCount", false);
    }


    public void updateUnread(boolean has) {
        // Stores the flag under the same "UnreadCount" key that checkUnread reads, in its own
        // begin-put-commit chain.
        prefUtil.beginTransaction().put("UnreadCount", has).commit();
    }



}
