package com.aldatro.lawyer.retrofit.http;

import com.aldatro.lawyer.retrofit.model.HttpResult;
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class HttpUtil {
    private static final HttpUtil instance = new HttpUtil();

    public static HttpUtil getInstance() {
        return instance;
    }

    /**
     * Requests on the io thread and answers on the main thread; a reply whose code is not 200
     * fails with ApiException. The request is dropped once lifecycleSubject emits event.
     * cacheKey, isSave and forceRefresh are unused: nothing is cached.
     */
    @SuppressWarnings("unchecked")
    public <T> void toSubscribe(Observable<HttpResult<T>> ob, final ProgressSubscriber subscriber, String cacheKey,
                                final ActivityLifeCycleEvent event, PublishSubject<ActivityLifeCycleEvent> lifecycleSubject,
                                boolean isSave, boolean forceRefresh, boolean showProgress) {
        if (showProgress) subscriber.showProgressDialog();
        ob.subscribeOn(Schedulers.io())
                .map(result -> {
                    if (result.code != 200) throw new ApiException(result.msg);
                    subscriber.netMessage = result.msg;
                    return result.data;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(lifecycleSubject.filter(e -> e == event))
                .subscribe(subscriber);
    }
}
