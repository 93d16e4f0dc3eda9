// Stand-in for firebase-jobdispatcher's JobService (library not served here): the service a job starts. A job
// service that adds no work ends again at each start.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives null in this stub, while the library's JobService returns the binder
        // through which jobs reach onStartJob.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
