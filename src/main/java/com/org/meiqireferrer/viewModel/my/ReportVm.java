/*
 * Validates a customer report form and then submits it as one create action. uploadReporCommand
 * checks the inputs in a fixed order and shows the first failing message. If all checks pass,
 * uploadReport builds the URL through uploadReportUrl, which packs the form into a SetItem inside
 * an ActionItem list. The Listener hears only fixed messages: success on code "0", and a generic
 * failure otherwise, with the server description ignored.
 */
package com.org.meiqireferrer.viewModel.my;

import android.content.Context;

import com.org.meiqireferrer.bean.RuleRequest;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.http.service.APIManager;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.model.RuleResult;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.viewModel.BaseVM;
import com.org.meiqireferrer.viewModel.bean.ActionItem;
import com.zenvetia.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportVm extends BaseVM {

    private Context mContext;


    public interface Listener {

        void onError(String errorMsg);

        void uploadReportCompleted(String msg);

    }

    public ReportVm(Context context) {
        this.mContext = context;
    }

    /**
     * Private and reached only through uploadReporCommand, so its inputs have already passed
     * validation.
     */
    private void uploadReport(String consigneeName, String mobile, String consignee_desc, String cat_id, String remark) {
        ApiClient.getInstance().requestByRule(mContext, uploadReportUrl(consigneeName, mobile, consignee_desc, cat_id), new InvokeListener<RuleResult>() {
            @Override
            public void onComplete(RuleResult result) {
                if (result != null) {
                    if ("0".equals(result.getCode())) {
                        ((Listener) listener).uploadReportCompleted("添加报备成功");
                    } else {
                        ((Listener) listener).onError("添加报备失败");
                    }
                } else {
                    ((Listener) listener).onError("数据返回失败");
                }

            }
        });
    }

    /**
     * Wraps a single ActionItem of type "C" in a param map with transaction "1" and sends it under
     * the MUSH_Offer service name, rather than through a getNeedAllMap base map.
     */
    private String uploadReportUrl(String consigneeName, String mobile, String consignee_desc, String cat_id) {

        List<ActionItem> actions = new ArrayList<>();
        ActionItem actionItem = new ActionItem();
        SetItem setItem = new SetItem();

        setItem.setConsignee(consigneeName);
        setItem.setMobile(mobile);
        setItem.setUser_id(MyApplication.getInstance().getLoginUser().getUserId() + "");
        // Epoch milliseconds are cut to whole seconds by integer division, so 1234567 ms becomes
        // "1234".
        setItem.setAdd_time((System.currentTimeMillis() / 1000) + "");
        // A null cat_id or description is sent as an empty string, so those fields are always
        // present in the action.
        setItem.setCat_id(cat_id == null ? "" : cat_id);
        setItem.setConsignee_desc(consignee_desc == null ? "" : consignee_desc);

        actionItem.setSet(setItem);
        actionItem.setType("C");
        actionItem.setServiceName("test_ecshop_ecs_report_info");
        actions.add(actionItem);


        RuleRequest request = new RuleRequest();
        request.setActionCat();

        Map rule = new HashMap();
        Map param = new HashMap();
        param.put("transaction", "1");
        param.put("actions", actions);
        rule.put("param", param);
        rule.put("serviceName", "MUSH_Offer");
        rule.put("format", "json");
        request.setParam(rule);
        String url = APIManager.getInstance().getUrl(request);
        return url;


    }

    /**
     * The checks run in order and stop at the first failure: name blank, mobile blank, name longer
     * than 5 chars (a 6-char name is rejected), phone format, then a non-blank description over
     * 100 chars. The description is optional.
     */
    public void uploadReporCommand(String consigneeName, String mobile, String consignee_desc, String cat_id) {

        if (StringUtil.isBank(consigneeName)) {
            showMessage("请输入客户姓名");
        } else if (StringUtil.isBank(mobile)) {
            showMessage("请输入手机号码");
        } else if (consigneeName.length() > 5) {
            showMessage("客户姓名限5个字符");
        } else if (!PublicUtil.verityPhone(mobile)) {
            showMessage("请输入正确的手机号");
        } else if(StringUtil.isNotBlank(consignee_desc) && consignee_desc.length()>100){
            showMessage("备注内容限100字");
        }else {
            // The description is passed both as consignee_desc and as the remark argument.
            uploadReport(consigneeName, mobile, consignee_desc,cat_id,consignee_desc);
        }
    }
}
