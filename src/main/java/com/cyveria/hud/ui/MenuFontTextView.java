/*
 * TextView that always draws its text in the bundled Audiowide font. When inflated from XML, it
 * reads android:textStyle from the raw attributes and passes it to setTypeface. The override
 * ignores both the given typeface and the style, and loads the same asset on each call.
 */
package com.cyveria.hud.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MenuFontTextView extends TextView {
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public MenuFontTextView(Context context) {
        super(context);
    }

    public MenuFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MenuFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Reads the attribute as a raw integer under the Android schema and defaults to NORMAL
        // when it is absent.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Audiowide-Regular.ttf");
        setTypeface(font, textStyle);
    }

    /**
     * Every branch loads the font asset again and applies it without a style, so bold or italic
     * requests have no effect.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        if (style == Typeface.BOLD_ITALIC) {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Audiowide-Regular.ttf"));
        } else if (style == Typeface.ITALIC) {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Audiowide-Regular.ttf"));
        } else {
            super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Audiowide-Regular.ttf"));
        }
    }
}
