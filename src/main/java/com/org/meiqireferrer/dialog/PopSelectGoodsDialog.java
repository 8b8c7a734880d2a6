/*
 * Builds a goods-selection panel from a layout and hands its root view to the caller, closing it
 * through the given DrawerLayout. refreshBasic and refreshAttributes each copy the incoming Goods
 * into the shared goods field, and the click handler later reads stock and id from it.
 * refreshAttributes turns every standard into a row of radio buttons, and checking an enabled one
 * passes its Attribute to the registered GoodsChangedListener. The plus and minus buttons keep the
 * quantity between 1 and the stock amount. The add-to-cart button sends the goods id and quantity,
 * and on a success message shows a toast and asks for the cart goods again.
 */
package com.org.meiqireferrer.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.Density;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.view.MultiLineRadioGroup;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;

public class PopSelectGoodsDialog implements View.OnClickListener{

    private View mMenuView;
    private ImageView textClose;
    private TextView textFormatNum;
    private TextView textPrice;
    private TextView textMinus;
    private TextView textPlus;
    private TextView btnAddCart;
    private TextView textNum;
    private LinearLayout layoutAttribu;
    private SimpleDraweeView imgGoods;
    TextView textAmount;
    /**
     * Local copy that refreshBasic and refreshAttributes fill through copy; the quantity buttons
     * and add-to-cart read it, so it reflects whichever refresh ran last.
     */
    Goods goods = new Goods();
    private Activity context;
    /**
     * Purchase quantity. The minus button never takes it below 1. refreshBasic keeps it when new
     * goods are loaded, and enables plus while it is below their stock.
     */
    int num = 1;


    /**
     * Holds one radio group per standard, in the order of getStandards, and is cleared on each
     * rebuild so it never keeps groups from earlier goods.
     */
    ArrayList<MultiLineRadioGroup> listRadioGroup = new ArrayList<MultiLineRadioGroup>();

    DrawerLayout drawerMenu;

    MyApplication application;
    GoodsWebModel goodsWebModel;
    CustomListener<Result1> addToCartListener;

    /**
     * findView has to run before setOnclickLisener, because it inflates and looks up the views
     * that receive the listeners.
     */
    public PopSelectGoodsDialog(final Activity context, DrawerLayout drawerMenu){
        this.context = context;
        this.drawerMenu = drawerMenu;
        application = (MyApplication) context.getApplication();
        goodsWebModel = new GoodsWebModel(context);
        findView();
        setOnclickLisener() ;

        // Only onSuccess is overridden, and only a message equal to "success" shows the toast and
        // refetches the cart with no listener; any other message shows nothing from here.
        addToCartListener = new CustomListener<Result1>() {
            @Override
            public void onSuccess(Result1 msg) {
                if("success".equals(msg.getMessage())){
                    Toast.makeText(context, "已加入购物车", Toast.LENGTH_SHORT).show();
                    goodsWebModel.getCartGoods(null);
                }
            }
        };
    }

    public void setGoodsChangedListener(GoodsChangedListener goodsChangedListener){
        this.goodsChangedListener = goodsChangedListener;
    }

    private GoodsChangedListener goodsChangedListener;

    /**
     * Receives the Attribute tagged on a radio button when the user checks it and that button is
     * enabled; while none is set, checks are only logged.
     */
    public interface GoodsChangedListener{
        void goodsChanged(Goods.Attribute attribute);
    }

    /**
     * The panel is a plain View, not a window, so it only shows once the caller adds it to a
     * parent.
     */
    public View getRootView(){
        return mMenuView;
    }

    private void findView() {
        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params in the XML are dropped and the
        // container that adds the view decides its size.
        mMenuView = inflater.inflate(R.layout.dialog_selectgoods, null);
        textClose = (ImageView) mMenuView.findViewById(R.id.imgClose);
        textFormatNum = (TextView) mMenuView.findViewById(R.id.textFormatNum);
        textPrice = (TextView) mMenuView.findViewById(R.id.textPrice);
        textMinus = (TextView) mMenuView.findViewById(R.id.textMinus);
        textPlus = (TextView) mMenuView.findViewById(R.id.textPlus);
        btnAddCart = (TextView) mMenuView.findViewById(R.id.btnAddCart);
        textNum = (TextView) mMenuView.findViewById(R.id.textNum);
        imgGoods = (SimpleDraweeView) mMenuView.findViewById(R.id.imageGoods);
        layoutAttribu = (LinearLayout) mMenuView.findViewById(R.id.layoutAttribtu);
        textAmount = (TextView) mMenuView.findViewById(R.id.textAmount);

        setOnclickLisener();
    }


