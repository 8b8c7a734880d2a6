/*
 * Drives the suit detail screen: binds its views, embeds the swipeable image module at the top,
 * and redraws name, address, specs, prices and goods thumbnails for whichever image page is
 * selected. updateDatas feeds the page list to the image module and renders the first page; later
 * page swipes call refreshUiByPageData. Scroll callbacks fade the title bar and move the sticky
 * buy bar. The bar stays pinned to the bottom of the visible window until its placeholder scrolls
 * into view. Taps on the buy bar send the shown page's goods to the view model, so setViewModel
 * must be called before the user can tap buy.
 */
package com.org.meiqireferrer.moduleholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.suit.SuitDetailActivity;
import com.org.meiqireferrer.adapter.SimilarRecommendSuitAdapter;
import com.org.meiqireferrer.bean.MoreMenuItem;
import com.org.meiqireferrer.dialog.PopMoreMenu;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.model.SimilarSuit;
import com.org.meiqireferrer.model.SuitDetail;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.view.CartCountImageView;
import com.org.meiqireferrer.viewModel.SuitDetail.SuitDetailVM;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.widget.NoScrollGridView;
import com.zenvetia.widget.ObservableScrollView;
import com.zenvetia.widget.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.ViewHelper;

public class SuitDetailInfoModule extends BaseModuleHolder implements ObservableScrollView.Callbacks, View.OnClickListener, View.OnTouchListener {

    /**
     * Starts true and is recomputed only from mScrollY, on a nonzero scroll change or on
     * ACTION_UP. A fling back to offset 0 therefore leaves it false until the next finger lift.
     */
    private boolean isScrollTop = true;


    private ObservableScrollView scrollView;

    private View placeHolder;

    private View sticky;

        /************
     * 下面部分是上部的3个面板，包括（关于此 套装、此空间包含商品、推荐同类套装）
     ********************/


    // 上部明细 标题
    private View layoutTitleBar;
    private ImageButton ivTitleDetailBack;
    private ImageButton ivTitleMore;
    private TextView tvTitle;
    private Button btnShare;
    private Button btnCollect;
    private CartCountImageView ivTitleCart;

    // 下部明细
    private TextView tvBuySuitSticky;
    private TextView tvSuitPriceSticky;
    private TextView tvSuitOldPriceSticky;

    /** 套装说明 title */
    private LinearLayout layoutDesInfo;
    private TextView tvSuiteName;
    private TextView tvAddr;
    /** 说明段落 */
    private TextView tvSuitDesigner;
    private TextView tvSuitStyle;
    private TextView tvSuitSapce;
    private TextView tvSuitArea;
    private TextView tvSuitDesc;
    /** 该空间包含商品 */
    private TextView tvSpaceContains;
    private LinearLayout layoutSpaceGoods;
    /** 推荐同类套装 */
    private NoScrollGridView nsgvRecommendSuitList;
    /** top image */
    private LinearLayout layoutTopImage;

    /**
     * Last offset reported to onScrollChanged; read by setScrollTop.
     */
    private int mScrollY;

    private SuitDetailImageModule mSuitDetailImageModule;

    /**
     * One rectangle reused by every scroll callback to receive the visible window frame.
     */
    private Rect frame = new Rect();

    /**
     * Null until setViewModel runs; the buy click dereferences it.
     */
    SuitDetailVM vm;
    /**
     * Tags of the page currently shown; replaced on each refresh, and possibly null or empty.
     */
    List<SuitDetail.SuitDetailTag> selectedSuitGoods;
    public SuitDetailInfoModule(BaseActivity act) {
        super(act);
    }

