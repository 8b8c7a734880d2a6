/*
 * Shows a pull-to-refresh, auto-paging list of suits under a row of attribute filter buttons,
 * driven by a FoundVM that loads data and answers through the Listener callbacks. Pull-down and
 * load-more both request pages through the vm, and onSuitLoaded either replaces or appends
 * listData, depending on page, before telling the footer whether more may follow. Each filter
 * button fills a side drawer and view pager reached through MainActivity's static fields; picking
 * a value restyles the button, resets to page 1 and asks the vm to filter. Scrolling the list
 * slides the top bar out or in, and the list and refresh frame are resized when that animation
 * ends.
 */
package com.org.meiqireferrer;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.poppyview.PoppyViewHelper;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.org.meiqireferrer.adapter.FoundListAdapter;
import com.org.meiqireferrer.adapter.RightChildMenuAdapter;
import com.org.meiqireferrer.adapter.SideMenuAdapter;
import com.org.meiqireferrer.model.GoodsFilter;
import com.org.meiqireferrer.model.GoodsFilterItem;
import com.org.meiqireferrer.model.GoodsFilterTitle;
import com.org.meiqireferrer.model.Suit;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.ui.MainActivity;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.MyViewPager;
import com.org.meiqireferrer.viewModel.found.FoundVM;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.ObservableListView;
import com.zenvetia.widget.ObservableScrollViewCallbacks;
import com.zenvetia.widget.ScrollState;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

