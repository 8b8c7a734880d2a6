/*
 * Builds the personal tab: it binds the menu views, registers this activity as their click
 * listener, and sends each click to another screen based on the view id. Each time the screen
 * resumes, it shows either an anonymous layout or a logged-in layout filled from the login user.
 * The scan entry starts a capture screen for a result. The static onScanFinished handler, which
 * takes any Context, opens a scanned URL in an info page or shows a toast for anything else.
 */
package com.org.meiqireferrer.activity.personnal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.AboutActivity;
import com.org.meiqireferrer.activity.AddressActivity;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.activity.CreateBaobeiActivity;
import com.org.meiqireferrer.activity.DiscountCodeActivity;
import com.org.meiqireferrer.activity.GestureActivity;
import com.org.meiqireferrer.activity.InfoActivity;
import com.org.meiqireferrer.activity.MyCollectActivity;
import com.org.meiqireferrer.activity.OrderListActivity;
import com.org.meiqireferrer.activity.PersonInfomation;
import com.org.meiqireferrer.activity.QueryOrderActivity;
import com.org.meiqireferrer.activity.SettingActivity;
import com.org.meiqireferrer.bean.GlobalResource;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.view.CartCountImageView;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.zenvetia.framework.util.StringUtil;

import org.kymjs.kjframe.utils.StringUtils;

import scan.zxing.ui.MipcaActivityCapture;

/**
 * 个人信息界面
 */
