package com.org.meiqireferrer.alipay;

import android.app.Activity;

import com.org.meiqireferrer.listener.CustomListener;

import payment.PaymentProvider;

/**
 * 支付宝支付: hands the order to the payment provider and reports its answer on the main thread,
 * onSuccess(0) when paid, onFailed(1) otherwise.
 */
public class AliPayUtil {

	public static void pay(final Activity activity, final String orderId, String title, String desc,
			final String price, final String notifyLink, final CustomListener<Integer> listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean paid = PaymentProvider.PAID.equals(PaymentProvider.pay(orderId, price, notifyLink));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							listener.onSuccess(0);
						} else {
							listener.onFailed(1);
						}
					}
				});
			}
		}).start();
	}
}
