/*
 * A text view that marks itself selected as soon as it is built. When its XML sets the MyTextView
 * font attribute, it loads that typeface from the app assets under fonts/. All three constructors
 * call init; the code-only constructor passes null attributes, so the font lookup is skipped.
 */
package com.zenvozo.livetalk.randomvideocall.activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvozo.livetalk.randomvideocall.R;

public class TextViewCustom extends TextView {

    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextViewCustom(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        setSelected(true);
        if (!isInEditMode() && attrs!=null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            // first attribute of MyTextView: font file name inside assets/fonts
            String fontName = ta.getString(R.styleable.MyTextView_font);
            // With no font attribute the default typeface stays; font="a.ttf" loads fonts/a.ttf.
            if (fontName!=null) {
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(myTypeface);
            }
            // The TypedArray is recycled after reading so its attribute buffer can be reused.
            ta.recycle();
        }
    }

}
