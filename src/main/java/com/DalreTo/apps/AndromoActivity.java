package com.DalreTo.apps;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. The subclass supplies its layout through setContentView(), and the
 * action bar shows Up when the screen's parent can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass's layout is set here, before the action bar is read below.
        this.setContentView();
        ActionBar actionBar = this.getSupportActionBar();
        if (this.isToolbarEnabled() && actionBar != null) {
            // Decided once per creation: Up shows only if isParentReachable() finds a loadable
            // parent other than this screen.
            actionBar.setDisplayHomeAsUpEnabled(this.isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this screen rather than starting its parent, so it returns to whatever
        // screen lies beneath it.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public static class ParentChecker {
        // A parent is reachable when one of the named classes loads and is not the screen itself.
        public boolean isReachable(AndromoActivity activity, String style) {
            // An empty array finds no parent and gives false.
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    // Unknown names are skipped, and a name of this very class does not count, so
                    // a screen listing only itself shows no Up.
                    if (Class.forName(className) != activity.getClass()) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            return false;
        }
    }
}
