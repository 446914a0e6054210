/*
 * A Preference that draws itself as a Toolbar: onCreateView inflates preference_toolbar, gives the
 * toolbar the preference's title, and routes the navigation click to
 * ToolbarPreferenceDismissListener, which is given this preference.
 */
package com.zalrodor.daemonsync.fragments;

import android.content.Context;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrodor.daemonsync.R;

import unnamed.ToolbarPreferenceDismissListener;

public class ToolbarPreference extends Preference {
    /**
     * This (Context, AttributeSet) constructor is the one the framework calls when the preference
     * is declared in XML.
     */
    public ToolbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The parent's padding is cleared so the inflated toolbar is not inset within its row.
        parent.setPadding(0, 0, 0, 0);
        View preferenceToolbar = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preference_toolbar, parent, false);
        Toolbar prefsToolbar = (Toolbar) preferenceToolbar.findViewById(R.id.preference_toolbar);
        prefsToolbar.setTitle(this.getTitle());
        prefsToolbar.setNavigationOnClickListener(new ToolbarPreferenceDismissListener(this));
        return preferenceToolbar;
    }
}
