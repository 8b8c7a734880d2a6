/*
 * Shows the goods that match a search keyword in a paged list, with a row of attribute tabs that
 * open a right-side drawer for filtering. GoodsVM does the loading and answers through the
 * Listener callbacks: onAttrLoaded builds the tabs, onGoodsLoaded replaces or extends goodsData,
 * and onError rolls back the page count. The drawer holds a ViewPager with either one page (the
 * choices of a flat attribute) or two (a list of grouped attributes, then the choices of the one
 * picked). Picking a choice or clearing the filters sets page back to 1 before asking GoodsVM
 * again, so the next result replaces the list instead of being appended. Releasing a scroll upward
 * or downward slides the top bar, and the list with it, out of view or back in.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.adapter.GoodsListAdapter;
import com.org.meiqireferrer.adapter.RightChildMenuAdapter;
import com.org.meiqireferrer.adapter.RightParentMenuAdapter;
import com.org.meiqireferrer.adapter.SideMenuAdapter;
import com.org.meiqireferrer.model.GoodCat;
import com.org.meiqireferrer.model.Goods;
import com.org.meiqireferrer.model.GoodsFilter;
import com.org.meiqireferrer.model.GoodsFilterItem;
import com.org.meiqireferrer.model.GoodsFilterTitle;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.MyViewPager;
import com.org.meiqireferrer.view.ViewPagerSpeedScroller;
import com.org.meiqireferrer.viewModel.goods.GoodsVM;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.ObservableListView;
import com.zenvetia.widget.ObservableScrollViewCallbacks;
import com.zenvetia.widget.ScrollState;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 搜索结果
 */
@ContentView(R.layout.activity_goods_search_result) public class GoodsSearchResultActivity extends BaseActivity implements GoodsVM.Listener, View.OnClickListener,ObservableScrollViewCallbacks{
    /**
     * Top bar holding the search text, back and cart buttons and the container of attribute tabs.
     */
    @ViewInject(R.id.goodstopview) View mTopView = null;
    @ViewInject(R.id.listView) ObservableListView goodsList;

    //右边菜单
    DrawerLayout drawerMenu;
    /**
     * Pages currently shown by the drawer's ViewPager; a size of 1 means a flat attribute with
     * only the choice page.
     */
    List<View> menuViews =  new ArrayList<>();

    GoodsListAdapter goodsAdapter = null;
    List<Goods> goodsData = new ArrayList<>();
    List<GoodsFilterTitle> mParentMenuData = new ArrayList<>();
    List<GoodsFilterItem> mChildMenuData = new ArrayList<>();

    RightParentMenuAdapter menuParentAdapter = null;
    RightChildMenuAdapter menuChildAdapter = null;

    LinearLayout layoutAttrContainer1;

    SideMenuAdapter viewPagerAdapter;
    MyViewPager viewPager;
    DrawerLayout.LayoutParams params;
    View layoutMenuContainer;
    //父菜单
    View menuParentView;
    ListView menuParentList;
    TextView textParentTitle;

    //子菜单
    View menuChildView;
    ListView menuChildList;
    TextView textChildTitle;
    ImageView imgClose;
    ImageView imgBack;

    /**
     * Choices shown in the child menu; it is the title's own list, so setSelected on its items
     * changes the filter model itself.
     */
    List<GoodsFilterItem> currentGoodsFilters;
    /**
     * Tab whose text and colour a choice updates; it is assigned only when a flat attribute opens
     * the drawer.
     */
    TextView currentAttrText1;

    LoadMoreListViewContainer loadMoreListViewContainer;

    int colorGrey = Color.parseColor("#999999");
    int colorRed = Color.parseColor("#f15353");

    private int screen_height = 0;// 屏幕高度
    /**
     * List height saved before it is enlarged during a top bar move; null while nothing is saved.
     */
    private Integer goodsListHeight = null;
    /**
     * Number of the last requested page, starting at 1; onGoodsLoaded reads it to decide between
     * replacing and appending.
     */
    private int page = 1;
    GoodsVM vm;