    /**
     * Must run before initDatas, which dereferences every field found here.
     */
    private void bindViews() {
        // 顶部滚动View滚动部分
        scrollView = (ObservableScrollView) mRootView.findViewById(R.id.scrollView);
        sticky = mRootView.findViewById(R.id.sticky);
        placeHolder = mRootView.findViewById(R.id.placeHolder);

        // 顶部浮动title
        layoutTitleBar = mRootView.findViewById(R.id.layoutTitleBar);
        ivTitleDetailBack = (ImageButton) mRootView.findViewById(R.id.ivTitleDetailBack);
        ivTitleMore = (ImageButton) mRootView.findViewById(R.id.ivTitleMore);
        ivTitleCart = (CartCountImageView) mRootView.findViewById(R.id.ivTitleCart);
        tvTitle = (TextView) mRootView.findViewById(R.id.tvTitle);

        // 下部固定按钮部分
        tvBuySuitSticky = (TextView) mRootView.findViewById(R.id.tvBuySuitSticky);
        tvSuitPriceSticky = (TextView) mRootView.findViewById(R.id.tvSuitPriceSticky);
        tvSuitOldPriceSticky = (TextView) mRootView.findViewById(R.id.tvSuitOldPriceSticky);
        // Draws the original price struck through.
        tvSuitOldPriceSticky.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // 关于此 套装 title
        layoutDesInfo = (LinearLayout) mRootView.findViewById(R.id.layoutDesInfo);
        tvSuiteName = (TextView) mRootView.findViewById(R.id.tvSuiteName);
        tvAddr = (TextView) mRootView.findViewById(R.id.tvAddr);
        btnCollect = (Button) mRootView.findViewById(R.id.btnCollect);
        btnShare = (Button) mRootView.findViewById(R.id.btnShare);

        // 说明段落
        tvSpaceContains = (TextView) mRootView.findViewById(R.id.tvSpaceContains);
        layoutSpaceGoods = (LinearLayout) mRootView.findViewById(R.id.layoutSpaceGoods);
        tvSuitDesigner = (TextView) mRootView.findViewById(R.id.tvSuitDesigner);
        tvSuitStyle = (TextView) mRootView.findViewById(R.id.tvSuitStyle);
        tvSuitSapce = (TextView) mRootView.findViewById(R.id.tvSuitSapce);
        tvSuitArea = (TextView) mRootView.findViewById(R.id.tvSuitArea);
        tvSuitDesc = (TextView) mRootView.findViewById(R.id.tvSuitDesc);

        // 推荐同类套装列表
        nsgvRecommendSuitList = (NoScrollGridView) mRootView.findViewById(R.id.nsgvRecommendSuitList);

        layoutTopImage = (LinearLayout) mRootView.findViewById(R.id.layoutTopImage);
    }

