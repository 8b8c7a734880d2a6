/*
 * Loads suits and goods filters through a FoundVM that is created in onCreate and reports back to
 * this fragment as its listener. Each callback shows a toast: the number of suits, the error
 * message, or the number of filter items.
 */
package com.org.meiqireferrer.fragment.v3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.org.meiqireferrer.model.GoodsFilter;
import com.org.meiqireferrer.model.Suit;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.viewModel.found.FoundVM;

import java.util.List;

public class TabFoundFragment extends Fragment implements FoundVM.Listener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, before any view exists, so both requests start as soon as the
        // fragment is created.
        bindModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private FoundVM model;
    void bindModel(){
        model = new FoundVM(getActivity());
        // The listener is set before either request goes out, so each result or error comes back
        // to this fragment's callbacks.
        model.setListener(this);
        model.getSuitlist("1");
        model.getTopFilter();
    }

    @Override
    public void onSuitLoaded(List<Suit> data) {
        // Only the size of the list is shown, as text.
        PublicUtil.ShowToast(data.size()+"");
    }

    @Override
    public void onError(String message) {
        PublicUtil.ShowToast(message);
    }

    @Override
    public void onFiltersLoaded(GoodsFilter data) {
        // The count shown is the number of items in the filter, after the label text.
        PublicUtil.ShowToast("筛选数据:"+data.getItems().size());
    }
}
