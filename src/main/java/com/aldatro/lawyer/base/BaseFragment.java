/*
 * Base for fragments that inflate the layout id from setLayout and call initFragmentData once the
 * view exists. lazyLoad runs at most once per instance, when the fragment is visible to the user
 * and has a view. Both setUserVisibleHint and onResume attempt the load, because in a pager the
 * hint can arrive before the view is created. The remaining helpers forward to the toast and log
 * singletons and to the host activity.
 */
package com.aldatro.lawyer.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.lawyer.utils.LogUtils;
import com.aldatro.lawyer.utils.ToastUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;

/**
 * Description:Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set before lazyLoad runs and never reset, so hiding and showing the fragment again does not
     * load a second time.
     */
    private boolean loaded;

    protected abstract int setLayout();

    /**
     * Runs once the view exists, so the synthetic view properties can be used.
     */
    protected abstract void initFragmentData();

    /**
     * Runs once, the first time the fragment is shown to the user.
     */
    protected abstract void lazyLoad();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(setLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragmentData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // Example: the hint becomes true before onCreateView, getView is null, and nothing
        // happens; the later onResume finds the view and loads.
        if (!loaded && getUserVisibleHint() && getView() != null) {
            loaded = true;
            lazyLoad();
        }
    }

    /**
     * support-fragment 28 has no requireView()
     */
    public View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " has no view");
        return view;
    }

    public void openActivity(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void showToast(String msg) {
        ToastUtils.getInstance().toastShow(msg);
    }

    public void logD(String msg) {
        LogUtils.getInstance().logD(msg);
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 下拉刷新style设置, as the host BaseActivity does it
     */
    protected void initSwipToRefresh(EasyRecyclerView recyclerView, Context context) {
        ((BaseActivity) getActivity()).initSwipToRefresh(recyclerView, context);
    }
}
