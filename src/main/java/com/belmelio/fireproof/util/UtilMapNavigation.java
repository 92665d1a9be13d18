/*
 * Opens Baidu Maps driving directions to the given coordinates through its baidumap URI, with the
 * name URI-encoded. If no app resolves the intent, it shows a toast asking the user to install the
 * app.
 */
package com.belmelio.fireproof.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 调用百度地图导航
 */
public class UtilMapNavigation {

	public static void setbaidumap(Context context, double latitude, double longitude, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
				+ latitude + "," + longitude + "|name:" + Uri.encode(name) + "&mode=driving"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "请先安装百度地图", Toast.LENGTH_SHORT).show();
		}
	}
}
