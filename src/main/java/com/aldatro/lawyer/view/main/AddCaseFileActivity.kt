/*
 * Attaches a file to a case in two stages. First, a picked document, photo or image is uploaded
 * through CommonApi.submitFile. Its callback stores the returned server path, with size, name and
 * type, in progressFileBean and shows the file name. Then the submit button sends that metadata,
 * the typed title and law_case_id to lawcase_create_file and posts AddFileEvent on success. Picks
 * arrive in onActivityResult. Camera photos go through resultImageUrl, and documents go through
 * uriToFileApiQ, which copies content Uris into app storage first. progressFileBean links the two
 * stages, and submit refuses until it is set.
 */
package com.aldatro.lawyer.view.main

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.event.AddFileEvent
import com.aldatro.lawyer.models.ProcessFileBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.CommonApi
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.utils.FileSizeUtil
import kotlinx.android.synthetic.main.activity_add_case_file.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.greenrobot.eventbus.EventBus

/**
 * Implements UpLoadImageParam so that CommonApi can hand picked images back through
 * resultImageUrl.
 */
class AddCaseFileActivity : BaseActivity(), CommonApi.UpLoadImageParam {
    var localImagePath = ""
    /**
     * Stays null until an upload callback fires, and each later upload replaces it.
     */
    var progressFileBean: ProcessFileBean? = null
    var law_case_id = ""
    override fun initData() {
        tvTitle.text = "上传文件"
        law_case_id = intent.getStringExtra("law_case_id")
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }
        aacfLlChooseFileCon.setOnClickListener {
            CommonApi.getInstance().checkFilePermission(this@AddCaseFileActivity)
        }
        aacfTvSubmit.setOnClickListener {
            // The checks run in order: a file has been uploaded, the title is non-empty, and the
            // stored server path is non-empty; each failure only shows a toast.
            if (progressFileBean != null) {
                if (isEmpty(aacfEtFileName.text.toString())) {
                    showToast("请输入文件标题")
                    return@setOnClickListener
                }
                if (isEmpty(progressFileBean!!.file_path)) {
                    showToast("请选择文件")
                    return@setOnClickListener
                }
                submitFile(progressFileBean!!)
            } else {
                showToast("请选择文件")
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_case_file)
        setStatusBarWhite()
        initData()
        initListener()
    }

    /**
     * The url argument is ignored; the local path is wrapped in a File and uploaded like a
     * document.
     */
    override fun resultImageUrl(localPath: String?, url: String?) {
        submitFileInfo(File(localPath))
    }

    var fileParam: File? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // photo taken through RxGalleryFinal
                RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE -> {
                    // The camera writes to RxGalleryFinalApi.fileImagePath, so its path is read
                    // from there, with an empty url.
                    localImagePath = RxGalleryFinalApi.fileImagePath.path
                    resultImageUrl(localImagePath, "")
                }

                // image picked
                CommonApi.LOCAL_SELECT_PHOTO -> if (data != null) {
                    val imageUri = data.data
                    // This activity is passed as the UpLoadImageParam listener, under the "files"
                    // folder used for documents.
                    CommonApi.getInstance().setSelectPhotoPathAndQLocal(this, imageUri!!, "files", this)
                }

