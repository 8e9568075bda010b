/*
 * Stand-in for the welcome-pages library (com.stephentuso.welcome, not served here): shows the
 * configured pages one at a time, with Next and, on the last page, Done. Done records completion
 * and hands back RESULT_OK; leaving otherwise hands back RESULT_CANCELED.
 */
package com.stephentuso.welcome;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class WelcomeActivity extends AppCompatActivity {

    private WelcomeConfiguration configuration;
    private LinearLayout root;
    private ImageView image;
    private TextView title, description;
    private Button next;
    private int page;

    protected abstract WelcomeConfiguration configuration();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = configuration();
        int pad = (int) (24 * getResources().getDisplayMetrics().density);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        image = new ImageView(this);
        root.addView(image);
        title = text(configuration.titleFont, 26);
        description = text(configuration.descriptionFont, 16);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        if (configuration.skipButton) {
            Button skip = button("Skip");
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    leave();
                }
            });
            buttons.addView(skip);
        }
        next = button("Next");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (page < configuration.pages.size() - 1) {
                    showPage(page + 1);
                } else {
                    complete();
                }
            }
        });
        buttons.addView(next);
        root.addView(buttons);
        setContentView(root);
        showPage(0);
    }

    private TextView text(String font, int size) {
        TextView view = new TextView(this);
        view.setTypeface(Typeface.createFromAsset(getAssets(), font));
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, size, 0, 0);
        root.addView(view);
        return view;
    }

    private Button button(String label) {
        Button button = new Button(this);
        button.setText(label);
        button.setTypeface(Typeface.createFromAsset(getAssets(), configuration.buttonFont));
        return button;
    }

    /**
     * Pages change only through Next, Skip and back in this stub, while the library's own
     * WelcomeActivity also lets the user swipe between pages.
     */
    private void showPage(int index) {
        page = index;
        BasicPage shown = configuration.pages.get(index);
        int colourRes = shown.colourRes != 0 ? shown.colourRes : configuration.defaultColourRes;
        root.setBackgroundColor(ContextCompat.getColor(this, colourRes));
        image.setImageResource(shown.drawableRes);
        title.setText(shown.title);
        description.setText(shown.description);
        next.setText(index == configuration.pages.size() - 1 ? "Done" : "Next");
    }

    private void complete() {
        WelcomeHelper.completions(this).edit().putBoolean(getClass().getName(), true).apply();
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(0, configuration.exitAnimation);
    }

    private void leave() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (configuration.backStepsThroughPages && page > 0) {
            showPage(page - 1);
        } else {
            leave();
        }
    }
}
