/*
 * Answers three network questions: whether the active connection is Wi-Fi, what public IP a remote
 * JSON service reports, and what address a host name resolves to. GetNetIp and getServerIP block
 * on network I/O and signal failure by returning an empty string.
 */
package com.belmelio.fireproof.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetWorkUtil {

    /**
     * 判断当前是否是wifi
     *
     * @param mContext
     * @return
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, which is reported as
        // not Wi-Fi.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 获取本机外网IP，失败时返回空字符串
     *
     * @return
     */
    public static String GetNetIp() {
        String IP = "";
        String address = "http://pv.sohu.com/cityjson?ie=utf-8";
        // 创建HttpGet对象
        HttpGet httpRequest = new HttpGet(address);
        HttpResponse httpResponse = null;
        try {

            httpResponse = new DefaultHttpClient().execute(httpRequest);
            Log.e("提示", "接口状态码" + httpResponse.getStatusLine().getStatusCode());
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                Log.e("提示", strResult);
                //处理返回的IP数据格式
                int start = strResult.indexOf("{");
                // The body wraps a JSON object in other text, so the part from the first { to the
                // first } is cut out. A body without braces makes substring throw, and the catch
                // returns "".
                int end = strResult.indexOf("}");
                String json = strResult.substring(start, end + 1);
                Map<String, String> map = Converter.string2MapStr2(json);
                // Only the "cip" field is read; without it, IP stays "".
                if (map.containsKey("cip"))
                    IP = map.get("cip").toString();
            } else {
                IP = "";
                Log.e("提示", "IP接口异常，无法获取IP地址！");
            }
        } catch (Exception e) {
            IP = "";
            Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
        }
        return IP;
    }

    /**
     * 通过域名返回IP
     *
     * @param mDNS
     * @return
     */
    public static String getServerIP(String mDNS) {
        String ip_devdiv = "";
        InetAddress x;
        try {
            // getByName resolves the name through DNS; a failed lookup leaves ip_devdiv as "".
            x = InetAddress.getByName(mDNS);
            ip_devdiv = x.getHostAddress();
            Log.d("putoutmsg", "IP地址为：" + ip_devdiv);
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
            Log.d("putoutmsg", "域名解析出错");
        }
        return ip_devdiv;
    }

}
