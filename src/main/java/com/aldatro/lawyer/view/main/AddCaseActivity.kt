/*
 * Collects the details of a new legal case and submits them to the server, together with any files
 * the user attaches. Chooser screens return the client type, client and case type through
 * onActivityResult, which stores them in the param fields. The plaintiff and defendant nature
 * options come from a server list that is loaded once in initData. A picked file is copied into
 * app storage, uploaded, and appended to fileDataList, which is the source the file list adapter
 * is rebuilt from. onCreate must inflate the layout before initData and initListener run, and the
 * EventBus registration made in initData is undone in onDestroy.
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
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.event.AddCaseSuccessEvent
import com.aldatro.lawyer.event.DeleteFileEvent
import com.aldatro.lawyer.models.LitigantNatureBean
import com.aldatro.lawyer.models.ProcessFileBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.CommonApi
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.utils.FileSizeUtil
import com.aldatro.lawyer.view.choose.ChooseCaseTypeSingleActivity
import com.aldatro.lawyer.view.choose.ChooseClientActivity
import com.aldatro.lawyer.view.choose.ChooseLitigantTypeActivity
import com.aldatro.lawyer.viewholder.UploadFileItemViewHolder
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.activity_add_case.*
import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Handles every clickable row itself through onClick, and receives DeleteFileEvent through
 * EventBus to keep the attachment list in step.
 */
class AddCaseActivity : BaseActivity(),View.OnClickListener{
    /**
     * These request codes tell the chooser results apart in onActivityResult, so each one must
     * stay distinct.
     */
    companion object {
        val REQUEST_CLIENT_CODE = 1111     //选择委托人

        val REQUEST_CASE_TYPE_CODE = 1112     //选择案件类型

        val REQUEST_FILE_TYPE_CODE = 1113     //文件选择

        var REQUEST_LITIGANT_TYPE_CODE = 1114     //选择委托人类型


    }


    /**
     * An empty string means "not chosen yet"; these fields are set by onActivityResult and checked
     * by requestAddCase before anything is sent.
     */
    var paramClientId = ""
    var paramClientType = ""
    var paramClientName = ""

    var paramCaseId = ""
    var paramCaseTitle = ""

    /**
     * These stay empty until an option is picked in the dialogs; requestAddCase sends them only
     * when they are non-empty.
     */
    var paramPlaintiffType = ""//原告主体类型id
    var paramDefentantType = ""//被告主体类型id

    /**
     * Assigned in initData; onActivityResult and the DeleteFileEvent handler both use it, so
     * initData must have run before either.
     */
    private lateinit var adapterFile: RecyclerArrayAdapter<ProcessFileBean>

    /**
     * Holds the attachment list: the adapter is cleared and refilled from this list after every
     * change, so an adapter position equals an index here.
     */
    var fileDataList = mutableListOf<ProcessFileBean>()

    private var clientTypeStringList = mutableListOf<String>()
    /**
     * These two lists run in parallel, filled together in getLitigantNature, so index i in each
     * refers to the same bean; the option dialogs use one position to read both.
     */
    private var rolerTypeStringList = mutableListOf<String>()
    private var rolerTypeDataList = mutableListOf<LitigantNatureBean>()

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rlTitleBack -> {
                finish()
            }
            R.id.aacLlChooseClient -> {
                // A client can only be chosen after the client type has been set through the
                // client type chooser.
                if(isEmpty(paramClientType)){
                    CommonUtils.setWorning(this, "请选择委托人类型")
                    return
                }
                startActivityForResult(Intent(this, ChooseClientActivity::class.java), REQUEST_CLIENT_CODE)
            }
            R.id.aacLlChooseClientType -> {
                startActivityForResult(Intent(this, ChooseLitigantTypeActivity::class.java), REQUEST_LITIGANT_TYPE_CODE)
            }
            R.id.aacLlCaseType -> {
                //案件类型
                startActivityForResult(Intent(this, ChooseCaseTypeSingleActivity::class.java), REQUEST_CASE_TYPE_CODE)
            }
            R.id.aacLlPlaintiffType -> {
                CommonUtils.hideSoft(this, aacLlPlaintiffType)
                // Until the getLitigantNature response has arrived, both lists are empty and the
                // dialog has nothing to offer.
                CommonUtils.showSelectOptions(this, rolerTypeStringList, object : CommonUtils.OnOptionSelect {
                    override fun selectData(position: Int, selectData: String?) {
                        aacTvPlaintiffType.text = rolerTypeStringList[position]
                        paramPlaintiffType = rolerTypeDataList[position].litigant_nature_id
                    }
                })
            }
            R.id.aacLlDefendantType -> {
                CommonUtils.hideSoft(this, aacLlDefendantType)
                CommonUtils.showSelectOptions(this, rolerTypeStringList, object : CommonUtils.OnOptionSelect {
                    override fun selectData(position: Int, selectData: String?) {
                        aacTvDefendantType.text = rolerTypeStringList[position]
                        paramDefentantType = rolerTypeDataList[position].litigant_nature_id
                    }
                })
            }
            R.id.aacLlAddFile -> {
                // Any MIME type is allowed, and CATEGORY_OPENABLE limits the picker to items that
                // openInputStream can read; the result comes back in the REQUEST_FILE_TYPE_CODE
                // branch.
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"  //无类型限制
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                startActivityForResult(intent, REQUEST_FILE_TYPE_CODE)
            }
            R.id.aacTvSubmit -> {
                requestAddCase()
            }

        }
    }

