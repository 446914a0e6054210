/*
 * Preference category header that colours its title with the accent colour.
 */
package com.zalrodor.daemonsync.activities.base;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrodor.daemonsync.R;

public class MyPreferenceCategory extends PreferenceCategory
{
    public MyPreferenceCategory(Context context)
    {
        super(context);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyPreferenceCategory(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        TextView tv;
        // If the superclass view is not a TextView or colouring throws, an empty TextView is
        // returned, so the header shows no title.
        try {
            tv = (TextView) super.onCreateView(parent);
            tv.setTextColor(parent.getResources().getColor(R.color.colorAccent));
        } catch (Exception e) {
            tv = new TextView(getContext());
        }
        return tv;
    }
}
