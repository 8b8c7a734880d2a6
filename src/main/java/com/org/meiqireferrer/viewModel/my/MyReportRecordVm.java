/*
 * Loads the logged-in user's report records one page at a time through a rule-based request and
 * delivers them to a Listener. getReportList stores the requested page, then reportListUrl reads
 * that field together with the current user's id to build the request URL. A null result or a code
 * other than "0" goes to onError, with the server description used when it is not blank.
 */
package com.org.meiqireferrer.viewModel.my;

import android.content.Context;

import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.ReportInfo;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.zenvetia.framework.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyReportRecordVm extends BaseVM {

    private Context mContext;
    private int page = 1;
    private final int PAGE_NUM = 10;


    public MyReportRecordVm(Context context) {
        this.mContext = context;
    }

    public void getReportList(int page) {
        // Stored before reportListUrl() runs, since the builder reads the field rather than a
        // parameter.
        this.page = page;
        ApiClient.getInstance().requestByRule(mContext, reportListUrl(), false, new InvokeListener<RuleResult<List<ReportInfo>>>() {
            @Override
            public void onComplete(RuleResult<List<ReportInfo>> result) {
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        ((Listener) listener).onReportListLoaded(result.getRows());
                    } else {
                        ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" : result.getDescription());
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }
            }
        });
    }

    private String reportListUrl() {
        RuleRequest request = new RuleRequest();
        request.getActionCat();
        Map all = request.getNeedAllMap("IPAD_HSV1_ReportInfo");
        Map param = new HashMap();

        // The user id is read from the logged-in user when the URL is built, so a login must exist
        // before getReportList is called; it is turned into a string by concatenation.
        param.put("user_id","" + MyApplication.getInstance().getLoginUser().getUserId());
        // Page 3 gives limit_start 20 and limit_end 30; the window is always PAGE_NUM rows wide.
        param.put("limit_start", (page - 1) * PAGE_NUM);
        param.put("limit_end", (page - 1) * PAGE_NUM + PAGE_NUM);
        all.put("param", param);
        request.setParam(all);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }

    /**
     * Callbacks that the inherited listener must implement, because getReportList casts to this
     * type.
     */
    public interface Listener {

        void onError(String errMsg);

        void onReportListLoaded(List<ReportInfo> reportInfos);
    }
}
