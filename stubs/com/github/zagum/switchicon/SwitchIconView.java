/*
 * Stand-in for the SwitchIconView library (com.github.zagum.switchicon, not served here): an
 * ImageView shown in full colour when enabled and faded when disabled.
 */
package com.github.zagum.switchicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SwitchIconView extends ImageView {

    public SwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconEnabled(boolean enabled) {
        // Only fades the icon; the library animates its colour and a line drawn across it.
        setAlpha(enabled ? 1f : 0.3f);
    }
}
