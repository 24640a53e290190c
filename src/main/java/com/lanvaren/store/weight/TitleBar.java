/*
 * Builds its whole tree in code as a vertical stack: a zero-height spacer, a 48dp row holding the
 * left image at the start and the centred title, and a 1dp light gray line. Callers change that
 * tree only through its setters, and getTopView hands out the spacer for resizing. A click on the
 * back image uses the Activity stored by setActivity.
 */
package com.lanvaren.store.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screens' title bar: a spacer under the status bar, a back image on the left, the title and
 * a bottom line.
 */
public class TitleBar extends LinearLayout {

    /**
     * Starts at 0 height and takes space only when a caller resizes the view getTopView returns.
     */
    private final View topView;
    private final ImageView leftImage;
    private final TextView titleText;
    private final View bottomView;
    private Activity activity;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One dp in pixels, truncated to int: at density 2.0 it is 2 and the row is 96 px; at 1.5
        // it is 1, so the row is 48 px, not 72.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        topView = new View(context);
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        FrameLayout bar = new FrameLayout(context);
        leftImage = new ImageView(context);
        // 12dp padding on each side of the 48dp square leaves 24dp for the image.
        leftImage.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        bar.addView(leftImage, new FrameLayout.LayoutParams(48 * dp, 48 * dp, Gravity.START | Gravity.CENTER_VERTICAL));
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        bar.addView(titleText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, 48 * dp));

        bottomView = new View(context);
        bottomView.setBackgroundColor(Color.LTGRAY);
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, dp));
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The back image finishes the activity. */
    public void enableLeftImageBackOnClick() {
        // The listener reads the activity field when clicked, so setActivity must have been called
        // by then; on null, finish() throws a NullPointerException.
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void hideLeft() {
        leftImage.setVisibility(GONE);
    }

    public void goneBottomView() {
        bottomView.setVisibility(GONE);
    }

    public View getTopView() {
        return topView;
    }
}
