/*
 * Stand-in for the networking library that the app calls as com.a (not served by any registry
 * here): its entry point. a(context) keeps the context, a(url) starts a GET request.
 */
package com.a;

import android.content.Context;

public class a_2 {

    static Context context;

    public static void a(Context appContext) {
        context = appContext;
    }

    public static GetRequest a(String url) {
        return new GetRequest(url);
    }
}
