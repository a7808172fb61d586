/*
 * Shows one seal application in detail: it takes the id passed in the intent, requests seal_info
 * with it as seal_id, fills the header text views from the first element of the response and puts
 * that element's list into the recycler. onCreate sets the layout before initData, because the
 * synthetic view references need the inflated views, and then attaches the back button in
 * initListener.
 */
package com.aldatro.lawyer.view.print

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.SealApplyDetailBean
import com.aldatro.lawyer.models.SealApplyDetailListBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.viewholder.SealApplyDetailtemViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_seaf_apply_detail.*

/**
 * 申请详情
 */
class SeafApplyDetailActivity : BaseActivity() {
    private lateinit var adapter: RecyclerArrayAdapter<SealApplyDetailListBean>
    private var modelList: MutableList<SealApplyDetailListBean>? = ArrayList()
    var mId = ""
    override fun initData() {
        tvTitle.text = "申请详情"
        // The id extra is put by the record list's item click handler.
        mId = intent.getStringExtra("id")
        initSwipToRefresh(asadRv, this)
        asadRv.setLayoutManager(LinearLayoutManager(this))
        asadRv.adapter = object : RecyclerArrayAdapter<SealApplyDetailListBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SealApplyDetailListBean> {
                return SealApplyDetailtemViewHolder(parent)
            }
        }.apply {
            adapter = this
        }
        getDetail()
    }

    private fun getDetail() {
        val map = MapUtils.createMap()
        map.put("seal_id", mId)
        val ob = Api.getDefault().seal_info(map)
        HttpUtil.getInstance().toSubscribe(ob, object : ProgressSubscriber<List<SealApplyDetailBean>>(this) {
            override fun _onNext(ls: List<SealApplyDetailBean>) {
                // Only the first element of the response is shown; the header fields and the item
                // list both come from it.
                val bean = ls[0]
                asadTvUse.text = bean.law_case_type_title
                asadTvStatus.text = bean.verify_status_text
                // The colour arrives without a leading hash, so for example FF8800 becomes #FF8800
                // for parseColor; when it is empty, the layout's colour is kept.
                if(!isEmpty(bean.verify_status_color)){
                    asadTvStatus.setTextColor(Color.parseColor("#"+bean.verify_status_color))
                }
                asadTvReMark.text = bean.remarks
                asadTvTime.text = bean.create_time
                // Clearing first means a repeated call replaces the items instead of adding to
                // them.
                adapter.clear()
                adapter.addAll(bean.list)
            }
        }, "seal_info", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true);

    }

    override fun initListener() {
        rlTitleBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initData, which reads the synthetic views from this layout.
        setContentView(R.layout.activity_seaf_apply_detail)
        setStatusBarWhite()
        initData()
        initListener()
    }
}
