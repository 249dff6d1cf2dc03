/*
 * Base for the app's screens that sets each one up in a fixed order in onCreate: detail screens
 * first get their theme overrides, then the AppCompat setup runs, the subclass inflates its
 * layout, and the action bar's up arrow follows isParentReachable. Pressing up asks
 * NavigationHelper for the first parent screen that isn't this one, restarts it with the
 * activities above it cleared and finishes this screen. When there is no such parent, or its class
 * can't be loaded, the press goes to the default handling.
 */
package com.myapp.Wolf.HdWallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the detail theme overrides, the content view, the action bar's
 * title and the up button to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Calls setContentView with the screen's layout. */
    protected abstract void setContentView();

    /**
     * Subclasses may return another style; it is applied only when isDetailActivity is true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides go onto the theme before super.onCreate and before the layout is inflated,
        // since views read theme attributes when they are inflated.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // Null when the screen has no action bar, so the up arrow is set only when one exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String parent = NavigationHelper.getParentClassName(this);
        if (item.getItemId() == android.R.id.home && parent != null) {
            try {
                Intent intent = new Intent(this, Class.forName(parent));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {

        /** The first screen of the activity's parent list other than itself, or null. */
        static String getParentClassName(Activity activity) {
            // With the list {A, B}, screen A gets B and screen B gets A; a list naming only the
            // screen itself gives null. The activity must be an AndromoActivity, or the cast
            // fails.
            for (String name : ((AndromoActivity) activity).getParentClassNamesArray()) {
                if (!name.equals(activity.getClass().getName())) {
                    return name;
                }
            }
            return null;
        }

        public boolean isParentReachable(Activity activity, String theme) {
            return getParentClassName(activity) != null;
        }
    }
}
