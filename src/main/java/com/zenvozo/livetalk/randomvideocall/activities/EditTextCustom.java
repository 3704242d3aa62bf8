/*
 * Offers only the constructor that layout inflation calls, which takes a context and attributes.
 */
package com.zenvozo.livetalk.randomvideocall.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextCustom extends EditText {

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the font that MyTextView names, loaded as TextViewCustom loads it
        setTypeface(new TextViewCustom(context, attrs).getTypeface());
    }
}
