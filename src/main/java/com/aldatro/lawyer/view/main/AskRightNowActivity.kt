/*
 * Runs a consultation screen where the user attaches images and opens a category tag dialog.
 * Tapping the picture area runs CommonApi's permission check. The gallery or camera result reaches
 * onActivityResult, is handed to CommonApi, and returns through resultImageUrl. Each uploaded url
 * is appended to three parallel collections: localList, paramList and the adapter.
 * DeleteImageEvent removes the same index from all three, so they must stay the same length and
 * order. EventBus registration in initData is paired with unregistration in onDestroy.
 */
package com.aldatro.lawyer.view.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.event.DeleteImageEvent
import com.aldatro.lawyer.retrofit.util.CommonApi
import com.aldatro.lawyer.viewholder.AskRightNowCateTagViewHolder
import com.aldatro.lawyer.viewholder.AskRightNowViewHolder
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.yanzhenjie.alertdialog.AlertDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 立即咨询
 */
class AskRightNowActivity : BaseActivity(), CommonApi.UpLoadImageParam {
    /**
     * Adds the same url to all three collections, so the index of an image in the adapter matches
     * its index in both lists.
     */
    override fun resultImageUrl(localPath: String, url: String) {
        localList.add(url)
        paramList.add(url)
        adapter.add(url)
    }

    private var localImagePath: String? = null
    private var params_img: String? = null
    /**
     * Rebuilt on each showChooseCateDialog call, together with the builder, view and adapter
     * below.
     */
    lateinit var dialog: AlertDialog
    private lateinit var alertDialogBuilder: AlertDialog.Builder
    private lateinit var dialogTagRv: EasyRecyclerView
    private lateinit var dialogAdapter: RecyclerArrayAdapter<String>
    private lateinit var dialogRlConPlace: RelativeLayout
    private var view: View? = null
    private lateinit var adapter: RecyclerArrayAdapter<String>
    /**
     * paramList and localList run parallel to adapter; every add and remove must touch all three
     * at the same index.
     */
    private var paramList: MutableList<String> = mutableListOf()
    private var localList: MutableList<String> = mutableListOf()
    override fun initData() {
        paramList.clear()
        localList.clear()
        // Registration is needed for event() to receive DeleteImageEvent, and onDestroy undoes it.
        EventBus.getDefault().register(this)
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "立即咨询"
        var asrnRv = findViewById<EasyRecyclerView>(R.id.asrnRv)
        asrnRv.setHorizontalScrollBarEnabled(false)
        // Horizontal scrolling is disabled, so the images sit in one row and any image past the
        // screen edge cannot be scrolled into view.
        findViewById<EasyRecyclerView>(R.id.asrnRv).setLayoutManager(object :
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                //禁止横向滚动
                return false
            }
        })
        adapter = object :
            RecyclerArrayAdapter<String>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return AskRightNowViewHolder(parent)
            }
        }
        findViewById<EasyRecyclerView>(R.id.asrnRv).setAdapter(adapter)
        // Starting the adapter empty matches the lists cleared above, so their indexes line up
        // from the first upload.
        adapter.clear()
    }

    override fun initListener() {
        var rlTitleBack = findViewById<RelativeLayout>(R.id.rlTitleBack)
        rlTitleBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        var asrnLlChooseType = findViewById<LinearLayout>(R.id.asrnLlChooseType)
        asrnLlChooseType.setOnClickListener {
            showChooseCateDialog()
        }
        var asrnLlPictureCon = findViewById<LinearLayout>(R.id.asrnLlPictureCon)
        asrnLlPictureCon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The selected or captured photo comes back through onActivityResult.
                CommonApi.getInstance().checkPermissionWithQ(this@AskRightNowActivity)
            }
        })
    }

    @Subscribe
    fun event(event: DeleteImageEvent) {
        // The event's position indexes all three collections. For example, with three images,
        // position 1 removes the middle entry from each. A position outside the range makes
        // removeAt throw.
        var position = event.position
        localList.removeAt(position)
        paramList.removeAt(position)
        adapter.remove(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == CommonApi.LOCAL_SELECT_PHOTO) {
                // A gallery pick delivers its content Uri in data.data. The camera branch reads
                // RxGalleryFinalApi.fileImagePath instead and does not use data.
                if (data == null) return
                CommonApi.getInstance().setSelectPhotoPathAndQ(this, data.data!!, "user", this)
            } else if (requestCode == RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE) {
                CommonApi.getInstance().setPathAndQ(
                    this,
                    "user",
                    RxGalleryFinalApi.fileImagePath.path,
                    this
                )
            }
        }
    }

    fun showChooseCateDialog() {
        // Each call inflates a new dialog layout and adapter, so no tag state carries over between
        // openings.
        alertDialogBuilder = AlertDialog.newBuilder(this)
        view = LayoutInflater.from(this).inflate(R.layout.dialog_select_ask_tag, null, false)
        dialogTagRv = view!!.findViewById(R.id.dialogTagRv) as EasyRecyclerView
        dialogRlConPlace = view!!.findViewById(R.id.dialogRlConPlace) as RelativeLayout
        dialogTagRv.setLayoutManager(GridLayoutManager(this, 3))
        dialogTagRv.setVerticalScrollBarEnabled(false)
        dialogAdapter = object : RecyclerArrayAdapter<String>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return AskRightNowCateTagViewHolder(parent)
            }
        }
        dialogTagRv.setAdapter(dialogAdapter)
        dialogAdapter.clear()
        // The range 0..16 is inclusive, which gives 17 empty-string items;
        // AskRightNowCateTagViewHolder decides what each one shows.
        for (i in 0..16) {
            dialogAdapter.add("")
        }
        //alertDialog自定义布局
        //装载
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setCancelable(true)
        dialog = alertDialogBuilder.create()
        //取消掉黑色的边框样式显示
        val window = dialog.window
        // The window exists only after create(), and the size and padding changes take effect
        // through setAttributes. The transparent background lets the inflated layout fill the
        // whole screen without the default frame.
        val lp = window!!.attributes
        window.decorView.setPadding(0, 0, 0, 0)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT   //宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setAttributes(lp)

        dialog.show()
        // The listener is attached after show(); tapping dialogRlConPlace dismisses the dialog,
        // and setCancelable(true) also lets the back key close it.
        dialogRlConPlace.setOnClickListener {
            dialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData and initListener, because both look up views by
        // id.
        setContentView(R.layout.activity_ask_right_now)
        setStatusBarWhite()
        initData()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This matches the register call in initData, so the destroyed activity no longer receives
        // DeleteImageEvent.
        EventBus.getDefault().unregister(this)
    }
}
