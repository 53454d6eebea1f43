// Stand-in for an outside service the splash screen starts: a Service that does nothing.
package com.regular.mirananightshadow.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MachineDataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
