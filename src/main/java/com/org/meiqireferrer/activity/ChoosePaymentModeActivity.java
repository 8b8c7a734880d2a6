/*
 * Lets the user pay an order whose id arrives as the orderId extra. getPayWay requests
 * order/payWay/{orderId} and walks the returned sections: each PayWayCell becomes a tappable row
 * in payMentLayout, and the PayWayOrderInfoCell fills in the price and order number. Tapping a row
 * splits its first action value into payInfos and starts Alipay or KuaiQian payment. Alipay
 * reports back through a callback, while the KuaiQian result arrives as an Intent through
 * onNewIntent and dealUrl. Both success paths open PayFinishActivity with orderId and with the
 * payInfos and payCommand fields set by the tap.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.alipay.AliPayUtil;
import com.org.meiqireferrer.bean.Action;
import com.org.meiqireferrer.bean.MeiQiOrderBean;
import com.org.meiqireferrer.bean.SectionCell;
import com.org.meiqireferrer.bean.Sections;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.KuaiQianUtil;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.framework.util.JsonUtil;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.choose_payment_mode)
public class ChoosePaymentModeActivity extends TitleBarActivity {

	@ViewInject(R.id.pay_mode_layout)
	private LinearLayout payMentLayout;
	private final String TAG = "ChoosePaymentModeActivity";
	@ViewInject(R.id.total)
	private TextView total;
	private String price;
	@ViewInject(R.id.sn)
	private TextView sn;
	private String snNum;
	private int orderId;
	String payInfos[];
	String payCommand;
	String payInfo = "";

	@Override
	public void findViews() {
		// A missing extra falls back to 0, which is then used as-is in the request path and in the
		// result extras.
		orderId = getIntent().getIntExtra("orderId", 0);
	}

	@Override
	public void initDatas() {
		setTitle("选择支付方式");
		getPayWay();
		// With lookorder set, a right title action leads to the order details. It passes orderId
		// as a String, whereas PayFinishActivity receives it as an int.
		boolean lookorder = getIntent().getBooleanExtra("lookorder", false);
		if (lookorder) {
			setActionRightText("查看订单", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChoosePaymentModeActivity.this, OrderDetailActivity.class);
					intent.putExtra("orderId", "" + orderId);
					finish();
					startActivity(intent);
				}
			});
		}
	}

	private void getPayWay() {
		ApiClient.getInstance().request(this, true, ApiClient.RequestType.GET, "order/payWay/" + orderId, null,
				new InvokeListener<MeiQiOrderBean>() {

					@Override
					public void onComplete(MeiQiOrderBean result) {
						if (null == result) {
							return;
						}
						if (!result.getMeiQiReferrer().getSections().isEmpty()) {
							List<Sections> list = result.getMeiQiReferrer().getSections();
							for (Sections sections : list) {
								if (!sections.getSectionItems().isEmpty()) {
									for (SectionCell cell : sections.getSectionItems()) {
										// Each cell's data is serialized to JSON and parsed back
										// as a string map so its fields can be read by key.
										String jsonCell = JsonUtil.object2json(cell.getData());
										Map<String, String> dataMap = JsonUtil.json2object(jsonCell,
												new TypeToken<Map<String, String>>() {
												});
										if ("PayWayCell".equals(cell.getViewName())) {
											View view = LayoutInflater.from(ChoosePaymentModeActivity.this).inflate(
													R.layout.section_payment_mode, null);
											ImageView payPic = (ImageView) view.findViewById(R.id.pay_pic);
											TextView payMode = (TextView) view.findViewById(R.id.pay_mode);
											TextView desc = (TextView) view.findViewById(R.id.pay_mode_desc);
											payMode.setText(dataMap.get("lblTitle"));
											desc.setText(dataMap.get("lblDescribe"));
											payMentLayout.addView(view);
											// The row's action list is stored as its tag and read
											// back from the view on click.
											view.setTag(cell.getActions());
											view.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													List<Action> listaction = (List<Action>) v.getTag();
													Action action = null;
													// Only the first action of a row is used. A row
													// without actions leaves action null, so no payment
													// is started.
													if (listaction != null && listaction.size() != 0) {
														action = listaction.get(0);
														payInfo = action.getActionValue();
													}
													if (TextUtils.isEmpty(payInfo)) {
														PublicUtil.ShowToast("支付信息不完整");
														return;
													}
													// The pipe is escaped because split takes a regex.
													// Trailing empty fields are dropped, so "A|B|C|D|"
													// yields four parts and is rejected like any count
													// other than five.
													payInfos = payInfo.split("\\|");
													if (payInfos.length != 5) {
														PublicUtil.ShowToast("支付信息不完整");
														return;
													}
													if (action != null) {
														if ("alipayCommand".equals(action.getActionName())) {
															payCommand = "alipayCommand";
															// Field [1] goes to order_id, [0] to both title and
															// desc, [4] to price and [3] to notifylink; field
															// [2] is not read. For "T|S|x|U|9.9", aliPay gets S,
															// T, T, 9.9, U.
															aliPay(payInfos[1], payInfos[0], payInfos[0], payInfos[4],
																	payInfos[3]);
														} else if ("kuaiQianPayCommand".equals(action.getActionName())) {
															payCommand = "kuaiQianPayCommand";
															// KuaiQian takes field [1] as ordersn, [4] as fee,
															// [0] as title and [3] as receiveUrl.
															kuaiqianPay(payInfos[1], payInfos[4], payInfos[0],
																	payInfos[3]);
														}
													}
												}
											});
										} else if ("PayWayOrderInfoCell".equals(cell.getViewName())) {
											// price and snNum are only displayed; the payment
											// amounts come from the tapped row's payInfos.
											price = dataMap.get("lblOrderPrice");
											total.setText(price);
											snNum = dataMap.get("lblOrderNumber");
											sn.setText(snNum);
										}
									}
								}
							}
						}
					}
				});
	}

	private void aliPay(String order_id, String title, String desc, String price, String notifylink) {
		AliPayUtil.pay(this, order_id, title, desc, price, notifylink, new CustomListener<Integer>() {

			@Override
			public void onSuccess(Integer msg) {
				// 支付成功以后跳转到支付完成页面
				Intent intent = new Intent(ChoosePaymentModeActivity.this, PayFinishActivity.class);
				// payInfos and payCommand still hold the values set by the tap that started this
				// payment.
				intent.putExtra("orderId", orderId);
				intent.putExtra("pay_info", payInfos);
				intent.putExtra("pay_command", payCommand);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailed(Integer error) {
				showToast("付款失败");
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void kuaiqianPay(String ordersn, String fee, String title, String receiveUrl) {
		// No result callback is passed; the outcome comes back later as an Intent handled in
		// onNewIntent.
		KuaiQianUtil.pay(this, ordersn, fee, title);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// dealUrl is reached only from here, so a KuaiQian result is processed only when an Intent
		// is delivered to this existing instance.
		dealUrl(intent);
	}

	/**
	 * 处理快钱支付结果
	 * 
	 * @param intent
	 */
	private void dealUrl(Intent intent) {
		System.out.println("ChoosePaymentModeActivity_dealUrl()" + "intent = " + intent);
		// 得到支付结果
		if (intent != null) {
			Uri uri = intent.getData();
			System.out.println("ChoosePaymentModeActivity_dealUrl()" + "uri = " + uri);
			if (uri != null) {
				// The query is read still encoded; getParamValue decodes each value on its own.
				String returnContent = uri.getEncodedQuery();
				System.out.println("ChoosePaymentModeActivity_dealUrl()" + "url = " + returnContent);
				if (returnContent != null && !returnContent.trim().equals("")) {
					String payResult = getParamValue(returnContent, "payResult");
					System.out.println("ChoosePaymentModeActivity_dealUrl()" + "payResult = " + payResult);
					if (payResult != null && !payResult.trim().equals("")) {
						String flag = getParamValue(returnContent, "active");
						String isShowActive = "";
						if (flag != null && flag.trim().equals("00"))
							isShowActive = "--快刷已激活!";
						else if (flag != null && flag.trim().equals("01"))
							isShowActive = "--快刷未激活!";

						// A payResult of 00 goes to PayFinishActivity like an Alipay success, 01
						// shows an unpaid toast and 02 a failure toast; any other value is
						// ignored.
						if (payResult.equals("00")) {
							String msg = "【支付成功!】" + isShowActive + " 订单号:" + getParamValue(returnContent, "orderId")
									+ " 订单金额:" + getParamValue(returnContent, "payAmt") + " 参考号:"
									+ getParamValue(returnContent, "txnReferenceId");
							Log.e("result", msg);
							Intent payFinish = new Intent(this, PayFinishActivity.class);
							payFinish.putExtra("orderId", orderId);
							payFinish.putExtra("pay_info", payInfos);
							payFinish.putExtra("pay_command", payCommand);
							startActivity(payFinish);
							finish();
						} else if (payResult.equals("01")) {
							Toast.makeText(this, "未支付", Toast.LENGTH_LONG).show();
						} else if (payResult.equals("02")) {
							String msg = "【" + getParamValue(returnContent, "errorMsg") + "】" + isShowActive
									+ " 订单号:" + getParamValue(returnContent, "orderId");
							Toast.makeText(this, "支付失败", Toast.LENGTH_LONG).show();
							System.out.println(TAG + msg);
						}
					}
				}
			}
		}
	}

	/**
	 * 得到url的参数的值，解码失败时返回null
	 * 
	 * @param url
	 * @param parameter
	 * @return
	 */
	public static String getParamValue(String url, String parameter) {
		String value = "";
		if (url.indexOf(parameter) == -1)
			return value;
		// Skips the name and the one character after it, taken to be '='. The lookup is a plain
		// text search, so the first place the name appears is used. For
		// "payResult=00&orderId=A%20B" and orderId, the cut starts at index 21 and yields "A%20B".
		value = url.substring(url.indexOf(parameter) + parameter.length() + 1);
		int ampersandPosition = value.indexOf("&");
		// A value at the end of the query has no '&' after it, so it runs to the end of the
		// string.
		if (ampersandPosition == -1)
			ampersandPosition = value.length();
		value = value.substring(0, ampersandPosition);
		try {
			// Decoding turns "A%20B" into "A B". If decoding throws, null is returned, while a
			// name that is not found returns an empty string.
			value = URLDecoder.decode(value, "utf-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			value = null;
		}
		return value;
	}
}
