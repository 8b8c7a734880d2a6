/*
 * Shows a scrollable, paged list of goods with a top bar for picking a category and filter
 * attributes, and a side drawer that hosts the category and filter menus. GoodsVM does the loading
 * and calls back through onCatLoaded, onAttrLoaded and onGoodsLoaded, which fill the shared lists
 * behind the adapters. Menu taps change selection state in the filter model, reset page to 1 and
 * send the choice back to the view model. Pull-to-refresh and load-more share the page counter,
 * which onError rolls back after a failed next-page load. Hiding and showing the top bar is
 * animated, and the list's height and the refresh frame's margin are adjusted to match.
 */
package com.org.meiqireferrer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.SearchHistoryActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.adapter.GoodsCateMenuAdapter;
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
import com.org.meiqireferrer.ui.MainActivity;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.CartCountImageView;
import com.org.meiqireferrer.view.MyViewPager;
import com.org.meiqireferrer.view.ViewPagerSpeedScroller;
import com.org.meiqireferrer.viewModel.goods.GoodsVM;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_tab_goods)
public class TabGoodsNewActivity extends BaseActivity implements GoodsVM.Listener, View.OnClickListener, ObservableScrollViewCallbacks {
    /**
     * Views in the goods top bar; the fields ending in 1 are found inside mTopView by find().
     */
    TextView textCategory1, textCount1, textParentTitle;
    CartCountImageView cciCart;
    LinearLayout layoutAttrContainer1;
    View layoutMenuContainer;
    /**
     * The drawer, its container and the pager are owned by MainActivity and are only borrowed here
     * in initDatas.
     */
    DrawerLayout drawerMenu;

    /**
     * The three drawer pages: category list, parent filter groups and child filter values. Only
     * the ones in menuViews are shown at a time.
     */
    View menuGoodsCateView, menuParentView, menuChildView;
    ListView menuGoodsCateList, menuParentList, menuChildList;
    ImageView imgClose, imgBack;
    TextView textChildTitle, currentAttrText1;
    PtrClassicFrameLayout ptrFrameLayout;
    LoadMoreListViewContainer loadMoreListViewContainer;
    @ViewInject(R.id.goodstopview)
    View mTopView;
    @ViewInject(R.id.listView)
            ObservableListView goodsList;
    MyViewPager viewPager;
    SideMenuAdapter viewPagerAdapter;
    GoodsVM vm;

    GoodsCateMenuAdapter menuGoodsCateAdapter = null;
    RightParentMenuAdapter menuParentAdapter = null;
    RightChildMenuAdapter menuChildAdapter = null;
    /**
     * Pages currently loaded into the drawer's pager. Its size tells the child-menu click handler
     * which filter layout is open: 1 for a plain attribute, 2 for a grouped one.
     */
    List<View> menuViews = new ArrayList<View>();
    GoodsListAdapter adapter = null;
    /**
     * Backing list of the goods adapter; cleared on page 1 and appended on later pages.
     */
    List<Goods> mData = null;
    List<GoodsFilterTitle> mParentMenuData = new ArrayList<GoodsFilterTitle>();
    /**
     * mChildMenuData is the list the child adapter shows, while currentGoodsFilters is the filter
     * model's own list for the open attribute. Selection flags are set on currentGoodsFilters so
     * that they persist in the model.
     */
    List<GoodsFilterItem> mChildMenuData = new ArrayList<GoodsFilterItem>()
            , currentGoodsFilters;
    /**
     * Set by the top-bar animation to screen_height minus the bar's current translation.
     */
    int height;
    private int fiveHeight;
    private int screen_height = 0;
    int max_height, inside_footer_height;
    /**
     * List height saved before it is enlarged while the bar is hidden. Null means nothing is saved
     * yet.
     */
    private Integer goodsListHeight = null;
    /**
     * colorGrey marks the first, default option; colorBlack marks a chosen non-default option.
     */
    int colorGrey = Color.parseColor("#999999"), colorBlack = Color.parseColor("#000000");
    /**
     * One-based page number shared by refresh, load-more, filter changes and error rollback.
     */
    private int page = 1;

