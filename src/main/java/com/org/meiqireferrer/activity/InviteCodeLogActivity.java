/*
 * Shows the paged history of sent invite codes in a pull-to-refresh list, with the total count in
 * the title bar. initDatas wires two listeners onto one CodeWebModel. Pulling the header reloads
 * page 0 and replaces the rows; pulling the footer requests the page at pageIndex and appends it.
 * pageIndex is shared by both paths and names the next page to fetch, so a successful first load
 * or refresh leaves it at 1.
 */
package com.org.meiqireferrer.activity;

import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.InviteLogAdapter;
import com.org.meiqireferrer.bean.InviteCode;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.view.IndexRefreshView;
import com.org.meiqireferrer.webmodel.CodeWebModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @ClassName: InviteCodeLogActivity
 */
@ContentView(R.layout.activity_invitecodelog)
public class InviteCodeLogActivity extends TitleBarActivity {
    CodeWebModel codeWebModel;
    InviteLogAdapter adapter;
    CustomListener<ArrayList<InviteCode>> getLogListener;
    CustomListener<ArrayList<InviteCode>> loadMoreLogListener;
    @ViewInject(R.id.main_pull_refresh_view)
    IndexRefreshView mPullToRefreshView;
    @ViewInject(R.id.listLog)
    ListView listLog;

    /**
     * The next page to request; it starts at 0 for the first load.
     */
    public int pageIndex = 0;
    public int pageSize = 10;

    @Override
    public void initDatas() {
        setTitle("邀约码发送记录");

        codeWebModel = new CodeWebModel(this);
        adapter = new InviteLogAdapter(this);
        listLog.setAdapter(adapter);

        // The count reply is parsed as JSON and its "total" field is shown as right-side text. A
        // parse failure is only logged, which leaves the text unset. The click handler passed here
        // does nothing.
        codeWebModel.getInviteCodeCount(new CustomListener<String>() {
            @Override
            public void onSuccess(String msg) {
                try {
                    
                    String total = new JSONObject(msg).getString("total");
                    setActionRightText("共" + total + "条", new View.OnClickListener() {
                        public void onClick(View v) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        getLogListener = new CustomListener<ArrayList<InviteCode>>() {
            @Override
            public void onSuccess(ArrayList<InviteCode> msg) {

                // A null or empty first page leaves the old rows and pageIndex untouched. A
                // non-empty page replaces the rows and sets pageIndex to 1, because page 0 is now
                // shown.
                if (msg != null && msg.size() > 0) {
                    pageIndex = 1;
                    adapter.appendToListAndClear(msg);

                }

                // Both callbacks call this, so the header spinner stops whether the request
                // succeeds or fails.
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onFailed() {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        };
        loadMoreLogListener = new CustomListener<ArrayList<InviteCode>>() {
            @Override
            public void onSuccess(ArrayList<InviteCode> msg) {
                // Trace: after the first load pageIndex is 1, so a footer pull fetches page 1; if
                // rows arrive they are appended and pageIndex moves to 2. An empty page shows a
                // toast and keeps pageIndex, so the next pull asks for the same page again.
                if (msg != null && msg.size() > 0) {
                    pageIndex++;
                    adapter.appendToList(msg);

                } else {
                    showToast("没有更多数据！");
                }

                mPullToRefreshView.onFooterRefreshComplete();
            }

            @Override
            public void onFailed() {
                // This stops the footer spinner even on failure, and pageIndex stays unchanged.
                mPullToRefreshView.onFooterRefreshComplete();
            }
        };
        mPullToRefreshView.setOnFooterRefreshListener(new IndexRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(IndexRefreshView view) {

                codeWebModel.getInviteCodeList(pageIndex, pageSize, loadMoreLogListener);
            }
        });
        mPullToRefreshView.setOnHeaderRefreshListener(new IndexRefreshView.OnHeaderRefreshListener() {
            public void onHeaderRefresh(IndexRefreshView view) {
                // Always asks for page 0 whatever pageIndex holds, and getLogListener then resets
                // the counter.
                codeWebModel.getInviteCodeList(0, pageSize, getLogListener);
            }
        });
        // The initial load uses the refresh listener, so it behaves like a header pull made while
        // pageIndex is still 0.
        codeWebModel.getInviteCodeList(pageIndex, pageSize, getLogListener);
    }

}
