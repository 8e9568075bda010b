/*
 * Stand-in for the LovelyDialog library's progress dialog (not served here): the base dialog with a
 * spinner.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.widget.ProgressBar;

public class LovelyProgressDialog extends BaseDialog<LovelyProgressDialog> {

    public LovelyProgressDialog(Context context) {
        super(context);
        body.addView(new ProgressBar(context));
    }
}
