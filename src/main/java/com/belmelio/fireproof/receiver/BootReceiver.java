/*
 * Starts RequestService whenever a broadcast reaches this receiver, after logging a boot message;
 * which broadcasts arrive depends on how the receiver is registered.
 */
package com.belmelio.fireproof.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belmelio.fireproof.service.RequestService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("boot", "Boot Complete!");
        // Starts RequestService on every broadcast received, without checking the incoming action.
        Intent serviceIntent = new Intent(context, RequestService.class);
        context.startService(serviceIntent);
    }

}
