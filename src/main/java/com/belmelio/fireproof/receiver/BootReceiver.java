package com.belmelio.fireproof.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("boot", "Boot Complete!");
        // Starts the service matching this action on every broadcast received, without checking
        // the incoming action.
        Intent serviceIntent = new Intent("android.permission.RECEIVE_BOOT_COMPLETED");
        context.startService(serviceIntent);
    }

}
