package app.listeners;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * PreferenceActivity that routes menu, content and several lifecycle calls through a delegate
 * created on first use.
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

    public c.b.c.l delegate;

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().h();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate's j and m run before super.onCreate; keep that order.
        final c.b.c.l delegate = getDelegate();
        delegate.j();
        delegate.m(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Here and in the later callbacks the framework runs first, then the delegate.
        super.onPostCreate(savedInstanceState);
        getDelegate().o(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().p();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().A(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().l(newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().s();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().n();
    }

    @Override
    public void invalidateOptionsMenu() {
        // Super is not called; the delegate takes over entirely.
        getDelegate().k();
    }

    /**
     * Created lazily, so any override may call this first, even before onCreate.
     */
    public final c.b.c.l getDelegate() {
        if (delegate == null) {
            delegate = new c.b.c.m(this, null, null, this);
        }
        return delegate;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Content goes through the delegate instead of PreferenceActivity's own setContentView.
        getDelegate().v(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().w(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().x(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().c(view, params);
    }

}
