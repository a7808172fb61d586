/*
 * Loads the litigant types from the server into a single list and returns the tapped one to the
 * calling screen. onCreate sets the layout and calls initData, which creates the adapter and
 * attaches the tap handler before calling getData, so the response always has an adapter to fill.
 * Each response replaces modelList and the adapter's items together, which keeps row positions
 * aligned. A tap returns "litigantId" and "litigantTitle" with RESULT_OK and closes the screen,
 * while the back button closes it with no result set.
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
import com.aldatro.lawyer.models.LitigantTypeBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.viewholder.ChooseLitigantTypeViewHolder
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class ChooseLitigantTypeActivity : BaseActivity() {

    private lateinit var adapter: RecyclerArrayAdapter<LitigantTypeBean>
    /**
     * Indexed by the tapped position, so it must hold the same items in the same order as the
     * adapter.
     */
    private var modelList: MutableList<LitigantTypeBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_litigant_type)
        setStatusBarWhite()

        initData()
        initListener()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "选择类型"
        findViewById<EasyRecyclerView>(R.id.acltRv).layoutManager = LinearLayoutManager(this)
        adapter = object :RecyclerArrayAdapter<LitigantTypeBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LitigantTypeBean> =
                    ChooseLitigantTypeViewHolder(parent)
        }
        findViewById<EasyRecyclerView>(R.id.acltRv).adapter = adapter
        adapter.setOnItemClickListener(object :RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent= Intent()
                // Both extras are read from the same entry, so the id and title the caller
                // receives always belong to one type.
                intent.putExtra("litigantId", modelList[position].litigant_type_id)
                intent.putExtra("litigantTitle", modelList[position].litigant_type_title)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        getData()
    }

    private fun getData() {
        val map = MapUtils.createMap()
        HttpUtil.getInstance().toSubscribe(Api.getDefault().lawcase_litigant_type(map),
                object : ProgressSubscriber<MutableList<LitigantTypeBean>>(this) {
                    override fun _onNext(ls: MutableList<LitigantTypeBean>) {
                        // Clearing first makes a repeated load replace the list instead of
                        // appending duplicates.
                        modelList.clear()
                        modelList.addAll(ls)

                        adapter.clear()
                        adapter.addAll(modelList)
                    }
                }, "lawcase_litigant_type", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }

    override fun initListener() {
        // Closes without calling setResult, so the caller receives Android's default cancelled
        // result and no extras.
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener { finish() }
    }
}
