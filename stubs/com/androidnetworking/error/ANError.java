/*
 * Stand-in for the Fast Android Networking library's error (not served here): getErrorBody() is
 * the reply's body, or the exception's message when no reply came.
 */
package com.androidnetworking.error;

public class ANError {

    private final String body;

    public ANError(String body) {
        this.body = body;
    }

    public String getErrorBody() {
        return body;
    }
}
