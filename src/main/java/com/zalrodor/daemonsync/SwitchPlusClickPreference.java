/*
 * Extends SwitchPreference so that the switch widget and the rest of the row take separate clicks.
 * On every bind, onBindView finds the first Switch among the row's views, gives it a
 * SwitchClickListener and its stored checked state, and then gives the row a
 * PreferenceClickListener, both built with this preference. The listener set through
 * setSwitchClickListener can be read from outside through the static getter.
 */
package com.zalrodor.daemonsync;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import unnamed.PreferenceClickListener;
import unnamed.SwitchClickListener;

public class SwitchPlusClickPreference extends SwitchPreference {

    public interface SwitchPlusClickListener {
        void onClick(View view);
        void onCheckedChanged(Switch switchValue, boolean newValue);
    }

    /**
     * This returns null until setSwitchClickListener has been called.
     */
    public static SwitchPlusClickListener getSwitchClickListener(SwitchPlusClickPreference preference) {
        return preference.switchClickListener;
    }

    public void setSwitchClickListener(SwitchPlusClickListener switchClickListener) {
        this.switchClickListener = switchClickListener;
    }

    private SwitchPlusClickListener switchClickListener = null;

    public SwitchPlusClickPreference(Context context) {
        super(context);
    }

    public SwitchPlusClickPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPlusClickPreference(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }

    // Depth-first search for the first Switch in the view hierarchy.
    private Switch findSwitch(View v) {
        Switch s = null;
        if (v instanceof Switch) {
            s = (Switch) v;
            return s;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0; i < vg.getChildCount(); i++) {
                View tmpV = vg.getChildAt(i);
                // Child groups are searched before the Switch test, so the first match in child
                // order at any depth wins, and null is returned when the tree holds no Switch.
                if (tmpV instanceof ViewGroup) {
                    s = findSwitch(tmpV);
                    if (s != null) {
                        return s;
                    }
                }

                if (tmpV instanceof Switch) {
                    s = (Switch) tmpV;
                    return s;
                }
            }
        }
        return s;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        Switch s = findSwitch(view);
        if (s != null) {
            s.setOnClickListener(new SwitchClickListener(this));
            // The checked state is reread from the preference's own key on every bind and defaults
            // to false when unset.
            s.setChecked(getSharedPreferences().getBoolean(getKey(), false));
            // The widget is forced focusable and enabled, whatever the layout set for it.
            s.setFocusable(true);
            s.setEnabled(true);
        }
        // This is set on the row's root view after the switch, and it replaces any click listener
        // already on that view.
        view.setOnClickListener(new PreferenceClickListener(this));
    }
}
