/*
 * Loads commission data as raw strings through the shared ApiClient: one call returns all
 * commissions of a given status, the other a single commission's detail. Both call the listener
 * only when the returned string is not blank. A blank or null answer therefore produces no
 * callback at all.
 */
package com.org.meiqireferrer.webmodel;

import android.app.Activity;

import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.util.StringUtil;

public class CommissionWebModel {
    private Activity context;

    public CommissionWebModel(Activity act) {
        super();
        context = act;
    }

    /**
     * status is sent as a string parameter, so 1 becomes "1"; the JSON string is handed over
     * unparsed.
     */
    public void getAll(int status, final CustomListener<String> listener) {
        Params params = new Params();
        params.put("status", status + "");
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "commission/all", params,
                new InvokeListener<String>() {

                    @Override
                    public void onComplete(String t) {
                        if (StringUtil.isNotBlank(t)) {
                            listener.onSuccess(t);
                        }
                    }
                });
    }

    /**
     * id is appended to the path as given, so "42" gives "commissionDetail/42"; no Params set is
     * sent.
     */
    public void getDetail(String id, final CustomListener<String> listener) {
        ApiClient.getInstance().request(context, true, ApiClient.RequestType.GET, "commissionDetail/" + id, null,
                new InvokeListener<String>() {

                    @Override
                    public void onComplete(String t) {
                        if (StringUtil.isNotBlank(t)) {
                            listener.onSuccess(t);
                        }
                    }
                });
    }
}