//主体类型

    private fun getLitigantNature() {
        // Sends an empty parameter map; the response is appended to both option lists in the same
        // order, and initData clears those lists just before this call.
        val map = MapUtils.createMap()
        val observable = Api.getDefault().litigantNature(map)
        HttpUtil.getInstance().toSubscribe(
                observable, object : ProgressSubscriber<List<LitigantNatureBean>>(this) {
            override fun _onNext(ls: List<LitigantNatureBean>) {
                for (bean in ls) {
                    rolerTypeStringList.add(bean.litigant_nature_title)
                    rolerTypeDataList.add(bean)
                }

            }
        }, "lawcase_step_list", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true
        )

    }

    /**
     * The required inputs are checked in a fixed order: client, client type, case type, plaintiff
     * name, defendant name, court. The first one missing shows a warning and returns, so no
     * request is sent.
     */
    private fun requestAddCase() {
        if (isEmpty(paramClientId)) {
            CommonUtils.setWorning(this, "请选择委托人")
            return
        }
        if (isEmpty(paramClientType)) {
            CommonUtils.setWorning(this, "请选择委托人类型")
            return
        }
        if (isEmpty(paramCaseId)) {
            CommonUtils.setWorning(this, "请选择案件类型")
            return
        }
        if (isEmpty(aacEtPlaintiff.text.toString())) {
            CommonUtils.setWorning(this, "请输入原告名称")
            return
        }
        if (isEmpty(aacEtDefendant.text.toString())) {
            CommonUtils.setWorning(this, "请输入被告名称")
            return
        }
        if (isEmpty(aacEtCourt.text.toString())) {
            CommonUtils.setWorning(this, "请输入法院名称")
            return
        }

        val map = MapUtils.createMap()
        map.put("client_id", paramClientId)
        map.put("client_type", paramClientType)
        map.put("law_case_type_id", paramCaseId)
        // Optional fields are added only when filled in, so a blank money field means the map has
        // no "money" key at all; every text value sent is trimmed.
        if (!isEmpty(aacEtMark.text.toString())) {
            map.put("content", aacEtMark.text.toString().trim())
        }
        if (!isEmpty(aacEtMoney.text.toString())) {
            map.put("money", aacEtMoney.text.toString().trim())
        }
        if (!isEmpty(aacEtRisk.text.toString())) {
            map.put("risk", aacEtRisk.text.toString().trim())
        }
        if (!isEmpty(aacEtPlaintiffNo.text.toString())) {
            map.put("plaintiff_no",  aacEtPlaintiffNo.text.toString().trim())
        }
        map.put("plaintiff_realname", aacEtPlaintiff.text.toString().trim())
        if (!isEmpty(paramPlaintiffType)) {
            map.put("plaintiff_type", paramPlaintiffType)
        }

        if (!isEmpty(aacEtDefendantNo.text.toString())) {
            map.put("defendant_no", aacEtDefendantNo.text.toString().trim())
        }
        map.put("defendant_realname", aacEtDefendant.text.toString().trim())
        if (!isEmpty(paramDefentantType)) {
            map.put("defendant_type", paramDefentantType)
        }

        map.put("court", aacEtCourt.text.toString().trim())
        // The uploaded files go along as a JSON list of ProcessFileBean.
        if (fileDataList.isNotEmpty()) {
            map.put("files", GsonBuilder().create().toJson(fileDataList))
        }

        val observable = Api.getDefault().create_case(map)
        HttpUtil.getInstance().toSubscribe(
                observable,
                object : ProgressSubscriber<List<Any>>(this) {
                    // On success it shows a message and posts AddCaseSuccessEvent; this screen
                    // does not close itself here.
                    override fun _onNext(ls: List<Any>) {
                        CommonUtils.showSuccess(this@AddCaseActivity, "提交成功")
                        EventBus.getDefault().post(AddCaseSuccessEvent())
                    }

                    // This override dismisses the progress dialog itself before showing the error
                    // message.
                    override fun onError(e: Throwable?) {
                        dismissProgressDialog()
                        CommonUtils.setWorning(this@AddCaseActivity, e!!.message)
                    }


                }, "create_case", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true
        )


    }

    /**
     * 格式化json字符串
     *
     * @param content json字符串
     */
    private fun formatJson(content: String): String {
        // Parses the text into a JSON tree and writes it back out with pretty-printing
        // indentation.
        val gson = GsonBuilder().setPrettyPrinting().create()
        val jp = JsonParser()
        val je = jp.parse(content)
        return gson.toJson(je)
    }

    override fun initData() {
        tvTitle.text = "添加案件"
        // The lists are cleared before getLitigantNature refills them, so the option lists start
        // empty each time this runs.
        clientTypeStringList.clear()
        rolerTypeStringList.clear()
        rolerTypeDataList.clear()

        EventBus.getDefault().register(this)


        // Vertical scrolling is turned off, so the file list does not scroll on its own.
        val adapterLayoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        aacRvFile.setLayoutManager(adapterLayoutManager)
        aacRvFile.isVerticalScrollBarEnabled = false


        adapterFile = object : RecyclerArrayAdapter<ProcessFileBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProcessFileBean> {
                return UploadFileItemViewHolder(parent)
            }
        }

        aacRvFile.setAdapter(adapterFile)
        adapterFile.clear()

        // Starts loading the plaintiff and defendant nature options that onClick shows later.
        getLitigantNature()


    }

    override fun initListener() {
        rlTitleBack.setOnClickListener(this)
        aacLlChooseClient.setOnClickListener(this)
        aacLlChooseClientType.setOnClickListener(this)
        aacLlCaseType.setOnClickListener(this)
        aacLlPlaintiffType.setOnClickListener(this)
        aacLlDefendantType.setOnClickListener(this)
        aacLlAddFile.setOnClickListener(this)
        aacTvSubmit.setOnClickListener(this)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be inflated first, because initData and initListener reach views
        // through the synthetic references.
        setContentView(R.layout.activity_add_case)
        setStatusBarWhite()
        initData()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        logD("" + resultCode)
        // A cancelled or failed chooser leaves all the fields unchanged. Each branch below matches
        // one request code and reads the extras that chooser returns.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        //如果是案件类型
        if (requestCode == REQUEST_CASE_TYPE_CODE) {
            paramCaseId = data!!.getStringExtra("caseId")
            paramCaseTitle = data!!.getStringExtra("caseTitle")
            aacTvCaseType.text = paramCaseTitle
        }
        if (requestCode == REQUEST_LITIGANT_TYPE_CODE) {
            paramClientType = data!!.getStringExtra("litigantId")
            aacTvClientNameType.text = data!!.getStringExtra("litigantTitle")
        }

        if (requestCode == REQUEST_CLIENT_CODE) {
            paramClientId = data!!.getStringExtra("clientId")
            paramClientName = data!!.getStringExtra("clientName")
            aacTvClientName.text=paramClientName
        }


        //如果是文件
        if (requestCode == REQUEST_FILE_TYPE_CODE) {
            var fileUri: Uri? = data!!.data
            // fileParam is null when the Uri is null, has an unhandled scheme, has no rows, or the
            // copy fails; the pick is then dropped.
            var fileParam = uriToFileApiQ(fileUri, this) ?: return
            // Uploads the local copy under the "files" key. The callback adds a ProcessFileBean
            // built from the returned path, the size from FileSizeUtil (unit argument 2), the file
            // name and the type worked out from that name. It then rebuilds the adapter from
            // fileDataList.
            CommonApi.getInstance().submitFile(this,
                    fileParam,
                    "files",
                    object : CommonApi.UpLoadFileParam {
                        override fun resultFilePath(path: String?) {
                            fileDataList.add(
                                    ProcessFileBean(
                                            "",
                                            path!!,
                                            FileSizeUtil.getFileOrFilesSize(fileParam, 2).toString(),
                                            fileParam!!.name,
                                            CommonUtils.getInstance().getFileType(fileParam!!.name)
                                    )
                            )
                            // The adapter is refilled from the whole list, not appended to, so its
                            // positions keep matching fileDataList indexes for DeleteFileEvent.
                            adapterFile.clear()
                            adapterFile.addAll(fileDataList)

                            logD("path=" + path)
                            logD("size=" + FileSizeUtil.getFileOrFilesSize(fileParam, 2).toString())
                            logD("name=" + fileParam!!.name)
                            logD("type=" + CommonUtils.getInstance().getFileType(fileParam!!.name))
                        }
                    })

        }
    }

    /**
     * 适配 Android 10 通过 Uri 获取 File 对象
     * @param uri the Uri
     * @param context 上下文
     * @return File 转换来的文件
     */
    fun uriToFileApiQ(uri: Uri?, context: Context): File? {
        // A file Uri maps straight to its path. A content Uri is copied into the app's external
        // Pictures files directory under its display name. Any other scheme, or a null Uri,
        // returns null.
        var file: File? = null
        Log.e("flag", "哦==" + uri)
        if (null == uri) return file
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            file = File(uri.path!!)
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            //把文件复制到沙盒目录
            val contentResolver = context.contentResolver
            val cursor = contentResolver.query(uri, null, null, null, null)
            // If the query returns no rows, nothing is copied and the method returns null.
            if (cursor!!.moveToFirst()) {
                var displayName = ""
                try {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                } catch (e: Exception) {
                    // The fallback name is the current millis plus a random value from 1000 to
                    // 2000, followed by the extension for the MIME type. For example, millis
                    // ending in 000 with Math.random() = 0.5 gives a name ending in 1500 plus the
                    // extension.
                    displayName =
                            ((System.currentTimeMillis() + Math.round(
                                    (Math.random() + 1) * 1000))).toString() + "." + MimeTypeMap.getSingleton()
                                    .getExtensionFromMimeType(contentResolver.getType(uri))
                }
                Log.e("兼容", "兼容==" + displayName)
                try {
                    val cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                    val cache =
                            File(
                                    cacheDir.absolutePath,
                                    File(displayName).name
                            )
                    // After canonical resolution the target must still sit inside cacheDir; if
                    // not, the IOException is caught below and the method returns null.
                    if (!cache.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                        throw IOException("Invalid file name: " + displayName)
                    }
                    val `is` = contentResolver.openInputStream(uri)
                    val fos = FileOutputStream(cache)
                    Log.e("flag", "进入=")
                    // The stream is written to the cache file; a copy with the same name already
                    // there is overwritten.
                    fos.use { FileUtils.copyInputStreamToFile(`is`!!, cache) }
                    Log.e("flag", "来了=")

                    file = cache
                    `is`.close()
                } catch (e: IOException) {
                    Log.e("flag", "报错=" + e.message)
                    e.printStackTrace()
                }

            }
            // The cursor is closed whether or not a row was found.
            cursor.close()
        }
        return file
    }

    //删除文件后刷新列表
    @Subscribe
    fun event(event: DeleteFileEvent) {
        // event.position is used as an index into fileDataList; after the removal, the adapter is
        // rebuilt so its positions line up with the list again.
        fileDataList.removeAt(event.position)
        adapterFile.clear()
        adapterFile.addAll(fileDataList)
    }


    override fun onDestroy() {
        super.onDestroy()
        // This matches the register call in initData, so the DeleteFileEvent subscription lasts
        // only as long as the activity.
        EventBus.getDefault().unregister(this)
    }


}
