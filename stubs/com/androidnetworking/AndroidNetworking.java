/*
 * Stand-in for the Fast Android Networking library (not served by any registry here): its entry
 * point. initialize(context) keeps the context, get(url) starts a GET request.
 */
package com.androidnetworking;

import android.content.Context;

public class AndroidNetworking {

    static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
