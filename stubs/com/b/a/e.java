/*
 * Stand-in for the dialog library's progress dialog (com.b.a.e, not served here): the base dialog
 * with a spinner.
 */
package com.b.a;

import android.content.Context;
import android.widget.ProgressBar;

public class e extends BaseDialog<e> {

    public e(Context context) {
        super(context);
        body.addView(new ProgressBar(context));
    }
}
