/*
 * Lets a Robolectric test act on the app as a user would. It starts activities, taps and reads
 * views, and picks spinner, menu, drawer and dialog entries. It also reads toasts and dialogs,
 * reads back generated PDFs and queries the app's database. Nearly every action ends in idle(),
 * which drains the main looper so work posted by a click or listener has run before the next
 * assertion. Screen changes are followed through next(): an activity only records the intents it
 * starts, and next() takes a pending one and builds the real screen from it. The database helpers
 * use the static MainActivity.database, so they work only after launch() or dashboard().
 */
package com.prirazo.syncpos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import server.SyncServer;

/** Drives screens as a user meets them: what they show, what they open, what they store. */
public final class Screens {

    private Screens() {
    }

    public static void idle() {
        // Runs every task already queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device goes offline, so no sync starts (nor reaches a server another run has up on port 80). */
    public static void offline() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app is told there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** AsyncTasks run their background part at once, so a test sees their result after idle(). */
    public static void tasksInline() {
        // The executor runs each task on the calling thread, so the background part has finished
        // by the time execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The server stand-in on port 80 (the test hosts file maps the app's hosts to this machine). */
    public static SyncServer server() throws IOException, InterruptedException {
        // Each call gets a fresh temporary data folder, so no server state carries over between
        // calls.
        File data = Files.createTempDirectory("server").toFile();
        // another test JVM on this machine may hold the port for a moment
        for (int tries = 0; ; tries++) {
            try {
                return new SyncServer(data).start(80);
            } catch (java.net.BindException e) {
                // Only BindException is retried. Each failure waits 300 ms until tries exceeds
                // 600, so the last failure is rethrown after 601 waits, about three minutes.
                if (tries > 600) {
                    throw e;
                }
                Thread.sleep(300);
            }
        }
    }

    /** The launcher screen started as on a device: a first launch seeds the database. */
    public static MainActivity launch() {
        // The FileProvider cache is cleared before the activity is built, so any lookup it makes
        // sees this test's folders.
        forgetFileProviderRoots();
        Context context = RuntimeEnvironment.getApplication();
        // The package's launcher intent, so the app starts with the same activity and intent a
        // device launch uses.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() takes the activity through create, start, post-create, resume and visible in one
        // call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, but each test has its own files
     * and cache folders: a cache from an earlier test would refuse this test's files.
     */
    private static void forgetFileProviderRoots() {
        try {
            // The private static field sCache is reached by reflection. If it is missing, the test
            // fails with an AssertionError rather than running with an old cache.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A first launch whose account e-mail is then set, as the intro's sign-in does: the dashboard. */
    public static MainActivity dashboard(String email) {
        launch();
        // The first launch creates the database; the e-mail is written into config, and the second
        // launch, which is returned, starts with that account.
        MainActivity.database.execSQL("update config set email = ?", new Object[]{email});
        return launch();
    }

    /** Starts a screen with extras given as name, value pairs. */
    public static <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in name, value pairs, all as Strings. A trailing name with no value is
        // skipped, since i + 1 must stay inside the array.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The text of every shown TextView (buttons and fields included), one a line. */
    public static String shown(Activity activity) {
        idle();
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Does the same walk as the activity version, over the dialog's own window.
     */
    public static String shown(Dialog dialog) {
        idle();
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden view stops the walk, so its whole subtree is left out; empty texts are skipped
        // too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        // A missing id fails with the view's resource entry name rather than a
        // NullPointerException.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), field);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    /** The text the TextView with this id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks text in the spinner with this id. */
    public static void select(Activity activity, int spinner, String text) {
        Spinner s = activity.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            // Items are compared by their String.valueOf text, exactly and case-sensitively, and
            // the first match is selected.
            if (text.equals(String.valueOf(s.getItemAtPosition(i)))) {
                s.setSelection(i);
                // idle() lets the selection callback and any work it posts run before the caller
                // reads the screen.
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in spinner");
    }

    /** The first shown view under v whose text is text; null when there is none. */
    public static View withText(View v, String text) {
        return find(v, text, false);
    }

    /** Taps the first shown view under root whose description, or else whose text, is label. */
    public static void tap(View root, String label) {
        View v = find(root, label, true);
        if (v == null) {
            // A content-description match anywhere in the tree wins over a text match, even one
            // met earlier in the walk.
            v = withText(root, label);
        }
        assertNotNull("nothing shows " + label, v);
        v.performClick();
        idle();
    }

    /** Taps the first shown view of the screen whose description, or else whose text, is label. */
    public static void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
    }

    private static View find(View v, String label, boolean description) {
        // Hidden views, and everything under them, never match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // In description mode the label is compared with the content description as a string.
        // Otherwise only TextViews, buttons included, match, and only on their exact text.
        if (description ? label.contentEquals(String.valueOf(v.getContentDescription()))
                : v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The walk is depth-first with children in index order, so the first match in layout order
        // is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label, description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view under v that is a cls; null when there is none. */
    public static <V extends View> V firstOf(View v, Class<V> cls) {
        if (cls.isInstance(v) && v.getVisibility() == View.VISIBLE) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = firstOf(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an options-menu item, as a tap in the action bar does. */
    public static void menu(Activity activity, int itemId) {
        // The item is delivered to the activity's options-item handler as a selection in the
        // action bar would deliver it.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    public static String toast() {
        idle();
        // The text of the last toast shown in this test, whichever screen showed it.
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE ...). */
    public static void press(int which) {
        Dialog d = dialog();
        assertNotNull("no dialog", d);
        // AndroidX and platform AlertDialogs are separate classes with the same getButton; any
        // other kind of Dialog fails the cast.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        idle();
    }

    /** Picks the item at position of the list dialog shown last. */
    public static void pick(int position) {
        Dialog d = dialog();
        assertNotNull("no dialog", d);
        android.widget.ListView list = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        // The item's view is taken as the list child at the same index as the position; the list's
        // item-click listener then runs with it.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The text of a PDF file, page by page, as iText's PdfTextExtractor reads it back. */
    public static String pdfText(File file) throws IOException {
        // Fails first when nothing was written at that path.
        assertTrue(file + " not written", file.isFile());
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder out = new StringBuilder();
        // iText numbers pages from 1. Each page's text is followed by a newline, so no extracted
        // line joins two pages.
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            out.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
        }
        reader.close();
        return out.toString();
    }

    /** The first column of the first row, or null when there is none. */
    public static String value(String sql, Object... args) {
        String[] s = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Every argument is bound as its String.valueOf text, so numbers go into the query as
            // strings.
            s[i] = String.valueOf(args[i]);
        }
        Cursor c = MainActivity.database.rawQuery(sql, s);
        try {
            // An empty result gives null; the cursor is closed either way.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static int count(String sql, Object... args) {
        // Wrapping the query in a subquery makes count(*) always return exactly one row, so the
        // parse gets a number: the row count of the inner query.
        return Integer.parseInt(value("select count(*) from (" + sql + ")", args));
    }

    /** Starts, as the system would, the screen that activity asked for last; null when none. */
    public static Activity next(Activity activity) throws ClassNotFoundException {
        idle();
        // getNextStartedActivity removes the intent it returns, so each recorded start is followed
        // only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Implicit intents, which name no component, are not started and give null.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        // The class named by the component is loaded and built with that same intent, so the new
        // screen sees the extras it was sent.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return started;
    }

    /** The screen that activity asked for last must be cls; it is started and returned. */
    public static <T extends Activity> T next(Activity activity, Class<T> cls) throws ClassNotFoundException {
        Activity started = next(activity);
        assertNotNull("no screen was started", started);
        // A different screen fails naming both classes.
        if (!cls.isInstance(started)) {
            throw new AssertionError("started " + started.getClass().getSimpleName() + ", not " + cls.getSimpleName());
        }
        return cls.cast(started);
    }

    /** Picks an item of the dashboard's drawer, as a tap on it does: the screen it started, or null. */
    public static Activity drawer(MainActivity main, int item) throws ClassNotFoundException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the drawer's item-selected handling as a tap does; the
        // screen it started is then followed.
        return next(main);
    }

    /** Picks an item of the dashboard's drawer; the screen it started must be cls, and is returned. */
    public static <T extends Activity> T drawer(MainActivity main, int item, Class<T> cls) throws ClassNotFoundException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(main, cls);
    }
}