    private void initDatas() {
        ivTitleDetailBack.setOnClickListener(this);
        ivTitleMore.setOnClickListener(this);
        ivTitleCart.setOnClickListener(this);
        btnCollect.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        tvBuySuitSticky.setOnClickListener(this);
        scrollView.setOnTouchListener(this);
        scrollView.setCallbacks(this);
        // placeHolder's top and height are only known after layout. Every layout pass therefore
        // replays the current offset so the sticky bar is placed before any scrolling happens.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView.getScrollY());
            }
        });
        ivTitleCart.setTargetView();
    }

    /**
     * The null check allows a call before initViews has bound the views.
     */
    public void removeCartImageView() {
        if (ivTitleCart != null) {
            ivTitleCart.removeObserver();
        }
    }

    public void setViewModel(SuitDetailVM vm) {
        this.vm = vm;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.module_suit_detail_info;
    }

    @Override
    protected void initViews() {
        bindViews();
        initDatas();
        /** 大图切换模块 */
        mSuitDetailImageModule = new SuitDetailImageModule(this);
        layoutTopImage.addView(mSuitDetailImageModule.getRootView());
    }

    public boolean isScrollTop() {
        return isScrollTop;
    }

    private void setScrollTop() {
        isScrollTop = mScrollY == 0;
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent() {
    }
    /**
     * For example, with a visible frame 1800 px high and a 150 px placeholder, top = 1650. If
     * placeHolderTop is 2400 and scrollY is 300, distance is 2100 > 1650, so y = 1950 and the bar
     * sits at the bottom edge of the screen. At scrollY 800, distance is 1600 and y = 2400, so the
     * bar rests on its placeholder and scrolls with the content.
     */
    @Override
    public void onScrollChanged(int scrollY) {
        setTitleBarBg(scrollY);
        mScrollY = scrollY;
        // A zero offset does not touch isScrollTop here; only the touch handler resets it to true.
        if (mScrollY != 0) {
            setScrollTop();
        }

        // The visible display frame leaves out areas covered by system windows such as the status
        // bar, so contentHeight is the usable height, not the full screen.
        mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int contentHeight = frame.height();
        int placeHolderTop = placeHolder.getTop();
        int distance = placeHolderTop - scrollY;
        int y;
        int top =  contentHeight - placeHolder.getHeight();
        if(distance > top) {
            y = top + scrollY;
        }else {
            y = placeHolderTop;
        }
        sticky.setTranslationY(y);
    }

    /**
     * Below 3 px the bar is fully opaque with the top-background shape, light icons and no title.
     * From 3 px on it gets a white background and dark icons. Its alpha is scrollY / 150, clamped
     * to 0..1, so scrollY 75 gives 0.5 and 150 or more gives fully opaque, while scrollY 3 gives
     * only 0.02.
     */
    private void setTitleBarBg(int scrollY) {
        if (scrollY < 3) {
            ViewHelper.setAlpha(layoutTitleBar, 1f);
            layoutTitleBar.setBackgroundResource(R.drawable.shape_home_top_bg);
            ivTitleDetailBack.setImageResource(R.drawable.pic_back_white);
            ivTitleCart.setImageResource(R.drawable.pic_home_shopping);
            ivTitleMore.setImageResource(R.drawable.pic_more_icon);
            tvTitle.setText("");
        } else {
            layoutTitleBar.setVisibility(View.VISIBLE);
            ViewHelper.setAlpha(layoutTitleBar, ScrollUtils.getFloat(scrollY / 150f, 0, 1));
            layoutTitleBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ivTitleDetailBack.setImageResource(R.drawable.ic_back);
            ivTitleCart.setImageResource(R.drawable.icon_cart);
            ivTitleMore.setImageResource(R.drawable.ic_more);
            tvTitle.setText("套装详情");
        }
    }

    /** update the suit detail data */
    public void updateDatas(final List<SuitDetail> uris) {
        try {
            mSuitDetailImageModule.updateDatas(uris);
            refreshUiByPageData(uris.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int MAX_SHOW_NUM = 4; // 最大展示推荐数量

    /** update Similar Suit Datas */
    public void updateSimilarSuitDatas(final SimilarSuit data) {
        try {
            List<SimilarSuit.SimilarSuitDetail> list = new ArrayList<>();
            // Takes the smaller of the item count and four, e.g. 6 items show 4 and 2 items show
            // 2. A null SimilarSuit or item list throws, is caught, and leaves the grid as it was.
            int size = data.getItems().size() < MAX_SHOW_NUM ?  data.getItems().size() : MAX_SHOW_NUM;
            for (int i = 0; i < size; i++) {
                list.add(data.getItems().get(i));
            }
            nsgvRecommendSuitList.setAdapter(
                    new SimilarRecommendSuitAdapter(mContext, nsgvRecommendSuitList, list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 根据当前页数据刷新页面 */
    public void refreshUiByPageData(SuitDetail suitDetail) {
        // 套装说明 tabs
        tvSuiteName.setText(suitDetail.getTitle_name());
        tvAddr.setText(suitDetail.getAdress());
        btnCollect.setText(suitDetail.getLike_num());
        tvSpaceContains.setText("本空间包含商品 " + suitDetail.getGoods_num() + " 件"); // 商品数量
        // 套装详情
        tvSuitDesigner.setText(suitDetail.getDesigner());
        tvSuitStyle.setText(suitDetail.getSpace_style());
        tvSuitSapce.setText(suitDetail.getSpace_type());
        tvSuitArea.setText(suitDetail.getSpace_area() + "平米");
        tvSuitDesc.setText(suitDetail.getDesign_desc());
        // 底部价格
        try {
            // The struck-through old price is shown only when the shop price is above the suit
            // price, e.g. "1299" against "999". INVISIBLE keeps its space in the layout.
            if (Double.parseDouble(suitDetail.getShop_price()) > Double.parseDouble(suitDetail.getSpace_price())) {
                tvSuitOldPriceSticky.setVisibility(View.VISIBLE);
            } else {
                tvSuitOldPriceSticky.setVisibility(View.INVISIBLE);
            }
            // If either price is null or not numeric, parsing throws before these lines, so both
            // price labels keep the previous page's text. The goods thumbnails below are still
            // refreshed, because the catch covers only this block.
            tvSuitOldPriceSticky.setText("￥" + suitDetail.getShop_price());
            tvSuitPriceSticky.setText("￥" + suitDetail.getSpace_price());
        } catch (Exception e) {
            e.printStackTrace();
        }

        /** 根据商品list更新商品已选的图片 */
        updataSpacePics(suitDetail.getTags());
    }

    /** 根据商品list更新商品已选的图片 */
    public void updataSpacePics(final List<SuitDetail.SuitDetailTag> data) {
        // Cleared before the null check, so an empty list leaves no old thumbnails and no goods
        // to buy.
        layoutSpaceGoods.removeAllViews();
        // Stored even when null or empty, so a buy tap then sends that same null or empty list.
        selectedSuitGoods = data;
        if (data == null || data.size() == 0) {
            return;
        }
        // Each thumbnail has its own try, so one failing image skips only that thumbnail.
        for(SuitDetail.SuitDetailTag good:data){
            try {
                layoutSpaceGoods.addView(getImageView(good.getGoods_thumb()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /** 获取图片实例 */
    private SimpleDraweeView getImageView(String image) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(
                        mContext.getResources().getDrawable(R.drawable.loading_default),
                        ScalingUtils.ScaleType.CENTER_INSIDE
                )
                .setBackground(
                        mContext.getResources().getDrawable(R.drawable.pic_bg)
                )
                .build();
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(mContext);
        simpleDraweeView.setHierarchy(hierarchy);


        int pxWidth = DensityUtils.dip2px(mContext, 130f);
        int pxHeight = DensityUtils.dip2px(mContext, 100f);
        int pxMargin = DensityUtils.dip2px(mContext, 10f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pxWidth, pxHeight);
        lp.setMargins(0,0, pxMargin,0);
        simpleDraweeView.setLayoutParams(lp);
        Uri uri = ImageUrlUtils.getUri(image, ImageUrlUtils.ImageType.GRID);
        simpleDraweeView.setImageURI(uri);
        return simpleDraweeView;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The list sent is whatever the last refreshUiByPageData stored.
            case R.id.tvBuySuitSticky:{
                // Sends the tags of the page shown.
                vm.addSuitToCartCommand(selectedSuitGoods);
            }break;
            case R.id.ivTitleDetailBack://返回大图浏览
                ((SuitDetailActivity)mContext).showBigImagePage();
                break;
            // Each tap builds a new two-entry menu below the button. The share entry gets no
            // listener here. The home entry switches to the main activity and notifies observers
            // of "changeTab" with 0 and true.
            case R.id.ivTitleMore:
                List<MoreMenuItem> items = new ArrayList<>();
                MoreMenuItem menuItem = new MoreMenuItem();
                menuItem.setText("分享");
                menuItem.setResId(R.drawable.ic_share);
                items.add(menuItem);
                menuItem = new MoreMenuItem();
                menuItem.setResId(R.drawable.icon_home_nor);
                menuItem.setText("首页");
                menuItem.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().switchToMainActivity();
                        ObserverCenter.notify(0, "changeTab", true);
                    }
                });
                items.add(menuItem);
                PopMoreMenu moreMenu = new PopMoreMenu(mContext, items);
                moreMenu.showAsDropDown(ivTitleMore);
                break;
            case R.id.ivTitleCart:
                mContext.gotoActivity(CartActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Returning false leaves the event to the scroll view so scrolling still works. ACTION_UP
     * recomputes isScrollTop from the last reported offset.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                setScrollTop();
                break;
            case MotionEvent.ACTION_DOWN:
            default:
                break;
        }
        return false;
    }
}
