/*
 * Stand-in for the LovelyDialog library's standard dialog (not served here): the base dialog with
 * one button that runs its listener and closes the dialog.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class LovelyStandardDialog extends BaseDialog<LovelyStandardDialog> {

    /** How the buttons are laid out; the one button here stands alone. */
    public enum ButtonLayout {VERTICAL}

    private final Button button;

    public LovelyStandardDialog(Context context, ButtonLayout buttonLayout) {
        super(context);
        button = new Button(context);
        button.setVisibility(View.GONE);
        body.addView(button);
    }

    /**
     * buttonLayout is ignored in this stub; the library arranges its buttons by it.
     */
    public LovelyStandardDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textRes), listener);
    }

    public LovelyStandardDialog setPositiveButton(String text, final View.OnClickListener listener) {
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
