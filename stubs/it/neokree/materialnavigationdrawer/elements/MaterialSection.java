// Stand-in for the navigation drawer library's MaterialSection (one drawer row), written for this project.
package it.neokree.materialnavigationdrawer.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.neokree.materialnavigationdrawer.elements.listeners.MaterialSectionListener;

/**
 * A drawer row: icon, title and a count of notifications (hidden at 0). Its target is the Fragment
 * to show or the MaterialSectionListener to call. On a click the drawer is told first (it makes
 * this the current section and shows a Fragment target), then a listener target, then the listener
 * given to setOnClickListener.
 */
public class MaterialSection implements View.OnClickListener {

    private final String title;
    private final LinearLayout view;
    private final ImageView iconView;
    private final TextView notificationsView;
    private final MaterialSectionListener drawer;
    private Object target;
    private MaterialSectionListener listener;

    public MaterialSection(Context context, String title, Drawable icon, Object target, MaterialSectionListener drawer) {
        this.title = title;
        this.target = target;
        this.drawer = drawer;
        int dp = (int) context.getResources().getDisplayMetrics().density;
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setMinimumHeight(48 * dp);
        view.setPadding(16 * dp, 0, 16 * dp, 0);
        view.setOnClickListener(this);
        iconView = new ImageView(context);
        view.addView(iconView, new LinearLayout.LayoutParams(24 * dp, 24 * dp));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setPadding(32 * dp, 0, 0, 0);
        view.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        notificationsView = new TextView(context);
        view.addView(notificationsView);
        setIcon(icon);
        setNotifications(0);
    }

    public String getTitle() {
        return title;
    }

    public Object getTarget() {
        return target;
    }

    public View getView() {
        return view;
    }

    public void setTarget(Fragment target) {
        this.target = target;
    }

    public void setOnClickListener(MaterialSectionListener listener) {
        this.listener = listener;
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }

    public void setNotifications(int count) {
        notificationsView.setText(String.valueOf(count));
        notificationsView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Highlights the row; which section is current is the drawer's business. */
    public void select() {
        view.setBackgroundColor(0x1f000000);
    }

    public void unSelect() {
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        drawer.onClick(this);
        if (target instanceof MaterialSectionListener)
            ((MaterialSectionListener) target).onClick(this);
        if (listener != null)
            listener.onClick(this);
    }
}
