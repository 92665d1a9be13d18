// Stand-in for the jwkj camera SDK's AccountPersist: keeps the active P2P account (in memory).
package com.jwkj.global;

import android.content.Context;

import com.jwkj.entity.Account;

public class AccountPersist {

	private static final AccountPersist INSTANCE = new AccountPersist();

	private Account mActive;

	public static AccountPersist getInstance() {
		return INSTANCE;
	}

	/** The saved account, or null before the first login. */
	public synchronized Account getActiveAccountInfo(Context context) {
		return mActive;
	}

	public synchronized void setActiveAccount(Context context, Account account) {
		mActive = account;
	}
}
