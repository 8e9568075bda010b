/*
 * Stand-in for the dialog library's info dialog (com.b.a.d, not served here): the base dialog with
 * a button that closes it.
 */
package com.b.a;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class d extends BaseDialog<d> {

    public d(Context context) {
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
