package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;

/**
 * Base fragment. createRootView sets rootView; when it is a new view, its annotated fields are
 * injected and findViews, setListeners and initDatas run in that order. A rootView kept from an
 * earlier onCreateView is shown again as it is.
 */
public abstract class BaseFragment extends Fragment {

    /** The hosting screen, set when the view is created. */
    protected FragmentActivity context;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View previous = rootView;
        createRootView(inflater, container, savedInstanceState);
        if (rootView != previous) {
            ViewUtils.inject(this, rootView);
            findViews();
            setListeners();
            initDatas();
        } else if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /** Sets rootView, e.g. by inflating the fragment's layout. */
    public abstract void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void findViews() {
    }

    public void setListeners() {
    }

    public abstract void initDatas();

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void showToast(String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
