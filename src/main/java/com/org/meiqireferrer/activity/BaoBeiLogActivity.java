/*
 * Shows the user's report records as a paged list with automatic load-more. Pages start at 1, and
 * each load-more request asks the view model for the next page. The view model reports back
 * through onReportListLoaded or onError. Loaded rows accumulate in listData, which the adapter
 * displays, and the right-hand title text shows the running total.
 */
package com.org.meiqireferrer.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.BaoBeiLogAdapter;
import com.org.meiqireferrer.model.ReportInfo;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.viewModel.my.MyReportRecordVm;
import com.zenvetia.framework.util.StringUtil;

import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_mybaobeilog)
public class BaoBeiLogActivity extends TitleBarActivity implements MyReportRecordVm.Listener, AbsListView.OnScrollListener {
    @ViewInject(R.id.listLog)
    ListView listLog;

    @ViewInject(R.id.refresh_view)
    LoadMoreListViewContainer refreshView;

    MyReportRecordVm vm;

    /**
     * Backing list shared with the adapter; it is cleared only when page 1 arrives and is appended
     * to for later pages.
     */
    List<ReportInfo> listData = new ArrayList<ReportInfo>();

    int page = 1;
    BaoBeiLogAdapter adapter;
    @Override
    public void initDatas() {
        setTitle("我的报备记录");
        listLog.addHeaderView(View.inflate(this,R.layout.layout_listview_header, null));
        adapter = new BaoBeiLogAdapter(listLog,listData,R.layout.list_item_baobei);
        listLog.setAdapter(adapter);

        vm = new MyReportRecordVm(this);
        vm.setListener(this);
        vm.getReportList(page);

        refreshView.setOnScrollListener(this);
        refreshView.setAutoLoadMore(true);
        refreshView.useDefaultFooter();
        refreshView.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                page++;
                vm.getReportList(page);
            }
        });
    }

    @Override
    public void onReportListLoaded(List<ReportInfo> data) {

        // 控制加载下一页控制
        if (StringUtil.isNotBlank(data) && page > 1 && data.size() == Integer.parseInt("10")) {
            refreshView.loadMoreFinish(false, true);
        } else if (page == 1 && data != null && data.size() == Integer.parseInt("10")) {
            refreshView.loadMoreFinish(false, true);
        } else {
            refreshView.loadMoreFinish(false, false);
        }
        // An empty or null page keeps the rows already shown and leaves the total unchanged.
        if (data==null || data.size()==0)
            return;

        if (page==1)
            listData.clear();
        listData.addAll(data);
        adapter.notifyDataSetChanged();
        setActionRightText("共" + listData.size() + "条", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onError(String message) {
        // Rolls back the page increment from onLoadMore, so the next load-more asks for the same
        // page again; page 1 stays at 1.
        if (page > 1)
            page--;
        // Load-more is left enabled after an error so the user can retry.
        refreshView.loadMoreFinish(false, true);
        showToast(message);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
