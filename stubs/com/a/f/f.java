/*
 * Stand-in for the networking library's JSON array listener (com.a.f.f, not served here).
 */
package com.a.f;

import org.json.JSONArray;

public interface f {

    void a(JSONArray response);

    void a(com.a.d.a_2 error);
}
