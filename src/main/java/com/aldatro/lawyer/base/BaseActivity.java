/*
 * Serves as the common parent of the app's screens: onCreate registers each instance with
 * ActivityManager, sets TAG to the subclass's simple name, and builds a non-cancelable loading
 * dialog except in WelcomeActivity and NavActivity. Lifecycle callbacks push events into
 * lifecycleSubject, which checkVersion hands to HttpUtil together with the DESTROY event for its
 * request. getResources pins the font scale to the default so that the system text size does not
 * change layouts. Subclasses implement initData and initListener and call the status-bar, dialog,
 * toast, navigation and version-check helpers. showBaseCommonDialog does nothing unless
 * initCommDialog has already run.
 */
package com.aldatro.lawyer.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.VersionModel;
import com.aldatro.lawyer.retrofit.http.Api;
import com.aldatro.lawyer.retrofit.http.HttpUtil;
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber;
import com.aldatro.lawyer.retrofit.model.HttpResult;
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent;
import com.aldatro.lawyer.retrofit.util.MapUtils;
import com.aldatro.lawyer.utils.CommonUtils;
import com.aldatro.lawyer.utils.LogUtils;
import com.aldatro.lawyer.utils.PxDp;
import com.aldatro.lawyer.utils.ToastUtils;
import com.aldatro.lawyer.utils.VersionUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.jaeger.library.StatusBarUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.yanzhenjie.alertdialog.AlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Description:基类
 */
@SuppressLint("SourceLockedOrientationActivity")
public abstract class BaseActivity extends AppCompatActivity  {
    /**
     * 非强制更新提示已弹出的次数
     */
    static int versionDialogNumber=  0;
    /**
     * Holds "flag" until onCreate replaces it with the subclass's simple name, so any code that
     * runs before super.onCreate still sees "flag".
     */
    protected String TAG = "flag";

    /**
     * Set by checkVersion: true only when the latest check found a forced update, in which case
     * cancelling the update dialog calls onBackPressed.
     */
    public boolean forceUpDate= false;

    private ActivityManager activityManager;

    /**
     * Receives PAUSE, STOP and DESTROY from the matching callbacks and CREATE from
     * onConfigurationChanged; checkVersion passes it to HttpUtil.toSubscribe.
     */
    public final PublishSubject<ActivityLifeCycleEvent> lifecycleSubject = PublishSubject.create();

    private AlertDialog.Builder dialogSignTip;

    private AlertDialog alertDialogSign;

    private View view;


    SweetAlertDialog commonDialog;

    /**
     * Set to this activity in onCreate and used to inflate and build the loading dialog.
     */
    private Context context;
    /**
     * Stays null until initCommDialog runs, and stays null in WelcomeActivity and NavActivity, so
     * showing and dismissing it does nothing there.
     */
    private Dialog progressDialog;
    private Animation animation;
    /**
     * Holds the most recent version dialog; each positive check replaces it, and the non-forced
     * button listeners dismiss whatever dialog this field holds at the moment of the click.
     */
    private NormalDialog dialog_version;