    @Override public void initDatas() {
        String keyword = getIntent().getStringExtra("keyword");
        TextView searchTextView = (TextView) findViewById(R.id.textSearch);
        if(StringUtil.isNotBlank(keyword))searchTextView.setText(keyword);

        screen_height = PublicUtil.getDeviceHeight();
        // Height the list reaches, relative to its top margin, when the top bar has moved 100dp
        // up; inside_footer_height is 15dp less and becomes the list height in that case.
        max_height = screen_height + Density.dip2px(this,100);
        inside_footer_height = max_height - Density.dip2px(this,15);
        setListener(mTopView);
        vm = new GoodsVM(this);
        vm.setListener(this);
        // Drawer width is four fifths of the screen with integer division first: a width of 1080
        // gives 864, 1079 gives 215 * 4 = 860.
        params = new DrawerLayout.LayoutParams((int) (PublicUtil.getDeviceWidth() / 5 * 4), ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;

        drawerMenu = (DrawerLayout) findViewById(R.id.drawer_menu);
        drawerMenu.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
            @Override public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The menu container leaves the drawer 10 ms after it closes, so openMenu has to
                // add it again the next time.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        drawerMenu.removeViewInLayout(layoutMenuContainer);
                    }
                },10);
            }
        });
        layoutMenuContainer = View.inflate(this,R.layout.layout_right_menucontainer,null);
        viewPager = (MyViewPager) layoutMenuContainer.findViewById(R.id.view_pager);
        //父菜单
        menuParentView = View.inflate(this,R.layout.layout_right_parentmenu,null);
        menuParentView.findViewById(R.id.imgClose).setOnClickListener(this);
        menuParentView.findViewById(R.id.textClear).setOnClickListener(this);
        menuParentList = (ListView) menuParentView.findViewById(R.id.menuList);
        textParentTitle = (TextView) menuParentView.findViewById(R.id.textTitle);
        menuParentAdapter = new RightParentMenuAdapter(menuParentList,mParentMenuData,R.layout.list_item_parentrightmenu);
        menuParentList.setAdapter(menuParentAdapter);
        menuParentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Moves from the parent page to the child page, filling it with the choices of the
                // grouped attribute that was tapped.
                GoodsFilterTitle item = menuParentAdapter.getItem(i);
                mChildMenuData.clear();
                currentGoodsFilters = item.getItems();
                mChildMenuData.addAll(item.getItems());
                menuChildAdapter.notifyDataSetChanged();
                textChildTitle.setText(item.getAttr_name());
                viewPager.setCurrentItem(1);
            }
        });

        //子菜单
        menuChildView = View.inflate(this,R.layout.layout_right_childmenu,null);
        menuChildView.findViewById(R.id.imgBack).setOnClickListener(this);
        menuChildView.findViewById(R.id.imgClose).setOnClickListener(this);
        menuChildList = (ListView) menuChildView.findViewById(R.id.menuList);
        textChildTitle = (TextView) menuChildView.findViewById(R.id.textTitle);
        menuChildAdapter = new RightChildMenuAdapter(menuChildList,mChildMenuData,R.layout.list_item_childmenu);
        menuChildList.setAdapter(menuChildAdapter);
        menuChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes currentGoodsFilters directly, which holds the same items in
                // the same order as mChildMenuData.
                GoodsFilterItem item = currentGoodsFilters.get(i);
                // Only the tapped choice stays selected in this attribute; every other choice in
                // the same list is cleared.
                for (GoodsFilterItem goodsFilterItem : currentGoodsFilters) {
                    goodsFilterItem.setSelected(item.equals(goodsFilterItem));
                }
                // For a flat attribute the tab shows the choice: grey for the first choice in the
                // list, red for any other.
                if(menuViews.size() == 1){
                    currentAttrText1.setTextColor(i == 0 ? colorGrey : colorRed);
                    currentAttrText1.setText(item.getAttr_value());
                }
                // Resetting the page makes the coming result replace the list rather than be
                // appended to it.
                page = 1;
                vm.clickAttrCommand(item);
                drawerMenu.closeDrawer(layoutMenuContainer);
                // Returns the pager to its first page so the drawer opens there next time.
                viewPager.setCurrentItem(0);
            }
        });

        viewPagerAdapter = new SideMenuAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        //设置viewpager的切换速度
        try {
            Field mScroller;
            // Replaces ViewPager's private scroller with ViewPagerSpeedScroller by reflection; if
            // that fails the trace is printed and the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerSpeedScroller scroller = new ViewPagerSpeedScroller(
                    viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        goodsAdapter = new GoodsListAdapter(goodsList,goodsData,R.layout.list_item_goods);
        goodsList.setAdapter(goodsAdapter);
        goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(GoodsSearchResultActivity.this, GoodsDetailMainActivity.class);
                // The detail screen receives the goods id as a string.
                intent.putExtra("goodsId",goodsData.get(i).getGoods_id()+"");
                startActivity(intent);
            }
        });
        goodsList.setScrollViewCallbacks(this);
        find();
        initLoadMore();

        // Passing the keyword to GoodsVM starts loading; results arrive later through the Listener
        // callbacks.
        vm.setKeywordCommand(keyword);
    }

    private void find() {
        layoutAttrContainer1 = (LinearLayout) (LinearLayout) mTopView.findViewById(R.id.layoutAttrContainer);
        imgClose = (ImageView) menuChildView.findViewById(R.id.imgClose);
        imgBack = (ImageView) menuChildView.findViewById(R.id.imgBack);
    }

    private void setListener(View v) {
        v.findViewById(R.id.textSearch).setOnClickListener(this);
        v.findViewById(R.id.imgBack1).setOnClickListener(this);
        v.findViewById(R.id.imgCart).setOnClickListener(this);
    }

    private void initLoadMore() {
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultFooter();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Each load-more request asks for the next page; onError takes the increment back
                // if that request fails.
                page = page + 1;
                vm.getGoodlist(page + "");
            }
        });
    }

    @OnClick({R.id.imgBack,R.id.textSearch,R.id.imgCart,R.id.textClear,R.id.imgClose,R.id.imgBack1}) @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgCart:
                Intent intent =new Intent();
                intent.setClass(mContext,CartActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.textClear:
                resetSelect();
                break;
            case R.id.imgClose:
                drawerMenu.closeDrawer(layoutMenuContainer);
                break;
            case R.id.imgBack:
                // Both the drawer's back arrow and the top bar's back button may share this id;
                // only the child menu's arrow returns to the parent page, any other closes the
                // screen.
                if (v == imgBack) viewPager.setCurrentItem(0);
                else finish();
                break;
            case R.id.textSearch:
                finish();
                // This screen closes before the search history screen opens, with CLEAR_TOP set on
                // the intent.
                intent = new Intent(this,SearchHistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.imgBack1:
                finish();
                break;
        }
    }
    private void resetSelect(){
        List<GoodsFilterItem> selectItems = new ArrayList<>();
        // Only the first title that has no direct items but a non-empty sub-item list is reset;
        // flat attributes are left as they are.
        for(GoodsFilterTitle title : goodsFilter.getItems()){
            if(title.getItems() == null && title.getSubItems() != null && title.getSubItems().size()!=0){
                for (GoodsFilterTitle goodsFilterTitle : title.getSubItems()){
                    if(goodsFilterTitle.getItems() != null && goodsFilterTitle.getItems().size() != 0){
                        // The first choice of each sub-attribute becomes selected again and is
                        // reported only if it was not selected before; e.g. with choices A, B, C
                        // and C selected, A is reported, A is selected and C is cleared.
                        GoodsFilterItem item = goodsFilterTitle.getItems().get(0);
                        if(!item.isSelected())selectItems.add(item);
                        item.setSelected(true);
                        // Stops at the first other choice found selected, since a choice click
                        // leaves only one choice per attribute selected.
                        for (int i = 1; i < goodsFilterTitle.getItems().size();i++){
                            GoodsFilterItem filterItem = goodsFilterTitle.getItems().get(i);
                            if(filterItem.isSelected()){
                                filterItem.setSelected(false);
                                break;
                            }
                        }
                    }
                }
                // The parent page is refilled from the reset sub-attributes so it shows the new
                // selection.
                mParentMenuData.clear();
                mParentMenuData.addAll(title.getSubItems());
                menuParentAdapter.notifyDataSetChanged();
                page = 1;
                vm.clearAllCommand(selectItems);
                break;
            }
        }
    }

    private void openMenu(){
        // The container is added only when it has no parent, which is after the first open or
        // after a close has removed it.
        if(layoutMenuContainer.getParent() == null) drawerMenu.addView(layoutMenuContainer, params);

        // Opening waits 10 ms, running on a later message after the container has been added to
        // the drawer.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                drawerMenu.openDrawer(layoutMenuContainer);
            }
        },10);
    }

    @Override public void onGoodsLoaded(RuleResult<List<Goods>> data) {
        // A first page replaces the current goods; later pages are appended.
        if(page == 1)goodsData.clear();
        if(StringUtil.isNotBlank(data.getRows()))goodsData.addAll(data.getRows());
        goodsAdapter.notifyDataSetChanged();
        // Load-more stays enabled only when the rows are not blank and number exactly ten; since
        // page is never below 1 both branches test the same thing, and a shorter or empty page
        // ends loading more.
        if(StringUtil.isNotBlank(data.getRows()) && page > 1 && data.getRows().size() == Integer.parseInt("10")){
            loadMoreListViewContainer.loadMoreFinish(false, true);
        }else if(page == 1 && StringUtil.isNotBlank(data.getRows())&&data.getRows().size() == Integer.parseInt("10")){
            loadMoreListViewContainer.loadMoreFinish(false, true);
        }else{
            loadMoreListViewContainer.loadMoreFinish(false, false);
        }
    }

    @Override public void onCatLoaded(List<GoodCat> data) {

    }
    GoodsFilter goodsFilter = null;
    @Override public void onAttrLoaded(GoodsFilter result) {
        // A null result leaves the current tabs and goodsFilter unchanged.
        if(result == null)return;
        goodsFilter = result;

        int height = Density.dip2px(this, 45);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.weight = 1;
        TextView textView;
        layoutAttrContainer1.removeAllViews();
        // Tab ids count up from a fixed start, so each tab has its own id and can be found again
        // through findViewById on the top bar.
        int id = 10086;
        for(GoodsFilterTitle title : result.getItems()){
            // A grouped title has no items of its own; in that case the first choice of each
            // non-empty sub-attribute is preselected, otherwise the first of its own choices.
            if(title.getItems() == null){
                if(title.getSubItems() != null&& title.getSubItems().size() != 0){
                    for (GoodsFilterTitle goodsFilterTitle : title.getSubItems()) {
                        if(goodsFilterTitle.getItems() != null && goodsFilterTitle.getItems().size() != 0){
                            goodsFilterTitle.getItems().get(0).setSelected(true);
                        }
                    }
                }
            }else{
                if(title.getItems().size() != 0) title.getItems().get(0).setSelected(true);
            }

            // One tab per title, all sharing the width through weight 1; the tag carries the title
            // for attrClickListener.
            textView = (TextView) View.inflate(this,R.layout.layout_item_goods_attr,null);
            textView.setText(title.getAttr_name());
            textView.setTag(title);
            textView.setId(id);
            textView.setSingleLine(true);
            textView.setOnClickListener(attrClickListener);
            layoutAttrContainer1.addView(textView, layoutParams);
            id++;
        }
    }

    View.OnClickListener attrClickListener = new View.OnClickListener() {
        @Override public void onClick(View view) {
            GoodsFilterTitle tag = (GoodsFilterTitle) view.getTag();
            // The drawer pages are rebuilt for every tab tap.
            menuViews.clear();
            // A grouped title gets the parent page and the child page, with a back arrow from
            // child to parent and no close icon on the child page.
            if(tag.getSubItems() != null){
                mParentMenuData.clear();
                mParentMenuData.addAll(tag.getSubItems());
                menuParentAdapter.notifyDataSetChanged();
                menuViews.add(menuParentView);
                menuViews.add(menuChildView);
                imgBack.setVisibility(View.VISIBLE);
                imgClose.setVisibility(View.GONE);
            }else{
                mChildMenuData.clear();
                currentGoodsFilters = tag.getItems();
                mChildMenuData.addAll(tag.getItems());
                menuChildList.setAdapter(menuChildAdapter);
                menuChildAdapter.notifyDataSetChanged();
                menuViews.add(menuChildView);
                currentAttrText1 = (TextView) mTopView.findViewById(view.getId());
                imgBack.setVisibility(View.GONE);
                imgClose.setVisibility(View.VISIBLE);
            }
            textChildTitle.setText(tag.getAttr_name());
            viewPagerAdapter.reLoadViews(menuViews);
            openMenu();
        }
    };

    @Override public void onError(String message) {
        // Only a failed load-more request takes the page counter back, so the next load-more asks
        // for the same page again; load-more stays enabled.
        if (page > 1) {
            page = page - 1;
            loadMoreListViewContainer.loadMoreFinish(false, true);
        }
    }

    /**
     * 滚动效果
     */
    int max_height;
    int inside_footer_height;
    /**
     * Scroll and down-motion callbacks are required by ObservableScrollViewCallbacks but do
     * nothing here; the top bar reacts only in onUpOrCancelMotionEvent.
     */
    @Override public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override public void onDownMotionEvent() {
    }

    /**
     * The top bar counts as shown only at a translation of exactly 0 and as hidden only at exactly
     * minus its height; during the animation it is neither.
     */
    private boolean topbarIsShown() {
        return ViewHelper.getTranslationY(mTopView) == 0;
    }

    private void showtopbar() {
        movetopbar(0);
    }

    private void hidetopbar() {
        movetopbar(-mTopView.getHeight());
    }

    /**
     * Returns at once when the bar is already at the target, so no animator starts.
     */
    private void movetopbar(float toTranslationY) {
        if (ViewHelper.getTranslationY(mTopView) == toTranslationY) {
            return;
        }
        // A 20 ms animation moves the top bar and the list by the same amount.
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mTopView), toTranslationY).setDuration(20);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(mTopView, translationY);
                ViewHelper.setTranslationY(goodsList, translationY);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) goodsList.getLayoutParams();
                // With a top margin of 0 this equals max_height only when the list has moved
                // exactly 100dp up; the original height is saved once and the list gets
                // inside_footer_height.
                int height = (int) -translationY + screen_height - lp.topMargin;
                if(height == max_height){
                    if (goodsListHeight == null) {
                        goodsListHeight = lp.height;
                    }
                    lp.height = inside_footer_height;
                } else if (translationY == 0 && goodsListHeight != null) {
                    // Shown again: the list gets its earlier height back.
                    lp.height = goodsListHeight;
                    goodsListHeight = null;
                }
                goodsList.requestLayout();
                KJLoger.debug("inside_footer_height:"+inside_footer_height+"--------max_height:"+max_height+"-----translationY:"+translationY+"-------原始height:"+height+"--------lp:height:"+lp.height+" mTopView---height:"+Density.dip2px(GoodsSearchResultActivity.this,100));
            }
        });
        animator.start();
    }

    private boolean topbarIsHidden() {
        return ViewHelper.getTranslationY(mTopView) == -mTopView.getHeight();
    }

    /**
     * Scrolling up hides a fully shown bar, scrolling down shows a fully hidden one; a bar in
     * mid-animation is left alone.
     */
    @Override public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (mTopView != null) {
            if (scrollState == ScrollState.UP) {
                if (topbarIsShown()) {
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
}
