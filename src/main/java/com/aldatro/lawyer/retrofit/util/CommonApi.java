/*
 * A process-wide singleton that gets an image or PDF from the user, compresses images and uploads
 * the result as a multipart form. The permission-checking entry points store the calling Activity
 * in a shared field, check camera and storage permission, and either ask for it through
 * AndPermission or show a camera/gallery action sheet. Gallery picks from RxGalleryFinal go
 * through setPath, and content Uris go through setSelectPhotoPathAndQ; both reach Luban
 * compression and then submitImg, which posts the file and hands the first server path to the
 * caller's callback. The system picker and file chooser report back to the caller's
 * onActivityResult under the request codes declared here. submitImg and submitFile cast their
 * context to BaseActivity, so only a BaseActivity may be passed.
 */
package com.aldatro.lawyer.retrofit.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.base.BaseActivity;
import com.aldatro.lawyer.base.MyApplication;
import com.aldatro.lawyer.models.UploadModel;
import com.aldatro.lawyer.retrofit.http.Api;
import com.aldatro.lawyer.retrofit.http.ApiException;
import com.aldatro.lawyer.retrofit.http.HttpUtil;
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber;
import com.aldatro.lawyer.retrofit.model.HttpResult;
import com.aldatro.lawyer.utils.Constant;
import com.aldatro.lawyer.utils.DialogUtils;
import com.aldatro.lawyer.utils.ImageFactory;
import com.aldatro.lawyer.utils.NetworkUtils;
import com.aldatro.lawyer.utils.ToastUtils;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CommonApi {
    /**
     * Request codes for startActivityForResult; LOCAL_SELECT_PHOTO and LOCAL_SELECT_FILE are what
     * the action sheets below start their pickers with, so the caller's onActivityResult sees
     * these values.
     */
    public static final int REQUEST_CODE_SELECT_VIDEO = 1117;
    public static final int UPLOAD_TYPE_WATER_IMAGE_CODE = 1118;  // Android Q
    public static final int LOCAL_SELECT_PHOTO = 1119;  // Android Q
    public static final int LOCAL_SELECT_FILE = 1120;
    /**
     * The path of the last image picked through RxGalleryFinal; the instance is shared, so each
     * new pick overwrites it.
     */
    private String localImagePath;
    private String videoPath;
    private ActionSheetDialog dialog;
    /**
     * Written only by the five-argument setPath, with the file that ImageFactory produced.
     */
    private File file;
    /**
     * volatile is what makes double-checked locking in getInstance work: without it another thread
     * could see a non-null reference to an object not yet fully built.
     */
    private static volatile CommonApi instance;


    private CommonApi() {

    }

    /**
     * The outer null check avoids taking the lock once the instance exists; the inner one stops
     * two threads that both saw null from each creating an instance.
     */
    public static CommonApi getInstance() {
        if (instance == null) {
            synchronized (CommonApi.class) {
                if (instance == null) {
                    instance = new CommonApi();
                }
            }
        }
        return instance;
    }

    private String TAG = "flag";

    /**
     * Opens the camera only when both permissions are already held; otherwise it only starts the
     * request, and since permissionListener does nothing on success the camera is not opened until
     * this method is called again.
     */
    public void camera(Activity context) {
        activity = context;
        // Both WRITE_EXTERNAL_STORAGE and CAMERA must be held; if either is missing the whole
        // CAMERA and STORAGE groups are requested under request code 100, the same code every
        // entry point uses.
        if (!AndPermission.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
            // 申请权限。
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .rationale(mRationaleListener)
                    .callback(permissionListener)
                    .start();
        } else {
            RxGalleryFinalApi.openZKCamera(context);
        }
    }

    /**
     * Opens the gallery, or asks for permissions first. Like the other entry points, it stores the
     * caller, on which a rationale shown from here is built.
     */
    public void picture(Activity context, String pathName, UpLoadImageParam callback) {
        activity = context;
        if (!AndPermission.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
            // 申请权限。
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .rationale(mRationaleListener)
                    .callback(permissionListener)
                    .start();
        } else {
            RxGalleryFinal.with(context)
                    .image()
                    .crop(false)
                    .imageLoader(ImageLoaderType.GLIDE)
                    .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                        // Only the first item of the multiple-result event is used; its original
                        // (uncompressed) path is kept in localImagePath and then compressed and
                        // uploaded.
                        @Override
                        protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                            //合成照片回调
                            localImagePath = baseResultEvent.getResult().get(0).getOriginalPath();
                            setPath(context, pathName, localImagePath, callback);
                        }
                    })
                    .openGallery();
        }
    }

    /**
     * Set by every permission-checking entry point and read by mRationaleListener, so a rationale
     * dialog is built on whichever Activity called last.
     */
    private Activity activity;

    /**
     * Same permission gate as camera, but once permissions are held it shows the camera/gallery
     * sheet, whose gallery branch leads to an upload and the callback.
     */
    public void checkPermission(Activity context, String pathName, UpLoadImageParam callback) {
        activity = context;
        if (!AndPermission.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
            // 申请权限。
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .rationale(mRationaleListener)
                    .callback(permissionListener)
                    .start();
        } else {
            showHeadDialog(context, pathName, callback);
        }
    }

    /**
     * 弹出头像框
     */
    private void showHeadDialog(Activity context, String pathName, UpLoadImageParam callback) {
        // Kept in the field so the click listener can dismiss it; the order of Constant.picItems
        // must match the switch positions, 0 for camera and 1 for gallery.
        dialog = new ActionSheetDialog(context, Constant.picItems, null);
        dialog.layoutAnimation(null);
        dialog.isTitleShow(false);
        dialog.itemTextColor(context.getResources().getColor(R.color.blue_2E88ED));
        dialog.cancelText(context.getResources().getColor(R.color.blue_2E88ED));
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any other position only reaches dismiss, so the sheet closes with no action.
                switch (position) {
                    case 0://拍照
                        // pathName and callback are not used on this branch; only the gallery
                        // branch feeds an upload from here.
                        RxGalleryFinalApi.openZKCamera(context);
                        break;
                    case 1://选择相册
                        RxGalleryFinal.with(context)
                                .image()
                                .crop(false)
                                .imageLoader(ImageLoaderType.GLIDE)
                                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                                    @Override
                                    protected void onEvent(ImageMultipleResultEvent baseResultEvent) throws Exception {
                                        //合成照片回调
                                        localImagePath = baseResultEvent.getResult().get(0).getOriginalPath();
                                        setPath(context, pathName, localImagePath, callback);
                                    }
                                })
                                .openGallery();
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Also requires READ_EXTERNAL_STORAGE, and explains the need in a tip dialog before asking;
     * cancelling that dialog does nothing, and only confirming starts the AndPermission request.
     */
    public void checkPermissionWithQ(Activity context) {
        activity = context;
        if (!AndPermission.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
            DialogUtils.getInstance().showTipDialog(context, "拍照或者选择相册需要访问相机及文件存储权限，请授予应用相应权限", new DialogUtils.CancelClick() {
                @Override
                public void cancel() {
                }
            }, new DialogUtils.ConfirmClick() {
                @Override
                public void confirm() {
                    AndPermission.with(context)
                            .requestCode(100)
                            .permission(Permission.CAMERA, Permission.STORAGE)
                            .rationale(mRationaleListener)
                            .callback(permissionListener)
                            .start();
                }
            });
        } else {
            showHeadDialogWithQ(context);
        }
    }

    /**
     * 弹出头像框
     */
    private void showHeadDialogWithQ(Activity context) {
        // Like showHeadDialog, but the gallery branch uses the system picker instead of
        // RxGalleryFinal, so the chosen image returns as a content Uri in the caller's
        // onActivityResult under LOCAL_SELECT_PHOTO, the kind of Uri setSelectPhotoPathAndQ reads.
        dialog = new ActionSheetDialog(context, Constant.picItems, null);
        dialog.layoutAnimation(null);
        dialog.isTitleShow(false);
        dialog.itemTextColor(context.getResources().getColor(R.color.blue_2E88ED));
        dialog.cancelText(context.getResources().getColor(R.color.blue_2E88ED));
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://拍照
                        RxGalleryFinalApi.openZKCameraAndQ(context);
                        break;
                    case 1://选择相册
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        context.startActivityForResult(intent, LOCAL_SELECT_PHOTO);
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same gate as checkPermission, but the sheet also offers a local PDF; nothing is uploaded
     * here, as all picks come back through onActivityResult.
     */
    public void checkFilePermission(Activity context) {
        activity = context;
        if (!AndPermission.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
            // 申请权限。
            AndPermission.with(context)
                    .requestCode(100)
                    .permission(Permission.CAMERA, Permission.STORAGE)
                    .rationale(mRationaleListener)
                    .callback(permissionListener)
                    .start();
        } else {
            showHeadFileDialog(context);
        }
    }

    /**
     * 弹出头像框
     */
    private void showHeadFileDialog(Activity context) {
        // Constant.picFileItems must list three items in the order of cases 0 (camera), 1
        // (gallery) and 2 (PDF file).
        dialog = new ActionSheetDialog(context, Constant.picFileItems, null);
        dialog.layoutAnimation(null);
        dialog.isTitleShow(false);
        dialog.itemTextColor(context.getResources().getColor(R.color.blue_2E88ED));
        dialog.cancelText(context.getResources().getColor(R.color.blue_2E88ED));
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0://拍照
                        RxGalleryFinalApi.openZKCameraAndQ(context);
                        break;
                    case 1://选择相册
                        Intent intent2 = new Intent();
                        intent2.setAction(Intent.ACTION_PICK);
                        intent2.setType("image/*");
                        context.startActivityForResult(intent2, LOCAL_SELECT_PHOTO);
                        break;
                    case 2://本地文件
                        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks only for documents that
                        // can be opened as a stream, limited by the type to PDFs; the Uri returns
                        // under LOCAL_SELECT_FILE.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("application/pdf");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        context.startActivityForResult(intent, LOCAL_SELECT_FILE);
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Compresses one image with Luban, then uploads it. If compression fails the user is told the
     * upload failed, and callback is never called.
     */
    public void setPath(Activity context, String pathName, String localImagePath, UpLoadImageParam callback) {
        Log.d(TAG, "setPath: localImagePath" + localImagePath);
        // Luban's load here takes a list, so the single picked file is wrapped in one.
        List<File> list = new ArrayList<>();
        File file = new File(localImagePath);
        list.add(file);
        //设置压缩参数链式调用
        //.ignoreBy(100)可以直接跳过压缩的大小
        Luban.with(context).load(list)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returns false, so the file is excluded from compression, for an empty
                        // path or any name ending in .gif in any case; for example photo.GIF is
                        // lowercased to photo.gif and matches.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                // 设置压缩监听
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        Log.d(TAG, "setPath: onStart");
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Log.d(TAG, "setPath: onSuccess");
                        // The compressed file is what gets uploaded, but the original
                        // localImagePath is what the callback later receives next to the server
                        // path.
                        submitImg(context, file, pathName, localImagePath, callback, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩出错时回调
                        Log.d(TAG, "setPath: onError" + e);
                        ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
                    }
                }).launch();
    }


    /**
     * Builds the external storage root plus "/Luban/image/"; mkdirs is false when the folder
     * already exists or cannot be made, yet both branches return the same path.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    /**
     * Unlike setPath, it loads a single path, sets no ignoreBy size, and writes into the
     * app-specific pictures folder from getPathAndQ, which needs no storage permission on newer
     * Android.
     */
    public void setPathAndQ(Activity context, String pathName, String localImagePath, UpLoadImageParam callback) {
        //设置压缩参数链式调用
        Luban.with(context)
                .load(localImagePath)
                .setTargetDir(getPathAndQ(context))
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                // 设置压缩监听
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                        Log.d(TAG, "setPath: onStart");
                    }

                    // RequiresApi is only a lint annotation; it does not stop this callback from
                    // running on older API levels.
                    @RequiresApi(api = 30)
                    @Override
                    public void onSuccess(File file) {
                        Log.d(TAG, "setPath: onSuccess" + file.getAbsolutePath());
                        submitImg(context, file, pathName, localImagePath, callback, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩出错时回调
                        Log.d(TAG, "setPath: onError" + e);
                        ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
                    }
                }).launch();
    }

    /**
     * Gives a lnmf folder inside the app's external pictures folder and keeps a .nomedia file
     * there, so media scanners do not list the compressed images in the gallery.
     */
    public String getPathAndQ(Activity context) {
        String path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "lnmf";
        File mediaFile = new File(path + "/.nomedia");
        if (!mediaFile.exists()) {
            // The lnmf directory is made first, as it does not exist on the first run.
            try {
                mediaFile.getParentFile().mkdirs();
                mediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File file = new File(path);
        // mkdirs is false when the folder already exists, as it does once .nomedia was made above;
        // the path is returned either way.
        if (file.mkdirs()) {
            return path;
        }
        return path;
    }

    /**
     * Decodes the content Uri into a Bitmap, rewrites it as a JPEG file at a fixed location, then
     * compresses and uploads that file through setPathAndQ.
     */
    public void setSelectPhotoPathAndQ(Activity context, Uri uri, String pathName, UpLoadImageParam callback) {
        // A null bitmap, from a decode or open failure, ends here with the upload's failure message.
        Bitmap bitmap = getBitmapFromUri(context, uri);
        if (bitmap == null) {
            ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
            return;
        }
        // The folder string ends with a separator, so the .nomedia path gets a double slash, which
        // java.io.File collapses into one.
        String mSysAlbumRootDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "AlbumCameraSystem" + File.separator;
        File mediaFile = new File(mSysAlbumRootDir + "/.nomedia");
        if (!mediaFile.exists()) {
            try {
                mediaFile.getParentFile().mkdirs();
                mediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The same temp.jpg name is used on every call, so each pick overwrites the previous copy.
        File picFile = new File(mSysAlbumRootDir, "temp.jpg");
        if (!picFile.getParentFile().exists()) {
            picFile.getParentFile().mkdirs();
        }
        // A failed write is only printed, and the upload below still goes ahead with whatever the
        // file holds.
        saveBitmapFile(bitmap, picFile);
        setPathAndQ(context, pathName, picFile.getAbsolutePath(), callback);
    }

    /**
     * Makes the same temp.jpg copy as setSelectPhotoPathAndQ but uploads nothing: the callback
     * gets the local file path and an empty string in place of a server path.
     */
    public void setSelectPhotoPathAndQLocal(Activity context, Uri uri, String pathName, UpLoadImageParam callback) {
        Bitmap bitmap = getBitmapFromUri(context, uri);
        if (bitmap == null) {
            ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
            return;
        }
        String mSysAlbumRootDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "AlbumCameraSystem" + File.separator;
        File mediaFile = new File(mSysAlbumRootDir + "/.nomedia");
        if (!mediaFile.exists()) {
            try {
                mediaFile.getParentFile().mkdirs();
                mediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        File picFile = new File(mSysAlbumRootDir, "temp.jpg");
        if (!picFile.getParentFile().exists()) {
            picFile.getParentFile().mkdirs();
        }
        saveBitmapFile(bitmap, picFile);
        callback.resultImageUrl(picFile.getAbsolutePath(), "");
    }

    /**
     * Returns null on any failure, such as a revoked permission or a missing Uri. The descriptor
     * is closed also when the decode throws.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Always writes JPEG at quality 100, whatever the file's extension; try-with-resources closes
     * the stream, and an IOException is only printed, so the caller is not told.
     */
    public void saveBitmapFile(Bitmap bitmap, File file) {
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes and compresses on the calling thread with ImageFactory, keeps the result in the file
     * field, and then uploads it; unlike the four-argument setPath, no Luban step or GIF filter is
     * applied.
     */
    public void setPath(Activity context, String pathName, String localImagePath, UpLoadImageParam callback, boolean compress) {
        file = ImageFactory.compressImage(BitmapFactory.decodeFile(localImagePath));
        submitImg(context, file, pathName, localImagePath, callback, compress);
    }

    /**
     * Builds a multipart form with other_path set to pathName and the file as the upload part,
     * passes the builder through MapUtils.formSign before build, then posts it through HttpUtil.
     */
    public void submitImg(Context context, File file, String pathName, String localImagePath, UpLoadImageParam callback, boolean compress) {
        //初始化最外层的表单Builder
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("other_path", pathName);

        //添加上传的文件
        String fileName = file.getName();
        // Every image part is labelled image/png, including the JPEGs that Luban and
        // saveBitmapFile produce.
        builder.addFormDataPart("upload", fileName, RequestBody.create(MediaType.parse("image/png"), file));

        //构造请求参数
        MultipartBody requestBody = MapUtils.formSign(builder).build();

        Observable<HttpResult<List<UploadModel>>> call = Api.getDefault().upload(requestBody);
        //直接调用
        HttpUtil.getInstance().toSubscribe(call, new ProgressSubscriber<List<UploadModel>>(context) {
            @Override
            protected void _onNext(List<UploadModel> result) {
                // An empty result list calls nothing; otherwise only the first entry's path is
                // returned, paired with the local path the caller passed in.
                if (result.size() > 0) {
                    callback.resultImageUrl(localImagePath, result.get(0).getPath());
                }
            }

            @Override
            public void onError(Throwable ex) {
                // This override replaces the subscriber's onError, so it closes the progress
                // dialog itself before choosing a message.
                dismissProgressDialog();
                Log.e("测试上传", String.valueOf(ex.getMessage()));

                // Network state is checked first: with no network the user sees "check network"
                // whatever the error was; otherwise an ApiException shows its own message in a
                // warning dialog, and any other error a generic failure toast.
                if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) {
                    ToastUtils.getInstance().toastShow("请检查网络");
                } else {
                    if (ex instanceof ApiException) {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("操作失败")
                                .setContentText(ex.getMessage())
                                .setConfirmText("返回")
                                .setTiming(2000)
                                .show();
                    } else {
                        ToastUtils.getInstance().toastShow("上传图片失败，请重试...");
                    }
                }
            }
        }, "upload", ActivityLifeCycleEvent.DESTROY, ((BaseActivity) context).lifecycleSubject, false, false, true);

    }


    /**
     * Same form and error handling as submitImg, but the part's type comes from the file name, and
     * the callback gets only the server path.
     */
    public void submitFile(Context context, File file, String pathName, UpLoadFileParam callback) {
        //初始化最外层的表单Builder
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("other_path", pathName);

        //添加上传的文件
        String fileName = file.getName();
        builder.addFormDataPart("upload", fileName, RequestBody.create(MediaType.parse(getMimeType(file)), file));

        //构造请求参数
        MultipartBody requestBody = MapUtils.formSign(builder).build();

        Observable<HttpResult<List<UploadModel>>> call = Api.getDefault().upload(requestBody);
        //直接调用
        HttpUtil.getInstance().toSubscribe(call, new ProgressSubscriber<List<UploadModel>>(context) {
            @Override
            protected void _onNext(List<UploadModel> result) {
                // Nothing is reported when the server returns an empty list; only the first
                // entry's path is used.
                if (result.size() > 0) {
                    callback.resultFilePath(result.get(0).getPath());
                }
            }

            @Override
            public void onError(Throwable ex) {
                dismissProgressDialog();
                Log.e("测试上传", String.valueOf(ex.getMessage()));

                if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) {
                    ToastUtils.getInstance().toastShow("请检查网络");
                } else {
                    if (ex instanceof ApiException) {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("操作失败")
                                .setContentText(ex.getMessage())
                                .setConfirmText("返回")
                                .setTiming(2000)
                                .show();
                    } else {
                        ToastUtils.getInstance().toastShow("上传文件失败，请重试...");
                    }
                }
            }
        }, "upload", ActivityLifeCycleEvent.DESTROY, ((BaseActivity) context).lifecycleSubject, false, false, true);
    }

    /**
     * The type is guessed from the name's extension alone, not from the contents; a file named
     * report.pdf is looked up by ".pdf".
     */
    public static String getMimeType(File file) {
        return URLConnection.getFileNameMap().getContentTypeFor(file.getName());
    }

    /**
     * AndPermission calls this when it decides to show a rationale; "agree" resumes the pending
     * request and "refuse" cancels it, and the dialog is built on the last stored activity.
     */
    protected RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // 这里使用自定义Dialog。
            AlertDialog.newBuilder(activity)
                    .setTitle("温馨提示")
                    .setMessage("请授予应用访问权限,便于系统功能正常使用")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel();
                        }
                    }).show();
        }
    };

    /**
     * Both callbacks are empty, so a grant or denial only ends the request; the camera, sheet or
     * picker opens only when the entry point is called again.
     */
    protected PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
        }
    };

    /**
     * Gets the local path of the picked image and the server path of the upload, or an empty
     * string from setSelectPhotoPathAndQLocal.
     */
    public interface UpLoadImageParam {
        void resultImageUrl(String localImagePath, String imageUrl);
    }

    public interface UpLoadVideoParam {
        void resultVideoUrl(String videoPath, String url);

    }

    public interface ISelectVideoPath {
        void resultVideoPath(String path);
    }

    /**
     * Gets the server path from submitFile; there is no local path argument.
     */
    public interface UpLoadFileParam {
        void resultFilePath(String path);
    }

}