    /**
     * Routes the top bar's category, search and cart buttons to onClick.
     */
    private void setListener(View v) {
        v.findViewById(R.id.textCategory).setOnClickListener(this);
        v.findViewById(R.id.imgSearch).setOnClickListener(this);
        v.findViewById(R.id.imgCart).setOnClickListener(this);
    }

    private void initLoadMore() {
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        // Each load-more request raises page first, so onError must lower it again if the request
        // fails.
        loadMoreListViewContainer.setAutoLoadMore(true);//自动加载下一页
        loadMoreListViewContainer.useDefaultFooter();//默认加载
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                page++;
                vm.getGoodlist(page + "");
            }
        });
    }

    private void initrefresh() {
        //刷新控件
        ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        // Each pull resets page to 1 and reloads. The header is dismissed after a fixed 1.5 s,
        // whether or not the response has arrived.
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks goodsList rather than the content view passed in, so a pull only starts
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, goodsList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                vm.getGoodlist(page + "");
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
    }

    //加载子布局
    private void find() {
        textCategory1 = (TextView) (TextView) mTopView.findViewById(R.id.textCategory);
        textCount1 = (TextView) (TextView) mTopView.findViewById(R.id.textCount);
        layoutAttrContainer1 = (LinearLayout) (LinearLayout) mTopView.findViewById(R.id.layoutAttrContainer);

        //子布局侧边栏
        imgClose = (ImageView) menuChildView.findViewById(R.id.imgClose);
        imgBack = (ImageView) menuChildView.findViewById(R.id.imgBack);
    }

    @Override
    protected void onDestroy() {
        // Detaches the cart badge's observer before the activity is torn down.
        if (cciCart != null)
            cciCart.removeObserver();
        super.onDestroy();
    }

    /**
     * Builds the drawer pages and their adapters, then starts loading. The view model is created
     * before refresh and load-more are set up because their callbacks call vm. vm.initCommand()
     * runs last, so that the callbacks it triggers find every adapter and view in place.
     * MainActivity's static drawer and pager must already exist.
     */
    @Override
    public void initDatas() {
        cciCart = (CartCountImageView) findViewById(R.id.imgCart);
        cciCart.setTargetView();

        // Pixel sizes: for example, at density 3 with a 1920 px screen, fiveHeight is 300,
        // max_height 2220 and inside_footer_height 2220 − 210 = 2010.
        fiveHeight = Density.dip2px(this, 100);
        screen_height = PublicUtil.getDeviceHeight();
        max_height = screen_height + fiveHeight;
        inside_footer_height = max_height - Density.dip2px(this, 70);

        drawerMenu = MainActivity.drawerMenu;
        layoutMenuContainer = MainActivity.layoutMenuContainer;
        viewPager = MainActivity.viewPager;

        menuGoodsCateAdapter = new GoodsCateMenuAdapter(this);
        menuGoodsCateView = View.inflate(this, R.layout.layout_right_goodscatemenu, null);
        menuGoodsCateView.findViewById(R.id.imgClose).setOnClickListener(this);
        menuGoodsCateList = (ListView) menuGoodsCateView.findViewById(R.id.menuList);
        menuGoodsCateList.setAdapter(menuGoodsCateAdapter);
        menuGoodsCateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter mixes GoodCat headers with CatItem rows, and taps on headers are
                // ignored. A tapped row becomes the only selected CatItem: other selected rows are
                // cleared, and the tapped one is set if it was not already.
                Object obj = menuGoodsCateAdapter.getItem(position);
                if (!(obj instanceof GoodCat)) {
                    for (int i = 0; i < menuGoodsCateAdapter.getCount(); i++) {
                        Object obj_in = menuGoodsCateAdapter.getItem(i);
                        if (!(obj_in instanceof GoodCat)) {
                            GoodCat.CatItem item_in = (GoodCat.CatItem) obj_in;
                            if (item_in.isSelected()) {
                                if (!obj.equals(obj_in)) {
                                    item_in.setSelected(false);
                                    menuGoodsCateAdapter.getList().set(i, item_in);
                                }
                            } else {
                                if (obj.equals(obj_in)) {
                                    item_in.setSelected(true);
                                    menuGoodsCateAdapter.getList().set(i, item_in);
                                }
                            }
                        }
                    }
                    GoodCat.CatItem item = (GoodCat.CatItem) obj;
                    textCategory1.setText(item.getChild_name());
                    page = 1;
                    vm.clickCatCommand(item.getChild_id());

                    // The drawer is closed after a short delay of 100 ms rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            drawerMenu.closeDrawer(layoutMenuContainer);
                        }
                    }, 100);
                }
            }
        });

        menuParentView = View.inflate(this, R.layout.layout_right_parentmenu, null);
        menuParentView.findViewById(R.id.imgClose).setOnClickListener(this);
        menuParentView.findViewById(R.id.textClear).setOnClickListener(this);
        menuParentList = (ListView) menuParentView.findViewById(R.id.menuList);
        textParentTitle = (TextView) menuParentView.findViewById(R.id.textTitle);

        menuParentAdapter = new RightParentMenuAdapter(menuParentList, mParentMenuData, R.layout.list_item_parentrightmenu);
        menuParentList.setAdapter(menuParentAdapter);
        menuParentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped group's values into the child page, keeps a reference to the
                // model list for selection, and slides the pager to page 1.
                GoodsFilterTitle parent_item = menuParentAdapter.getItem(position);

                mChildMenuData.clear();
                currentGoodsFilters = parent_item.getItems();
                mChildMenuData.addAll(parent_item.getItems());
                menuChildAdapter.notifyDataSetChanged();
                textChildTitle.setText(parent_item.getAttr_name());
                viewPager.setCurrentItem(1);
            }
        });

        menuChildView = View.inflate(this, R.layout.layout_right_childmenu, null);
        menuChildView.findViewById(R.id.imgBack).setOnClickListener(this);
        menuChildView.findViewById(R.id.imgClose).setOnClickListener(this);
        menuChildList = (ListView) menuChildView.findViewById(R.id.menuList);
        textChildTitle = (TextView) menuChildView.findViewById(R.id.textTitle);

        menuChildAdapter = new RightChildMenuAdapter(menuChildList, mChildMenuData, R.layout.list_item_childmenu);
        menuChildList.setAdapter(menuChildAdapter);
        menuChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one value in the open list is marked selected, and position 0 counts as
                // the default.
                GoodsFilterItem child_attr = currentGoodsFilters.get(position);
                for (GoodsFilterItem item : currentGoodsFilters) {
                    item.setSelected(child_attr.equals(item));
                }
                if (menuViews.size() == 1) {
                    // 10086 is the id given to the first attribute tab in onAttrLoaded. That tab
                    // shows only the first two characters of the chosen value, so the value must
                    // have at least two characters.
                    if (currentAttrText1.getId() == 10086) {
                        currentAttrText1.setTextColor(position == 0 ? colorGrey : colorBlack);
                        currentAttrText1.setBackgroundResource(position == 0 ? R.drawable.conner : R.drawable.conner_b);
                        currentAttrText1.setText(child_attr.getAttr_value().substring(0, 2));
                    } else {
                        currentAttrText1.setTextColor(position == 0 ? colorGrey : colorBlack);
                        currentAttrText1.setBackgroundResource(position == 0 ? R.drawable.conner : R.drawable.conner_b);
                        // For any other plain attribute, the default shows the attribute name in
                        // grey; any other choice shows its value in black.
                        currentAttrText1.setText(position == 0 ? child_attr.getAttr_name() : child_attr.getAttr_value());
                    }
                    currentAttrText1.setGravity(Gravity.CENTER);
                } else if (menuViews.size() == 2) {
                    // For a grouped attribute the tab only changes colour: black if any group has
                    // a non-first value selected.
                    boolean select = hasChildSelect();
                    setSelectText(select);
                }
                page = 1;
                vm.clickAttrCommand(child_attr);
                drawerMenu.closeDrawer(layoutMenuContainer);
                viewPager.setCurrentItem(0);
            }
        });

        viewPagerAdapter = new SideMenuAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        try {
            // Swaps ViewPager's private scroller for ViewPagerSpeedScroller through reflection. If
            // that fails, the stack trace is printed and the pager keeps its default scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            ViewPagerSpeedScroller scroller = new ViewPagerSpeedScroller(viewPager.getContext());
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        vm = new GoodsVM(this);
        vm.setListener(this);
        goodsList.setScrollViewCallbacks(this);
        setListener(mTopView);
        find();
        initrefresh();
        initLoadMore();

        //数据适配器
        mData = new ArrayList<Goods>();
        adapter = new GoodsListAdapter(goodsList, mData, R.layout.list_item_goods);
        goodsList.setAdapter(adapter);
        goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps on rows past the data, such as the load-more footer.
                if (mData != null && mData.size() > position) {
                    Intent i = new Intent(TabGoodsNewActivity.this, GoodsDetailMainActivity.class);
                    i.putExtra("goodsId", mData.get(position).getGoods_id() + "");
                    startActivity(i);
                }
            }
        });

        layoutMenuContainer.setOnClickListener(this);
        vm.initCommand();
    }

    /**
     * Shows the current attribute tab as chosen (black, conner_b) or as default (grey, conner).
     */
    private void setSelectText(boolean isSelect) {
        currentAttrText1.setTextColor(isSelect ? colorBlack : colorGrey);
        currentAttrText1.setBackgroundResource(isSelect ? R.drawable.conner_b : R.drawable.conner);
    }

    /**
     * 判断下级属性中是否有首项以外的选项被选中
     */
    private boolean hasChildSelect() {
        boolean select = false;
        for (GoodsFilterTitle title : mParentMenuData) {

            for (int i = 0; i < title.getItems().size(); i++) {
                GoodsFilterItem item = title.getItems().get(i);
                if (item.isSelected()) {
                    if (i != 0) {
                        select = true;
                        break;
                    }
                }
            }
        }
        return select;
    }

    @Override
    public void onGoodsLoaded(RuleResult<List<Goods>> data) {
        // Page 1 replaces the list and later pages append to it.
        if (page == 1) {
            mData.clear();
        }
        if (StringUtil.isNotBlank(data.getRows())) {
            mData.addAll(data.getRows());
        }
        adapter.notifyDataSetChanged();
        if (data != null) {
            textCount1.setText(data.getTotal() + "款");//共计宝贝
        }
        // Exactly 10 rows, whether on page 1 or a later page, tells the load-more container that
        // more may follow. Fewer rows, or none, mark the end.
        if (StringUtil.isNotBlank(data.getRows()) && page > 1 && data.getRows().size() == Integer.parseInt("10")) {
            loadMoreListViewContainer.loadMoreFinish(false, true);
        } else if (page == 1 && StringUtil.isNotBlank(data.getRows()) && data.getRows().size() == Integer.parseInt("10")) {
            loadMoreListViewContainer.loadMoreFinish(false, true);
        } else {
            loadMoreListViewContainer.loadMoreFinish(false, false);
        }
    }

    @Override
    public void onError(String message) {
        // Only a failed next-page load is rolled back: page drops by one and load-more stays
        // enabled, so the same page is requested again. A failure on page 1 leaves the list as it
        // was.
        if (page > 1) {
            page--;
            loadMoreListViewContainer.loadMoreFinish(false, true);
        }
    }

    /**
     * Flat list for the category menu: each named GoodCat header followed by its CatItem rows. It
     * is copied into the adapter each time the category button is tapped.
     */
    List<Object> goodsCates = new ArrayList<Object>();

    @Override
    public void onCatLoaded(List<GoodCat> data) {
        // Rebuilt from scratch on each load. Headers with an empty name are left out, but their
        // items are still added.
        goodsCates.clear();
        if (data != null) {
            // With two or more categories, the label starts as the first item of the second
            // category, when that category has at least one item.
            if (StringUtil.isNotBlank(data) && data.size() > 1 && StringUtil.isNotBlank(data.get(1).getItems()))
                textCategory1.setText(data.get(1).getItems().get(0).getChild_name());

            for (GoodCat cat : data) {
                if (!TextUtils.isEmpty(cat.getCat_name()))
                    goodsCates.add(cat);
                if (cat.getItems() != null) {
                    for (GoodCat.CatItem item : cat.getItems()) {
                        goodsCates.add(item);
                    }
                }
            }
        }
    }

    /**
     * Opens the drawer for the tapped attribute tab, whose tag holds its GoodsFilterTitle. An
     * attribute with sub-items shows the parent group list first, with a back button to it from
     * the child page. A plain attribute shows only the child list, with a close button. Setting
     * the adapter again resets the pager before its pages are reloaded.
     */
    View.OnClickListener attrClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GoodsFilterTitle title = (GoodsFilterTitle) v.getTag();
            viewPager.setAdapter(viewPagerAdapter);
            menuViews.clear();
            if (title.getSubItems() != null) {
                mParentMenuData.clear();
                mParentMenuData.addAll(title.getSubItems());
                menuParentAdapter.notifyDataSetChanged();

                menuViews.add(menuParentView);
                menuViews.add(menuChildView);
                textParentTitle.setText("更多筛选");
                imgBack.setVisibility(View.VISIBLE);
                imgClose.setVisibility(View.GONE);
            } else {
                mChildMenuData.clear();
                currentGoodsFilters = title.getItems();
                mChildMenuData.addAll(title.getItems());
                menuChildList.setAdapter(menuChildAdapter);
                menuChildAdapter.notifyDataSetChanged();

                menuViews.add(menuChildView);
                imgBack.setVisibility(View.GONE);
                imgClose.setVisibility(View.VISIBLE);
            }
            // Remembers which tab opened the menu, so that the child click handler can update its
            // text and colour.
            currentAttrText1 = (TextView) mTopView.findViewById(v.getId());
            textChildTitle.setText(title.getAttr_name());

            viewPagerAdapter.reLoadViews(menuViews);
            MainActivity.openMenu();
        }
    };

    GoodsFilter goodsFilter = null;

    @Override
    public void onAttrLoaded(GoodsFilter result) {
        if (result != null) {
            goodsFilter = result;

            final int dp = Density.dip2px(this, 45);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, dp);
            params.weight = 1;
            int id = 10086;
            layoutAttrContainer1.removeAllViews();
            for (GoodsFilterTitle title : result.getItems()) {
                if (title.getItems() == null) {//如果items为空取所有子项第一个子数据为选中状态
                    if (title.getSubItems() != null && title.getSubItems().size() != 0) {
                        for (GoodsFilterTitle title1 : title.getSubItems()) {
                            if (title1.getItems() != null && title1.getItems().size() != 0) {
                                title1.getItems().get(0).setSelected(true);
                            }
                        }
                    }
                } else if (title.getItems().size() != 0) {//属性值列表
                    title.getItems().get(0).setSelected(true);
                }


                TextView view1 = (TextView) View.inflate(this, R.layout.layout_item_goods_attr, null);
                view1.setText(title.getAttr_name());
                view1.setTag(title);
                view1.setBackgroundResource(R.drawable.conner);
                view1.setOnClickListener(attrClickListener);
                view1.setId(id);
                layoutAttrContainer1.addView(view1, params);
                id++;
            }
        }

    }

    /**
     * Handles the clear button for grouped filters. Only the first title that has sub-items and no
     * direct values is processed. In each of its groups the first value is selected again and the
     * first selected non-first value found is cleared. Only the first values that actually changed
     * are passed to clearAllCommand. The tab is shown as default and page is reset to 1.
     */
    private void resetSelect() {
        List<GoodsFilterItem> selectItems = new ArrayList<>();
        setSelectText(false);
        page = 1;
        for (GoodsFilterTitle title : goodsFilter.getItems()) {
            if (title.getItems() == null) {
                if (title.getSubItems() == null || title.getSubItems().size() == 0) {
                    continue;
                }
                for (GoodsFilterTitle title1 : title.getSubItems()) {
                    if (title1.getItems() == null || title1.getItems().size() == 0)
                        continue;
                    GoodsFilterItem first = title1.getItems().get(0);
                    if (!first.isSelected()) {
                        first.setSelected(true);
                        selectItems.add(first);
                    }
                    for (int i = 1; i < title1.getItems().size(); i++) {
                        if (title1.getItems().get(i).isSelected()) {
                            title1.getItems().get(i).setSelected(false);
                            break;
                        }
                    }
                }
                // Refreshes the parent list so that each group row reflects its reset selection.
                mParentMenuData.clear();
                mParentMenuData.addAll(title.getSubItems());
                menuParentAdapter.notifyDataSetChanged();
                vm.clearAllCommand(selectItems);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The drawer pages share the ids imgClose and imgBack, so a single case here handles each
        // button on every page.
        switch (v.getId()) {
            case R.id.imgBack: {
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.imgCart: {
                Intent intent = new Intent();
                intent.setClass(mContext, CartActivity.class);
                mContext.startActivity(intent);
                break;
            }
            case R.id.textClear: {
                resetSelect();
                break;
            }
            case R.id.imgClose: {
                drawerMenu.closeDrawer(layoutMenuContainer);
                break;
            }
            case R.id.textCategory: {
                // Reloads the category page from goodsCates each time, so it reflects the latest
                // onCatLoaded data.
                viewPager.setAdapter(viewPagerAdapter);
                menuGoodsCateAdapter.appendToListAndClear(goodsCates);
                menuViews.clear();
                menuViews.add(menuGoodsCateView);
                viewPagerAdapter.reLoadViews(menuViews);
                textChildTitle.setText("商品分类");
                viewPagerAdapter.reLoadViews(menuViews);
                MainActivity.openMenu();
                break;
            }
            case R.id.imgSearch: {
                MainActivity.getInstance().startActivityByClass(SearchHistoryActivity.class);
                break;
            }
        }
    }


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // A finished upward scroll hides the bar and a downward one shows it. Each happens only
        // when the bar sits fully at the opposite end, so a bar that is still moving is left
        // alone.
        if (mTopView != null) {
            if (scrollState == ScrollState.UP) {
                if (topbarIsShown()) {
                    // The refresh frame's top margin is removed before the bar slides up.
                    // onAnimationEnd restores it when the bar is not fully hidden.
                    FrameLayout.LayoutParams lp_frame = (FrameLayout.LayoutParams) ptrFrameLayout.getLayoutParams();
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

    /**
     * Exact float comparisons: the bar counts as shown only at offset 0 and as hidden only at
     * minus its full height.
     */
    private boolean topbarIsShown() {
        return ViewHelper.getTranslationY(mTopView) == 0;
    }

    private boolean topbarIsHidden() {
        return ViewHelper.getTranslationY(mTopView) == -mTopView.getHeight();
    }

    private void showtopbar() {
        movetopbar(0);
    }

    private void hidetopbar() {
        movetopbar(-mTopView.getHeight());
    }


    /**
     * Slides the top bar and the goods list together by the same offset over 200 ms. The early
     * return skips a move to where the bar already is.
     */
    private void movetopbar(float toTranslationY) {
        if (ViewHelper.getTranslationY(mTopView) == toTranslationY) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mTopView),
                toTranslationY).setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                LinearLayout.LayoutParams lp_list = (LinearLayout.LayoutParams) goodsList.getLayoutParams();
                // height equals max_height only when the bar is hidden by exactly fiveHeight (100
                // dp). The list is then sized to inside_footer_height. Otherwise the list's earlier
                // height and the 100 dp top margin are restored.
                if (height == max_height) {
                    if (goodsListHeight == null) {
                        // Saves the list's height only the first time, so repeated hides keep the
                        // real original height.
                        goodsListHeight = lp_list.height;
                    }
                    lp_list.height = inside_footer_height;
                } else {
                    if (goodsListHeight != null) {
                        lp_list.height = goodsListHeight;
                        goodsListHeight = null;
                    }
                    FrameLayout.LayoutParams lp_frame = (FrameLayout.LayoutParams) ptrFrameLayout.getLayoutParams();
                    lp_frame.topMargin = fiveHeight;
                    ptrFrameLayout.requestLayout();
                }
                goodsList.requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(mTopView, translationY);
                ViewHelper.setTranslationY(goodsList, translationY);
                // For example, with a 300 px bar and a 1920 px screen, the value is 1920 while the
                // bar is shown and 2220 when it is fully hidden, which matches max_height when
                // fiveHeight is also 300.
                height = (int) -translationY + screen_height + 0;
            }
        });
        animator.start();
    }
}
