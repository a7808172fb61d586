/*
 * Static helpers for screens: phone-number checks, SweetAlert tip dialogs, hiding the keyboard, an
 * action-sheet picker, file-type and comma trimming, a full-screen image viewer and apk download.
 * All tip dialogs come from tip, which sets the title and a "确定" button; each variant adds its own
 * confirm action. getFileType is the only instance method, reached through getInstance.
 */
package com.aldatro.lawyer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldatro.lawyer.R;
import com.bumptech.glide.Glide;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.List;

public class CommonUtils {
    private static final CommonUtils instance = new CommonUtils();

    public static CommonUtils getInstance() {
        return instance;
    }

    /**
     * an 11-digit mainland mobile number
     */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string to fit: a 1, then a digit from 3 to 9, then nine more
        // digits. So "13800138000" passes, while "12800138000" or a number with spaces or +86
        // fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    private static SweetAlertDialog tip(Context context, int type, String msg) {
        return new SweetAlertDialog(context, type).setTitleText(msg).setConfirmText("确定");
    }

    public static void setWorning(Context context, String msg) {
        tip(context, SweetAlertDialog.WARNING_TYPE, msg).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
    }

    /**
     * Success dialog; confirming closes the activity.
     */
    public static void showSuccess(final Activity activity, String msg) {
        tip(activity, SweetAlertDialog.SUCCESS_TYPE, msg)
                .setConfirmClickListener(dialog -> {
                    dialog.dismissWithAnimation();
                    // Finishing here, rather than when the dialog is shown, keeps the screen open
                    // until the user confirms.
                    activity.finish();
                })
                .show();
    }

    public static void setSuccessNoFinish(Context context, String msg) {
        tip(context, SweetAlertDialog.SUCCESS_TYPE, msg).setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
    }

    public static void hideSoft(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened; the view only supplies its window
        // token, so any view in the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A bottom sheet over options; a tap hands back the position and its text.
     */
    public static void showSelectOptions(Context context, final List<String> options, final OnOptionSelect onOptionSelect) {
        // The sheet shows a copy of the options, but the click handler reads the original list by
        // position, so that list must not change while the sheet is open.
        final ActionSheetDialog dialog = new ActionSheetDialog(context, options.toArray(new String[0]), null);
        dialog.isTitleShow(false);
        dialog.setOnOperItemClickL((parent, view, position, id) -> {
            onOptionSelect.selectData(position, options.get(position));
            dialog.dismiss();
        });
        dialog.show();
    }

    public interface OnOptionSelect {
        void selectData(int position, String selectData);
    }

    /**
     * "1" for an image, "2" for a PDF or any other file (opened as a link)
     */
    public String getFileType(String name) {
        // The match ignores case and checks only the ending: "scan.JPG" gives "1", while
        // "deal.pdf" and "photo.jpg.zip" give "2".
        String lower = name.toLowerCase();
        for (String ext : new String[]{".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"}) {
            if (lower.endsWith(ext)) return "1";
        }
        return "2";
    }

    /**
     * drops the trailing comma
     */
    public static String removeLastPre(String text) {
        // Only one trailing comma is removed: "a,b,," becomes "a,b,".
        return text.endsWith(",") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * Shows the first image full screen; a tap closes it.
     */
    public static void imageBrower(Context context, List<String> images, View view) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(imageView);
        // Only images.get(0) is shown, so an empty list throws IndexOutOfBoundsException; the
        // placeholder stays until Glide finishes loading.
        Glide.with(context).load(images.get(0)).placeholder(R.mipmap.default_z).into(imageView);
        dialog.show();
    }

    /**
     * Downloads the apk with the system's download manager.
     */
    public static void downLoadApk(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is named after the URL's last path segment and saved in the app's own external
        // Downloads folder.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        ToastUtils.getInstance().toastShow("正在下载...");
    }
}
