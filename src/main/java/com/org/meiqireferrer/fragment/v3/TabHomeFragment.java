/*
 * Drives the home tab: a list with an advertising header module, recommended suits and pages of
 * recommended goods, plus pull-to-refresh, automatic load-more, a title bar that fades as the list
 * scrolls, and scan and cart buttons. createRootView creates the TabHomeVM, asks it for the first
 * data and inflates the layout. findViews then looks up views in that root and wires the list, the
 * refresh frame and the load-more container. The view model's callbacks feed the banner module and
 * the adapter. The page field is shared by load-more, refresh, onHomeGoods and onError: it is
 * raised before a request, set back to 1 on refresh, and lowered again when a later page fails.
 */
package com.org.meiqireferrer.fragment.v3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.personnal.TabPersonalActivity;
import com.org.meiqireferrer.adapter.HomeRecommandAdapter;
import com.org.meiqireferrer.fragment.BaseFragment;
import com.org.meiqireferrer.global.Constant;
import com.org.meiqireferrer.model.HomeBanner;
import com.org.meiqireferrer.model.HomeRecommandSuit;
import com.org.meiqireferrer.model.RecommandGoods;
import com.org.meiqireferrer.moduleholder.TabHomeAdvModule;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.view.CartCountImageView;
import com.org.meiqireferrer.viewModel.home.TabHomeVM;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.ScrollUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.widget.ViewHelper;

import scan.zxing.ui.MipcaActivityCapture;

public class TabHomeFragment extends BaseFragment implements TabHomeVM.Listener, ListView.OnScrollListener, View.OnClickListener {

    private ListView mlvHomeList;
    private View mLayoutTabhomeTitle;
    private TabHomeVM mTabHomeVM;
    private TabHomeAdvModule mModuleAdv;
    private HomeRecommandAdapter mAdapter;
    private ImageView mIvHomeIcon;
    private TextView mTvHomeAddr;
    private ImageButton mIbHomeScan;
    private CartCountImageView cartImageView;

    LoadMoreListViewContainer loadMoreListViewContainer;
    /**
     * Page of the most recent goods request. It starts at 1 and never drops below 1, because
     * onError only lowers it when it is above 1.
     */
    private int page = 1;

