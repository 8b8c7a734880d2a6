/*
 * Loads the city list through the rule-based API client and reports the outcome to a
 * CityVM.Listener. getCityUrl builds the request URL, and the callback passes the rows on when the
 * result code is "0". Otherwise it passes the server description, or a fixed failure message when
 * that is blank or the result is null. setListener must be given a Listener before the response
 * arrives, because the inherited raw field is cast to it.
 */
package com.org.meiqireferrer.viewModel.City;

import android.content.Context;

import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.CityModel;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.zenvetia.framework.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表ViewModel
 */

public class CityVM extends BaseVM {
    public interface Listener {
        void onGoodsLoaded(List<CityModel> model);

        void onError(String message);

    }

    private Context mContext;

    public CityVM(Context context) {
        mContext = context;
    }

    /**
     * Asynchronous: nothing is returned here, and the result arrives only through the listener.
     */
    public void getCityList() {
        ApiClient.getInstance()
                .requestByRule(mContext, getCityUrl(), new InvokeListener<RuleResult<List<CityModel>>>() {
                    @Override
                    public void onComplete(RuleResult<List<CityModel>> result) {
                        if (result != null) {
                            // "0" matches BaseVM.SUCCESS_CODE; a blank description on any other
                            // code is replaced by the fixed failure text.
                            if ("0".equals(result.getCode())) {
                                ((Listener) listener).onGoodsLoaded(result.getRows());
                            } else {
                                ((Listener) listener).onError(StringUtil.isBank(result.getDescription()) ? "数据返回失败" :
                                        result.getDescription());
                            }
                        } else {
                            ((Listener) listener).onError("数据返回失败");
                        }
                    }
                });
    }

    /**
     * 获取城市列表地址
     */
    private String getCityUrl() {
        RuleRequest request = new RuleRequest<>();
        request.getActionCat();
        // The base map for the named rule comes from the request itself, and the city parameters
        // are nested under its "param" key.
        Map map = request.getNeedAllMap("IPAD_HSV1_sy_city");
        // 参数
        Map param = new HashMap();
        param.put("ad_code", "IPAD1_sy_city");
        map.put("param", param);
        request.setParam(map);
        String url = APIManager.getInstance().getUrl(request);
        return url;
    }
}
