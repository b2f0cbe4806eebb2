/*
 * A text view that always reports itself as focused, so behaviour that only runs while a view has
 * focus, such as marquee scrolling, keeps running without real focus.
 */
package com.bratara.ota.flutter_ota.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FiveTextView extends AppCompatTextView {

    public FiveTextView(Context context) {
        super(context);
    }

    public FiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Always report focus so the text keeps scrolling as a marquee.
    @Override
    public boolean isFocused() {
        return true;
    }
}
