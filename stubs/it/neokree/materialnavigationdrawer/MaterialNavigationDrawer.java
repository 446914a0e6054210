// Stand-in for the navigation drawer library's MaterialNavigationDrawer activity, written for this project.
package it.neokree.materialnavigationdrawer;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.appcompat.R;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;
import it.neokree.materialnavigationdrawer.elements.listeners.MaterialSectionListener;

/**
 * An activity with a toolbar, a content area and a left drawer listing sections, a divisor, and
 * bottom sections under them. Subclasses build the drawer in init(). The first section added
 * becomes current; clicking a section makes it current (highlighted), shows its Fragment target
 * under its title, calls its listeners and closes the drawer. Views are built in code.
 */
public abstract class MaterialNavigationDrawer extends AppCompatActivity {

    /** Id of the content area. Package byte 0, so no resource id can clash with it. */
    public static final int CONTENT_ID = 0x00d0a001;

    private final List<MaterialSection> sections = new ArrayList<MaterialSection>();
    private DrawerLayout layout;
    private Toolbar toolbar;
    private LinearLayout drawer;
    private FrameLayout header;
    private LinearLayout sectionList;
    private LinearLayout bottomList;
    private ActionBarDrawerToggle toggle;
    private MaterialSection currentSection;
    private Fragment currentFragment;
    private int dp;

    private final MaterialSectionListener chooser = new MaterialSectionListener() {
        @Override
        public void onClick(MaterialSection section) {
            choose(section);
            closeDrawer();
        }
    };

    public abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dp = (int) getResources().getDisplayMetrics().density;
        toolbar = new Toolbar(this);
        TypedValue primary = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.colorPrimary, primary, true))
            toolbar.setBackgroundColor(primary.data);
        toolbar.setMinimumHeight(56 * dp);
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTENT_ID);
        LinearLayout main = vertical();
        main.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        main.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        header = new FrameLayout(this);
        sectionList = vertical();
        bottomList = vertical();
        ScrollView scroll = new ScrollView(this);
        scroll.addView(sectionList);
        drawer = vertical();
        drawer.setBackgroundColor(Color.WHITE);
        drawer.setClickable(true);
        drawer.addView(header);
        drawer.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        drawer.addView(bottomList);

        layout = new DrawerLayout(this);
        layout.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(drawer, new DrawerLayout.LayoutParams(280 * dp, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        setContentView(layout);
        setSupportActionBar(toolbar);
        toggle = new ActionBarDrawerToggle(this, layout, toolbar, 0, 0);

        init(savedInstanceState);
        if (currentSection == null && !sections.isEmpty())
            choose(sections.get(0));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toggle.syncState();
    }

    public MaterialSection newSection(String title, int icon, Fragment target) {
        return newSection(title, ContextCompat.getDrawable(this, icon), target);
    }

    public MaterialSection newSection(String title, Drawable icon, Fragment target) {
        return new MaterialSection(this, title, icon, target, chooser);
    }

    public MaterialSection newSection(String title, Drawable icon, MaterialSectionListener target) {
        return new MaterialSection(this, title, icon, target, chooser);
    }

    public void addSection(MaterialSection section) {
        sections.add(section);
        sectionList.addView(section.getView());
    }

    /** Bottom sections are not part of getSectionList(). */
    public void addBottomSection(MaterialSection section) {
        bottomList.addView(section.getView());
    }

    public void addDivisor() {
        View line = new View(this);
        line.setBackgroundColor(0x1f000000);
        sectionList.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp));
    }

    public void setDrawerHeaderCustom(View view) {
        header.removeAllViews();
        header.addView(view);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public List<MaterialSection> getSectionList() {
        return sections;
    }

    /** The section at that index of getSectionList(), or null when there is none. */
    public MaterialSection getSectionAtCurrentPosition(int position) {
        return position >= 0 && position < sections.size() ? sections.get(position) : null;
    }

    public MaterialSection getCurrentSection() {
        return currentSection;
    }

    public void closeDrawer() {
        layout.closeDrawer(drawer);
    }

    /** Shows fragment in the content area (unless it is already shown) and title in the toolbar. */
    public void setFragment(Fragment fragment, String title) {
        setTitle(title);
        if (fragment != currentFragment) {
            currentFragment = fragment;
            getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, fragment).commit();
        }
    }

    /** The toolbar's menu icon turns into an arrow as the drawer slides open. */
    public void allowArrowAnimation() {
        layout.addDrawerListener(toggle);
    }

    /** The drawer never opens by itself here, so there is no first-run hint to turn off. */
    public void disableLearningPattern() {
    }

    /** One layout on every screen size here: the drawer always slides over the content. */
    public void addMultiPaneSupport() {
    }

    private void choose(MaterialSection section) {
        if (currentSection != null)
            currentSection.unSelect();
        currentSection = section;
        section.select();
        if (section.getTarget() instanceof Fragment)
            setFragment((Fragment) section.getTarget(), section.getTitle());
    }

    private LinearLayout vertical() {
        LinearLayout linear = new LinearLayout(this);
        linear.setOrientation(LinearLayout.VERTICAL);
        return linear;
    }
}
