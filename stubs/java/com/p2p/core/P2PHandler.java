// Stand-in for the p2p core SDK's P2PHandler: there is no P2P network here; p2pInit keeps the
// listeners, p2pConnect succeeds for any account number and p2pDisconnect drops the link.
package com.p2p.core;

import android.content.Context;

import com.jwkj.P2PListener;
import com.jwkj.SettingListener;

public class P2PHandler {

	private static final P2PHandler INSTANCE = new P2PHandler();

	private P2PListener mP2PListener;
	private SettingListener mSettingListener;
	private volatile boolean mConnected;

	public static P2PHandler getInstance() {
		return INSTANCE;
	}

	public void p2pInit(Context context, P2PListener p2pListener, SettingListener settingListener) {
		mP2PListener = p2pListener;
		mSettingListener = settingListener;
	}

	public boolean p2pConnect(String threeNumber, int code1, int code2) {
		mConnected = threeNumber != null && threeNumber.length() > 0;
		return mConnected;
	}

	public void p2pDisconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}
}
