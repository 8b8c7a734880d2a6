/*
 * Shows the details of one order and acts on it. initDatas reads the order id from the launching
 * intent, requests the order through ApiClient, and passes the returned section list to setData.
 * setData inflates one view per recognized cell into the layout container, then builds action
 * buttons in the toolbar. While parsing cells it stores sn and total from the record and total
 * cells, and onClick needs both before it opens the payment screen. Goods cells and toolbar
 * buttons both use this activity as click listener, and onClick acts on the Action stored in the
 * view's tag.
 */
package com.org.meiqireferrer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.bean.Action;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.MeiQiOrderBean;
import com.org.meiqireferrer.bean.OrderDetailAddressCell;
import com.org.meiqireferrer.bean.OrderDetailCostCell;
import com.org.meiqireferrer.bean.OrderDetailGoodsCell;
import com.org.meiqireferrer.bean.OrderDetailOrderCell;
import com.org.meiqireferrer.bean.OrderDetailStatus;
import com.org.meiqireferrer.bean.OrderDetailTotal;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.bean.SectionBean;
import com.org.meiqireferrer.bean.SectionCell;
import com.org.meiqireferrer.bean.Sections;
import com.org.meiqireferrer.bean.ToolBar;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.OrderWebModel;
import com.zenvetia.commons.DisplayUtil;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.ActionSheet;

import java.util.List;
import java.util.Map;

/**
 * Works through the TitleBarActivity hooks: createViews sets the content view, findViews looks up
 * the containers, and initDatas starts the request whose callback fills the screen.
 */
public class OrderDetailActivity extends TitleBarActivity implements View.OnClickListener {

    private LinearLayout layout, toolbar;

    private LayoutInflater mInflater;
    /**
     * sn and total stay null until setData parses a record cell and a total cell. Both must be
     * non-blank for a pay click to do anything.
     */
    private String sn, total;
    /**
     * Taken from the "orderId" intent extra. It is the id sent with every OrderWebModel call made
     * from onClick.
     */
    String orderId;
    OrderWebModel orderWebModel;
    /**
     * Result handler for deleteOrder. Only the exact message "success" shows the success toast and
     * closes the screen. Any other message shows the failure toast and the screen stays open. A
     * null result does nothing.
     */
    CustomListener deleteOrderListener = new CustomListener<Result1>() {
        @Override
        public void onSuccess(Result1 msg) {
            if (msg != null) {
                if ("success".equals(msg.getMessage())) {
                    PublicUtil.ShowToast("订单删除成功");
                    finish();
                } else {
                    PublicUtil.ShowToast("订单删除失败");
                }
            }
        }
    };

    /**
     * Result handler for the confirm-receipt update. It uses the same success test as the delete
     * handler and closes the screen only when the message is "success".
     */
    CustomListener confirmOrderListener = new CustomListener<Result1>() {
        @Override
        public void onSuccess(Result1 msg) {
            if (msg != null) {
                if ("success".equals(msg.getMessage())) {
                    PublicUtil.ShowToast("操作成功");
                    finish();
                } else {
                    PublicUtil.ShowToast("操作失败");
                }
            }
        }
    };

    /**
     * Result handler for buyAgain. Unlike the other handlers it does not call finish, so this
     * screen stays on the back stack under CartActivity.
     */
    CustomListener bugAgainOrderListener = new CustomListener<Result1>() {
        @Override
        public void onSuccess(Result1 msg) {
            if (msg != null) {
                if ("success".equals(msg.getMessage())) {
                    PublicUtil.ShowToast("操作成功");
                    startActivity(new Intent(OrderDetailActivity.this, CartActivity.class));
                } else {
                    PublicUtil.ShowToast("操作失败");
                }
            }
        }
    };

    /**
     * Result handler for the cancel update. It closes the screen only when the message is exactly
     * "success".
     */
    CustomListener cancelOrderListener = new CustomListener<Result1>() {
        @Override
        public void onSuccess(Result1 msg) {
            if (msg != null) {
                if ("success".equals(msg.getMessage())) {
                    PublicUtil.ShowToast("取消订单成功");
                    finish();
                } else {
                    PublicUtil.ShowToast("取消订单失败");
                }
            }
        }
    };


