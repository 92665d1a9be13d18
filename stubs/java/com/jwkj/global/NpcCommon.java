// Stand-in for the jwkj camera SDK's NpcCommon: the logged-in user's P2P number.
package com.jwkj.global;

public class NpcCommon {
	public static String mThreeNum;
}
