/*
 * A collapsible filter section: clicking the header row shows or hides a grid of options, and a
 * label in the header shows either the chosen option's name or every option name joined with
 * pipes. The adapter holds the options and the current choice. It reports each change through a
 * listener that stores the chosen item and updates the label. setFilter passes options to the
 * adapter and extends the joined name string.
 */
package com.org.meiqireferrer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.adapter.FilterGridAdapter;
import com.org.meiqireferrer.bean.FilterItem;

import java.util.ArrayList;

public class FilterGridView extends LinearLayout {
    Context mContext;

    GridView gridView;

    TextView textFilter;

    TextView textTitle;

    FilterGridAdapter adapter;
    CheckBox headerStatus;

    LinearLayout header;

    /**
     * Each header click flips this, and the grid's visibility and the header checkbox follow it.
     */
    boolean isExpend = false;

    /**
     * Both colors are resolved once in initView from color resources and stay zero until then.
     */
    int colorGrey = 0;
    int colorRed = 0;

    private FilterItem selectFilterItem;

    /**
     * Pipe-joined names of every item given to setFilter, kept across calls, for example "A|B";
     * empty until the first non-null call.
     */
    String allFilterName="";

    public FilterItem getSelectFilter() {
        return selectFilterItem;
    }
    public FilterGridAdapter getAdapter(){
        return this.adapter;
    }
    public String getAllFilterName() {
        return allFilterName;
    }

    /**
     * Reads from the adapter, so the name follows the adapter's selection rather than
     * selectFilterItem.
     */
    public String getSelectFilterName(){
        return adapter.getSelectFilterName();
    }
    public FilterGridView(Context context) {
        super(context);
        this.mContext=context;
        initView();
    }

    public FilterGridView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        initView();
    }

    public FilterGridView(Context context,
                            AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        initView();
    }

    public void setTitle(String title) {
        this.textTitle.setText(title);
    }

    private void initView() {

        colorGrey = mContext.getResources().getColor(R.color.grey);
        colorRed = mContext.getResources().getColor(R.color.app_red);

        // Attaching to this view puts the layout's children under it, so the findViewById lookups
        // below must come after this call.
        LayoutInflater.from(mContext).inflate(R.layout.layout_filtergrid, this, true);

        this.gridView = (GridView) this.findViewById(R.id.filterGrid);
        this.adapter = new FilterGridAdapter(mContext);
        this.gridView.setAdapter(adapter);
        this.textFilter = (TextView) this.findViewById(R.id.textFilter);
        this.textTitle = (TextView) this.findViewById(R.id.textTitle);
        this.headerStatus = (CheckBox) this.findViewById(R.id.headerStatus);
        this.header = (LinearLayout) this.findViewById(R.id.filterHeader);
        this.header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isExpend = !isExpend;
                gridView.setVisibility(isExpend ? VISIBLE : GONE);
                headerStatus.setChecked(isExpend);
                textFilter.setTextColor(isExpend ? colorRed : colorGrey);
                //显示已选名称
                if (isExpend) {
                    // When expanded, the label always ends red and shows the selected name, even
                    // when that name is empty.
                    textFilter.setText(getSelectFilterName());
                    textFilter.setTextColor(colorRed);
                } else {
                    // When collapsed, a non-empty selection stays shown in red; otherwise the
                    // label falls back to grey with all option names.
                    if (!TextUtils.isEmpty(getSelectFilterName())) {
                        textFilter.setTextColor(colorRed);
                        textFilter.setText(getSelectFilterName());
                    } else {
                        textFilter.setTextColor(colorGrey);
                        textFilter.setText(getAllFilterName());
                    }
                }
            }
        });
        adapter.setSelectChangedListener(new FilterGridAdapter.FilterSelectChanged() {
            @Override
            public void selectChanged(FilterItem selectFilter) {
                selectFilterItem=selectFilter;
                // A null selection blanks the label rather than restoring the option names.
                textFilter.setText(selectFilter==null?"":selectFilter.getObjectName());
            }
        });
    }

    //设置数据，并记住所有选项的名称
    public void setFilter(ArrayList<FilterItem> filterItems) {
        if (filterItems != null) {
            //记住所有选项名
            if (!TextUtils.isEmpty(allFilterName)) {
                // Separates names kept from an earlier call from the names of this batch.
                allFilterName += "|";
            }
            for (FilterItem item :
                    filterItems) {
                allFilterName += item.getObjectName() + "|";
            }
            // Drops the pipe left by the loop: "A","B" gives "A|B|" and then "A|B"; a second call
            // with "C" gives "A|B|C". An empty list on an empty string leaves it empty.
            if (allFilterName.length() > 1) {
                allFilterName = allFilterName.substring(0, allFilterName.length() - 1);
            }
            textFilter.setText(allFilterName);
            // The adapter receives the same items the name string was just built from.
            this.adapter.appendToList(filterItems);
        }
    }
}
