/*
 * Shows a two-level category browser: a vertical navigation list of top-level categories on the
 * left and a ViewPager on the right holding one FragmentSubCategory page per category. After the
 * views are found, initDatas fetches the list from "category/all" into categoryList, which both
 * the pager adapter and the navigation list read, so a page index and a navigation item index
 * refer to the same category. Tapping a navigation item moves the pager, and the page-change
 * listener then highlights that item and scrolls the list so the item sits in the middle. Focusing
 * the search box opens the search history screen.
 */
package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.SearchHistoryActivity;
import com.org.meiqireferrer.bean.Category;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：FragmentCategory
 * 包名：com.org.meiqireferrer.fragment
 * 描述：分类界面
 */
public class FragmentCategory extends BaseFragment {
    /**
     * Inflater used in showToolsView to create each navigation item; it is set in initView, so the
     * navigation list can only be built after findViews has run.
     */
    private LayoutInflater inflaterChild; //布局
    private TextView mAutoEdit; //搜索框
    private LinearLayout toolsLayout; //父类容器
    private ScrollView scrollView;//左侧导航的容器
    /**
     * toolsTextViews, txtColor and views are parallel arrays in which index i belongs to
     * categoryList item i; they stay null until the first successful load, and views being null is
     * what allows showToolsView to run.
     */
    private TextView[] toolsTextViews; //左侧导航文本
    private View[] views; //左侧导航项
    private TextView[] txtColor; //父类背景色
    private ViewPager shop_pager; //子类viewpager
    private ShopAdapter shopAdapter;
    /**
     * Despite its name, scrllViewWidth caches the scroll view's height in pixels (bottom minus
     * top), and scrollViewMiddle caches half of it; 0 means not measured yet.
     */
    private int scrllViewWidth = 0, scrollViewMiddle = 0; //左侧导航容器的高度
    /**
     * Index of the page onPageSelected last handled; it starts at 0 to match the first item, which
     * showToolsView highlights itself.
     */
    private int currentItem = 0; //当前选中的viewpager
    /**
     * 父类列表
     */
    private List<Category> categoryList = new ArrayList<Category>();

