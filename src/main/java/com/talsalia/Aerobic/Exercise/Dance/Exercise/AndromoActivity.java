package com.talsalia.Aerobic.Exercise.Dance.Exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the gallery screens. It sets the screen's layout and title, and takes Up back to the
 * screen's parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a screen may show Up to its parent: the app's navigation style must be the one
     * the screen asks for, and the parent's class must be there.
     */
    public static class ParentHelper {

        public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            if (!navigationStyle.equals(activity.getString(R.string.navigation_style))) {
                return false;
            }
            try {
                Class.forName(activity.getParentClassNamesArray()[0]);
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * Sets the screen's layout.
     */
    protected abstract void setContentView();

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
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
        if (item.getItemId() == android.R.id.home) {
            try {
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                return false;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
