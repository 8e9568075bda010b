/*
 * Stand-in for the LovelyDialog library's choice dialog (not served here): the base dialog with a
 * list of items; choosing one reports it and closes the dialog.
 */
package com.yarolegovich.lovelydialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class LovelyChoiceDialog extends BaseDialog<LovelyChoiceDialog> {

    /** Told which item was chosen. */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    public LovelyChoiceDialog(Context context) {
        super(context);
    }

    public LovelyChoiceDialog setItems(final String[] items, final OnItemSelectedListener<String> listener) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextSize(16);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemSelected(position, items[position]);
                    dialog.dismiss();
                }
            });
            body.addView(item);
        }
        return this;
    }
}