    /**
     * Goods from every page loaded so far. Page 1 replaces the contents, later pages are appended,
     * and the whole list is handed to the adapter each time.
     */
    List<RecommandGoods> mData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first data request goes out before the layout is inflated, and its results arrive
        // through this fragment's listener callbacks.
        mTabHomeVM = new TabHomeVM(context);
        mTabHomeVM.setListener(this);
        mTabHomeVM.initDataCommand();
        // The layout is inflated only when no root view exists yet, so an existing root is reused.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_tab_home, null);
        }
    }

    private void initLoadMore(){
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.setOnScrollListener(this);
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is raised before the request so that onHomeGoods sees the new value.
                // For example, page 1 becomes 2 and page 2 is requested; if that fails, onError
                // sets it back to 1.
                page= page+1;
                mTabHomeVM.getRecommandGoods(page);
            }
        });
    }

    private void initrefresh(){
        final PtrClassicFrameLayout ptrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);//refresh
        ptrFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the goods list itself can be pulled down, that is,
                // when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mlvHomeList, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {   //refresh
                // Setting the page back to 1 makes the next onHomeGoods replace mData instead of
                // adding to it.
                page= 1;
                mTabHomeVM.initDataCommand();
                // The refresh header closes after a fixed 1500 ms, whether or not the data has
                // arrived by then.
                ptrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrameLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void findViews() {
        bindViews();
        mLayoutTabhomeTitle = findViewById(R.id.layoutTabhomeTitle);
        mlvHomeList = (ListView) rootView.findViewById(R.id.lvHomeList);
        // setOverScrollMode needs API level 9, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 9) {
            mlvHomeList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        mModuleAdv = new TabHomeAdvModule((BaseActivity)context);
        // The advertising module's view becomes the first row of the list and is added before
        // setAdapter.
        mlvHomeList.addHeaderView(mModuleAdv.getRootView());
        mAdapter = new HomeRecommandAdapter(context);
        mlvHomeList.setAdapter(mAdapter);
        initLoadMore();
        initrefresh();
    }

    private void bindViews() {
        mIvHomeIcon = (ImageView) findViewById(R.id.ivHomeIcon);
        mTvHomeAddr = (TextView) findViewById(R.id.tvHomeAddr);
        mIbHomeScan = (ImageButton) findViewById(R.id.ibHomeScan);
        cartImageView = (CartCountImageView) findViewById(R.id.cciCart);
        cartImageView.setTargetView();
        mTvHomeAddr.setOnClickListener(this);
        mIbHomeScan.setOnClickListener(this);
        cartImageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibHomeScan:  //qrcode
                Intent openCameraIntent = new Intent(context, MipcaActivityCapture.class);
                // Request code 201 comes back through onActivityResult, which hands it to
                // TabPersonalActivity.onScanFinished.
                startActivityForResult(openCameraIntent, 201);
                break;
            case R.id.cciCart:
                startActivity(new Intent(context, CartActivity.class));
                break;
        }
    }


    @Override
    public void initDatas() {

    }

    @Override
    public void onBannerLoaded(List<HomeBanner> data) {
        mModuleAdv.updateDatas(data);
    }

    @Override
    public void onExcellentCase(List<HomeRecommandSuit> data) {
        mAdapter.setSuitDatas(data);
    }


    @Override
    public void onHomeGoods(List<RecommandGoods> data) {
        // The adapter data only changes when the result passes StringUtil.isNotBlank.
        if (StringUtil.isNotBlank(data)){
            if (page==1){
                mData.clear();
            }
            mData.addAll(data);
            mAdapter.setGoodsDatas(mData);
        }
        // A full page means more may follow, so load-more stays enabled.
        // Integer.parseInt(Constant.PAGESIZE + "") is 10. If page 3 returns 10 items,
        // loadMoreFinish(false, true) is called; if it returns 4, loadMoreFinish(false, false)
        // ends further loading. The page 1 branch gives the same result.
        if (StringUtil.isNotBlank(data) && page>1 && data.size()==Integer.parseInt(Constant.PAGESIZE + ""))  {
            loadMoreListViewContainer.loadMoreFinish(false, true);
        } else if (page == 1 && StringUtil.isNotBlank(data) && data.size() == Integer.parseInt(Constant.PAGESIZE + "")) {
            loadMoreListViewContainer.loadMoreFinish(false, true);
        } else {
            loadMoreListViewContainer.loadMoreFinish(false, false);
        }
    }

    @Override
    public void onError(String message) {
        showToast(message);
        // After a failed later page, the page goes back one step and load-more is enabled again so
        // the same page can be requested again. A failure on page 1 only shows the message.
        if (page > 1) {
            page = page - 1;
            loadMoreListViewContainer.loadMoreFinish(false, true);
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View topChild = view.getChildAt(0);
        int scrollY = 0;
        if (topChild == null) {
            scrollY = 0;
        } else {
            // The scroll distance is estimated from how far the top child has moved off the screen
            // plus the rows above it, each counted at the top child's height. For example, first
            // visible position 2, child height 200 and top -50 give 50 + 400 = 450.
            scrollY = -topChild.getTop() + view.getFirstVisiblePosition() * topChild.getHeight();
        }
        // Within 3 px of the top, the title stays fully opaque with the shape drawable.
        if (scrollY < 3) {
            ViewHelper.setAlpha(mLayoutTabhomeTitle, 1);
            mLayoutTabhomeTitle.setBackgroundResource(R.drawable.shape_home_top_bg);
        } else {
            mLayoutTabhomeTitle.setVisibility(View.VISIBLE);
            // Past that, the alpha comes from scrollY / 150 with the bounds 0 and 0.8. For
            // example, a scrollY of 60 gives 0.4.
            ViewHelper.setAlpha(mLayoutTabhomeTitle, ScrollUtils.getFloat((float) scrollY/ 150, 0, 0.8f));
            mLayoutTabhomeTitle.setBackgroundColor(Color.parseColor("#eb4d54"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TabPersonalActivity.onScanFinished(context, requestCode, resultCode, data);
    }

    public void removeCartImageView() {
        // This check covers the case where findViews never ran and cartImageView was never
        // assigned.
        if (cartImageView != null) {
            cartImageView.removeObserver();
        }
    }
    @Override
    public void onDestroy() {
        // The cart view's observer is removed before the fragment is destroyed.
        removeCartImageView();
        super.onDestroy();
    }
}
