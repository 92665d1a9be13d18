// Stand-in for the Baidu map SDK's SDKInitializer: nothing to set up for the plain map view; the
// two broadcast actions keep the SDK's values so receivers registered on them still match.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static final String SDK_BROADCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
	public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

	public static void initialize(Context context) {
	}
}
