/*
 * Stand-in for the LovelyDialog library (not served by any registry here): the shared base of its
 * dialogs, built on the support library's AlertDialog. A coloured top with an icon and a title, a
 * message, and a body that each dialog fills.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseDialog<T extends BaseDialog<T>> {

    protected final Context context;
    protected final AlertDialog dialog;
    protected final LinearLayout body;
    private final LinearLayout header;
    private final ImageView icon;
    private final TextView title, message;

    protected BaseDialog(Context context) {
        this.context = context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        header = new LinearLayout(context);
        header.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        header.addView(icon);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(pad, 0, 0, 0);
        header.addView(title);

        message = new TextView(context);
        message.setPadding(pad, pad, pad, 0);
        message.setVisibility(View.GONE);

        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad / 2, pad, pad / 2);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(message);
        root.addView(body);
        dialog = new AlertDialog.Builder(context).setView(root).create();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Colour of the dialog's top. */
    public T setTopColorRes(int colourRes) {
        header.setBackgroundColor(ContextCompat.getColor(context, colourRes));
        return self();
    }

    /** Icon. */
    public T setIcon(int iconRes) {
        icon.setImageResource(iconRes);
        return self();
    }

    /** Title. */
    public T setTitle(String text) {
        title.setText(text);
        return self();
    }

    /** Message. */
    public T setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return self();
    }

    /** Message from a string resource. */
    public T setMessage(int stringRes) {
        return setMessage(context.getString(stringRes));
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    /** Shows the dialog. */
    public T show() {
        dialog.show();
        return self();
    }

    /** Dismisses the dialog. */
    public T dismiss() {
        dialog.dismiss();
        return self();
    }
}