    /**
     * 填充父类布局
     */
    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when rootView is still null, so a view that already exists
        // is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_type, null);
        }
    }

    /**
     * 初始化view,获取所有的布局
     */
    @Override
    public void findViews() {
        initView();
    }

    /**
     * 设置监听
     */
    @Override
    public void setListeners() {
        // Requires shop_pager, which initView assigns, so this must run after findViews.
        shop_pager.setOnPageChangeListener(onPageChangeListener);
    }

    /**
     * 请求数据
     */
    @Override
    public void initDatas() {
        getCategoryList();
    }

    private void initView() {
        scrollView = (ScrollView) rootView.findViewById(R.id.tools_scrlllview);
        inflaterChild = LayoutInflater.from(getActivity());
        toolsLayout = (LinearLayout) rootView.findViewById(R.id.tools);
        shopAdapter = new ShopAdapter(getChildFragmentManager());
        shop_pager = (ViewPager) rootView.findViewById(R.id.goods_pager);
        shop_pager.setAdapter(shopAdapter);

        //获取搜索框
        mAutoEdit = (TextView) rootView.findViewById(R.id.search_edit);
        //搜索框获取焦点
        mAutoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus only launches the search screen; clearing focus right away lets the next
                // tap gain focus and fire again.
                if (hasFocus) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchHistoryActivity.class);
                    startActivity(intent);
                    mAutoEdit.clearFocus();
                }
            }
        });
    }

    /**
     * 获取父类列表
     */
    private void getCategoryList() {
        ApiClient.getInstance().request(getActivity(), true, ApiClient.RequestType.GET, "category/all",
                null, new InvokeListener<List<Category>>() {
                    @Override
                    public void onComplete(List<Category> result) {
                        // A null or empty response keeps the previous list, pages and navigation
                        // unchanged.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        // The list is refilled in place because the adapter holds a reference to
                        // this same list object.
                        categoryList.clear();
                        categoryList.addAll(result);
                        shopAdapter.notifyDataSetChanged();
                        // The navigation column is built only on the first non-empty load; later
                        // loads refresh the pager but do not rebuild it.
                        if (views == null) {
                            showToolsView();
                        }
                    }
                });
    }

    /**
     * Viewpager适配器
     */
    private class ShopAdapter extends FragmentPagerAdapter {


        public ShopAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 获取viewPager当前的子类
         */
        @Override
        public Fragment getItem(int position) {
            // Each page gets a new FragmentSubCategory whose "catId" argument is the category id
            // turned into a string, e.g. 12 becomes "12".
            Fragment fragment = new FragmentSubCategory();
            Bundle bundle = new Bundle();
            //传参类别id
            Category tag = categoryList.get(position);
            bundle.putString("catId", tag.getCatId() + "");
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * 获取子类数量
         */
        @Override
        public int getCount() {
            // Page count follows categoryList, so it is 0 until data arrives.
            return categoryList != null ? categoryList.size() : 0;
        }
    }


    /**
     * 添加左侧导航布局
     */
    private void showToolsView() {
        // All three arrays are sized to the current list so they can be indexed by category
        // position.
        toolsTextViews = new TextView[categoryList.size()];
        txtColor = new TextView[categoryList.size()];
        views = new View[categoryList.size()];
        for (int i = 0; i < categoryList.size(); i++) {

            View view = inflaterChild.inflate(R.layout.item_b_top_nav_layout, null);
            // The view id equals the category index, for example 0 to 4 for five categories, and
            // toolsItemListener passes it straight to the pager as the page index.
            view.setId(i); //用来区别分类，一次分类的时候，找到当前选中的位置
            view.setOnClickListener(toolsItemListener);
            TextView textView = (TextView) view.findViewById(R.id.text);
            TextView txt_color = (TextView) view.findViewById(R.id.txt_color);
            textView.setText(categoryList.get(i).getCatName());
            toolsLayout.addView(view);
            toolsTextViews[i] = textView;
            txtColor[i] = txt_color;
            views[i] = view;

        }
        // Highlights the first item so it matches page 0, which the pager shows first.
        changeTextColor(0);
    }

    /**
     * 切换左侧文本和背景色
     */
    private void changeTextColor(int id) {
        // Every item except the selected one gets a transparent background, the unselected text
        // colour and a hidden indicator, so only one item is marked at a time.
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != id) {
                toolsTextViews[i].setBackgroundResource(android.R.color.transparent);
                toolsTextViews[i].setTextColor(0XFF767678);
                txtColor[i].setVisibility(View.INVISIBLE);
            }
        }
        // id must be a valid index into the arrays, which it is when it comes from a page position
        // or a view id.
        toolsTextViews[id].setBackgroundResource(android.R.color.white);
        toolsTextViews[id].setTextColor(0XFFFF5D5E);
        txtColor[id].setVisibility(View.VISIBLE);

    }


    /**
     * 点击父类滚动左侧导航栏，使所点击的父类居中
     */
    private void changeTextLocation(int clickPosition) {
        // Scrolls so the item's centre lines up with the centre of the scroll view: for an item
        // top of 400, item height of 80 and scroll view height of 600, x = 400 - 300 + 40 = 140;
        // ScrollView clamps values outside its scroll range, including negative ones for items
        // near the top.
        int x = views[clickPosition].getTop() - getScrollViewMiddle()
                + getViewheight(views[clickPosition]) / 2;
        scrollView.smoothScrollTo(0, x);
    }

    private int getScrollViewMiddle() {
        // The half height is cached only once it is non-zero, so a call before layout (height 0)
        // is measured again next time.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewheight() / 2;
            return scrollViewMiddle;
        } else {
            return scrollViewMiddle;
        }
    }

    private int getScrollViewheight() {
        // The height is read from the view's laid-out bounds and cached once non-zero; before
        // layout both bounds are 0.
        if (scrllViewWidth == 0) {
            scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
            return scrllViewWidth;
        } else {
            return scrllViewWidth;
        }
    }

    /**
     * 获取view的高度
     */
    private int getViewheight(View view) {
        int height = view.getBottom() - view.getTop();
        return height;
    }

    /**
     * 左侧导航父类点击事件
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the pager is moved here; the highlight and scrolling happen in onPageSelected,
            // which this triggers.
            shop_pager.setCurrentItem(v.getId());
        }
    };

    /**
     * 监听viewPager滑动
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Keeps the pager on page i in case the current item differs from the selected page.
            if (shop_pager.getCurrentItem() != i) {
                shop_pager.setCurrentItem(i);
            }
            // The comparison avoids restyling and rescrolling when the same page is reported
            // again, including page 0 at start, which is already highlighted.
            if (currentItem != i) {
                changeTextColor(i);
                changeTextLocation(i);
            }
            currentItem = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }


    };


}
