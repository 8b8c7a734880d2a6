/*
 * Search entry screen with a keyword box, a hot-keyword grid and one list that shows either past
 * searches or live suggestions. GoodsSearchVM supplies the data through the Listener callbacks,
 * and each callback fills one of the three inner adapters. Typing swaps the list's adapter: empty
 * text shows history, other text shows suggestions and asks the view model for matches. Every
 * search path ends in search(), which hands the keyword to the view model and opens the result
 * screen. The hotClick flag is shared between the grid's click handler and the text watcher.
 */
package com.org.meiqireferrer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.AdapterBase;
import com.org.meiqireferrer.adapter.BaseHolder;
import com.org.meiqireferrer.model.SearchMatchingResult;
import com.org.meiqireferrer.ui.BaseActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.MyGridView;
import com.org.meiqireferrer.viewModel.goods.GoodsSearchVM;
import com.zenvetia.framework.util.StringUtil;

import java.util.List;

@ContentView(R.layout.activity_searchhistory)
public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener, GoodsSearchVM.Listener {

    @ViewInject(R.id.auto_edit)
    private TextView textKeyWord;
    @ViewInject(R.id.textSearch)
    TextView textSearch;
    @ViewInject(R.id.hotKeyWordGrid)
    MyGridView hotKeyWordGrid;
    @ViewInject(R.id.listHistory)
    ListView listHistory;

    @ViewInject(R.id.layoutUp)
    LinearLayout layoutUp;

    /**
     * The history and suggestion adapters both live for the whole screen and take turns on
     * listHistory, so each keeps its data while the other is shown.
     */
    SearchHistoryAdapter searchHistoryAdapter;
    SearchSuggesgionAdapter searchSuggesgionAdapter;
    HotKeyWordAdapter hotKeyWordAdapter;

    GoodsSearchVM vm;
    /**
     * Set just before a hot keyword is written into the box, and reset by the next
     * afterTextChanged call, so it only suppresses the one text change caused by that click.
     */
    boolean hotClick = false;

    @Override
    public void initDatas() {
        hotKeyWordAdapter = new HotKeyWordAdapter(this);
        hotKeyWordGrid.setAdapter(hotKeyWordAdapter);
        hotKeyWordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Must be set before setText, because setText runs afterTextChanged synchronously
                // and that is where the flag is read.
                hotClick = true;
                textKeyWord.setText(hotKeyWordAdapter.getItem(position));
                search(textKeyWord.getText().toString());
            }
        });

        searchHistoryAdapter = new SearchHistoryAdapter(this);
        listHistory.setAdapter(searchHistoryAdapter);
        searchSuggesgionAdapter = new SearchSuggesgionAdapter(this);

        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list shows either the history or, while typing, the suggestions.
                Object item = parent.getItemAtPosition(position);
                // setText here does not set hotClick, so the watcher sees non-empty text, hides
                // layoutUp, switches the list to suggestions and asks for matches before the
                // search starts.
                textKeyWord.setText(item instanceof SearchMatchingResult ? ((SearchMatchingResult) item).getKeyword() : (String) item);
                // Goes through the search button's click path rather than calling search()
                // directly, so both routes behave the same.
                textSearch.performClick();
            }
        });
        // Runs after the adapters exist, because the view model callbacks wired up in init() write
        // straight into them.
        init();
    }

    private void init() {
        vm = new GoodsSearchVM(this);
        // The activity must be registered as listener before any view model request, or results
        // arriving for initCommand would have nowhere to go.
        vm.setListener(this);
        vm.initCommand();
        PublicUtil.alertSoft(textKeyWord);
        textKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) textKeyWord.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Hides the keyboard using the window token of whichever view currently holds
                    // focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search(textKeyWord.getText().toString());
                    // Returning true consumes the search action; any other action returns false so
                    // the keyboard's default handling still runs.
                    return true;
                }
                return false;
            }
        });
        textKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text set by a hot keyword click should not trigger the suggestion list
                if (hotClick) {
                    hotClick = false;
                    return;
                }
                String keyword = editable.toString();
                // Empty text, for example after the user deletes every character, brings back the
                // hot keywords and the history list.
                if (TextUtils.isEmpty(keyword)) {
                    layoutUp.setVisibility(View.VISIBLE);
                    listHistory.setAdapter(searchHistoryAdapter);
                } else {
                    layoutUp.setVisibility(View.GONE);
                    listHistory.setAdapter(searchSuggesgionAdapter);
                    // One match request per text change; each reply replaces what the suggestion
                    // adapter shows.
                    vm.getMatchingResult(keyword);
                }
            }
        });
    }

    /**
     * xUtils binds this handler to the three ids, and the switch below tells them apart by the
     * clicked view's id.
     */
    @OnClick({R.id.textSearch, R.id.back, R.id.imgClear})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textSearch:
                search(textKeyWord.getText().toString());
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.imgClear:
                // Only the view model is asked to clear; the list on screen changes only if it
                // then delivers new history through onHistoryResult.
                vm.clearAllHistoryCommand();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history each time the screen comes back, including after returning from the
        // result screen.
        vm.getHistoryList();

    }

    private void search(String keyWord) {
        // Stops with a toast asking for a keyword when StringUtil.isBank reports true; nothing is
        // sent to the view model and no screen opens.
        if (StringUtil.isBank(keyWord)) {
            PublicUtil.ShowToast("请输入搜索关键词");
            return;
        }
        vm.clickSearchCommand(keyWord);
        Intent intent = new Intent(this, GoodsSearchResultActivity.class);
        // GoodsSearchResultActivity reads the keyword from the "keyword" extra.
        intent.putExtra("keyword", keyWord);
        startActivity(intent);
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onSearchMatchingResult(List<SearchMatchingResult> listData) {
        // A null list leaves the current suggestions on screen unchanged; the same holds for the
        // two callbacks below.
        if (listData != null) {
            searchSuggesgionAdapter.appendToListAndClear(listData);
        }
    }

    @Override
    public void onHistoryResult(List<String> listData) {
        if (listData != null) {
            searchHistoryAdapter.appendToListAndClear(listData);
        }
    }

    @Override
    public void onHotSearchList(List<String> listData) {
        if (listData != null) {
            hotKeyWordAdapter.appendToListAndClear(listData);
        }
    }

    class HotKeyWordAdapter extends AdapterBase<String> {

        public HotKeyWordAdapter(Activity baseContext) {
            super(baseContext);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            // The layout's root is cast straight to TextView, so list_item_hotkeyword must have a
            // TextView as its root.
            TextView textView = (TextView) mInflater.inflate(R.layout.list_item_hotkeyword,null);
            String data = getItem(position);
            textView.setText(data);
            return textView;
        }
    }

    class SearchHistoryAdapter extends AdapterBase<String> {

        public SearchHistoryAdapter(Activity baseContext) {
            super(baseContext);
        }

        class HistoryHolder extends BaseHolder {
            @ViewInject(R.id.auto_content)
            TextView historyName;

            public HistoryHolder(View v) {
                super(v);
            }
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            HistoryHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_searchhistory, null);
                holder = new HistoryHolder(convertView);
                // The holder is stored in the row's tag so a recycled row reuses it without
                // inflating or looking up views again.
                convertView.setTag(holder);
            } else {
                holder = (HistoryHolder) convertView.getTag();
            }

            holder.historyName.setText(getItem(position));

            return convertView;
        }
    }

    class SearchSuggesgionAdapter extends AdapterBase<SearchMatchingResult> {

        public SearchSuggesgionAdapter(Activity baseContext) {
            super(baseContext);
        }

        class SearchHolder extends BaseHolder {

            @ViewInject(R.id.textName)
            TextView textName;
            @ViewInject(R.id.textCount)
            TextView textCount;

            public SearchHolder(View v) {
                super(v);
            }
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            SearchHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_searchsuggesstion, null);
                holder = new SearchHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SearchHolder) convertView.getTag();
            }

            SearchMatchingResult resultBean = getItem(position);
            holder.textName.setText(resultBean.getKeyword());
            // Builds the count line around getG_num(); a match with 12 goods shows "约12个结果".
            holder.textCount.setText("约" + resultBean.getG_num() + "个结果");
            return convertView;
        }
    }
}
