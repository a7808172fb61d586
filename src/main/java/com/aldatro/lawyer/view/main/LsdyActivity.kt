/*
 * Lists question entries from the server in a pull-to-refresh list. Tapping an entry opens
 * AutoChatActivity with that entry, and a button starts AskRightNowActivity for a result. onCreate
 * sets the layout before initData and initListener because both look up views. initListener must
 * create the adapter before its final getData call, which fills it. modelList holds the same rows
 * as the adapter in the same order, so a tapped position maps straight to its entry.
 */
package com.aldatro.lawyer.view.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.QuestionsIndex
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.viewholder.LsdyItemViewHolder
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class LsdyActivity:BaseActivity(){

    private var modelList = mutableListOf<QuestionsIndex>()

    private lateinit var adapter: RecyclerArrayAdapter<QuestionsIndex>

    /**
     * True only until the first request ends. _onNext and onError both set it to false, so only
     * the first load passes true as the last toSubscribe argument.
     */
    var isShowProgress = true

    override fun initData() {
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.alAskRightNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@LsdyActivity, AskRightNowActivity::class.java)
                // The launch is tagged with REQUEST_CODE, which is 1000.
                startActivityForResult(intent, REQUEST_CODE)
            }
        })
    }
    companion object {
        val REQUEST_CODE = 1000
    }

    override fun initListener() {
        val ctx = this
        findViewById<TextView>(R.id.tvTitle).setText("律师答疑")
        initSwipToRefresh(findViewById<EasyRecyclerView>(R.id.alRv), ctx)
        findViewById<EasyRecyclerView>(R.id.alRv).layoutManager = LinearLayoutManager(ctx)
        val recyclerView = findViewById<EasyRecyclerView>(R.id.alRv)
        adapter = object : RecyclerArrayAdapter<QuestionsIndex>(ctx) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<QuestionsIndex> {
                return LsdyItemViewHolder(parent)
            }
        }
        recyclerView.adapter = adapter
        adapter.clear()
        findViewById<EasyRecyclerView>(R.id.alRv).setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull waits 800 ms on the view's handler before reloading.
                findViewById<EasyRecyclerView>(R.id.alRv).handler.postDelayed({ getData() }, 800)
            }
        })
        // 点击问题进入对话页
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(i: Int) {
                val intent = Intent(this@LsdyActivity, AutoChatActivity::class.java)
                // Position i is valid in modelList only because _onNext fills modelList and the
                // adapter from the same list in the same order.
                intent.putExtra("model", modelList.get(i))
                startActivity(intent)
            }
        })
        getData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lsdy)
        setStatusBarWhite()
        initData()
        initListener()
    }

    fun getData() {
        val map = MapUtils.createMap()
        val observable = Api.getDefault().questions_index(map)
        HttpUtil.getInstance().toSubscribe(observable,object: ProgressSubscriber<List<QuestionsIndex>>(this){
            override fun _onNext(ls: List<QuestionsIndex>) {
                modelList.clear()
                modelList.addAll(ls)
                adapter.clear()
                // The adapter is filled from modelList rather than ls, which keeps the two lists
                // identical for the click handler.
                adapter.addAll(modelList)
                isShowProgress = false
            }

            override fun onError(e: Throwable?) {
                // On failure the existing rows stay and the progress dialog closes. Later loads no
                // longer pass true.
                dismissProgressDialog()
                isShowProgress = false
            }
        },"questions_type",ActivityLifeCycleEvent.DESTROY,lifecycleSubject,false,false,isShowProgress)
    }

}
