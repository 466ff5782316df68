package com.zalratec.rahukalam.base.customviews;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose lines are justified, stretched to both edges but for the last line of a
 * paragraph.
 */
public class JustifiedTextView extends TextView {

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    /**
     * Lays the text out again after its text, colour or size changed.
     */
    public void reload() {
        requestLayout();
        invalidate();
    }
}
