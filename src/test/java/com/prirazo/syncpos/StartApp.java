/*
 * Starts the sync server on port 80 over a data directory, then launches the activity the manifest
 * names as launcher and follows it screen by screen, printing each screen's class name and
 * contents until no screen follows.
 */
package com.prirazo.syncpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.SyncServer;

/**
 * The program's start (README): the server stand-in comes up, then the manifest's launcher activity
 * starts as on a device, and what each screen shows is printed. Run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The data directory comes from the server.data system property, or else a fresh temporary
        // directory, so each run without the property starts with empty server data.
        File data = new File(System.getProperty("server.data", Files.createTempDirectory("server").toString()));
        SyncServer server = new SyncServer(data).start(80);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher component's class name is loaded and narrowed to an Activity subclass,
            // so Robolectric can build it with the launch intent.
            Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
            // Screens.next returns null once nothing further starts, which ends the walk.
            while (screen != null) {
                System.out.println("== " + screen.getClass().getSimpleName() + " ==");
                System.out.print(Screens.shown(screen));
                screen = Screens.next(screen);
            }
        } finally {
            // Stopped in finally so port 80 is released even when a screen throws.
            server.stop();
        }
    }
}
