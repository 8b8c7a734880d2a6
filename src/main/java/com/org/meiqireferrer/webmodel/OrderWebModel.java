/*
 * Sends order requests through the shared ApiClient singleton and hands each decoded reply to the
 * caller's CustomListener through onSuccess. Each method packs its arguments into Params or a
 * ready body string, picks a verb and a path, and wraps the listener in an InvokeListener whose
 * onComplete just relays the data. The Activity given at construction goes to every request, and
 * every call here passes true as the second argument. Numeric arguments become text by
 * concatenation with an empty string. Results come back only through the listener, so callers act
 * inside onSuccess and not after the call returns.
 */
package com.org.meiqireferrer.webmodel;

import android.app.Activity;
import android.util.Log;

import com.org.meiqireferrer.bean.PayStatus;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.ApiClient.RequestType;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.zenvetia.framework.http.Params;

public class OrderWebModel {
	/**
	 * Held for the object's lifetime and passed as the first argument of every ApiClient call.
	 */
	private Activity context;

	public OrderWebModel(Activity context) {
		this.context = context;
	}

	/**
	 * PUTs the order as form parameters to "order". Doubles are stringified by concatenation, so
	 * 12.5 is sent as "12.5" and 100 as "100.0".
	 */
	public void createOrder(double amount, String carts,
			String paymentMethodType, String transportMethods,
			String consignee, double goodsPrice, double transportPrice,
			double discountPrice, final CustomListener<Result1> listener) {
		Params params = new Params();
		params.put("amount", "" + amount);
		params.put("carts", carts);
		params.put("paymentMethodType", paymentMethodType);
		params.put("transportMethods", transportMethods);
		params.put("consignee", consignee);
		params.put("goodsPrice", "" + goodsPrice);
		params.put("transportPrice", "" + transportPrice);
		params.put("discountPrice", "" + discountPrice);
		// The listener is only dereferenced when the reply arrives, so a null listener passes this
		// call and fails later inside onComplete.
		ApiClient.getInstance().request(context, true, RequestType.PUT, "order",
				params, new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}
	
	/**
	 * This overload PUTs a body string the caller has already built, logging it first. Its reply
	 * is decoded as Result rather than Result1.
	 */
	public void createOrder(String entity, final CustomListener<Result> listener) {
		Log.i("请求参数：", entity);
		ApiClient.getInstance().requestByEntity(context, true, RequestType.PUT, "order",
				entity, new InvokeListener<Result>() {
					@Override
					public void onComplete(Result data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Both paging values are sent as text. The reply is passed on as an undecoded string for the
	 * caller to parse.
	 */
	public void getOrderList(int pageIndex, int pageSize,
			final CustomListener<String> listener) {
		Params params = new Params();
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		ApiClient.getInstance().request(context, true, RequestType.GET, "order",
				params, new InvokeListener<String>() {
					@Override
					public void onComplete(String data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Sends an empty parameter set with the id as a path segment, so "42" gives "cart/order/42".
	 */
	public void buyAgain(String orderId, final CustomListener<Result1> listener) {
		Params params = new Params();
		ApiClient.getInstance().request(context, true, RequestType.PUT,
				"cart/order/" + orderId, params,
				new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Only the status travels as a parameter. The order is addressed by the path
	 * "order/{orderId}".
	 */
	public void updateOrder(String orderId, String orderStatus,
			final CustomListener<Result1> listener) {
		Params params = new Params();
		params.put("orderStatus", orderStatus);
		ApiClient.getInstance().request(context, true, RequestType.PATCH,
				"order/" + orderId, params, new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}

	public void deleteOrder(String orderId,final CustomListener<Result1> listener) {
		ApiClient.getInstance().request(context, true, RequestType.DELETE,
				"order/" + orderId, new Params(),
				new InvokeListener<Result1>() {
					@Override
					public void onComplete(Result1 data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Takes an int id, unlike the String ids elsewhere; concatenation turns 7 into the path
	 * "order/payStatus/7".
	 */
	public void checkPayStatus(int orderId, final CustomListener<PayStatus> listener) {
		ApiClient.getInstance().request(context, true, RequestType.GET,
				"order/payStatus/" + orderId, new Params(),
				new InvokeListener<PayStatus>() {
					@Override
					public void onComplete(PayStatus data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * Besides the phone and paging values, it always sends type "5", which the caller cannot
	 * change.
	 */
	public void queryOrder(String phone, int pageIndex, int pageSize,
			final CustomListener<String> listener) {
		Params params = new Params();
		params.put("phone", phone);
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		params.put("type", "5");
		ApiClient.getInstance().request(context, true, RequestType.GET,
				"queryOrderAtPhone", params, new InvokeListener<String>() {
					@Override
					public void onComplete(String data) {
						listener.onSuccess(data);
					}
				});
	}

	/**
	 * The price goes under the key "goodsPrice" next to the code. The reply stays a raw string.
	 */
	public void getDiscountInfo(double price, String code,
			final CustomListener<String> listener) {
		Params params = new Params();
		params.put("goodsPrice", "" + price);
		params.put("code", code);
		ApiClient.getInstance().request(context, true, RequestType.GET,
				"order/discount", params, new InvokeListener<String>() {
					@Override
					public void onComplete(String data) {
						listener.onSuccess(data);
					}
				});
	}
	
	/**
	 * Holds an orderId and an orderSn, each with a getter and a setter.
	 */
	class PayStatusRequest {
		private int orderId;
		private String orderSn;

		public int getOrderId() {
			return orderId;
		}

		public void setOrderId(int orderId) {
			this.orderId = orderId;
		}

		public String getOrderSn() {
			return orderSn;
		}

		public void setOrderSn(String orderSn) {
			this.orderSn = orderSn;
		}

	}
}
