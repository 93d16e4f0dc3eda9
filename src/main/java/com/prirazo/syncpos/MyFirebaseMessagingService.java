/*
 * Handles Firebase Cloud Messaging callbacks by logging them. A message that carries a data
 * payload also schedules a MyJobService job through FirebaseJobDispatcher with the Google Play
 * driver. A notification payload only has its body logged. A refreshed token is logged and then
 * passed on to scheduleJob.
 */
package com.prirazo.syncpos;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Schedule a background job tagged "my-job-tag" for MyJobService.
            FirebaseJobDispatcher d = new FirebaseJobDispatcher(new GooglePlayDriver(this));
            // The job sets only its service class and tag, so every other scheduling option keeps
            // the dispatcher's defaults.
            d.schedule(d.newJobBuilder().setService(MyJobService.class).setTag("my-job-tag").build());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        scheduleJob();
    }

    public final void scheduleJob() {
    }
}
