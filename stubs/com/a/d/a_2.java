/*
 * Stand-in for the networking library's error (com.a.d.a_2, not served here): c() is the reply's
 * body, or the exception's message when no reply came.
 */
package com.a.d;

public class a_2 {

    private final String body;

    public a_2(String body) {
        this.body = body;
    }

    public String c() {
        return body;
    }
}
