/*
 * Subscriber that HttpUtil feeds after unwrapping a reply. onNext passes the data to _onNext and
 * then hides the dialog; onError hides it and toasts either a network hint or the error's message.
 * The dialog is shown only for a BaseActivity context.
 */
package com.aldatro.lawyer.retrofit.http;

import android.content.Context;

import com.aldatro.lawyer.base.BaseActivity;
import com.aldatro.lawyer.base.MyApplication;
import com.aldatro.lawyer.utils.NetworkUtils;
import com.aldatro.lawyer.utils.ToastUtils;

import rx.Subscriber;

/**
 * Hands the reply's data to _onNext; shows the host's loading dialog when HttpUtil is asked to.
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> {
    private final Context context;
    /**
     * Also guards the cast in dismissProgressDialog, which can only be true after
     * showProgressDialog found a BaseActivity.
     */
    private boolean showing;
    /**
     * The reply's msg
     */
    public String netMessage;

    public ProgressSubscriber(Context context) {
        this.context = context;
    }

    protected abstract void _onNext(T t);

    void showProgressDialog() {
        if (context instanceof BaseActivity) {
            showing = true;
            ((BaseActivity) context).showBaseCommonDialog();
        }
    }

    public void dismissProgressDialog() {
        if (showing) {
            showing = false;
            ((BaseActivity) context).dismissBaseCommonDialog();
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        // Connectivity is checked first, so without a network every error shows the network hint
        // instead of its own message.
        if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) {
            ToastUtils.getInstance().toastShow("请检查网络");
        } else {
            // an ApiException carries the server's message
            ToastUtils.getInstance().toastShow(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }
}