                // document picked
                CommonApi.LOCAL_SELECT_FILE -> {
                    // A document that can't be read (see uriToFileApiQ) is dropped.
                    fileParam = uriToFileApiQ(data!!.data, this) ?: return
                    // Only the lowercased name suffix is checked; "Report.PDF" becomes
                    // "report.pdf" and passes, while "scan.docx" gets a toast and is not uploaded.
                    if (!fileParam!!.name.toLowerCase().endsWith("pdf")) {
                        showToast("请选择pdf格式文档")
                        return
                    }
                    submitFileInfo(fileParam!!)
                }
            }
        }
    }


    private fun submitFileInfo(fileParam: File) {
        CommonApi.getInstance().submitFile(this@AddCaseFileActivity, fileParam, "files", object : CommonApi.UpLoadFileParam {
            override fun resultFilePath(path: String?) {


                // The first field is left empty, and size and type are derived from the local
                // file, not the server response.
                progressFileBean = ProcessFileBean("", path!!,
                        FileSizeUtil.getFileOrFilesSize(fileParam, 2).toString(),
                        fileParam.name,
                        CommonUtils.getInstance().getFileType(fileParam.name))

                // The name label changes only after the upload reports a path, so the shown file
                // always matches progressFileBean.
                aacfTvFileName.text = fileParam.name
                logD("path=" + path)
                logD("size=" + FileSizeUtil.getFileOrFilesSize(fileParam, 2).toString())
                logD("name=" + fileParam.name)
                logD("type=" + CommonUtils.getInstance().getFileType(fileParam.name))
            }

        })

    }


    private fun submitFile(model: ProcessFileBean) {
        val params = MapUtils.createMap()
        val observable = Api.getDefault().lawcase_create_file(params)
        // All five fields are put in the same map that was handed to lawcase_create_file above;
        // file_title comes from the input at submit time.
        params.put("law_case_id", law_case_id)
        params.put("file_path", model.file_path)
        params.put("file_size", model.file_size)
        params.put("file_title", aacfEtFileName.text.toString().trim())
        params.put("file_type", model.file_type)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<Any>>(this) {
            override fun _onNext(ls: List<Any>) {
                EventBus.getDefault().post(AddFileEvent())
                CommonUtils.showSuccess(this@AddCaseFileActivity, "提交成功")
            }
        }, "lawcase_file", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)


    }


    /**
     * Returns a readable File for a picked Uri, or null for a null Uri, any scheme other than file
     * or content, an empty cursor, or a failed copy.
     */
    fun uriToFileApiQ(uri: Uri?, context: Context): File? {
        var file: File? = null
        Log.e("flag", "哦==" + uri)
        //android10以上转换
        if (uri == null) return file
        // File Uris point at a real path, so they are used directly without copying.
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            file = File(uri.path)
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            //把文件复制到沙盒目录
            val contentResolver = context.contentResolver
            val cursor = contentResolver.query(uri, null, null, null, null)
            // Only the first row is read, for its display name.
            if (cursor!!.moveToFirst()) {
                var displayName: String = ""
                // If the display name can't be read, a name is built from the current millis plus
                // round((random+1)*1000), which is 1000..2000, plus an extension from the MIME
                // type; for example, millis 1700000000000 and 1500 give "1700000001500.pdf".
                try {
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    displayName = cursor.getString(columnIndex)
                } catch (e: Exception) {
                    // 如果找不到，为防止程序崩溃，将用随机数命名
                    //MimeTypeMap:获取文件的MIME类型的单例映射
                    displayName = (System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000)).toString() + "." +
                            MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
                }

                Log.e("兼容", "兼容==" + displayName)

                try {
                    val ins = contentResolver.openInputStream(uri)
                    val cacheDir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath)
                    // File(displayName).name drops any directory part. The canonical check then
                    // requires the copy to sit directly in cacheDir, otherwise an IOException ends
                    // the copy and null is returned.
                    val cache = File(cacheDir, File(displayName).name)
                    if (cache.canonicalFile.parentFile != cacheDir.canonicalFile) {
                        throw IOException("invalid file name: " + displayName)
                    }
                    val fos = FileOutputStream(cache)
                    Log.e("flag", "进入=")
                    // use closes fos once commons-io has written the stream into cache.
                    fos.use { org.apache.commons.io.FileUtils.copyInputStreamToFile(ins, cache) }
                    Log.e("flag", "来了=")
                    // file is assigned only after the copy completes, so a failed copy leaves it
                    // null.
                    file = cache
                    ins.close()

                } catch (e: IOException) {
                    // The error is only logged, and the caller receives null.
                    Log.e("flag","报错="+e.message)
                    e.printStackTrace()
                }

            }
            // The cursor is closed whether or not a row was found.
            cursor.close()
        }
        return file
    }

}
