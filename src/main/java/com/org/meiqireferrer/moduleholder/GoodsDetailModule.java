/*
 * Runs the goods detail screen. initViews wires the injected widgets, builds one callback per
 * server request, reads the goods id from the launching intent and calls requestGoods.
 * requestGoods sends five requests through GoodsWebModel, and their callbacks fill in the title,
 * prices, cover, shop list, sales and favorite state, the spec dialog, the web description and the
 * first two reviews. A GoodsDetailVM separately delivers similar goods and bundled suits through
 * the Listener methods at the end. goodsDetail is the shared state: each response is merged into
 * it with copy, and click handlers later read its id, favorite flag and comment counts. The spec
 * and area panels are added to the activity's DrawerLayout on demand, removed again after closing,
 * and toggle the parent's isDrawerMenu flag.
 */
package com.org.meiqireferrer.moduleholder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.GoodsImageDetailActivity;
import com.org.meiqireferrer.activity.RateListActivity;
import com.org.meiqireferrer.activity.SearchHistoryActivity;
import com.org.meiqireferrer.activity.ShopListActivity;
import com.org.meiqireferrer.activity.SuitListActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.adapter.MyLikeGridAdapter;
import com.org.meiqireferrer.adapter.RateImageAdapter;
import com.org.meiqireferrer.bean.CartsBean;
import com.org.meiqireferrer.bean.City;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.GoodsDesc;
import com.org.meiqireferrer.bean.MoreMenuItem;
import com.org.meiqireferrer.bean.Rate;
import com.org.meiqireferrer.bean.RateImage;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.bean.StoreAddress;
import com.org.meiqireferrer.dialog.AreaSelectView;
import com.org.meiqireferrer.dialog.PopMoreMenu;
import com.org.meiqireferrer.dialog.PopSelectGoodsDialog;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.model.FavorableSuit;
import com.org.meiqireferrer.model.SimiliarGoods;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.CartCountImageView;
import com.org.meiqireferrer.view.MyScrollView;
import com.org.meiqireferrer.view.RateImageActivity;
import com.org.meiqireferrer.view.ScrollViewContainer;
import com.org.meiqireferrer.viewModel.goods.GoodsDetailVM;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * Serves both as the click handler for the injected views and as the view model's listener. The
 * suppressions cover JavaScript being enabled on the description WebView and the Handlers created
 * inline for delayed drawer work.
 */
@SuppressLint({"SetJavaScriptEnabled", "ShowToast", "HandlerLeak",
        "JavascriptInterface"})
