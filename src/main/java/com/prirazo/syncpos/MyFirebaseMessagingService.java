package com.prirazo.syncpos;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import e.e.a.a0;
import e.e.a.e_2;
import e.e.a.l;

/**
 * Logs incoming messages. A message with a data payload schedules a job tagged "my-job-tag" for
 * MyJobService.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.bundle.getString("from"));

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Schedule a background job tagged "my-job-tag" for MyJobService.
            e_2 driver = new e_2(this);
            a0 validator = new a0(driver.a);
            l.b_2 jobBuilder = new l.b_2(validator);
            jobBuilder.b = MyJobService.class.getName();
            jobBuilder.d = "my-job-tag";
            driver.a(jobBuilder.j());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().a);
        }
    }

    @Override
    public void h(String token) {
        Log.d(TAG, "Refreshed token");

        scheduleJob();
    }

    /**
     * Empty body, so calling it has no effect.
     */
    public final void scheduleJob() {
    }
}
