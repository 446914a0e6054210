/*
 * Draws a labelled checkbox with a coloured underline indicator as one compound view. Both
 * constructor paths inflate the same layout into this view, and a click anywhere on it calls
 * toggle, which calls setChecked, which recolours the text and the indicator.
 */
package com.zalrodor.daemonsync.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.zalrodor.daemonsync.R;

public class CheckboxUnderlined extends RelativeLayout implements View.OnClickListener, Checkable {

    LayoutInflater inflater;
    View root;
    CheckBox checkBox;
    View indicator;
    /**
     * The checked state lives only in this field; setChecked recolours the inner CheckBox but
     * never changes that CheckBox's own checked flag.
     */
    boolean checked;

    public CheckboxUnderlined(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public CheckboxUnderlined(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckboxUnderlined(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    public void setText(String label){
        checkBox.setText(label);
    }

    @Override
    public void setChecked(boolean isChecked) {
        checked = isChecked;
        if (isChecked) {
            checkBox.setTextColor(this.getResources().getColor(R.color.sky_blue));
            indicator.setBackgroundResource(R.color.sky_blue_30percents);
        } else {
            checkBox.setTextColor(this.getResources().getColor(R.color.dark_blue_cultured));
            indicator.setBackgroundResource(R.color.dark_blue_cultured);
        }
        // Invalidating both views makes them redraw with the new colours.
        indicator.invalidate();
        root.invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void initViews() {
        // Passing attachToRoot true makes inflate return this view itself, so root is this layout
        // and the click listener covers the whole control.
        root = inflater.inflate(R.layout.checkbox_underlined_layout, this, true);
        checkBox = (CheckBox)root.findViewById(R.id.checkbox);
        indicator = root.findViewById(R.id.indicator);
        root.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        toggle();
    }


}