    /**
     * findViewById only finds these containers after createViews has set activity_orderdetail as
     * the content view.
     */
    @Override
    public void findViews() {
        layout = (LinearLayout) findViewById(R.id.layout);
        toolbar = (LinearLayout) findViewById(R.id.toolbar);

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void createViews() {
        setContentView(R.layout.activity_orderdetail);
        // Used by setData to inflate every cell layout.
        mInflater = LayoutInflater.from(this);
    }

    @Override
    public void initDatas() {
        orderWebModel = new OrderWebModel(this);
        setTitle("订单详情");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // Shows a loading state (the true flag) while the request runs. For example, orderId "57"
        // requests the path "order/57".
        ApiClient.getInstance().request(this, true, ApiClient.RequestType.GET, "order/" + orderId, null, new InvokeListener<MeiQiOrderBean>() {
            @Override
            public void onComplete(MeiQiOrderBean bean) {
                if (bean != null) {
                    // A null response bean leaves the screen empty. No toolbar work runs, because
                    // setData is never called.
                    setData(bean.getMeiQiReferrer());
                }
            }
        });
    }

    /**
     * Builds the screen from the server's section list. Cells are appended to layout in the order
     * received, one view per cell, with the layout chosen by the cell's view name. Names not
     * listed here are ignored. The toolbar is filled only after every cell has rendered, so sn and
     * total, when their cells came, are set before any pay button exists.
     */
    private void setData(SectionBean bean) {
        if (bean != null) {
            // With no sections the cell loop is skipped, but the toolbar block below still runs.
            if (!bean.getSections().isEmpty()) {
                for (Sections sections : bean.getSections()) {
                    if (!sections.getSectionItems().isEmpty()) {
                        // The index i is kept because the goods-cell margin logic below depends on
                        // the cell's position in its section.
                        for (int i = 0; i < sections.getSectionItems().size(); i++) {
                            SectionCell cell = sections.getSectionItems().get(i);
                            Object object = cell.getData();
                            if (object == null) {
                                // A cell without data is skipped, and the later cells and the
                                // toolbar setup still run. Each failed parse below skips its
                                // cell the same way.
                                continue;
                            }
                            // Each view name is matched exactly and case-sensitively against the
                            // names below. A cell with any other name adds no view.
                            String cellName = cell.getViewName();
                            if (cellName.equals("OrderDetailTitleCell")) {
                                // Each cell's data is turned back into JSON and then parsed into
                                // the bean type for its view name. A parse that returns null skips
                                // the cell.
                                String strContent = JsonUtil.object2json(object);
                                OrderDetailStatus red = JsonUtil.json2object(strContent, new TypeToken<OrderDetailStatus>() {
                                });
                                if (red == null) {
                                    continue;
                                }
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_title, null);
                                // This tag is the view-name String, not an Action. The title view
                                // gets no click listener, so onClick never receives it.
                                view.setTag(cellName);
                                TextView textStatus = (TextView) view.findViewById(R.id.textStatus);
                                textStatus.setText(red.getLblLeftValue());
                                layout.addView(view);
                            } else if (cellName.equals("OrderDetailTipsCell")) {
                                String strContent = JsonUtil.object2json(object);
                                Map<String, String> tip = JsonUtil.json2object(strContent, new TypeToken<Map<String, String>>() {
                                });
                                if (tip == null) {
                                    continue;
                                }
                                // Tip cells sit flush against the cell above, with all margins
                                // zero.
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, 0, 0, 0);
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_tip, null);
                                TextView textTip = (TextView) view.findViewById(R.id.textTip);
                                textTip.setText(tip.get("lblTips"));
                                layout.addView(view, lp);
                            } else if (cellName.equals("OrderDetailConsigneeCell")) {
                                String strContent = JsonUtil.object2json(object);
                                OrderDetailAddressCell address = JsonUtil.json2object(strContent, new TypeToken<OrderDetailAddressCell>() {
                                });
                                if (address == null) {
                                    continue;
                                }
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Margins given to setMargins are raw pixels, not dp, so this 10
                                // px top gap looks smaller on denser screens.
                                lp.setMargins(0, 10, 0, 0);
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_address, null);
                                TextView leftTitle, name, mobile, addressText;
                                leftTitle = (TextView) view.findViewById(R.id.left_title);
                                name = (TextView) view.findViewById(R.id.name);
                                mobile = (TextView) view.findViewById(R.id.mobile);
                                addressText = (TextView) view.findViewById(R.id.address);
                                // a numeric name is shown without its decimal part
                                try {
                                    // Worked example: "12.0" parses to 12.0 and is shown as "12".
                                    // A non-numeric name makes parseDouble throw, so the catch
                                    // shows the text unchanged.
                                    double d = Double.parseDouble(address.getLblName());
                                    long i1 = (long) (d);
                                    name.setText(i1 + "");
                                } catch (Exception e) {
                                    name.setText(address.getLblName());
                                }
                                mobile.setText(address.getLblPhone());
                                addressText.setText(address.getLblAddress());
                                leftTitle.setText(address.getLblLeft());
                                layout.addView(view, lp);
                            } else if (cellName.equals("OrderDetailCartCell")) {
                                String strContent = JsonUtil.object2json(object);
                                OrderDetailGoodsCell goods = JsonUtil.json2object(strContent, new TypeToken<OrderDetailGoodsCell>() {
                                });
                                if (goods == null) {
                                    continue;
                                }
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_goods, null);
                                // Each pass overwrites the tag, so only the last Action in the
                                // list is kept. With two actions, a click handles only the second
                                // one.
                                List<Action> actions = cell.getActions();
                                if (actions != null && !actions.isEmpty()) {
                                    for (Action action : actions) {
                                        view.setTag(action);
                                        view.setOnClickListener(this);
                                    }
                                }
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // In a section with several cells, only index 0 gets the 10 px top
                                // gap, so the goods rows below it stack with no gap. A cell alone
                                // in its section always gets the gap. The index counts every cell
                                // in the section, including skipped ones.
                                if (sections.getSectionItems().size() > 1) {
                                    if (i == 0) {
                                        lp.setMargins(0, 10, 0, 0);
                                    } else {
                                        lp.setMargins(0, 0, 0, 0);
                                    }
                                } else {
                                    lp.setMargins(0, 10, 0, 0);
                                }
                                ImageView img = (ImageView) view.findViewById(R.id.goodsImg1);
                                TextView name = (TextView) view.findViewById(R.id.textGoodsName);
                                TextView price = (TextView) view.findViewById(R.id.textGoodsPrice);
                                TextView textGoodsFormat = (TextView) view.findViewById(R.id.textGoodsFormat);
                                TextView textGoodsAmount = (TextView) view.findViewById(R.id.textGoodsAmount);

                                // A non-blank image value is turned into a LIST-sized URL by
                                // ImageUrlUtils. A blank one shows the pic_bg placeholder instead.
                                if (StringUtil.isNotBlank(goods.getImgvLeft())) {
                                    Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(goods.getImgvLeft(), ImageUrlUtils.ImageType.LIST));
                                    img.setImageURI(uri);
                                } else {
                                    img.setImageResource(R.drawable.pic_bg);
                                }

                                name.setText(goods.getLblTitle());
                                price.setText(goods.getLblPrice());
                                textGoodsFormat.setText(goods.getLblStandardName());
                                textGoodsAmount.setText(goods.getLblGoodsAmount());
                                layout.addView(view, lp);
                            } else if (cellName.equals("OrderDetailRecordCell")) {
                                String strContent = JsonUtil.object2json(object);
                                // The view is inflated before the parse. If the parse fails, the
                                // view is simply dropped and never added.
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_sn, null);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, 10, 0, 0);
                                OrderDetailOrderCell Order = JsonUtil.json2object(strContent, new TypeToken<OrderDetailOrderCell>() {
                                });
                                if (Order == null) {
                                    continue;
                                }
                                TextView sn = (TextView) view.findViewById(R.id.sn);
                                TextView time = (TextView) view.findViewById(R.id.time);
                                // The local TextView named sn hides the field, so this.sn is
                                // needed to store the order number for the pay check in onClick.
                                this.sn = Order.getLblRightTop();
                                sn.setText(Order.getLblRightTop());
                                time.setText(Order.getLblRightBottom());
                                layout.addView(view, lp);
                            } else if (cellName.equals("OrderDetailPayCell")) {
                                String strContent = JsonUtil.object2json(object);
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_payment, null);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, 10, 0, 0);
                                Map<String, String> pay = JsonUtil.json2object(strContent, new TypeToken<Map<String, String>>() {
                                });
                                if (pay == null) {
                                    continue;
                                }
                                TextView title = (TextView) view.findViewById(R.id.left_title);
                                TextView value = (TextView) view.findViewById(R.id.right_value);
                                title.setText(pay.get("lblPaymentsLabel"));
                                value.setText(pay.get("lblPayments"));
                                layout.addView(view, lp);
                            } else if (cellName.equals("OrderDetailTransportInfoCell")) {
                                String strContent = JsonUtil.object2json(object);
                                // Reuses the payment row layout with two different keys. No
                                // margins are set, so it sits directly under the cell before it.
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_payment, null);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                Map<String, String> transportInfo = JsonUtil.json2object(strContent, new TypeToken<Map<String, String>>() {
                                });
                                if (transportInfo == null) {
                                    continue;
                                }
                                TextView title = (TextView) view.findViewById(R.id.left_title);
                                TextView value = (TextView) view.findViewById(R.id.right_value);
                                title.setText(transportInfo.get("lblTransportTypeLabel"));
                                value.setText(transportInfo.get("lblTransportType"));
                                layout.addView(view, lp);
                            } else if (cellName.equals("OrderDetailTransportCodeCell")) {
                                String strContent = JsonUtil.object2json(object);
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_distribu, null);

                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // The negative bottom margin pulls the next added view up by 10
                                // px, into this cell.
                                lp.setMargins(0, 10, 0, -10);
                                Map<String, String> transportCode = JsonUtil.json2object(strContent, new TypeToken<Map<String, String>>() {
                                });
                                if (transportCode == null) {
                                    continue;
                                }
                                TextView sn = (TextView) view.findViewById(R.id.sn);
                                TextView status = (TextView) view.findViewById(R.id.status);
                                sn.setText(transportCode.get("lblTransportCode"));
                                // The two checks run one after the other, so when both statuses
                                // are non-blank, the red text and red colour win.
                                if (StringUtil.isNotBlank(transportCode.get("lblGreenStatus"))) {
                                    status.setText(transportCode.get("lblGreenStatus"));
                                    status.setTextColor(Color.parseColor("#35B838"));
                                }
                                if (StringUtil.isNotBlank(transportCode.get("lblRedStatus"))) {
                                    status.setText(transportCode.get("lblRedStatus"));
                                    status.setTextColor(Color.parseColor("#F15353"));
                                }
                                layout.addView(view, lp);
                            } else if (cellName.equals("OrderDetailPriceCell")) {
                                String strContent = JsonUtil.object2json(object);
                                // Inflating with a null parent drops the root's XML layout params.
                                // Added without explicit params here, the cell takes the
                                // container's defaults.
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_cost, null);
                                OrderDetailCostCell cost = JsonUtil.json2object(strContent, new TypeToken<OrderDetailCostCell>() {
                                });
                                if (cost == null) {
                                    continue;
                                }
                                TextView payment = (TextView) view.findViewById(R.id.total_payment);
                                TextView discount = (TextView) view.findViewById(R.id.discount);
                                TextView freight = (TextView) view.findViewById(R.id.freight);
                                payment.setText(cost.getLblgoodsPrice());
                                freight.setText(cost.getLblTransportPrice());
                                discount.setText(cost.getLblDiscountPrice());
                                layout.addView(view);
                            } else if (cellName.equals("OrderDetailTotalCell")) {
                                String strContent = JsonUtil.object2json(object);
                                View view = mInflater.inflate(R.layout.section_orderdetail_cell_shifu, null);
                                OrderDetailTotal orderDetailTotal = JsonUtil.json2object(strContent, new TypeToken<OrderDetailTotal>() {
                                });
                                if (orderDetailTotal == null) {
                                    continue;
                                }
                                // Stored for the pay check in onClick as well as shown in this
                                // cell.
                                total = orderDetailTotal.getLblAmount();
                                TextView payment = (TextView) view.findViewById(R.id.pay_ment);
                                payment.setText(total);
                                layout.addView(view);
                            }
                        }
                    }
                }
            }
            // The toolbar is hidden when there are no tools or when the first tool's actions fail
            // StringUtil.isNotBlank. Later tools are not looked at for this choice.
            if (bean.getTools() == null || bean.getTools().isEmpty() || bean.getTools().size() <= 0 || !StringUtil.isNotBlank(bean.getTools().get(0).getActions())) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
                // One params object is shared by every button, so all buttons get the same size
                // and margin.
                LinearLayout.LayoutParams layoutParams;
                // The count is of tools, not actions. Example: with 3 or more tools, each button
                // is 0 wide with weight 1, so the buttons share the width equally. With 2 tools
                // holding 4 actions, each of the 4 buttons is a fixed 90 dp wide with a 10 px left
                // gap.
                if (bean.getTools().size() >= 3) {
                    layoutParams = new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(this, 36), 1);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 90), DisplayUtil.dip2px(this, 36));
                    layoutParams.setMargins(10, 0, 0, 0);
                }
                for (ToolBar toolBar : bean.getTools()) {
                    if (!toolBar.getActions().isEmpty()) {
                        TextView button;
                        for (Action action : toolBar.getActions()) {
                            button = new TextView(this, null);
                            button.setLayoutParams(layoutParams);
                            // The Action in the tag is what onClick reads back to decide what to
                            // do.
                            button.setTag(action);
                            // An action name not listed below still gets a button with its title,
                            // but with default styling and no click listener.
                            if (action.getActionName().equals("payCommand")) {
                                button.setTextColor(Color.parseColor("#ffffff"));
                                button.setBackgroundResource(R.drawable.certified_btn_shape);
                                button.setOnClickListener(this);
                            } else if (action.getActionName().equals("waitShip")) {
                                // shown with the default style and not clickable
                            } else if (action.getActionName().equals("confirmShipCommand")) {
                                button.setTextColor(Color.parseColor("#ffffff"));
                                button.setBackgroundResource(R.drawable.certified_btn_shape);
                                button.setOnClickListener(this);
                            } else if (action.getActionName().equals("buyAgainCommand")) {
                                button.setTextColor(Color.parseColor("#7F7F7F"));
                                button.setBackgroundResource(R.drawable.soucang_shape);
                                button.setOnClickListener(this);
                            } else if (action.getActionName().equals("deleteOrderCommand")) {
                                button.setTextColor(Color.parseColor("#7F7F7F"));
                                button.setBackgroundResource(R.drawable.soucang_shape);
                                button.setOnClickListener(this);
                            } else if (action.getActionName().equals("cancelOrderCommand")) {
                                button.setTextColor(Color.parseColor("#7F7F7F"));
                                button.setBackgroundResource(R.drawable.soucang_shape);
                                button.setOnClickListener(this);
                            }
                            // setTextSize with a single argument uses sp units.
                            button.setTextSize(14);
                            button.setText(action.getTitle());
                            button.setGravity(Gravity.CENTER);
                            toolbar.addView(button, layoutParams);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only views whose tag is an Action reach this point with a listener attached: goods cells
        // and styled toolbar buttons.
        if (view.getTag() != null) {
            Action action = (Action) view.getTag();
            if (action != null && StringUtil.isNotBlank(action.getActionName())) {
                String actionName = action.getActionName();
                if (actionName.equals("goodDetailCommand")) {
                    // The Goods object only carries the action value through to the "goodsId"
                    // extra of the detail screen.
                    Goods goods = new Goods();
                    goods.setGoodsId(action.getActionValue());
                    Intent intent = new Intent();
                    intent.setClass(this, GoodsDetailMainActivity.class);
                    intent.putExtra("goodsId", goods.getGoodsId());
                    startActivity(intent);
                } else if (actionName.equals("payCommand")) {
                    // A pay click does nothing until both a record cell and a total cell have
                    // supplied non-blank values.
                    if (StringUtil.isNotBlank(total) && StringUtil.isNotBlank(sn)) {
                        // When StringUtil.isBank holds for the action value, nothing is opened.
                        if (StringUtil.isBank(action.getActionValue())) {
                            return;
                        } else {
                            Intent intent = new Intent();
                            // The action value is sent as an int extra, so for example "1024"
                            // becomes 1024.
                            intent.putExtra("orderId", Integer.parseInt(action.getActionValue()));
                            intent.setClass(this, ChoosePaymentModeActivity.class);
                            startActivity(intent);
                        }
                    }
                } else if (actionName.equals("cancelOrderCommand")) {
                    // Any sheet selection runs the update, because whichButton is not checked.
                    // Dismissing the sheet does nothing.
                    ActionSheet.showSheet(this, "确定取消订单？", new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            // Sends the status string "2" for cancelling, while confirm receipt
                            // sends "1". The result goes to cancelOrderListener.
                            orderWebModel.updateOrder(orderId, "2", cancelOrderListener);
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                } else if (actionName.equals("confirmShipCommand")) {
                    ActionSheet.showSheet(this, "确定收货？", new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            orderWebModel.updateOrder(orderId, "1", confirmOrderListener);
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                } else if (actionName.equals("buyAgainCommand")) {//再次购买
                    // Unlike cancel, confirm and delete, this runs right away with no confirmation
                    // sheet.
                    orderWebModel.buyAgain(orderId, bugAgainOrderListener);
                } else if (actionName.equals("deleteOrderCommand")) {
                    ActionSheet.showSheet(this, "确定删除该订单？", new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            // Deletion runs only after a selection in the sheet. On success,
                            // deleteOrderListener closes this screen.
                            orderWebModel.deleteOrder(orderId, deleteOrderListener);
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                }
            }
        }
    }
}
