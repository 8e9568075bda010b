/*
 * Stand-in for the LovelyDialog library's info dialog (not served here): the base dialog with a
 * button that closes it.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class LovelyInfoDialog extends BaseDialog<LovelyInfoDialog> {

    public LovelyInfoDialog(Context context) {
        super(context);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        body.addView(ok);
    }
}
