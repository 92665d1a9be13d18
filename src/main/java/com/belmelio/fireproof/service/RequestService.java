/*
 * Android service that does no work of its own: onBind returns null, so clients cannot bind to it,
 * and each lifecycle callback only logs through AdLog and then defers to Service.
 */
package com.belmelio.fireproof.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belmelio.fireproof.util.AdLog;

public class RequestService extends Service {

    private AdLog logger = AdLog.clog();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        logger.d();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        logger.d();
        super.onDestroy();
    }
}
