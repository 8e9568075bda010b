/*
 * Stand-in for the dialog library's standard dialog (com.b.a.f, not served here): the base dialog
 * with one button that runs its listener and closes the dialog.
 */
package com.b.a;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class f extends BaseDialog<f> {

    /** How the buttons are laid out; the one button here stands alone. */
    public enum a_2 {VERTICAL}

    private final Button button;

    public f(Context context, a_2 orientation) {
        super(context);
        button = new Button(context);
        button.setVisibility(View.GONE);
        body.addView(button);
    }

    public f a(int textRes, View.OnClickListener listener) {
        return a(context.getString(textRes), listener);
    }

    public f a(String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        return this;
    }
}
