/*
 * Stand-in for the dialog library's choice dialog (com.b.a.b_2, not served here): the base dialog
 * with a list of items; choosing one reports it and closes the dialog.
 */
package com.b.a;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class b_2 extends BaseDialog<b_2> {

    /** Told which item was chosen. */
    public interface b_3<T> {
        void a(int position, T item);
    }

    public b_2(Context context) {
        super(context);
    }

    public b_2 a(final String[] items, final b_3<String> listener) {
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
                    listener.a(position, items[position]);
                    dialog.dismiss();
                }
            });
            body.addView(item);
        }
        return this;
    }
}