@ContentView(R.layout.activity_tab_found)
public class TabFoundNewActivity extends BaseActivity implements View.OnClickListener, FoundVM.Listener,
        ObservableScrollViewCallbacks {


    @ViewInject(R.id.listView)
    ObservableListView caseList;

    @ViewInject(R.id.topview)
    View mTopView;


    /**
     * Top offset in pixels (50dp) that the refresh frame gets while the top bar is shown; it is
     * also added to the screen height to form max_height.
     */
    private int fiveHeight;
    int max_height;
    int inside_footer_height;
    /**
     * Visible height derived from the top bar's translation on every animation frame; read in
     * onAnimationEnd to tell whether the bar was hidden or shown.
     */
    int height;

    DrawerLayout drawerMenu;
    PtrClassicFrameLayout ptrFrameLayout;
    View layoutMenuContainer;
    MyViewPager viewPager;

    FoundListAdapter foundListAdapter;
    TextView textChildTitle;
    ListView menuChildList;
    RightChildMenuAdapter menuChildAdapter = null;
    View menuChildView;

    //////////内容
    LoadMoreListViewContainer loadMoreListViewContainer;
    TextView textCount1;
    TextView textCount2;
    LinearLayout layoutAttrContainer1;

    FoundVM vm;
    List<GoodsFilterItem> mChildMenuData = new ArrayList<>();
    /**
     * The chosen title's own item list, not a copy, so setSelected changes made on a click stay on
     * that title when its menu is reopened. It is null until a filter button has been clicked.
     */
    List<GoodsFilterItem> currentGoodsFilters;
    /**
     * The filter button that opened the drawer; the item click restyles it to show the chosen
     * value.
     */
    TextView currentAttrText1;

    List<Suit> listData = new ArrayList<>();


    //viewpager
    SideMenuAdapter viewPagerAdapter;
    List<View> menuViews = new ArrayList<>();

    private int screen_height = 0;

    /**
     * Page number of the next or current request, 1-based; page 1 means the list is replaced
     * rather than appended.
     */
    private int page = 1;

    private boolean loadingMore = false;

    /**
     * List height saved before the first shortening; null means nothing is saved, so repeated
     * hides don't overwrite the original with the short value.
     */
    private Integer caseListHeight = null;

    PoppyViewHelper mPoppyViewHelper;

    int colorGrey = Color.parseColor("#999999");
    int colorBlack = Color.parseColor("#000000");


    @Override
    public void findViews() {
        super.findViews();
        // Example: a 1920px screen at density 3 gives fiveHeight 150, max_height 2070 and
        // inside_footer_height 2070 - 210 = 1860.
        screen_height = PublicUtil.getDeviceHeight();
        fiveHeight = Density.dip2px(this, 50);
        max_height = screen_height + fiveHeight;
        inside_footer_height = max_height - Density.dip2px(this, 70);
        mPoppyViewHelper = new PoppyViewHelper(this);
        // The drawer, its container and the pager are shared static views of MainActivity, so this
        // screen fills and opens another activity's menu.
        drawerMenu = MainActivity.drawerMenu;
        layoutMenuContainer = MainActivity.layoutMenuContainer;
        viewPager = (MyViewPager) MainActivity.viewPager;

        menuChildView = View.inflate(this, R.layout.layout_right_childmenu, null);
        // Only the close button is wired here; the back image is hidden because the child menu is
        // the only page shown.
        menuChildView.findViewById(R.id.imgBack).setVisibility(View.GONE);
        menuChildView.findViewById(R.id.imgClose).setOnClickListener(this);
        menuChildList = (ListView) menuChildView.findViewById(R.id.menuList);
        textChildTitle = (TextView) menuChildView.findViewById(R.id.textTitle);

        initrefresh();
        initLoadMore();
    }

    @Override
    public void initDatas() {
        vm = new FoundVM(this);
        vm.setListener(this);

        caseList.setScrollViewCallbacks(this);

        menuChildAdapter = new RightChildMenuAdapter(menuChildList, mChildMenuData, R.layout.list_item_childmenu);
        menuChildList.setAdapter(menuChildAdapter);
        menuChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with currentGoodsFilters because mChildMenuData is filled from
                // the same list in attrClickListener.
                GoodsFilterItem goodsFilterItem = currentGoodsFilters.get(position);
                for (GoodsFilterItem item : currentGoodsFilters) {
                    // Marks only items equal to the clicked one as selected and clears every
                    // other.
                    item.setSelected(goodsFilterItem.equals(item));
                }
                // The first value (position 0) gets the grey, unhighlighted style and loses its
                // first two characters; any other value is shown in black with the conner_b
                // background.
                currentAttrText1.setTextColor(position == 0 ? colorGrey : colorBlack);
                currentAttrText1.setBackgroundResource(position == 0 ? R.drawable.conner : R.drawable.conner_b);
                currentAttrText1.setText(position == 0 ? goodsFilterItem.getAttr_value().substring(2) : goodsFilterItem.getAttr_value());
                // Resets paging so the filtered result replaces the list in onSuitLoaded.
                page = 1;
                vm.clickAttrCommand(goodsFilterItem);
                drawerMenu.closeDrawer(layoutMenuContainer);
            }
        });

        // Runs before initCommand so textCount1 and layoutAttrContainer1 exist when the vm's first
        // callbacks use them.
        find();

        viewPagerAdapter = new SideMenuAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        foundListAdapter = new FoundListAdapter(caseList, listData, R.layout.list_item_found);
        caseList.setAdapter(foundListAdapter);

        vm.initCommand();

    }


    private void initLoadMore() {
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        // With auto load enabled, reaching the list's end calls onLoadMore without a tap.
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadingMore = true;
                // The page is advanced before the request; onError steps it back if the load
                // fails, so the same page is asked for again.
                page = (page + 1);
                vm.getSuitlist(page + "");
            }
        });
    }

    private void initrefresh() {
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list itself, not the content view, so a pull starts a refresh only
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, caseList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                page = 1;
                vm.getSuitlist(page + "");
                // The spinner is closed after a fixed 1500 ms, whether or not the reload has
                // answered by then.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 1500);

            }
        });
    }

    private void find() {
        textCount1 = (TextView) mTopView.findViewById(R.id.textCount);
        layoutAttrContainer1 = (LinearLayout) mTopView.findViewById(R.id.layoutAttrContainer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                drawerMenu.closeDrawer(layoutMenuContainer);
                break;
        }
    }

    @Override
    public void onSuitLoaded(List<Suit> data) {
        loadingMore = false;
        // A page-1 response replaces the list; later pages are appended.
        if (page == 1) {
            listData.clear();
        }
        if (StringUtil.isNotBlank(data)) {
            listData.addAll(data);
        }
        foundListAdapter.notifyDataSetChanged();
        if (data != null) {
            // Shows the total in listData.
            textCount1.setText((listData.size()) + "套");
        }
        // Example: page 2 with 10 items keeps load-more on, page 2 with 7 ends it, and page 1 with
        // 10 falls to the else branch and keeps it on. A response with fewer than 10 items means
        // no more pages.
        if (StringUtil.isNotBlank(data) && page > 1) {
            if (data.size() == Integer.parseInt("10")) {
                loadMoreListViewContainer.loadMoreFinish(false, true);
            } else {
                loadMoreListViewContainer.loadMoreFinish(false, false);
            }
        } else {
            if (page == 1 && data != null && data.size() == Integer.parseInt("10")) {
                loadMoreListViewContainer.loadMoreFinish(false, true);
            } else {
                loadMoreListViewContainer.loadMoreFinish(false, false);
            }
        }
    }

    @Override
    public void onFiltersLoaded(GoodsFilter data) {
        // A null result leaves the existing buttons as they are.
        if (data != null) {
            // view ids of the attribute buttons, used to find the clicked one in mTopView
            int weight = 10086;
            // This local height shadows the field of the same name, so the animation's height is
            // not touched here.
            int height = Density.dip2px(this, 45);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            lp.weight = 1;
            // Cleared first so reloading the filters rebuilds the row instead of adding duplicate
            // buttons.
            layoutAttrContainer1.removeAllViews();

            for (GoodsFilterTitle g : data.getItems()) {
                if (g.getItems() != null && g.getItems().size() != 0) {
                    // Preselects each title's first value, the one the item click shows in grey.
                    g.getItems().get(0).setSelected(true);
                }
                TextView btn = (TextView) View.inflate(this, R.layout.layout_item_founds_attr, null);
                btn.setText(g.getAttr_name());
                btn.setTag(g);

                btn.setBackgroundResource(R.drawable.conner);
                // All buttons share one LayoutParams with weight 1, so they split the row evenly.
                // The title is kept as the tag for the click handler.
                btn.setOnClickListener(attrClickListener);
                btn.setId(weight);
                layoutAttrContainer1.addView(btn, lp);
                weight++;
            }
        }
    }

    @Override
    public void onError(String error) {
        showToast(error + "");
        // Rolls back only a failed load-more; the footer is left ready to try again.
        if (loadingMore) {
            loadingMore = false;
            page = (page - 1);
            loadMoreListViewContainer.loadMoreFinish(false, true);
        }
    }

    View.OnClickListener attrClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Setting the adapter again along with reLoadViews below makes the pager show the
            // single rebuilt child view.
            viewPager.setAdapter(viewPagerAdapter);
            menuViews.clear();
            menuViews.add(menuChildView);
            // Finds the clicked button by the consecutive id it got in onFiltersLoaded.
            currentAttrText1 = (TextView) mTopView.findViewById(v.getId());
            GoodsFilterTitle goodsFilterTitle = (GoodsFilterTitle) v.getTag();
            mChildMenuData.clear();
            currentGoodsFilters = goodsFilterTitle.getItems();
            mChildMenuData.addAll(goodsFilterTitle.getItems());
            // The adapter is set again so the list redraws from the refilled mChildMenuData.
            menuChildList.setAdapter(menuChildAdapter);
            menuChildAdapter.notifyDataSetChanged();
            textChildTitle.setText(goodsFilterTitle.getAttr_name());
            viewPagerAdapter.reLoadViews(menuViews);
            MainActivity.openMenu();
        }
    };


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (mTopView != null) {
            // Acts only when the bar is fully shown or fully hidden; while it is mid-animation
            // neither check holds, so the gesture is ignored.
            if (scrollState == ScrollState.UP) {
                if (topbarIsShown()) {
                    FrameLayout.LayoutParams lp_frame = (FrameLayout.LayoutParams) ptrFrameLayout
                            .getLayoutParams();
                    // The refresh frame's top margin is dropped at once when hiding, but is only
                    // restored to fiveHeight when the show animation ends.
                    lp_frame.topMargin = 0;
                    ptrFrameLayout.requestLayout();
                    hidetopbar();
                    mTopView.setVisibility(View.GONE);
                }
            } else if (scrollState == ScrollState.DOWN) {
                if (topbarIsHidden()) {
                    showtopbar();
                    mTopView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private boolean topbarIsShown() {
        // True only at exactly 0, the resting place after showtopbar.
        return ViewHelper.getTranslationY(mTopView) == 0;
    }

    private boolean topbarIsHidden() {
        // True only at exactly minus the bar's own height, the resting place after hidetopbar.
        return ViewHelper.getTranslationY(mTopView) == -mTopView.getHeight();
    }


    private void showtopbar() {
        movetopbar(0);
    }

    private void hidetopbar() {
        movetopbar(-mTopView.getHeight());
    }

    private void movetopbar(float toTranslationY) {
        // Already at the target, so no animation runs and onAnimationEnd does not resize anything.
        if (ViewHelper.getTranslationY(mTopView) == toTranslationY) {
            return;
        }

        // Animates from the current offset over 200 ms, moving the top bar and the list by the
        // same amount each frame.
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mTopView), toTranslationY).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // After hiding (height == max_height) the list is shortened to
                // inside_footer_height. After showing, height is screen_height, so the list gets
                // its earlier height and the refresh frame its 50dp top margin back instead.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) caseList.getLayoutParams();
                // height matches max_height only if the bar's height is 50dp: a 150px bar on a
                // 1920px screen gives 1920 + 150 = 2070.
                if (height == max_height) {
                    if (caseListHeight == null) {
                        caseListHeight = lp.height;
                    }
                    lp.height = inside_footer_height;
                } else {
                    if (caseListHeight != null) {
                        lp.height = caseListHeight;
                        caseListHeight = null;
                    }
                    FrameLayout.LayoutParams lp_frame = (FrameLayout.LayoutParams) ptrFrameLayout
                            .getLayoutParams();
                    lp_frame.topMargin = fiveHeight;
                    ptrFrameLayout.requestLayout();
                }
                caseList.requestLayout();

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(mTopView, translationY);
                ViewHelper.setTranslationY(caseList, translationY);
                // height = screen_height - translationY, so a shown bar gives screen_height and a
                // hidden 150px bar gives screen_height + 150.
                height = 0 - (int) translationY + screen_height;
                KJLoger.debug("---inside_footer_height:" + inside_footer_height + "--------max_height:" + max_height + "-----translationY:" + translationY + "-------原始height:" + height + " mTopView---height:" + Density.dip2px(TabFoundNewActivity.this, 100));

            }
        });
        animator.start();


    }
}
