/*
 * Stand-in for the welcome-pages library (com.stephentuso.welcome, not served here): starts the
 * pages for request code 1 unless they were completed before or are already showing.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class WelcomeHelper {

    private static final String SHOWING_KEY = "welcome_screen_showing";

    private final Activity activity;
    private final Class<? extends WelcomeActivity> pagesClass;
    private boolean showing;

    public WelcomeHelper(Activity activity, Class<? extends WelcomeActivity> pagesClass) {
        this.activity = activity;
        this.pagesClass = pagesClass;
    }

    /** Where completion is kept, under the pages' class name. */
    static SharedPreferences completions(Context context) {
        return context.getSharedPreferences("welcome_screen", Context.MODE_PRIVATE);
    }

    public void show(Bundle savedInstanceState) {
        showing = savedInstanceState != null && savedInstanceState.getBoolean(SHOWING_KEY);
        if (!showing && !completions(activity).getBoolean(pagesClass.getName(), false)) {
            showing = true;
            activity.startActivityForResult(new Intent(activity, pagesClass), 1);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SHOWING_KEY, showing);
    }
}