public class GoodsDetailModule extends BaseModuleHolder implements
        View.OnClickListener, GoodsDetailVM.Listener {


    //上部滚动区域是否位于顶部
    boolean reachTop = true;

    @ViewInject(R.id.textTitle)
    TextView textTitle;

    @ViewInject(R.id.scrollUp)
    MyScrollView scrollUp;

    @ViewInject(R.id.layoutTitle)
    RelativeLayout layoutTitle;
    @ViewInject(R.id.imgShopLogo)
    PhotoDraweeView shopLogo;

    // Reports whether the upper scroll area sits exactly at scroll position 0, as tracked by the
    // scroll listener set in initViews; it is true until the first scroll event arrives.
    public boolean isReachTop() {
        return reachTop;
    }

    @ViewInject(R.id.scrollContainer)
    ScrollViewContainer scrollViewContainer;

    @ViewInject(R.id.titleLine)
    LinearLayout titleLine;

    //购物车图标
    @ViewInject(R.id.imgCart)
    CartCountImageView cartImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_activity;
    }

    // Fits loaded pages to the screen width through overview mode plus a wide viewport, lays text
    // out in a single column, allows JavaScript, hides both scrollbars and paints a white
    // background. It is applied once in initViews and again after every page finishes loading.
    private void setWebParams(WebView webDesc) {

        WebSettings setting = webDesc.getSettings();
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setJavaScriptEnabled(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webDesc.setVerticalScrollBarEnabled(false);
        webDesc.setVerticalScrollbarOverlay(false);
        webDesc.setHorizontalScrollBarEnabled(false);
        webDesc.setHorizontalScrollbarOverlay(false);
        webDesc.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @ViewInject(R.id.rateContainer)
    LinearLayout rateContainer;


    // Created lazily on the first tap of the address row, so it is null until then; openAreaSelect
    // and the drawer-close handler rely on that tap having happened for the area panel to exist.
    AreaSelectView areaSelectView;

    // Filled only by onSimilarGoodsList; tapping one of its items opens a new detail screen for
    // that item.
    MyLikeGridAdapter likeAdapter;//猜你喜欢

    @ViewInject(R.id.gridLike)
    GridView myLikeGrid;

    @ViewInject(R.id.standarName)
    TextView standarName;

    @ViewInject(R.id.goods_name)
    TextView goodsName;

    @ViewInject(R.id.goods_price)
    TextView goodsPice;//现价

    @ViewInject(R.id.goods_orginprice)
    TextView goodsOpice;//原价

    @ViewInject(R.id.textRating)
    TextView textRating;//评分

    @ViewInject(R.id.soldAmount)
    TextView goodsAmount;

    @ViewInject(R.id.goodsCover)
    SimpleDraweeView goodsCover;

    // Built in initViews as four fifths of the device width by full height, anchored to the right
    // edge; both side panels are added to the drawer with these same params.
    DrawerLayout.LayoutParams params;

    @ViewInject(R.id.layoutFormat)
    LinearLayout layoutFormat;
    @ViewInject(R.id.textTotalRate)
    TextView textTotalRate;

    @ViewInject(R.id.textCollect)
    TextView textCollect;
    @ViewInject(R.id.checkFavorite)
    CheckBox checkFavorite;

    @ViewInject(R.id.textParams)
    TextView textParams;

    @ViewInject(R.id.textSaled)
    TextView textSaled;

    @ViewInject(R.id.textDesc)
    TextView textDesc;

    @ViewInject(R.id.arrowPack)
    ImageView arrowPack;
    @ViewInject(R.id.arrowParams)
    ImageView arrowParams;
    @ViewInject(R.id.arrowDesc)
    ImageView arrowDesc;

    @ViewInject(R.id.webDesc)
    WebView webDesc;
    @ViewInject(R.id.textArea)
    TextView textArea;//区域选择

    @ViewInject(R.id.btnShopList)
    Button btnShopList;

    @ViewInject(R.id.layoutShopList)
    LinearLayout layoutShopList;

    @ViewInject(R.id.textShopCount)
    TextView shopCount;

    @ViewInject(R.id.textBandName)
    TextView textBandName;

    @ViewInject(R.id.textSplit)
    TextView textSplit;

    @ViewInject(R.id.imgTop)
    ImageView imgTop;

    @ViewInject(R.id.textSuitDesc)
    TextView textSuitDesc;

    @ViewInject(R.id.scrollImgs)
    LinearLayout scrollImgs;
    @ViewInject(R.id.layoutSuit)
    LinearLayout layoutSuit;
    @ViewInject(R.id.scrollDown)
    ScrollView scrollViewDown;

    @ViewInject(R.id.imgBack)
    ImageView imgBack;
    @ViewInject(R.id.imgMore)
    ImageView imgMore;
    @ViewInject(R.id.location_layout)
    LinearLayout locationLayout;

    GoodsDetailVM vm;
    // Starts as an empty Goods in initViews and accumulates every response through copy, so fields
    // arrive in whatever order the requests complete.
    Goods goodsDetail;
    GoodsWebModel goodsWebModel;
    GoodsDesc goodsDesc;
    PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
    // The constructor casts the activity to this type, so the holder can only be created by a
    // GoodsDetailMainActivity; its isDrawerMenu flag is set on every panel open and cleared on
    // every close.
    GoodsDetailMainActivity parentActivity;

    DrawerLayout drawerMenu;

    // Exists only when a DrawerLayout is passed to the constructor; the basic and standards
    // callbacks check for null, while openGoodsSelect does not.
    PopSelectGoodsDialog selectGoodsDialog;

    // Sets up the spec-selection panel and drawer handling when a drawer is given, then
    // precomputes the pixel layout params for the bundled-suit image row.
    public GoodsDetailModule(BaseActivity act, DrawerLayout drawerLayout) {
        super(act);
        parentActivity = (GoodsDetailMainActivity) act;
        drawerMenu = drawerLayout;
        if (null != drawerMenu) {
            selectGoodsDialog = new PopSelectGoodsDialog(mContext, drawerMenu);
            selectGoodsDialog.setGoodsChangedListener(new PopSelectGoodsDialog.GoodsChangedListener() {
                @Override
                public void goodsChanged(Goods.Attribute attribute) {
                    // Choosing a different attribute in the spec panel reloads the whole page for
                    // that attribute's goods id through the same five requests used at startup.
                    requestGoods(attribute.getGoodsId());
                }
            });

            drawerMenu.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);

                }

                @Override
                public void onDrawerClosed(final View drawerView) {
                    super.onDrawerClosed(drawerView);

                    // The cleanup is posted to run 10 ms later on this Handler's thread rather
                    // than inside the close callback itself.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The closed panel is identified by view identity. Detaching it here
                            // lets the open methods re-add it, since they only add a view whose
                            // parent is null.
                            if (drawerView == selectGoodsDialog.getRootView()) {
                                drawerMenu.removeViewInLayout(selectGoodsDialog.getRootView());

                            } else if (drawerView == areaSelectView.getView()) {
                                drawerMenu.removeViewInLayout(areaSelectView.getView());
                                if (areaSelectView.isSelectFinished()) {
                                    String cstr = "";
                                    // Region names of the non-null cities are joined with no
                                    // separator; for example, cities named A, B and C give ABC. An
                                    // empty result leaves the previous area text in place.
                                    for (City city : areaSelectView.getSelectCities()) {
                                        if (null != city) {
                                            cstr += city.getRegionName();
                                        }
                                    }

                                    if (!TextUtils.isEmpty(cstr)) {
                                        textArea.setText(cstr);
                                    }
                                }
                                // The area panel is reset after every close, whether or not a
                                // selection was finished.
                                areaSelectView.resetView();
                            }
                            // Cleared here for either panel, matching the true value set when
                            // openAreaSelect or openGoodsSelect opens the drawer.
                            parentActivity.isDrawerMenu = false;
                        }
                    }, 10);

                }

            });
        }

        // Suit row sizes: each goods image is 100 by 90 dp with 10 dp margins on both sides, and
        // each plus sign between images is 25 by 25 dp with the same margins, vertically centred.
        int w = Density.dip2px(mContext,
                100);
        int h = Density.dip2px(mContext,
                90);
        goodsImgParams = new LinearLayout.LayoutParams(w, h);
        goodsImgParams.leftMargin = Density.dip2px(mContext,
                10);
        goodsImgParams.rightMargin = Density.dip2px(mContext,
                10);

        w = Density.dip2px(mContext,
                25);
        h = Density.dip2px(mContext,
                25);
        addImgparams = new LinearLayout.LayoutParams(w, h);
        addImgparams.leftMargin = Density.dip2px(mContext,
                10);
        addImgparams.rightMargin = Density.dip2px(mContext,
                10);
        addImgparams.gravity = Gravity.CENTER_VERTICAL;

    }


    // Detaches the cart icon's observer; the null check skips the call when the view was never
    // injected.
    public void removeCartImageView() {
        if (null != cartImageView) {
            cartImageView.removeObserver();
        }
    }

    // The steps run in order: the view model, web model and every callback field are created
    // before the final requestGoods call, because the responses are routed to those callbacks.
    @Override
    public void initViews() {

        cartImageView.setTargetView();

        //设置侧滑菜单布局方式
        params = new DrawerLayout.LayoutParams(PublicUtil.getDeviceWidth() / 5 * 4, -1);
        // The width uses integer division first: a 1080 px screen gives 1080 / 5 * 4 = 864 px, and
        // a 1079 px screen gives 215 * 4 = 860 px. The height -1 is MATCH_PARENT.
        params.gravity = Gravity.RIGHT;

        vm = new GoodsDetailVM(mContext);
        vm.setListener(this);
        // The empty Goods gives every later copy call a target before any response has arrived.
        goodsDetail = new Goods();

        goodsWebModel = new GoodsWebModel(mContext);
        likeAdapter = new MyLikeGridAdapter(mContext);


        myLikeGrid.setAdapter(likeAdapter);
        // The tapped item's id is passed under the same goodsId extra that this screen reads at
        // the end of initViews.
        myLikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, GoodsDetailMainActivity.class);
                intent.putExtra("goodsId", likeAdapter.getItem(i).getGoods_id());
                mContext.startActivity(intent);
            }
        });

        setWebParams(webDesc);
        // The view's height is collapsed to 0 when a page starts and restored to wrap content when
        // it finishes. Switching between the description, specification and packaging tabs
        // therefore does not keep the previous page's height.
        webDesc.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                webDesc.getContentHeight();
                ViewGroup.LayoutParams lp = webDesc.getLayoutParams();
                lp.height = 0;//加载前高度置为0
                webDesc.setLayoutParams(lp);

                KJLoger.debug("onPageStarted-->" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                setWebParams(webDesc);
                webDesc.getContentHeight();
                ViewGroup.LayoutParams lp = webDesc.getLayoutParams();
                lp.height = -2;//高度自适应内容
                webDesc.setLayoutParams(lp);
            }

        });

        // Only an exact scroll offset of 0 counts as the top; any other value clears the flag.
        scrollUp.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (0 == scrollY) {
                    reachTop = true;
                } else {
                    reachTop = false;
                }
            }
        });

        // The description tab starts selected, matching showGoodsInfo, which shows only the
        // description arrow.
        textDesc.setSelected(true);

        // Action 0 shows the hint pull up to view image and text details with an up arrow at the
        // top and hides the back-to-top button. Action 1 shows pull down to collapse with a down
        // arrow at the bottom and shows the button. Any other id changes nothing.
        scrollViewContainer.setPageChangedListener(new ScrollViewContainer.PageChangedListener() {
            @Override
            public void pageChanged(int actionId) {

                if (actionId == 0) {
                    textSplit.setText("上拉查看图文详情");
                    Drawable d = mContext.getResources().getDrawable(R.drawable.arrowup);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first or the icon would not appear.
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    textSplit.setCompoundDrawables(d, null, null, null);
                    ((LinearLayout) textSplit.getParent()).setGravity(Gravity.TOP | Gravity.CENTER);
                    imgTop.setVisibility(View.GONE);

                } else if (actionId == 1) {
                    textSplit.setText("下拉收起图文详情");
                    Drawable d = mContext.getResources().getDrawable(R.drawable.arrowdown);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                    textSplit.setCompoundDrawables(d, null, null, null);
                    ((LinearLayout) textSplit.getParent()).setGravity(Gravity.BOTTOM | Gravity.CENTER);
                    imgTop.setVisibility(View.VISIBLE);

                }
            }
        });

        getGoodsAttributesListener = new CustomListener<Goods>() {
            @Override
            public void onSuccess(Goods msg) {
                //直接选择商品属性
                requestGoods(msg.getGoodsId());
            }
        };

        // Handles the basic-info response: it refreshes the spec panel, notifies the activity that
        // the large image data arrived, merges the data into goodsDetail, then fills in the text,
        // prices, cover and shop section.
        getGoodsBasicListener = new CustomListener<Goods>() {
            @Override
            public void onSuccess(Goods msg) {
                if (null != selectGoodsDialog) {
                    selectGoodsDialog.refreshBasic(msg);
                }
                ((GoodsDetailMainActivity) mContext).onGoodsBigImageLoaded(msg);

                goodsDetail.copy(msg);
                standarName.setText(msg.getStandardName());
                goodsName.setText(msg.getName());
                goodsPice.setText("￥" + String.valueOf(msg.getPrice()));
                goodsOpice.setText("￥" + msg.getOriginalPrice());
                // setFlags replaces all paint flags, so anti-aliasing is set together with the
                // strike-through on the original price.
                goodsOpice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

                if (StringUtil.isNotBlank(msg.getCover())) {
                    String url = ImageUrlUtils.getInGridImageUrl(msg.getCover(),
                            ImageUrlUtils.ImageType.GRID);
                    Uri uri = Uri.parse(url);
                    goodsCover.setImageURI(uri);
                }
                // A ratio of 1.25 is width over height; for example, a cover 400 px wide is drawn
                // 320 px tall. The ratio is applied even when no cover URL exists.
                goodsCover.setAspectRatio(1.25f);

                Goods.ShopInfo shopInfo = goodsDetail.getShopInfo();
                // The shop info is read from the merged goodsDetail; when it is absent, the
                // shop-list button and location row are hidden.
                if (shopInfo != null) {
                    btnShopList.setVisibility(View.VISIBLE);
                    locationLayout.setVisibility(View.VISIBLE);
                    //设置网点信息
                    if (StringUtil.isNotBlank(shopInfo.getLogo())) {
                        // The brand name is set only inside this branch, so a shop without a logo
                        // keeps whatever name was shown before.
                        String url = ImageUrlUtils.getInGridImageUrl(shopInfo.getLogo(),
                                ImageUrlUtils.ImageType.AVATAR);
                        Uri uri = Uri.parse(url);
                        shopLogo.setImageURI(uri);
                        textBandName.setText(shopInfo.getName());
                    }
                    ArrayList<StoreAddress> storeList = shopInfo.getStoreList();
                    // The store rows are cleared before adding, so reloading after an attribute
                    // change does not stack duplicate rows.
                    layoutShopList.removeAllViews();

                    shopCount.setText(Html.fromHtml("重庆<font color='#DD6B55'>"
                            + (storeList == null ? 0 : storeList.size()) + "</font>家体验店"));
                    // With no stores the count reads 0 and the method returns here, before the
                    // layout params reset further down.
                    if (storeList == null || storeList.size() == 0) {
                        return;
                    }
                    // At most two stores are shown. The first is flagged nearest and shows the
                    // near marker, and the second, when present, hides it.
                    storeList.get(0).setNearest(true);
                    View view = View.inflate(mContext, R.layout.layout_detail_shopitem, null);
                    ((TextView) view.findViewById(R.id.shopName)).setText(storeList.get(0).getStoreName());
                    ((TextView) view.findViewById(R.id.shopDistance)).setText(storeList.get(0).getDistance() + "KM");
                    view.findViewById(R.id.ifNear).setVisibility(View.VISIBLE);
                    layoutShopList.addView(view);
                    if (storeList.size() >= 2) {
                        view = View.inflate(mContext, R.layout.layout_detail_shopitem, null);
                        ((TextView) view.findViewById(R.id.shopName)).setText(storeList.get(1).getStoreName());
                        ((TextView) view.findViewById(R.id.shopDistance)).setText(storeList.get(1).getDistance() + "KM");
                        view.findViewById(R.id.ifNear).setVisibility(View.GONE);
                        layoutShopList.addView(view);
                    }
                    layoutShopList.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    btnShopList.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.GONE);
                }

            }
        };

        // Handles the dynamic response; a null response is ignored. Otherwise the sold amount,
        // rating and comment count are shown, and the favorite flag, kept as the string true,
        // drives both the checkbox and the label.
        getGoodsDynamicListener = new CustomListener<Goods>() {
            @Override
            public void onSuccess(Goods msg) {
                if (null != msg) {
                    //评价数，销量，评分
                    goodsDetail.copy(msg);
                    goodsAmount.setText(goodsDetail.getSoldAmount());
                    textRating.setText(goodsDetail.getRating());
                    textTotalRate.setText(goodsDetail.getCommentCount() + "");

                    textSaled.setText("已售(" + goodsDetail.getSoldAmount() + ")");

                    if ("true".equals(goodsDetail.getFavorite())) {
                        textCollect.setText("已收藏");
                        checkFavorite.setChecked(true);
                    } else {
                        textCollect.setText("收藏");
                        checkFavorite.setChecked(false);
                    }
                }

            }
        };

        getGoodsRecommandListener = new CustomListener<Goods>() {
            @Override
            public void onSuccess(Goods msg) {
                goodsDetail.copy(msg);
            }
        };

        // The spec panel is refreshed with the merged goodsDetail rather than the raw response, so
        // it also sees any basic data that has already arrived.
        getGoodsStandarsListener = new CustomListener<Goods>() {
            @Override
            public void onSuccess(Goods msg) {
                goodsDetail.copy(msg);
                if (null != selectGoodsDialog) {
                    selectGoodsDialog.refreshAttributes(goodsDetail);
                }


            }

            @Override
            public void onFailed() {

            }
        };

        // The description is stored for the tab handlers and the image-detail screen, then loaded,
        // which also moves the tab arrow back to the description tab.
        getGoodsDescListner = new CustomListener<GoodsDesc>() {
            @Override
            public void onSuccess(GoodsDesc msg) {
                super.onSuccess(msg);
                goodsDesc = msg;
                showGoodsInfo();
            }
        };
        getCartGoodsListener = new CustomListener<CartsBean>() {
            @Override
            public void onSuccess(CartsBean msg) {
            }
        };

        // Rebuilds the review preview. Because index is increased before the check, the loop stops
        // at the third review, so at most two are shown; a null list leaves the old rows in place.
        getDetailRateListener = new CustomListener<ArrayList<Rate>>() {
            @Override
            public void onSuccess(ArrayList<Rate> msg) {
                if (null == msg) {
                    return;
                }
                rateContainer.removeAllViews();

                int index = 0;
                for (Rate rate : msg) {
                    index++;
                    if (index > 2) {
                        break;
                    }

                    View item = View.inflate(mContext, R.layout.goods_rate_item, null);
                    final GridView imgsGrid = (GridView) item.findViewById(R.id.imgsGrid);
                    // This local HorizontalScrollView belongs to the inflated review row and hides
                    // the suit field of the same name inside this loop.
                    HorizontalScrollView scrollImgs = (HorizontalScrollView) item.findViewById(R.id.scrollImgs);
                    TextView rateContent = (TextView) item.findViewById(R.id.rateContent);
                    rateContent.setText(rate.getContent());
                    TextView userName = (TextView) item.findViewById(R.id.userName);
                    userName.setText(rate.getUserName());
                    RatingBar ratingBar = (RatingBar) item.findViewById(R.id.ratingBar);
                    ratingBar.setRating(rate.getCommentRank());
                    TextView rateTime = (TextView) item.findViewById(R.id.rateTime);
                    rateTime.setText(rate.getAddTime());

                    final RateImageAdapter adapter = new RateImageAdapter(mContext);
                    imgsGrid.setAdapter(adapter);
                    if (rate.getImages() != null && rate.getImages().size() > 0) {
                        scrollImgs.setVisibility(View.VISIBLE);
                        adapter.appendToList(rate.getImages());

                        // Images are laid out one column each. The width is device width times
                        // columns divided by 5, plus 10 dp per column; for example, 3 images on a
                        // 1080 px screen at 3x density give 648 + 90 = 738 px.
                        int columns = rate.getImages().size();
                        imgsGrid.setNumColumns(columns);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                PublicUtil.getDeviceWidth() * columns / 5 + Density.dip2px(mContext, 10) * (columns),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        imgsGrid.setLayoutParams(params);

                        imgsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                // Every image in the review is converted to a detail-size URL, and
                                // the viewer opens at the tapped position.
                                ArrayList<String> urls = new ArrayList<String>();
                                for (RateImage img : adapter.getList()) {
                                    urls.add(ImageUrlUtils.getInGridImageUrl(img.getImageURL(),
                                            ImageUrlUtils.ImageType.GOODDETAIL));
                                }
                                RateImageActivity.launch(mContext, urls, pos,false);
                            }
                        });

                    } else {
                        scrollImgs.setVisibility(View.GONE);
                    }

                    rateContainer.addView(item);
                }
            }
        };

        addToCartListner = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                // The toast and the cart refresh happen only when the message equals success; any
                // other reply produces no feedback.
                if (null != msg && "success".equals(msg.getMessage())) {
                    Toast.makeText(mContext, "已加入购物车", Toast.LENGTH_SHORT).show();
                    goodsWebModel.getCartGoods(getCartGoodsListener);
                }
            }

            @Override
            public void onFailed() {

            }
        };

        addToFavListner = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                // On success, the checkbox, the stored favorite flag and the label are updated
                // together so the next tap on the favorite button takes the remove path.
                if ("success".equals(msg.getMessage())) {
                    checkFavorite.setChecked(true);
                    goodsDetail.setFavorite("true");
                    textCollect.setText("已收藏");
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed() {

            }
        };

        delFavListner = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                // Mirrors the add case: setting the flag to false makes the next tap send an add
                // request.
                if ("success".equals(msg.getMessage())) {
                    checkFavorite.setChecked(false);
                    goodsDetail.setFavorite("false");
                    textCollect.setText("收藏");
                }
            }

            @Override
            public void onFailed() {

            }
        };

        // The same id extra seeds both view-model requests and the five detail requests.
        String id = mContext.getIntent().getStringExtra("goodsId");
        goodsDetail.setGoodsId(id);
        vm.getSimliarGoodsList(id);
        vm.getFavorableSuit(id);

        requestGoods(id);


    }

    // The GoodsDesc fields are passed to loadUrl, so they are treated as page URLs. A blank URL
    // leaves the current page loaded, but the arrow still moves to the description tab.
    private void showGoodsInfo() {
        if (null != goodsDesc) {
            if (StringUtil.isNotBlank(goodsDesc.getGoodsDesc())) {
                webDesc.loadUrl(goodsDesc.getGoodsDesc());
            }
        }
        arrowDesc.setVisibility(View.VISIBLE);
        arrowParams.setVisibility(View.INVISIBLE);
        arrowPack.setVisibility(View.INVISIBLE);
    }

    // Sends all five requests for one id; each reply goes to its matching callback field. The
    // comments request uses fixed paging arguments, including the 20 that matches how the reviews
    // are fetched for the preview.
    private void requestGoods(String goodsId) {
        goodsWebModel.getGoodsBasic(goodsId, getGoodsBasicListener);
        goodsWebModel.getGoodsDynamic(goodsId, getGoodsDynamicListener);
        goodsWebModel.getGoodsDesc(goodsId, getGoodsDescListner);
        goodsWebModel.getGoodsStandars(goodsId, getGoodsStandarsListener);
        goodsWebModel.getGoodsComments(goodsId, 1, 1, 20, getDetailRateListener);
    }

    // These fields are all assigned in initViews and stay null until it runs.
    CustomListener<Goods> getGoodsAttributesListener;
    CustomListener<Goods> getGoodsBasicListener;
    CustomListener<Goods> getGoodsDynamicListener;
    CustomListener<Goods> getGoodsRecommandListener;
    CustomListener<Goods> getGoodsStandarsListener;
    CustomListener<GoodsDesc> getGoodsDescListner;
    CustomListener<CartsBean> getCartGoodsListener;
    CustomListener<ArrayList<Rate>> getDetailRateListener;
    CustomListener<Result1> addToCartListner;
    CustomListener<Result1> addToFavListner;
    CustomListener<Result1> delFavListner;

    // The annotation binds the listed view ids to this method, and the switch dispatches on the
    // clicked view's id. Every click, whatever its case, ends with the tab-label refresh at the
    // bottom.
    @OnClick({2131362287, 2131361866, 2131362131, 2131361951, 2131361859, 2131362270, 2131362266, 2131362273,
            2131362276, 2131362279, 2131362251, 2131362258, 2131362222, 2131362265, 2131362255, 2131362256, 2131362269})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Builds the overflow menu: share, search, which opens search history, and home, then
            // drops it down under the more icon.
            case R.id.imgMore:
                List<MoreMenuItem> items = new ArrayList<>();
                MoreMenuItem item = new MoreMenuItem();
                item.setText("分享");
                item.setResId(R.drawable.ic_share);
                items.add(item);

                MoreMenuItem item1 = new MoreMenuItem();
                item1.setResId(R.drawable.icon_search);
                item1.setText("搜索");
                item1.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.gotoActivity(SearchHistoryActivity.class);
                    }
                });
                items.add(item1);

                MoreMenuItem item2 = new MoreMenuItem();
                item2.setResId(R.drawable.icon_home_nor);
                item2.setText("首页");
                item2.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Home switches to the main activity and then notifies observers on the
                        // changeTab key with tab 0.
                        MyApplication.getInstance().switchToMainActivity();
                        ObserverCenter.notify(Integer.valueOf(0),"changeTab",true);
                    }
                });
                items.add(item2);

                PopMoreMenu    popMoreMenu = new PopMoreMenu(mContext, items);
                popMoreMenu.showAsDropDown(imgMore);
                break;

            case R.id.imgBack:
                ((GoodsDetailMainActivity) mContext).showBigImagePage();
                break;
            case R.id.imgCart:
                Intent intent = new Intent();
                intent.setClass(mContext, CartActivity.class);
                mContext.startActivity(intent);
                break;

            // The area panel is built on first use with the drawer reference, then opened like the
            // spec panel.
            case R.id.layoutAddress:
                if (null == areaSelectView) {
                    areaSelectView = new AreaSelectView(mContext, drawerMenu);
                }
                openAreaSelect();
                break;

            case R.id.layoutGoodsName:
                Intent i2 = new Intent(mContext, GoodsImageDetailActivity.class);
                // The description and sold count come from whatever responses have arrived by the
                // time of the tap.
                i2.putExtra("goodsdesc", goodsDesc);
                i2.putExtra("soldcount", goodsDetail.getSoldAmount());
                mContext.startActivity(i2);
                break;
            case R.id.layoutSuit:
                Intent i4 = new Intent(mContext, SuitListActivity.class);
                i4.putExtra("goodsId", goodsDetail.getGoodsId());
                mContext.startActivity(i4);
                break;
            // Both the location row and the shop-list button open the store list with the current
            // shop info.
            case R.id.location_layout:
            case R.id.btnShopList:
                Intent i5 = new Intent(mContext, ShopListActivity.class);
                i5.putExtra("address", goodsDetail.getShopInfo());
                mContext.startActivity(i5);
                break;
            case R.id.layoutFormat:
                //商品规格
                openGoodsSelect();
                break;

            // Back-to-top resets the lower scroll view, returns the container to its upper page
            // and re-runs the upper scroll view's listener callback.
            case R.id.imgTop:
                scrollViewDown.scrollTo(0, 0);
                scrollViewContainer.scrollToTop();
                scrollUp.callBackListener();
                break;

            // The string flag picks the action. Deleting sends the id as a string, while adding
            // parses it into a one-element int array.
            case R.id.add_fav_btn:
                if ("true".equals(goodsDetail.getFavorite())) {//已收藏,取消收藏
                    goodsWebModel.deleteFav(goodsDetail.getGoodsId(), delFavListner);
                } else {//收藏
                    int[] ids = {Integer.valueOf(goodsDetail.getGoodsId())};
                    goodsWebModel.addToFav(ids, addToFavListner);
                }
                break;

            case R.id.add_cart_btn:
                // Adds a quantity of 1 of the current goods id.
                goodsWebModel.addToCart(goodsDetail.getGoodsId(), "1", addToCartListner);
                break;

            case R.id.layoutDesc:
                showGoodsInfo();
                break;

            // The three tab cases follow one pattern: load that tab's URL when it is non-blank,
            // and show only that tab's arrow.
            case R.id.layoutParams:
                if (null != goodsDesc) {
                    if (StringUtil.isNotBlank(goodsDesc.getSpecification())) {
                        webDesc.loadUrl(goodsDesc.getSpecification());
                    }
                }
                arrowDesc.setVisibility(View.INVISIBLE);
                arrowParams.setVisibility(View.VISIBLE);
                arrowPack.setVisibility(View.INVISIBLE);
                break;

            case R.id.layoutPack:
                if (null != goodsDesc) {
                    if (StringUtil.isNotBlank(goodsDesc.getPackagingAndAfterSale())) {
                        webDesc.loadUrl(goodsDesc.getPackagingAndAfterSale());
                    }
                }
                arrowDesc.setVisibility(View.INVISIBLE);
                arrowParams.setVisibility(View.INVISIBLE);
                arrowPack.setVisibility(View.VISIBLE);
                break;

            case R.id.layoutRate:
                Intent i3 = new Intent(mContext, RateListActivity.class);
                i3.putExtra("goodsId", goodsDetail.getGoodsId());
                i3.putExtra("commentCount", goodsDetail.getCommentCount());
                i3.putExtra("commentGoodCount", goodsDetail.getCommentGoodCount());
                i3.putExtra("commentImageCount", goodsDetail.getCommentImageCount());
                i3.putExtra("commentMediumCount", goodsDetail.getCommentMediumCount());
                i3.putExtra("commentBadCount", goodsDetail.getCommentBadCount());
                mContext.startActivity(i3);
                break;

        }

        // Tab label selection is derived from whichever arrow is visible; for example, after the
        // params tab, only textParams is selected.
        textSaled.setSelected(arrowPack.getVisibility() == View.VISIBLE);
        textDesc.setSelected(arrowDesc.getVisibility() == View.VISIBLE);
        textParams.setSelected(arrowParams.getVisibility() == View.VISIBLE);
    }

    // Requires areaSelectView to exist, which the address click guarantees. The view is added only
    // when it has no parent, because the close handler detaches it; the drawer is then opened
    // after a 10 ms post and the parent flag is set.
    public void openAreaSelect() {
        if (null == areaSelectView.getView().getParent()) {
            drawerMenu.addView(areaSelectView.getView(), params);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerMenu.openDrawer(areaSelectView.getView());
                parentActivity.isDrawerMenu = true;
            }
        }, 10);
    }

    // Same sequence as openAreaSelect for the spec panel. It needs selectGoodsDialog, which exists
    // only when a drawer was passed to the constructor.
    public void openGoodsSelect() {
        if (null == selectGoodsDialog.getRootView().getParent()) {
            drawerMenu.addView(selectGoodsDialog.getRootView(), params);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerMenu.openDrawer(selectGoodsDialog.getRootView());
                parentActivity.isDrawerMenu = true;
            }
        }, 10);
    }

    // Errors reported by the view model are ignored, so a failed similar-goods or suit request
    // leaves those sections as they were.
    @Override
    public void onError(String message) {

    }

    LinearLayout.LayoutParams goodsImgParams;//favorable suit
    LinearLayout.LayoutParams addImgparams;//favorable suit

    // Only the first suit is shown, with a save-up-to price and item count line. Its images are
    // separated by plus icons with none after the last, so 3 items give 5 views. An empty item
    // list hides the section after the text has been set.
    @Override
    public void onFavorableSuit(List<FavorableSuit> data) {
        scrollImgs.removeAllViews();
        if (data == null || data.size() == 0) {
            layoutSuit.setVisibility(View.GONE);
            return;
        }
        layoutSuit.setVisibility(View.VISIBLE);

        FavorableSuit suit = data.get(0);
        textSuitDesc.setText("最高省" + suit.getSave_price() + "元," +
                "共" + suit.getGoods_number() + "件");

        List<FavorableSuit.FavorableSuitItem> items = suit.getItems();
        if (items == null || items.size() == 0) {
            layoutSuit.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            FavorableSuit.FavorableSuitItem item = items.get(i);

            SimpleDraweeView goodsImg = new SimpleDraweeView(mContext);

            if (StringUtil.isNotBlank(item.getGoods_pic())) {
                String url = ImageUrlUtils.getInGridImageUrl(item.getGoods_pic(),
                        ImageUrlUtils.ImageType.GRID);
                Uri uri = Uri.parse(url);
                goodsImg.setImageURI(uri);
            } else {
                goodsImg.setImageResource(R.drawable.pic_bg);
            }
            scrollImgs.addView(goodsImg, goodsImgParams);

            if (i != items.size() - 1) {
                ImageView imgAdd = new ImageView(mContext);
                imgAdd.setScaleType(ImageView.ScaleType.FIT_XY);
                imgAdd.setImageResource(R.drawable.ic_add1);
                scrollImgs.addView(imgAdd, addImgparams);
            }
        }

    }

    // Takes at most four items from the first entry only, replacing the adapter's contents; for
    // example, 6 items give 4 and 3 give 3. An empty or null list leaves the grid untouched.
    @Override
    public void onSimilarGoodsList(List<SimiliarGoods> data) {
        int len = 4;
        if (data == null || data.size() == 0) {
            return;
        }

        List<SimiliarGoods.SimiliarGoodsDetail> items = new ArrayList<>();
        len = data.get(0).getItems().size() <= 4 ? data.get(0).getItems().size() : 4;
        for (int i = 0; i < len; i++) {
            items.add(data.get(0).getItems().get(i));
        }
        likeAdapter.appendToListAndClear(items);
    }

}
