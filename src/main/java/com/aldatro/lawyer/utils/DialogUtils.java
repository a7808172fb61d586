/*
 * Singleton offering a two-button AlertDialog whose buttons forward to the caller's CancelClick or
 * ConfirmClick.
 */
package com.aldatro.lawyer.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogUtils {
    private static final DialogUtils instance = new DialogUtils();

    public static DialogUtils getInstance() {
        return instance;
    }

    /**
     * A confirm dialog: "取消" calls cancelClick, "确定" calls confirmClick.
     */
    public void showTipDialog(Context context, String content, CancelClick cancelClick, ConfirmClick confirmClick) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage(content)
                .setNegativeButton("取消", (dialog, which) -> cancelClick.cancel())
                .setPositiveButton("确定", (dialog, which) -> confirmClick.confirm())
                .show();
    }

    public interface CancelClick {
        void cancel();
    }

    public interface ConfirmClick {
        void confirm();
    }
}
