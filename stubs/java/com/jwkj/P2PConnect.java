// Stand-in for the jwkj camera SDK's P2PConnect: made once the P2P link is up; nothing to start
// here.
package com.jwkj;

import android.content.Context;

public class P2PConnect {

	public P2PConnect(Context context) {
	}
}
