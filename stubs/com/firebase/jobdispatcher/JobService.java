// Stand-in for firebase-jobdispatcher's JobService (library not served here): the service a job starts. Each start
// runs onStartJob, and the service ends again when that leaves no work running.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent.getStringExtra("tag");
        if (!onStartJob(() -> tag)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }
}
