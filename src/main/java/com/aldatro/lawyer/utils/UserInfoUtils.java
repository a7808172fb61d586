/*
 * Keeps the logged-in user's profile in preferences through SPUtils. getUserInfo fetches the user
 * record from the server, and on success saveInfo writes the record's non-null fields under fixed
 * string keys. The getters read those same keys through the application instance and return an
 * empty string when a key is absent. exit blanks the stored token and sends the user to the login
 * screen.
 */
package com.aldatro.lawyer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldatro.lawyer.base.BaseActivity;
import com.aldatro.lawyer.base.MyApplication;
import com.aldatro.lawyer.models.UserModel;
import com.aldatro.lawyer.retrofit.http.Api;
import com.aldatro.lawyer.retrofit.http.HttpUtil;
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber;
import com.aldatro.lawyer.retrofit.model.HttpResult;
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent;
import com.aldatro.lawyer.retrofit.util.MapUtils;
import com.aldatro.lawyer.view.LoginActivity;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public class UserInfoUtils {

    /**
     * Only the first list element is read, so an empty list makes get(0) throw. Null fields are
     * skipped, which leaves any earlier stored value in place instead of clearing it.
     */
    public static void saveInfo(Context context, @NotNull List<UserModel> userModel) {

        UserModel model = userModel.get(0);
        if (model.getToken() != null) {
            SPUtils.put(context, "token", model.getToken());
        }
        if (model.getRealname() != null) {
            SPUtils.put(context, "realname", model.getRealname());
        }
        if (model.getProfile() != null) {
            SPUtils.put(context, "profile", model.getProfile());
        }
        if (model.getMobile() != null) {
            SPUtils.put(context, "mobile", model.getMobile());
        }
        // fp_status and the address fields below are saved, but no getter here reads them back.
        if (model.getFp_status() != null) {
            SPUtils.put(context, "fp_status", model.getFp_status());
        }
        if (model.getProvince() != null) {
            SPUtils.put(context, "province", model.getProvince());
        }
        if (model.getCity() != null) {
            SPUtils.put(context, "city", model.getCity());
        }
        if (model.getDistrict() != null) {
            SPUtils.put(context, "district", model.getDistrict());
        }
        if (model.getAddress() != null) {
            SPUtils.put(context, "address", model.getAddress());
        }
        if (model.getCompany_name() != null) {
            SPUtils.put(context, "company_name", model.getCompany_name());
        }
        if (model.getResume() != null) {
            SPUtils.put(context, "resume", model.getResume());
        }
        if (model.getLawyer_tag() != null) {
            SPUtils.put(context, "lawyer_tag", model.getLawyer_tag());
        }
    }


    /**
     * Only the token is overwritten; the other profile keys keep their values. finish closes the
     * calling screen so back navigation does not return to it.
     */
    public static void exit(Activity mActivity) {
        SPUtils.put(MyApplication.getInstances(), "token", "");
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * The cast assumes the token was stored as a String; a missing key yields the empty default.
     */
    public static String getToken() {
        return (String) SPUtils.get(MyApplication.getInstances(), "token", "");
    }

    public static String getProfile() {
        return (String) SPUtils.get(MyApplication.getInstances(), "profile", "");
    }

    public static String getRealname() {
        return (String) SPUtils.get(MyApplication.getInstances(), "realname", "");
    }

    public static String getMobile() {
        return (String) SPUtils.get(MyApplication.getInstances(), "mobile", "");
    }

    public static String getCompanyName() {
        return (String) SPUtils.get(MyApplication.getInstances(), "company_name", "");
    }

    public static String getResume() {
        return (String) SPUtils.get(MyApplication.getInstances(), "resume", "");
    }

    public static String getLawyerTag() {
        return (String) SPUtils.get(MyApplication.getInstances(), "lawyer_tag", "");
    }

    public static void getUserInfo(final Context context) {

        Map<String, String> map = MapUtils.createMap();

        Observable<HttpResult<List<UserModel>>> observable = Api.getDefault().user_info(map);
        // The cast of context to BaseActivity for its lifecycleSubject means callers must pass a
        // BaseActivity, or a ClassCastException is thrown here.
        HttpUtil.getInstance().toSubscribe(observable, new ProgressSubscriber<List<UserModel>>(context) {
            @Override
            protected void _onNext(List<UserModel> userModel) {
                // Preferences are written only when a result arrives through _onNext.
                UserInfoUtils.saveInfo(context, userModel);
            }
        }, "user_info", ActivityLifeCycleEvent.DESTROY, ((BaseActivity) context).lifecycleSubject, false, false, false);

    }
}
