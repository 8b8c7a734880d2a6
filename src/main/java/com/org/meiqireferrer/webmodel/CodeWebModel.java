/*
 * Fetches discount-code and invite-code data for one Activity through the shared ApiClient, as
 * paged lists and as totals for each kind. Every method issues a GET and passes the result from
 * onComplete directly to the caller's CustomListener without filtering. The list calls send
 * pageIndex and pageSize as string parameters. The total calls pass null instead of a Params set
 * and deliver the count as a String.
 */
package com.org.meiqireferrer.webmodel;

import android.app.Activity;

import com.org.meiqireferrer.bean.DiscountCode;
import com.org.meiqireferrer.bean.InviteCode;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.zenvetia.framework.http.Params;

import java.util.ArrayList;

public class CodeWebModel {
    /**
     * The Activity handed to every request for the lifetime of the model.
     */
    private Activity context;

    public CodeWebModel(Activity act) {
        super();
        this.context = act;
    }

    /**
     * Both paging values are turned into strings by concatenation, so pageIndex 2 and pageSize 20
     * are sent as "2" and "20". No range is checked, so zero or negative values are sent as they
     * are.
     */
    public void getDiscountCodeList(int pageIndex, int pageSize,
            final CustomListener<ArrayList<DiscountCode>> listener) {
        Params params = new Params();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "discountCodeList", params,
                new InvokeListener<ArrayList<DiscountCode>>() {

                    @Override
                    public void onComplete(ArrayList<DiscountCode> result) {
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * Passes null rather than an empty Params set; the total arrives as a String and is not parsed
     * into a number.
     */
    public void getDiscountCodeCount(final CustomListener<String> listener) {
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "discountCodeTotal", null,
                new InvokeListener<String>() {

                    @Override
                    public void onComplete(String result) {
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * Works like getDiscountCodeCount, but against "inviteCodeTotal".
     */
    public void getInviteCodeCount(final CustomListener<String> listener) {
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "inviteCodeTotal", null,
                new InvokeListener<String>() {

                    @Override
                    public void onComplete(String result) {
                        listener.onSuccess(result);

                    }
                });
    }

    /**
     * Mirrors getDiscountCodeList for invite codes, using the "inviteCodeList" path.
     */
    public void getInviteCodeList(int pageIndex, int pageSize,
            final CustomListener<ArrayList<InviteCode>> listener) {
        Params params = new Params();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "inviteCodeList", params,
                new InvokeListener<ArrayList<InviteCode>>() {

                    @Override
                    public void onComplete(ArrayList<InviteCode> result) {
                        listener.onSuccess(result);
                    }
                });
    }

}