public class TabPersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must run after setContentView, which initDatas ensures. Every clickable view gets this
     * activity as its listener, so onClick tells them apart only by view id.
     */
    private void bindViews() {
        lineDis1 = findViewById(R.id.lineDis1);
        lineDis2 = findViewById(R.id.lineDis2);
        lineDis3 = findViewById(R.id.lineDis3);
        lineDis4 = findViewById(R.id.lineDis4);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        cciCart = (CartCountImageView) findViewById(R.id.cciCart);
        // 顶部布局
        layoutPersonInfo = (LinearLayout) findViewById(R.id.layoutPersonInfo);
        layoutPersonMenus = (LinearLayout) findViewById(R.id.layoutPersonMenus);
        layoutMyOrder = (LinearLayout) findViewById(R.id.layoutMyOrder);

        ivHead = (SimpleDraweeView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPositionAddArea = (TextView) findViewById(R.id.tvPositionAddArea);

        btnMySuit = (Button) findViewById(R.id.btnMySuit);
        btnCustomerOrder = (Button) findViewById(R.id.btnCustomerOrder);
        btnMyWallet = (Button) findViewById(R.id.btnMyWallet);

        // 中间布局
        layoutMyCollection = (LinearLayout) findViewById(R.id.layoutMyCollection);
        layoutAddresses = (LinearLayout) findViewById(R.id.layoutAddresses);
        layoutDiscountCode = (LinearLayout) findViewById(R.id.layoutDiscountCode);

        // 底部布局
        layoutScan = (LinearLayout) findViewById(R.id.layoutScan);
        layoutQueryOrder = (LinearLayout) findViewById(R.id.layoutQueryOrder);
        layoutSetting = (LinearLayout) findViewById(R.id.layoutSetting);
        layoutAbout = (LinearLayout) findViewById(R.id.layoutAbout);
        layoutBaobei = (LinearLayout) findViewById(R.id.layoutBaobei);

        // Registration order does not matter; what matters is that each id registered here has a
        // case in onClick, or its clicks fall through to default and do nothing.
        layoutMyOrder.setOnClickListener(this);
        cciCart.setOnClickListener(this);
        layoutPersonInfo.setOnClickListener(this);
        btnMySuit.setOnClickListener(this);
        btnCustomerOrder.setOnClickListener(this);
        btnMyWallet.setOnClickListener(this);
        layoutMyCollection.setOnClickListener(this);
        layoutAddresses.setOnClickListener(this);
        layoutDiscountCode.setOnClickListener(this);
        layoutScan.setOnClickListener(this);
        layoutQueryOrder.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutBaobei.setOnClickListener(this);
    }

    /**
     * Plain views with no click handling; showViewsByAccount switches their visibility so that
     * they match whichever rows are shown for the account state.
     */
    private View lineDis1, lineDis2, lineDis3, lineDis4;
    private ScrollView scrollView;
    private CartCountImageView cciCart;

    // 顶部控件
    private LinearLayout layoutPersonInfo, layoutPersonMenus, layoutMyOrder;
    private TextView tvName, tvPositionAddArea;
    private SimpleDraweeView ivHead;
    private Button btnMySuit, btnCustomerOrder, btnMyWallet;

    // 中间布局控件
    private LinearLayout layoutMyCollection, layoutAddresses;
    private LinearLayout layoutDiscountCode;

    // 底部布局控件
    private LinearLayout layoutAbout, layoutQueryOrder, layoutSetting, layoutScan, layoutBaobei;

    /**
     * The order matters: the layout must be set before bindViews can find views, and bindViews
     * must run before scrollView and cciCart are used below.
     */
    @Override
    public void initDatas() {
        setContentView(R.layout.activity_tab_personal);
        bindViews();
        getCacheData();
        // 消除bounces
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // setOverScrollMode exists only from API 9 (Gingerbread), which is why the call is
            // behind the version check.
            scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        }
        // This call is paired with removeObserver in onDestroy on the same view.
        cciCart.setTargetView();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where the activity is destroyed before initDatas has
        // bound cciCart.
        if (cciCart != null)
            cciCart.removeObserver();
        super.onDestroy();
    }

    /**
     * 获取全局资源
     */
    private void getCacheData() {
        // Fires one request for the global resource; the callback only hands the result to the
        // default handling in CustomListener.
        GlobalWebModel model = new GlobalWebModel(this);
        model.getGlobalResource(new CustomListener<GlobalResource>() {
            @Override
            public void onSuccess(GlobalResource msg) {
                super.onSuccess(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume, not once in initDatas, means the layout follows login
        // state and profile changes made on other screens.
        showViewsByAccount();
    }

    /**
     * 根据用户账户状态显示不同的控件
     */
    private void showViewsByAccount() {
        // The two branches mirror each other. Anonymous users see only layoutMyOrder and lineDis1
        // among the toggled views, and logged-in users see every other toggled view instead.
        if (isAnonymousUser()) {
            layoutPersonMenus.setVisibility(View.GONE);
            layoutPersonInfo.setVisibility(View.GONE);
            layoutDiscountCode.setVisibility(View.GONE);
            layoutSetting.setVisibility(View.GONE);
            layoutMyOrder.setVisibility(View.VISIBLE);
            layoutBaobei.setVisibility(View.GONE);

            lineDis1.setVisibility(View.VISIBLE);
            lineDis2.setVisibility(View.GONE);
            lineDis3.setVisibility(View.GONE);
            lineDis4.setVisibility(View.GONE);

        } else {
            lineDis1.setVisibility(View.GONE);
            lineDis2.setVisibility(View.VISIBLE);
            lineDis3.setVisibility(View.VISIBLE);
            lineDis4.setVisibility(View.VISIBLE);
            layoutMyOrder.setVisibility(View.GONE);

            layoutPersonMenus.setVisibility(View.VISIBLE);
            layoutPersonInfo.setVisibility(View.VISIBLE);
            layoutDiscountCode.setVisibility(View.VISIBLE);
            layoutSetting.setVisibility(View.VISIBLE);
            layoutBaobei.setVisibility(View.VISIBLE);

            // In this branch the login user is dereferenced without a null check; a user without a
            // city shows no region.
            User u = application.getLoginUser();
            // 显示信息
            tvName.setText(u.getRealName());
            Uri uri;
            // A non-blank avatar is turned into a full image URL through ImageUrlUtils with the
            // AVATAR type; otherwise a fixed local resource URI is used, so the head image always
            // gets a URI.
            if (StringUtil.isNotBlank(u.getAvatar())) {
                uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(u.getAvatar(),
                        ImageUrlUtils.ImageType.AVATAR));
            } else {
                uri = Uri.parse("res:///2130837525");
            }
            ivHead.setImageURI(uri);
            // 用户角色
            String role = "";
            // Only role ids 2 and 3 get a label; any other id leaves the role empty. For example,
            // roleId 2 with no city gives the role label followed by two spaces and nothing else.
            if (u.getRoleId() == 2) {
                role = "设计师";
            } else if (u.getRoleId() == 3) {
                role = "导购";
            }

            tvPositionAddArea
                    .setText(role + "  " + (u.getCity() == null ? "" : u.getCity().getRegionName()));

        }
    }

    @Override
    public void onClick(View v) {
        // Both btnCustomerOrder and layoutMyOrder open OrderListActivity. layoutMyOrder is visible
        // only to anonymous users, and the button sits inside the logged-in menus, so each account
        // state has one route to the order list.
        switch (v.getId()) {
            case R.id.cciCart:
                // 购物车
                gotoActivity(CartActivity.class);
                break;
            case R.id.layoutPersonInfo:
                // 个人信息
                gotoActivity(PersonInfomation.class);
                break;
            case R.id.btnCustomerOrder:
                // 客户订单
                gotoActivity(OrderListActivity.class);
                break;
            case R.id.btnMyWallet:
                // 我的钱包
                gotoActivity(GestureActivity.class);
                break;
            case R.id.layoutMyOrder:
                //我的订单
                gotoActivity(OrderListActivity.class);
                break;
            case R.id.layoutMyCollection:
                // 我的收藏
                gotoActivity(MyCollectActivity.class);
                break;
            case R.id.layoutAddresses:
                // 收货地址管理
                Intent addressIntent = new Intent(this, AddressActivity.class);
                addressIntent.putExtra("choosecustom", "false");
                mContext.startActivity(addressIntent);
                break;
            case R.id.layoutDiscountCode:
                // 优惠码
                gotoActivity(DiscountCodeActivity.class);
                break;

            case R.id.layoutScan:
                // 扫描

                Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;

            case R.id.layoutQueryOrder:
                // 订单查询
                gotoActivity(QueryOrderActivity.class);
                break;

            case R.id.layoutSetting:
                // 设置
                gotoActivity(SettingActivity.class);
                break;

            case R.id.layoutBaobei:
                // 分享宝贝
                startActivityByClass(CreateBaobeiActivity.class);
                break;
            case R.id.layoutAbout:
                // 关于
                gotoActivity(AboutActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 打开扫描界面请求码
     */
    public static final int REQUEST_CODE_SCAN = 201;

    /**
     * 扫描完成后处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onScanFinished(Context context, int requestCode, int resultCode, Intent data) {
        // 处理扫描结果（在界面上显示）
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // The capture screen's text comes back under the "data" extra.
            String res = data.getStringExtra("data");
            // Only a non-empty string that StringUtils accepts as a URL is opened; empty or
            // non-URL content only produces the toast. Results with another request code, or that
            // are not RESULT_OK, are ignored with no message.
            if (!TextUtils.isEmpty(res) && StringUtils.isUrl(res)) {
                // InfoActivity receives the scanned URL and a fixed title. The activity is started
                // from the given context, so this works for callers other than this screen.
                Intent intents = new Intent(context, InfoActivity.class);
                intents.putExtra("url", res);
                intents.putExtra("title", "条码扫描");
                context.startActivity(intents);
            } else {
                Toast.makeText(context, "暂不支持此扫描内容", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, because onScanFinished does its own filtering by request code
        // and result code.
        onScanFinished(this, requestCode, resultCode, data);
    }
}
