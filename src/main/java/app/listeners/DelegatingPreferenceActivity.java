/*
 * Base PreferenceActivity that sends menu inflation, content views, the title, menu invalidation
 * and lifecycle events to one AppCompatDelegate, so subclasses get AppCompat features. The
 * delegate is created on first use and then reused. Lifecycle forwards run super first and then
 * the delegate.
 */
package app.listeners;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

    /**
     * Stays null until the first getDelegate call, so read it only through that method.
     */
    public AppCompatDelegate delegate;

    @Override
    public MenuInflater getMenuInflater() {
        // Menus are inflated by the delegate rather than by the platform inflater.
        return getDelegate().getMenuInflater();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate's installViewFactory and onCreate run before super.onCreate; keep that order.
        final AppCompatDelegate delegate = getDelegate();
        delegate.installViewFactory();
        delegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The delegate also gets the title so that its own action bar shows it.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void invalidateOptionsMenu() {
        // super is not called; the delegate alone rebuilds the menu.
        getDelegate().invalidateOptionsMenu();
    }

    public final AppCompatDelegate getDelegate() {
        // create runs once; every later call returns the same instance.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The content views below go only to the delegate, which places them inside its own
        // layout, and super is never called.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

}
