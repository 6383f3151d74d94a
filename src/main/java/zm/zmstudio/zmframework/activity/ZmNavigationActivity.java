/*
 * Base activity for screens with a bottom navigation bar. Subclasses supply parallel arrays of
 * icons, titles and colour resources, and initData turns them into one navigation item and one
 * hidden badge per entry. It then adds them to the bar, lets the subclass adjust the bar, and
 * selects the default tab. initView must run before initData, because initData uses
 * mNavigationBar. setUnreadCount works on the badge list that initData builds, and onTabSelected
 * is left to subclasses.
 */
package zm.zmstudio.zmframework.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import java.util.ArrayList;
import java.util.List;

import zm.zmstudio.zmframework.R;

public abstract class ZmNavigationActivity extends ZmActivity implements BottomNavigationBar.OnTabSelectedListener {

    protected CoordinatorLayout mCoordinator;
    protected NestedScrollView mScrollView;
    protected FrameLayout mFrameLayout;
    protected BottomNavigationBar mNavigationBar;
    protected FloatingActionButton mFloating;

    //R.color
    public abstract int[] initColorResources();

    //R.drawable
    public abstract int[] initIcons();

    public abstract String[] initTitles();

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_zm_navigation);
    }

    @Override
    public void initView() {
        mCoordinator = (CoordinatorLayout) findViewById(R.id.mCoordinator);
        mScrollView = (NestedScrollView) findViewById(R.id.mScrollView);
        mFrameLayout = (FrameLayout) findViewById(R.id.mFrameLayout);
        mNavigationBar = (BottomNavigationBar) findViewById(R.id.mNavigationBar);
        mFloating = (FloatingActionButton) findViewById(R.id.mFloating);
        mFloating.setVisibility(View.INVISIBLE);
        mNavigationBar.setFab(mFloating);
        // Tab selections go to this activity. Unselect and reselect are ignored here, and
        // onTabSelected must come from the subclass.
        mNavigationBar.setTabSelectedListener(this);
    }

    /**
     * Stays null until initData succeeds, and also stays null when the arrays are missing or their
     * lengths differ.
     */
    protected List<BottomNavigationItem> items;

    /**
     * Kept in the same order as items, so index i in setUnreadCount targets tab i.
     */
    protected List<BadgeItem> badgeItems;

    public abstract void initBottomNavigationBar(BottomNavigationBar bar);


    /**
     * 为BottomNavigationItem设置未读数目
     */
    public void setUnreadCount(int index, int count) {
        // Only indexes from 0 to badgeItems.size() - 1 are updated; any other index, or a missing
        // or empty badge list, leaves the badges untouched.
        if (badgeItems != null && badgeItems.size() > 0&&index>=0&&index<badgeItems.size()) {
            BadgeItem badgeItem = badgeItems.get(index);
            // A count of zero or below hides the badge and clears its text.
            if (count <= 0) {
                if (!badgeItem.isHidden()) {
                    badgeItem.toggle(false);
                }
                badgeItem.setText(null);
            } else {
                if (badgeItem.isHidden()) {
                    badgeItem.toggle(true);
                }
                // For example, a count of 150 shows "99+" and a count of 7 shows "7".
                if (count > 99) {
                    badgeItem.setText("99+");
                }else{
                    badgeItem.setText(count + "");
                }
            }
        }
    }

    @Override
    public void initData() {
        int[] icons = initIcons();
        String[] titles = initTitles();
        int[] colorResources = initColorResources();
        // A null array or a length mismatch skips all setup. The bar then stays empty and the
        // lists stay null, so setUnreadCount does nothing.
        if (icons == null || titles == null || colorResources == null || icons.length != titles.length ||
                titles.length != colorResources.length) {
            return;
        }
        items = new ArrayList<>();
        badgeItems = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            BottomNavigationItem navigationItem = new BottomNavigationItem(icons[i], titles[i]);
            navigationItem.setActiveColorResource(colorResources[i]);
            BadgeItem badgeItem = new BadgeItem()
                    .setHideOnSelect(false);
            badgeItem.toggle(false);
            navigationItem.setTextBadgeItem(badgeItem);
            badgeItems.add(badgeItem);
            items.add(navigationItem);
        }
        // Reached only with zero-length arrays, which leaves the bar without items.
        if (items.size() <= 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            mNavigationBar.addItem(items.get(i));
        }
        // 初始选中位置与默认页不同，使后面的selectTab能切换到默认页
        if (initDefaultTab() == items.size() - 1) {
            mNavigationBar.setFirstSelectedPosition(0);
        } else {
            mNavigationBar.setFirstSelectedPosition(items.size() - 1);
        }
        mNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Runs after mode and background style are set, so the subclass can override them, and
        // before initialise applies them.
        initBottomNavigationBar(mNavigationBar);
        mNavigationBar.initialise();
        //根据initDefaultTab切换默认显示
        mNavigationBar.selectTab(initDefaultTab());
    }

    /**
     * Index of the tab shown first. An override should return a value from 0 to the number of
     * titles minus one.
     */
    public int initDefaultTab() {
        return 0;
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

}
