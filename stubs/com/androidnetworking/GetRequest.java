/*
 * Stand-in for the Fast Android Networking library's GET request (not served here), on
 * HttpURLConnection. The system property api.base.url (for example http://127.0.0.1:8089), when
 * set, replaces the scheme, host and port of every request; without it the URL goes out as written.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GetRequest {

    private final StringBuilder url;
    private boolean hasQuery;

    GetRequest(String url) {
        this.url = new StringBuilder(url);
        hasQuery = url.contains("?");
    }

    /** Adds a URL-encoded query parameter. */
    public GetRequest addQueryParameter(String name, String value) {
        try {
            url.append(hasQuery ? '&' : '?').append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        hasQuery = true;
        return this;
    }

    /** Builds the request. */
    public GetRequest build() {
        return this;
    }

    /**
     * Sends the request off the main thread and reports on the main thread: onResponse for a 2xx
     * JSON array, else onError(error).
     */
    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body;
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) target().openConnection();
                    int code = connection.getResponseCode();
                    ok = code / 100 == 2;
                    body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                } catch (IOException e) {
                    body = e.getMessage();
                }
                final String reply = body;
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            try {
                                listener.onResponse(new JSONArray(reply));
                                return;
                            } catch (JSONException e) {
                                // Not a JSON array: reported as an error with the reply's body.
                            }
                        }
                        listener.onError(new ANError(reply));
                    }
                });
            }
        }).start();
    }

    private URL target() throws IOException {
        URL written = new URL(url.toString());
        String base = System.getProperty("api.base.url");
        // The written path and query are kept on the override base; Fast Android Networking reads
        // no such property and always uses the written URL.
        return base == null ? written : new URL(base + written.getFile());
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
