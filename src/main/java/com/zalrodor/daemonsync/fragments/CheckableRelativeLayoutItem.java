/*
 * A RelativeLayout that holds a checked flag so list rows built from it can be checked; changing
 * the flag refreshes its drawable state and passes the value on to checkable children.
 */
package com.zalrodor.daemonsync.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayoutItem extends RelativeLayout implements Checkable
{
    /**
     * Starts false and changes only through setChecked or toggle.
     */
    private boolean checked;
    public Context context;
    /**
     * Drawable state merged in while checked, so state-list backgrounds can draw a checked look.
     */
    private static final int[] checkedStateSet =
    { android.R.attr.state_checked };

    public CheckableRelativeLayoutItem(Context context)
    {
	this(context, null);
    }

    public CheckableRelativeLayoutItem(Context context, AttributeSet attrs)
    {
	this(context, attrs, 0);
    }

    public CheckableRelativeLayoutItem(Context context, AttributeSet attrs,
	    int defStyle)
    {
	super(context, attrs, defStyle);
    }

    public boolean isChecked()
    {
	return checked;
    }

    public void setChecked(boolean isChecked)
    {
	// Does nothing when the value is unchanged; only direct children that implement Checkable are
	// updated, not deeper descendants.
	if (checked != isChecked)
	{
	    checked = isChecked;
	    refreshDrawableState();

	    for (int i = 0; i < getChildCount(); i++)
	    {
		View child = getChildAt(i);
		if (child instanceof Checkable)
		{
		    ((Checkable) child).setChecked(isChecked);
		}
	    }
	}
    }

    public void toggle()
    {
	setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
	// Asks for one extra slot so mergeDrawableStates has room to add state_checked.
	final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	if (isChecked())
	{
	    mergeDrawableStates(drawableState, checkedStateSet);
	}
	return drawableState;
    }
}
