/*
 * Lets the user review a cart passed in by intent, enter or pick a consignee and region, choose a
 * delivery way, optionally apply a discount code, and submit the order, then passes the new order
 * id to the payment screen. findViews must run before initDatas, because initDatas configures
 * textDiscount and fills views that only findViews looks up. initDatas also registers for
 * "transport" notifications, and onDestroy removes that registration. The delivery choice arrives
 * by two routes: the fee through onActivityResult, and the detail id, shipping name and payment
 * type through update; submission is refused until update has set detailId. totalPrice,
 * transportFee and minusFee are shared by setActPrice, which recomputes the shown payable amount
 * whenever one of them changes. On submit the form is copied into selectCustom, saved to
 * preferences for the next visit, and serialized with the cart into a Request.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Address;
import com.org.meiqireferrer.bean.CartBean;
import com.org.meiqireferrer.bean.City;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.bean.TransportMethods;
import com.org.meiqireferrer.dialog.AreaSelectView;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.model.DeliveryWayVo;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.JsonKit;
import com.org.meiqireferrer.utils.LocalPreference;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.org.meiqireferrer.webmodel.OrderWebModel;
import com.pickerview.OptionsPopupWindow;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import gridpasswordview.GridPasswordView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_submitorder)
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener,IObserver {
    private ImageView imgChooseCustom;
    private EditText editName;
    private EditText editPhone;
    private EditText editAddress;
    private TextView textArea;
    private RelativeLayout layoutArea;
    private TextView textPrice;
    private TextView textCount;
    private SimpleDraweeView goodsImg1;
    private SimpleDraweeView goodsImg2;
    private SimpleDraweeView goodsImg3;
    private LinearLayout layoutName;
    TextView goodsName;
    TextView goodsCount;
    private LinearLayout layoutGoods;
    private TextView textActPrice;
    private Button btnSubmit;
    OptionsPopupWindow pwOptions;
    AreaSelectView areaSelectView;
    /**
     * Cart lines taken from the "goods" intent extra. The same list is shown, passed on to the
     * goods list and transport screens, and sent in the order request.
     */
    ArrayList<CartBean> goodsArray;
    @ViewInject(R.id.drawer_menu)
    DrawerLayout drawerMenu;
    private ArrayList<String> options1Items = new ArrayList<String>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();
    /**
     * Request codes that onActivityResult uses to tell the address picker's result apart from the
     * transport picker's result.
     */
    private final int CODE_CHOOSECUSTOM = 1;
    private final int CODE_CHOOSETRANSPORT = 2;
    /**
     * Goods total in currency units, rounded to cents while summing. It is also sent as both
     * amount and goodsPrice on submit.
     */
    double totalPrice = 0d;
    /**
     * Fee parsed from the transport picker's "transportfee" result. It stays 0 until that result
     * arrives.
     */
    double transportFee = 0d;
    int goodsAmount = 0;
    OrderWebModel orderWebModel;
    /**
     * Consignee under construction. The region id comes from the saved preferences, the city
     * picker, the area drawer or the address picker. Name, phone and detail are copied in from the
     * edit fields at submit time. A picked address replaces the whole object.
     */
    Address selectCustom = new Address();// 当前用户选择的客户
    /**
     * Layout for the area drawer, sized in initDatas to four fifths of the device width and
     * attached to the right edge.
     */
    DrawerLayout.LayoutParams params;
    @ViewInject(R.id.transportFee)
    TextView textTransportFee;
    /**
     * Delivery detail id set only by update. It stays null until a "transport" notification
     * arrives, and submission is blocked while it is null.
     */
    String detailId;
    String shippingName;
    CustomListener<Result> submitOrderListener;

    @Override
    public void findViews() {
        moreCart = (ImageView) findViewById(R.id.more_cart);
        imgChooseCustom = (ImageView) findViewById(R.id.imgChooseCustom);
        editName = (EditText) findViewById(R.id.editName);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editAddress = (EditText) findViewById(R.id.editAddress);
        textArea = (TextView) findViewById(R.id.textArea);
        layoutArea = (RelativeLayout) findViewById(R.id.layoutArea);
        textPrice = (TextView) findViewById(R.id.textPrice);
        textCount = (TextView) findViewById(R.id.textCount);
        goodsImg1 = (SimpleDraweeView) findViewById(R.id.goodsImg1);
        goodsImg2 = (SimpleDraweeView) findViewById(R.id.goodsImg2);
        goodsImg3 = (SimpleDraweeView) findViewById(R.id.goodsImg3);
        layoutName = (LinearLayout) findViewById(R.id.layoutName);
        goodsName = (TextView) findViewById(R.id.goodsName);
        goodsCount = (TextView) findViewById(R.id.goodsCount);
        layoutGoods = (LinearLayout) findViewById(R.id.layoutGoods);
        textActPrice = (TextView) findViewById(R.id.textActPrice);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        imgSwitchUse = (ImageView) findViewById(R.id.user_switch);
        textDiscount = (GridPasswordView) findViewById(R.id.textDiscount);
        // For an anonymous user the form is pre-filled from the five preference keys that
        // saveLastAddrInfo writes. A key that was never saved gives an empty string.
        if (isAnonymousUser()) {
            editName.setText(LocalPreference.getInstance(this).getString("key_order_name", ""));
            editPhone.setText(LocalPreference.getInstance(this).getString("key_order_phone", ""));
            editAddress.setText(LocalPreference.getInstance(this).getString("key_order_addr", ""));
            textArea.setText(LocalPreference.getInstance(this).getString("key_order_region", ""));
            // The saved region id is restored as well, so the transport picker and the order
            // request get a region even if the user never opens the area selector.
            selectCustom.setRegionId((LocalPreference.getInstance(this).getString("key_order_regionid", "")));
        }
    }

    @Override
    public void setListeners() {
        imgChooseCustom.setOnClickListener(this);
        layoutArea.setOnClickListener(this);
        layoutGoods.setOnClickListener(this);
        // The transport row has no field of its own, so it is looked up inline. Its clicks are
        // handled in onClick.
        findViewById(R.id.layoutTransport).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        imgSwitchUse.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
        ObserverCenter.addObserver(this, "transport");
        orderWebModel = new OrderWebModel(this);
        // The division runs before the multiplication on integers. A 1080-pixel-wide device gives
        // 1080 / 5 * 4 = 864 pixels, and 1083 also gives 864.
        params = new DrawerLayout.LayoutParams(PublicUtil.getDeviceWidth() / 5 * 4, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.RIGHT;
        textDiscount.togglePasswordVisibility();
        textDiscount.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
                Log.e("log",psw)                        ;
                // Fires on every edit of the code. Once the entry is longer than four characters,
                // any applied discount is dropped: the status icon is hidden, minusFee is reset to
                // 0, and the payable amount is recomputed. Shorter entries change nothing.
                if (psw.length() > 4) {
                    imgDisCodeStatus.setVisibility(View.INVISIBLE);
                    textDiscount.setViewStatus(true);
                    minusFee = 0d;
                    setActPrice();
                }
            }
            @Override
            public void onMaxLength(String psw) {
                Log.e("log",psw);
                // When the grid is full, the code and the current goods total are sent for a
                // discount lookup. The reply is a JSON string, or empty when there is nothing to
                // report.
                orderWebModel.getDiscountInfo(totalPrice, psw, new CustomListener<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        // An empty reply marks the code as not accepted and hides the discount
                        // panel. The status icon's visibility is left as it was.
                        if (TextUtils.isEmpty(msg)) {
                            imgDisCodeStatus.setSelected(false);
                            layoutUse.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject obj = new JSONObject(msg);
                                // A discount is applied only when both keys are present. For a
                                // discountPrice of 5 on a 55.0 total with no transport fee, the
                                // banner shows ￥5, the minus line shows -￥5, and setActPrice shows
                                // ￥50.0. The banner uses the absolute value, while minusFee takes
                                // the number as received.
                                if (obj.has("discountPrice") && obj.has("discountInfo")) {
                                    int discountPrice = obj.getInt("discountPrice");
                                    textDisPrice.setText(Html.fromHtml("本单享受折扣<font color='#22c064'>￥" + Math.abs(discountPrice) + "</font>"));
                                    String explains = obj.getString("discountInfo");
                                    textExplan.setText(explains);
                                    minusFee = discountPrice;
                                    textMinusFee.setText("-￥" + discountPrice);
                                    setActPrice();
                                    imgDisCodeStatus.setSelected(true);
                                    textDiscount.setViewStatus(true);
                                } else {
                                    // A reply without both keys flags the grid as not accepted and
                                    // clears the explanation and banner text. minusFee is left
                                    // unchanged here.
                                    textDiscount.setViewStatus(false);
                                    imgDisCodeStatus.setSelected(false);
                                    textExplan.setText(null);
                                    textDisPrice.setText(null);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON only unselects the status icon. Execution then
                                // falls through, so the icon is still made visible below.
                                imgDisCodeStatus.setSelected(false);
                                e.printStackTrace();
                            }
                            imgDisCodeStatus.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        setTitle("确认订单");
        // The cart is read once here. Every later use of goodsArray depends on this extra having
        // been put by the caller.
        goodsArray = (ArrayList<CartBean>) this.getIntent().getSerializableExtra("goods");
        // Up to three covers are shown. A single item also shows its name and quantity and hides
        // the total count line. With two or more items the name row is made INVISIBLE, so it keeps
        // its space. An empty list matches no branch and leaves the goods row as laid out.
        if (goodsArray.size() == 1) {
            Goods goods = goodsArray.get(0).getGoods();
            setGoodsCover(goods, goodsImg1);
            goodsName.setText(goods.getName());
            goodsCount.setText("x" + goodsArray.get(0).getGoodsAmount());
            textCount.setVisibility(View.GONE);
        } else if (goodsArray.size() == 2) {
            goodsImg2.setVisibility(View.VISIBLE);
            layoutName.setVisibility(View.INVISIBLE);
            Goods goods = goodsArray.get(0).getGoods();
            setGoodsCover(goods, goodsImg1);
            goods = goodsArray.get(1).getGoods();
            setGoodsCover(goods, goodsImg2);
        } else if (goodsArray.size() >= 3) {
            goodsImg2.setVisibility(View.VISIBLE);
            goodsImg3.setVisibility(View.VISIBLE);
            layoutName.setVisibility(View.INVISIBLE);
            Goods goods = goodsArray.get(0).getGoods();
            setGoodsCover(goods, goodsImg1);
            goods = goodsArray.get(1).getGoods();
            setGoodsCover(goods, goodsImg2);
            goods = goodsArray.get(2).getGoods();
            setGoodsCover(goods, goodsImg3);
            // moreCart is shown only when there are more lines than the three covers can display.
            if (goodsArray.size() > 3) {
                moreCart.setVisibility(View.VISIBLE);
            }
        }
        // Goods total is price times amount summed over the cart. For 2 × 12.5 and 1 × 30 this
        // gives 55.0 and 3 items, shown as "￥55.0". The sum is kept to whole cents.
        for (CartBean cartBean : goodsArray) {
            // Rounding happens on each pass, not once at the end. A line of 3 × 0.1 first gives
            // 0.30000000000000004, which rounds to 0.3 before the next line is added.
            totalPrice = Math.round((totalPrice + cartBean.getGoods().getPrice() * cartBean.getGoodsAmount()) * 100) / 100.0;
            goodsAmount += cartBean.getGoodsAmount();
        }
        textPrice.setText("￥" + totalPrice);
        // No transport fee or discount is known yet, so the payable amount starts equal to the
        // goods total.
        textActPrice.setText("￥" + totalPrice);
        goodsPrice.setText("￥" + totalPrice);
        textCount.setText("共" + goodsAmount + "件");
        // Runs when the create-order call completes. Only a message of exactly "success" counts as
        // success.
        submitOrderListener = new CustomListener<Result>() {
            @Override
            public void onSuccess(Result msg) {
                if (msg != null && "success".equals(msg.getMessage())) {
                    PublicUtil.ShowToast("订单提交成功");
                    // The result data is serialized back to JSON and parsed as a map of integers
                    // so that orderId can be read. If parsing gives null, the success toast still
                    // shows but the screen stays open.
                    String json=JsonUtil.object2json(msg.getData());
                    Map<String,Integer> detail=JsonUtil.json2object(json,new TypeToken<Map<String, Integer>>() {});
                    if(detail!=null){
                        int  orderId=detail.get("orderId");
                        Intent intent=new Intent();
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("lookorder", true);
                        intent.setClass(SubmitOrderActivity.this, ChoosePaymentModeActivity.class);
                        // finish is called before startActivity, so going back from the payment
                        // screen does not return to this form.
                        SubmitOrderActivity.this.finish();
                        SubmitOrderActivity.this.startActivity(intent);
                    }
                } else {
                    PublicUtil.ShowToast("订单提交失败");
                }
            }
        };
        // City lists cached on the application are used directly. Otherwise they are fetched
        // first, and the callback reads the same application lists once the fetch has completed.
        // In both paths the picker is built only when all three levels are non-empty.
        if (isHasCityData()) {
            options1Items = application.getOptions1Items();
            options2Items = application.getOptions2Items();
            options3Items = application.getOptions3Items();
            if (options1Items.size() > 0 && options2Items.size() > 0 && options3Items.size() > 0) {
                initCity();
            }
        } else {
            new GlobalWebModel(this).getCity(new CustomListener<String>() {
                @Override
                public void onSuccess(String msg) {
                    super.onSuccess(msg);
                    options1Items = application.getOptions1Items();
                    options2Items = application.getOptions2Items();
                    options3Items = application.getOptions3Items();
                    if (options1Items.size() > 0 && options2Items.size() > 0 && options3Items.size() > 0) {
                        initCity();
                    }
                }
            });
        }
        // 监听到抽屉移动
        drawerMenu.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The work is posted 10 ms after the drawer closes. Only then is the selector view
                // removed, and openAreaSelect adds it back on the next open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerMenu.removeViewInLayout(areaSelectView.getView());
                        // A finished selection sets the area text by joining the names of the
                        // non-null selected cities in order, leaving the text alone when they join
                        // to an empty string. The region id always comes from the third selected
                        // city.
                        if (areaSelectView.isSelectFinished()) {
                            String cstr = "";
                            for (City city : areaSelectView.getSelectCities()) {
                                if (city != null)
                                    cstr += city.getRegionName();
                            }
                            if (!TextUtils.isEmpty(cstr))
                                textArea.setText(cstr);
                            selectCustom.setRegionId("" + areaSelectView.getSelectCities().get(2).getRegionId());
                        }
                        // The selector is reset after every close, whether or not a selection was
                        // finished, so the next open starts fresh.
                        areaSelectView.resetView();
                    }
                }, 10);
            }
        });
    }

    private void setGoodsCover(Goods goods, SimpleDraweeView imageView) {
        // A blank cover path falls back to the pic_bg placeholder. Otherwise the path is turned
        // into a grid-size image URL and loaded through Fresco.
        if (StringUtil.isNotBlank(goods.getCover())) {
            String url = ImageUrlUtils.getInGridImageUrl(goods.getCover(), ImageUrlUtils.ImageType.GRID);
            Uri uri = Uri.parse(url);
            imageView.setImageURI(uri);
        } else {
            imageView.setImageResource(R.drawable.pic_bg);
        }
    }

    @Override
    @OnClick({R.id.imgBack, R.id.btnSubmit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.btnSubmit:
                String name = editName.getText().toString();
                String phone = editPhone.getText().toString();
                String detail = editAddress.getText().toString();
                String region = textArea.getText().toString();
                // Only exactly empty name and address are rejected, so whitespace passes this
                // check. The area text is not checked. Phone format and delivery choice are
                // checked next, in that order, and each failure returns after a toast.
                if (!"".equals(name) && !"".equals(detail)) {
                    if (!PublicUtil.verityPhone(phone)) {
                        PublicUtil.ShowToast("请填写正确的手机号码");
                        return;
                    }
                    if (this.detailId == null) {
                        showToast("请选择配送方式");
                        return;
                    }

                    // The form is copied into selectCustom and saved to preferences before the
                    // request is sent, so the saved values are kept even if the order call fails.
                    selectCustom.setDetail(detail);
                    selectCustom.setName(name);
                    selectCustom.setPhone(phone);
                    saveLastAddrInfo(selectCustom, region);

                    String[] keys = {"isEdit","region"};
                    // Gson is built with a JsonKit exclusion strategy made from the keys isEdit
                    // and region. That strategy shapes which fields of the request reach the JSON.
                    Gson gson = new GsonBuilder().setExclusionStrategies(
                            new JsonKit(keys)).create();
                    ArrayList<TransportMethods> ts = new ArrayList<>();
                    // A single transport method covers the whole cart. It carries the picked fee,
                    // the shipping name (or "物流" when none is known) and the detail id, with "0"
                    // sent as "2" and any other id sent unchanged.
                    TransportMethods transportMethods = new TransportMethods();
                    transportMethods.setType(0);
                    transportMethods.setPrice(transportFee);
                    transportMethods.setShippingName(StringUtil.isNotBlank(shippingName) ? shippingName : "物流");
                    transportMethods.setCarts(goodsArray);
                    transportMethods.setDetailId("0".equals(detailId) ? "2" : detailId);
                    ts.add(transportMethods);
                    Request request = new Request();
                    request.setCarts(goodsArray);
                    request.setAmount(totalPrice);
                    request.setConsignee(selectCustom);
                    request.setGoodsPrice(totalPrice);
                    // A paymentMethodType that update never set stays 0 and is sent as 2. Any
                    // other value is sent as set.
                    request.setPaymentMethodType(paymentMethodType == 0 ? 2 : paymentMethodType);
                    request.setTransportMethods(ts);
                    // The top-level transport price is sent as 0. The chosen fee travels only
                    // inside the transport method added above.
                    request.setTransportPrice(0.00D);
                    // The discount code is whatever is in the grid, sent whether or not the lookup
                    // accepted it. Field names of Request become the JSON keys.
                    request.setCode(textDiscount.getPassWord());
                    orderWebModel.createOrder(gson.toJson(request), submitOrderListener);
                } else {
                    PublicUtil.ShowToast("客户信息不能为空");
                }
                break;
            case R.id.imgChooseCustom:
                Intent i = new Intent(this, AddressActivity.class);
                i.putExtra("choosecustom", "true");
                // The chosen Address comes back under the "choosecustom" extra and is handled in
                // onActivityResult.
                startActivityForResult(i, CODE_CHOOSECUSTOM);
                break;
            case R.id.layoutArea:
                // The selector is created once and reused. Its view is re-added on each open
                // because the drawer close handler removes it.
                if(areaSelectView==null)
                    areaSelectView = new AreaSelectView(this, drawerMenu);
                openAreaSelect();
                break;
            case R.id.layoutGoods:
                Intent i1 = new Intent(this, OrderGoodsListActivity.class);
                i1.putExtra("goods", goodsArray);
                startActivity(i1);
                break;
            case R.id.layoutTransport:
                Intent t = new Intent(this, TransportTypeActivity.class);
                t.putExtra("goods", goodsArray);
                // The current region id goes with the cart. The picker replies both through
                // onActivityResult with the fee and through a "transport" notification handled by
                // update.
                t.putExtra("regionId", selectCustom.getRegionId());
                startActivityForResult(t, CODE_CHOOSETRANSPORT);
                break;
            case R.id.user_switch:
                // The switch's selected state is its only record of on or off. Each click flips
                // it, swaps the switch image, and shows or hides the discount panel.
                if (imgSwitchUse.isSelected()) {
                    imgSwitchUse.setSelected(false);
                    imgSwitchUse.setImageResource(R.drawable.btn_switch_off);
                    layoutUse.setVisibility(View.GONE);
                } else {
                    imgSwitchUse.setSelected(true);
                    imgSwitchUse.setImageResource(R.drawable.btn_switch_on);
                    layoutUse.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开区域选择界面
     */
    public void openAreaSelect() {
        // A view that already has a parent is not added again, since Android refuses to add a view
        // that is attached elsewhere.
        if (areaSelectView.getView().getParent() == null)
            drawerMenu.addView(areaSelectView.getView(), params);
        // Opening is posted 10 ms later so the drawer opens after the view has been added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerMenu.openDrawer(areaSelectView.getView());
            }
        }, 10);
    }

    /**
     * 保存上一次的客户信息
     */
    private void saveLastAddrInfo(Address addr, String region) {
        LocalPreference.getInstance(this).setString("key_order_name", addr.getName());
        LocalPreference.getInstance(this).setString("key_order_phone", addr.getPhone());
        // These keys match the ones findViews reads back, so the next anonymous visit starts with
        // this consignee and region.
        LocalPreference.getInstance(this).setString("key_order_regionid", addr.getRegionId());
        LocalPreference.getInstance(this).setString("key_order_region", region);
        LocalPreference.getInstance(this).setString("key_order_addr", addr.getDetail());
    }

    /**
     * 向PickView中填充数据并监听选中事件
     */
    private void initCity() {
        pwOptions = new OptionsPopupWindow(this);
        if (options1Items.size() > 0 && options2Items.size() > 0 && options3Items.size() > 0) {
            // 二级三级联动
            pwOptions.setPicker(options1Items, options2Items, options3Items, true);
            pwOptions.setSelectOptions(0, 0, 0);
            pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // 返回的分别是三个级别的选中位置
                    String region = options3Items.get(options1).get(option2).get(options3);
                    String city = options2Items.get(options1).get(option2);
                    // The area text joins all three level names. The region id is looked up in the
                    // application map by city name plus region name only. A missing key gives the
                    // text "null", because null is concatenated into the string.
                    String tx = options1Items.get(options1) + city + region;
                    selectCustom.setRegionId("" + application.getCityRegionMap().get(city + region));
                    textArea.setText(tx);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initDatas, so no "transport" notification reaches a
        // destroyed screen.
        ObserverCenter.removeObserver(this, "transport");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(String name, Object object) {
        // Only the first delivery item is used. Any failure, such as a wrong list type or a
        // non-numeric shipping id, is printed and swallowed. Fields assigned before the failing
        // step keep their new values: for example, detailId and shippingName are set even if
        // parseInt then throws.
        if (object != null)
            try {
                List<DeliveryWayVo.CallBackTextItem> callitems = (List<DeliveryWayVo.CallBackTextItem>) object;
                if (StringUtil.isNotBlank(callitems)) {
                    detailId = callitems.get(0).getDetail_id();
                    shippingName = callitems.get(0).getText();
                    paymentMethodType = Integer.parseInt(callitems.get(0).getShipping_id());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves the form and
        // prices unchanged.
        if (resultCode == RESULT_OK) {
            if (CODE_CHOOSECUSTOM == requestCode) {
                try {
                    // The picked address replaces selectCustom entirely, including its region id.
                    // The area text is built from grandparent, parent and own region names. An
                    // exception after the assignment leaves the fields filled up to that point.
                    selectCustom = (Address) data.getSerializableExtra("choosecustom");
                    editName.setText(selectCustom.getName());
                    editPhone.setText(selectCustom.getPhone());
                    editAddress.setText(selectCustom.getDetail());
                    textArea.setText(selectCustom.getRegion().getParentRegion().getParentRegion().getRegionName()
                            + selectCustom.getRegion().getParentRegion().getRegionName()
                            + selectCustom.getRegion().getRegionName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (CODE_CHOOSETRANSPORT == requestCode) {
                if (null != data && data.hasExtra("transportfee")) {
                    String fee = data.getStringExtra("transportfee");
                    // The fee is shown exactly as received but parsed for arithmetic. A fee of "8"
                    // on a 55.0 total with no discount shows +￥8 and a payable amount of ￥63.0. A
                    // non-numeric fee throws here.
                    transportFee = Double.parseDouble(fee);
                    textTransportFee.setText("+￥" + fee);
                    setActPrice();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @ViewInject(R.id.goodsPrice)
    TextView goodsPrice;
    private ImageView moreCart;
    @ViewInject(R.id.layoutDiscount)
    LinearLayout layoutDiscount;
    @ViewInject(R.id.imgDisCodeStatus)
    ImageView imgDisCodeStatus;
    @ViewInject(R.id.textDisPrice)
    TextView textDisPrice;
    @ViewInject(R.id.layoutUse)
    LinearLayout layoutUse;
    ImageView imgSwitchUse;
    GridPasswordView textDiscount;
    @ViewInject(R.id.textExplan)
    TextView textExplan;
    @ViewInject(R.id.minusFee)
    TextView textMinusFee;
    int paymentMethodType;
    double minusFee = 0d;

    /**
     * Payable amount is goods plus transport minus discount, rounded to cents. For example, 55.0 +
     * 8.0 - 5 gives ￥58.0. It is called whenever the fee or the discount changes.
     */
    private void setActPrice() {
        textActPrice.setText("￥" + Math.round((totalPrice + transportFee - minusFee) * 100) / 100.0);
    }

    /**
     * Body of the create-order call, serialized by Gson in onClick. Nothing reads its getters
     * within this file; the setters are filled just before sending.
     */
    class Request {
        private String code;
        private double amount;
        private ArrayList<CartBean> carts;
        private int paymentMethodType;
        private Address consignee;
        private double transportPrice;
        private double goodsPrice;
        private ArrayList<TransportMethods> transportMethods;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public ArrayList<CartBean> getCarts() {
            return carts;
        }

        public void setCarts(ArrayList<CartBean> carts) {
            this.carts = carts;
        }

        public int getPaymentMethodType() {
            return paymentMethodType;
        }

        public void setPaymentMethodType(int paymentMethodType) {
            this.paymentMethodType = paymentMethodType;
        }

        public ArrayList<TransportMethods> getTransportMethods() {
            return transportMethods;
        }

        public void setTransportMethods(ArrayList<TransportMethods> transportMethods) {
            this.transportMethods = transportMethods;
        }

        public Address getConsignee() {
            return consignee;
        }

        public void setConsignee(Address consignee) {
            this.consignee = consignee;
        }

        public double getTransportPrice() {
            return transportPrice;
        }

        public void setTransportPrice(double transportPrice) {
            this.transportPrice = transportPrice;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(double goodsPrice) {
            this.goodsPrice = goodsPrice;
        }
    }
}
