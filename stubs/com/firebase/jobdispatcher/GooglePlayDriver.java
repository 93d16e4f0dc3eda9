// Stand-in for firebase-jobdispatcher's GooglePlayDriver (Google Play services are unreachable here): the jobs the
// app schedules have no constraints, so the driver starts the job's service at once.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public int schedule(Job job) {
        try {
            context.startService(new Intent().setClassName(context, job.getService()).putExtra("tag", job.getTag()));
            return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
        } catch (IllegalStateException | SecurityException e) {
            return FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }
}