    /**
     * num is kept as it is, so plus stays enabled only while it is below the new amount; with num
     * 3 and amount 3 plus turns off. An amount of 8 shows 库存仅剩8件, and an amount of 11 hides the
     * notice.
     */
    public void refreshBasic(Goods goods){
        this.goods.copy(goods);
        // A blank cover leaves the image that was loaded before.
        if(StringUtil.isNotBlank(goods.getCover())){
            String url = ImageUrlUtils.getInGridImageUrl(goods.getCover(), ImageUrlUtils.ImageType.GRID);
            Uri uri = Uri.parse(url);
            imgGoods.setImageURI(uri);
        }
        textFormatNum.setText("商品编号:"+(goods.getGoodsSn() == null ? "" : goods.getGoodsSn() + ""));
        textPrice.setText("￥" + goods.getPrice() + "");
        textPlus.setEnabled(num < goods.getAmount());
        if(goods.getAmount() <= 10){
            textAmount.setText("库存仅剩"+goods.getAmount()+"件");
            textAmount.setVisibility(View.VISIBLE);
        }else{
            textAmount.setVisibility(View.GONE);
        }
    }

    /**
     * Removes all earlier attribute rows before rebuilding, so repeated calls never stack rows; a
     * null standards list leaves the area empty.
     */
    public void refreshAttributes(Goods goods){
        this.goods.copy(goods);

        LayoutInflater inflater = context.getLayoutInflater();
        Density.dip2px(context, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioGroup.LayoutParams paramsRadio = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // All radio buttons share these params, giving each a 4 dp left margin.
        paramsRadio.leftMargin = Density.dip2px(context, 4);
        ArrayList<Goods.Standard> standards = goods.getStandards();
        listRadioGroup.clear();
        layoutAttribu.removeAllViews();
        if(standards != null) {
            for (Goods.Standard standard : standards) {
                View child;
                child = inflater.inflate(R.layout.goods_attribtu_item, null);
                TextView title = (TextView) child.findViewById(R.id.attribtTitle);
                title.setText(standard.getStandardName());
                final MultiLineRadioGroup group = (MultiLineRadioGroup) child.findViewById(R.id.groupAttribu);
                for (Goods.Attribute attr : standard.getAttributes()) {
                    RadioButton radio = (RadioButton) inflater.inflate(R.layout.attribtu_radio, null);
                    group.addView(radio, paramsRadio);
                    radio.setText(attr.getAttributeValue());
                    // Initial checked and enabled states come from the Attribute, and the tag lets
                    // the check listener recover it later.
                    radio.setChecked(attr.isSelected());
                    radio.setEnabled(attr.isEnable());
                    radio.setTag(R.id.attr_tag_sky, attr);
                }
                group.setChildClick();
                group.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
                    @Override
                    public void onItemChecked(MultiLineRadioGroup group, int poi, boolean isChecked) {
                        // Only checks are forwarded; the button is read again by position and must
                        // be both checked and enabled, so a disabled option never reaches
                        // goodsChangedListener.
                        if(isChecked) {
                            if(goodsChangedListener != null){
                                RadioButton b = (RadioButton) group.getChildAt(poi);
                                if(b.isChecked() && b.isEnabled()) {
                                    Goods.Attribute attr = (Goods.Attribute) b.getTag(R.id.attr_tag_sky);
                                    goodsChangedListener.goodsChanged(attr);
                                }
                            }
                            Log.e("MultiLineRadioGroup", "poi:" + poi);
                        }
                    }
                });
                listRadioGroup.add(group);
                layoutAttribu.addView(child, params);
            }
        }
    }

    private void setOnclickLisener() {
        textClose.setOnClickListener(this);
        btnAddCart.setOnClickListener(this);
        textPlus.setOnClickListener(this);
        textMinus.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.imgClose:
                // Closes every open drawer of the DrawerLayout given to the constructor.
                drawerMenu.closeDrawers();
                break;

            case R.id.textMinus:
                // The count stops at 1, and minus is disabled once it gets there. Plus is
                // re-enabled on a minus press while the count is below the stock amount.
                if(num > 1){
                    num --;
                    if(num <= 1){
                        textMinus.setEnabled(false);
                    }
                }
                textPlus.setEnabled(num < goods.getAmount());
                textNum.setText(num + "");
                break;
            // The press is not checked against stock here; plus disables itself once num reaches
            // the amount. With amount 2 and num 1, one press gives 2 and turns plus off.
            case R.id.textPlus:
                num ++;
                textNum.setText(num + "");
                textMinus.setEnabled(true);
                if(num >= goods.getAmount()) {
                    textPlus.setEnabled(false);
                }
                break;

            case R.id.btnAddCart:
                // Sends only when stock is nonzero and covers the quantity: amount 5 with num 6,
                // or amount 0 with any num, shows the toast instead. The quantity is sent as a
                // decimal string.
                if(goods.getAmount() != 0 && goods.getAmount() >= num)
                    goodsWebModel.addToCart(goods.getGoodsId(), num + "", addToCartListener);
                else
                    Toast.makeText(context, "数量不能大于剩余商品数", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


}
