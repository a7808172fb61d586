/*
 * Asks for write access to external storage through one shared instance and reports the outcome
 * through a caller-supplied callback. checkStoragePermission stores the activity and callback in
 * instance fields. It then reports success at once if the permission is already held, or starts an
 * AndPermission request. That request's rationale listener shows a confirmation dialog, and its
 * permission listener relays the grant or denial. Because the fields are shared, calling again
 * before a pending request finishes replaces the activity and callback that request will use.
 */
package com.aldatro.lawyer.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.util.Log;

import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class StoragePermissionManager {

    private static StoragePermissionManager instance;

    private String TAG = "flag";
    private Activity mActivity;

    private StoragePermissionManager() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized StoragePermissionManager getInstance() {
        if (instance == null) instance = new StoragePermissionManager();
        return instance;
    }

    private IStoragePermissionResult mIStoragePermissionResult;

    /**
     * Both fields are stored before anything else because the listeners read them later, after
     * this method has returned.
     */
    public void checkStoragePermission(final Activity activity, IStoragePermissionResult result) {
        mActivity = activity;
        mIStoragePermissionResult = result;

        if (PermissionUtils.getInstance().lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Request code 300 is handed back to the listeners, which ignore it.
            AndPermission.with(activity)
                    .requestCode(300)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .rationale(mRationaleListener)
                    .callback(permissionListener)
                    .start();
        } else {

            // With the permission already held, the callback runs synchronously inside this call.
            mIStoragePermissionResult.permissionSuccess();
        }

    }

    /**
     * Builds its dialog on mActivity, so it only works after checkStoragePermission has set that
     * field.
     */
    protected RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            AlertDialog.newBuilder(mActivity)
                    .setTitle("温馨提示")
                    .setMessage("请授予应用访问权限,便于正常使用系统功能")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Resuming lets the library go on to the system permission prompt.
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Cancelling stops the request instead of showing the system prompt.
                            rationale.cancel();

                        }
                    }).show();
        }
    };

    public interface IStoragePermissionResult {
        void permissionSuccess();

        void permissionFail();
    }

    /**
     * Each branch forwards to whichever callback the latest checkStoragePermission call stored;
     * the request code and permission lists are only received, not read.
     */
    protected PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            Log.d(TAG, "StoragePermission onSucceed: ");
            // 权限申请成功回调。
            mIStoragePermissionResult.permissionSuccess();
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            Log.d(TAG, "StoragePermission onFailed: ");
            // Denial is reported through permissionFail, so the caller decides how to react.
            mIStoragePermissionResult.permissionFail();

        }
    };
}
