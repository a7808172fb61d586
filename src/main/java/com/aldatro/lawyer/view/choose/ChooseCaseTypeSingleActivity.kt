/*
 * Shows a list of case types fetched from the server and hands the one the user taps back to the
 * calling screen. onCreate sets the layout, then initData builds the adapter, attaches the tap
 * handler and starts the request. The response fills both modelList and the adapter in the same
 * order. A tap puts the chosen type's id and title into a result Intent under "caseId" and
 * "caseTitle", sets RESULT_OK and closes the screen, while the back button closes it without
 * setting a result.
 */
package com.aldatro.lawyer.view.choose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.LawCaseTypeBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.viewholder.ChooseCaseTypeSingleViewHolder
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class ChooseCaseTypeSingleActivity : BaseActivity() {

    /**
     * Assigned in initData before getData is called, so the response handler always finds an
     * adapter to fill.
     */
    private lateinit var adapter: RecyclerArrayAdapter<LawCaseTypeBean>
    /**
     * Mirrors the adapter's contents, and the click handler indexes it by adapter position, so
     * both must hold the same items in the same order; for example, tapping the third row reads
     * modelList[2].
     */
    private var modelList: MutableList<LawCaseTypeBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_case_type_single)
        setStatusBarWhite()

        // Must follow setContentView, because initData looks up the title and list views in that
        // layout.
        initData()
        initListener()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "案件类型"
        findViewById<EasyRecyclerView>(R.id.acctsRv).layoutManager = LinearLayoutManager(this)
        adapter = object :RecyclerArrayAdapter<LawCaseTypeBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LawCaseTypeBean> =
                    ChooseCaseTypeSingleViewHolder(parent)
        }
        findViewById<EasyRecyclerView>(R.id.acctsRv).adapter = adapter
        adapter.setOnItemClickListener(object :RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent= Intent()
                intent.putExtra("caseId", modelList[position].law_case_type_id)
                intent.putExtra("caseTitle", modelList[position].law_case_type_title)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        // Called only after the adapter and click handler are in place, so a response can never
        // reach an unassigned adapter.
        getData()
    }

    private fun getData() {
        val map = MapUtils.createMap()
        HttpUtil.getInstance().toSubscribe(Api.getDefault().law_case_type(map),
                object : ProgressSubscriber<MutableList<LawCaseTypeBean>>(this) {
                    override fun _onNext(ls: MutableList<LawCaseTypeBean>) {
                        // Clearing before adding makes a repeated load replace the list rather
                        // than append duplicate rows.
                        modelList.clear()
                        modelList.addAll(ls)

                        adapter.clear()
                        adapter.addAll(modelList)
                    }
                }, "law_case_type", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, false)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener { finish() }
    }
}
