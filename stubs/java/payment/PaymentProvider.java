package payment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the payment providers (Alipay, KuaiQian): billing services that can't be had here.
 * It takes no money and always answers unpaid. Only when a charge answers paid does it tell the
 * shop's backend, at the notify URL, that the order is paid.
 */
public class PaymentProvider {
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";

    /** The provider's answer to a charge: here always unpaid. */
    static String charge(String orderSn, String amount) {
        return UNPAID;
    }

    /** Runs a payment (blocking: call it off the main thread) and returns PAID or UNPAID. */
    public static String pay(String orderSn, String amount, String notifyUrl) {
        String result = charge(orderSn, amount);
        if (PAID.equals(result) && notifyUrl != null && notifyUrl.startsWith("http")) {
            try {
                String url = notifyUrl + (notifyUrl.contains("?") ? "&" : "?") + "orderSn="
                        + URLEncoder.encode(orderSn, "UTF-8") + "&status=" + PAID;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                return UNPAID;
            }
        }
        return result;
    }
}