    TextView tvLoadingText;
    private ImageView ivLoading;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉TitleBar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activityManager = ActivityManager.getInstance();
        activityManager.addActivity(this);
        TAG = this.getClass().getSimpleName();
        context = BaseActivity.this;
        // The exclusion compares simple class names as strings, so renaming either screen, or
        // subclassing it under another name, changes whether the loading dialog is built.
        if(!this.getClass().getSimpleName().equals("WelcomeActivity")&&!this.getClass().getSimpleName().equals("NavActivity")){
            initCommDialog();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1)
            getResources();
        //监听activity生命周期
        lifecycleSubject.onNext(ActivityLifeCycleEvent.CREATE);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        //适配字体大小
        Resources res = super.getResources();
        // For example, a system font scale of 1.15 causes the configuration to be replaced with a
        // default one, so text keeps rendering at scale 1.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
    @Override
    protected void onPause() {
        //监听activity生命周期
        lifecycleSubject.onNext(ActivityLifeCycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        //监听activity生命周期
        lifecycleSubject.onNext(ActivityLifeCycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        //监听activity生命周期
        lifecycleSubject.onNext(ActivityLifeCycleEvent.DESTROY);
        super.onDestroy();
    }



    @Override
    protected void onResume() {

        super.onResume();
    }


    /**
     * 初始化页面(避免重复性基础代码)
     */
    protected abstract void initData();

    /**
     * 设置事件(避免重复性基础代码)
     */
    protected abstract void initListener();

    /**
     * 获取状态栏高度
     */
    protected int getStatusBarHeight() {
        Class<?> c;
        Object obj;
        Field field;
        // sbar starts at 0 and is returned unchanged if any reflection step throws.
        int resourceId, sbar = 0;
        try {
            // The class is looked up by name; the static field's value is a resource id, which is
            // read through toString and parseInt.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            resourceId = Integer.parseInt(field.get(obj).toString());
            // Converts the resolved dimension into pixels for the current display.
            sbar = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }


    /**
     * 设置沉浸式状态栏
     */
    protected void setStatusBar() {
        // 设置只能竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // LOLLIPOP is API 21 and the test is strict, so only API 22 and above get the transparent
        // blue bar; API 21 and below fall back to gray.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            StatusBarUtil.setColor(BaseActivity.this, this.getResources().getColor(R.color.blue_1577fd), 0);
        } else {
            StatusBarUtil.setColor(BaseActivity.this, this.getResources().getColor(R.color.gray_999999), 0);
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    protected void setStatusBarWhite() {
        // 设置只能竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            View decor = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LIGHT_STATUS_BAR
            // switches the bar icons to a dark tint so they stay visible on white.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            StatusBarUtil.setColor(BaseActivity.this, this.getResources().getColor(R.color.white), 0);
        } else {
            StatusBarUtil.setColor(BaseActivity.this, this.getResources().getColor(R.color.gray_999999), 0);
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    protected void setStatusBarF8() {
        // Unlike the other helpers, this one sets no color through StatusBarUtil; LAYOUT_STABLE is
        // added and the bar is left transparent over the content.
        Window window = this.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        // 设置只能竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * 设置沉浸式状态栏(全玻璃,没有颜色)
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarTrans() {
        Window window = this.getWindow();
        View decor = window.getDecorView();
        // Omits LIGHT_STATUS_BAR, so status bar icons keep their default light tint over the
        // content.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        // 设置只能竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 封装的Toast方法
     */
    public void showToast(String err) {
        ToastUtils.getInstance().toastShow(err);
    }

    /**
     * 封装的log方法
     */
    public void logD(String err) {
        LogUtils.getInstance().logD(err);
    }

    /**
     * dialog宽高设置
     */
    protected void setDialogWH(AlertDialog alertDialog) {
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        View decorView = window.getDecorView();
        // Zero decor padding plus MATCH_PARENT width and height let the dialog window cover the
        // screen; the transparent background leaves the backdrop to the dialog's own layout.
        decorView.setPadding(0, 0, 0, 0);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
    }

    /**
     * 封装的根据资源ID获取字符串
     */
    public String getStringMethod(int stringId) {
        return getResources().getString(stringId);
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);

    }

    /**
     * 打开Activity
     */
    public void openActivity(Class<?> cls) {
        // Delegates with a null bundle, so the started intent carries no extras.
        openActivity(cls, null);
    }

    /**
     * 打开Activity
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 下拉刷新style设置
     */
    protected void initSwipToRefresh(EasyRecyclerView recyclerView, Context context) {
        // The refresh spinner cycles through these three colors.
        recyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.color_green_light,
                R.color.color_blue_bright, R.color.color_red_light);
        // The pull distance (60dp) and spinner offset (40dp) are given in dp and converted to
        // pixels through PxDp for the passed context.
        recyclerView.getSwipeToRefresh().setDistanceToTriggerSync(PxDp.dip2px(context, 60));
        recyclerView.getSwipeToRefresh().setProgressViewOffset(false, 0, PxDp.dip2px(context, 40));
    }



    /**
     * 自定义Dialog
     */
    @SuppressLint("InflateParams")
    protected void initCommDialog() {
        // The null check makes repeat calls no-ops, so the dialog, its views and the animation are
        // built at most once per activity.
        if (progressDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_progress_layout, null);
            tvLoadingText = view.findViewById(R.id.tvLoadingText);
            ivLoading = view.findViewById(R.id.ivLoading);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_animation);
            // A linear interpolator keeps the loading animation at a constant speed instead of
            // easing in and out.
            animation.setInterpolator(new LinearInterpolator());
            progressDialog = new Dialog(context, R.style.MyDialog);
            // Because the dialog is not cancelable, the back key does not close it; only
            // dismissBaseCommonDialog does.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 显示自定义加载Dialog
     */
    public void showBaseCommonDialog() {
        // Skipping a dialog that is already showing avoids restarting the animation and showing it
        // twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            ivLoading.startAnimation(animation);
            tvLoadingText.setText("加载中...");
            progressDialog.show();
        }
    }

    /**
     * 取消自定义加载Dialog
     */
    public void dismissBaseCommonDialog() {
        if (progressDialog != null) {
            // The animation is not stopped here; the next show restarts it on ivLoading.
            progressDialog.dismiss();
        }
    }


    /**
     * 版本更新
     */
    public void checkVersion() {
        Map<String, String> map = MapUtils.createMap();
        Observable<HttpResult<List<VersionModel>>> observable = Api.getDefault().newVersionInfo(map);
        // The request is tagged "newVersionInfo" and sent together with the DESTROY event and
        // lifecycleSubject; ProgressSubscriber receives this activity.
        HttpUtil.getInstance().toSubscribe(observable, new ProgressSubscriber<List<VersionModel>>(BaseActivity.this) {
            @Override
            protected void _onNext(final List<VersionModel> versions) {
                // An empty list shows nothing, and only the first element is ever read.
                if(versions.size()>0){
                    //有最新版本
                    if (VersionUtils.getInstance().compareVersion(versions.get(0).getVersion(), VersionUtils.getInstance().getVersionName(BaseActivity.this)) > 0)  {
                        // Only the exact string "1" marks a forced update; every other value takes
                        // the optional branch.
                        if(versions.get(0).getForce().equals("1")){
                            forceUpDate = true;
                            dialog_version = new NormalDialog(BaseActivity.this);
                            // One button only, with the dialog sized to 0.8 of the width and 0.3
                            // of the height scale.
                            dialog_version.btnNum(1).widthScale(0.8f).heightScale(0.3f)
                                    .content(versions.get(0).getVersion_note()).title("新版本提醒").btnText("去更新")
                                    .style(1).titleTextSize(18f);
                            // Touching outside cannot close it, so the back key is the only way to
                            // cancel, and that triggers the listener below.
                            dialog_version.setCanceledOnTouchOutside(false);
                            dialog_version.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (forceUpDate){
                                        // Because forceUpDate is true here, backing out of the
                                        // forced dialog also backs out of the activity.
                                        onBackPressed();
                                    }
                                }
                            });
                            dialog_version.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // The dialog is not dismissed, so a forced update prompt stays
                                    // on screen while the download starts.
                                    CommonUtils.downLoadApk(BaseActivity.this,versions.get(0).getApk_path());
                                }
                            });

                        }else {
                            // The counter is static, so it accumulates across every activity for
                            // as long as the process lives.
                            versionDialogNumber+=1;
                            forceUpDate = false;
                            dialog_version = new NormalDialog(BaseActivity.this);
                            dialog_version.widthScale(0.8f).heightScale(0.3f)
                                    .content(versions.get(0).getVersion_note()).title("新版本提醒").btnText("取消", "去更新")
                                    .style(1).titleTextSize(18f);
                            dialog_version.setCanceledOnTouchOutside(false);
                            dialog_version.setOnBtnClickL(new OnBtnClickL() {
                                                              @Override
                                                              public void onBtnClick() {
                                                                  // The left "取消" button only closes the dialog.
                                                                  dialog_version.dismiss();
                                                              }
                                                          },
                                    new OnBtnClickL() {

                                        @Override
                                        public void onBtnClick() {
                                            // The right button closes the dialog first and then
                                            // starts the APK download from the first version's
                                            // path.
                                            dialog_version.dismiss();
                                            CommonUtils.downLoadApk(BaseActivity.this,versions.get(0).getApk_path());
                                        }
                                    });
                        }
                        // Shown for both branches, using whichever dialog the branch has just
                        // built.
                        dialog_version.show();
                    }
                }

            }
        }, "newVersionInfo", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false,false);
    }



}
