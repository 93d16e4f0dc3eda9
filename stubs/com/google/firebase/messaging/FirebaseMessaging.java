// Stand-in for FirebaseMessaging (com.google.firebase:firebase-messaging; Google's cloud is unreachable here): the
// token is an id generated once per install, and the subscribed topics are kept, both in SharedPreferences; the
// answers come as play-services-tasks Tasks.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    /**
     * Any topic string is stored as given, with no check of its name, unlike the real
     * FirebaseMessaging, which rejects names outside its allowed pattern.
     */
    private Task<Void> changeTopic(String topic, boolean subscribe) {
        SharedPreferences prefs = prefs();
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        prefs.edit().putStringSet("topics", topics).apply();
        return Tasks.forResult(null);
    }

    private SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
