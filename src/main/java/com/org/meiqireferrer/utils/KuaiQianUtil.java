package com.org.meiqireferrer.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.org.meiqireferrer.http.URL;

import payment.PaymentProvider;

/**
 * 快钱支付: hands the order to the payment provider, then returns its answer to the paying screen
 * as a payResult uri (00 paid, 01 unpaid) through onNewIntent.
 */
public class KuaiQianUtil {

	public static void pay(final Activity activity, final String orderSn, final String amount, String title) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = PaymentProvider.pay(orderSn, amount, URL.httpDomain + "payNotify");
				String payResult = PaymentProvider.PAID.equals(result) ? "00" : "01";
				Intent intent = new Intent(activity, activity.getClass());
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setData(Uri.parse("meiqi://kuaiqian/pay?payResult=" + payResult + "&orderId="
						+ Uri.encode(orderSn) + "&payAmt=" + amount));
				activity.startActivity(intent);
			}
		}).start();
	}
}
