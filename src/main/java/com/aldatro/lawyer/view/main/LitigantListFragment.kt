/*
 * Shows the litigants of one case in a pull-to-refresh list, fetched from the server with the case
 * id kept in the fragment arguments. initFragmentData sets up the list, the row adapter and the
 * add button, then loads once. Each server reply replaces the whole adapter content. A pull (after
 * a short delay) and any AddLitigantSuccessEvent on the EventBus both reload the list; the
 * fragment registers for events in initFragmentData and unregisters in onDestroy.
 */
package com.aldatro.lawyer.view.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.event.AddLitigantSuccessEvent
import com.aldatro.lawyer.models.LitigantBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.viewholder.LitigantListViewHolder
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Lint flags the non-default constructor; it puts caseId into the fragment arguments, so the
 * fragment the system recreates with the no-argument constructor still has it.
 */
@SuppressLint("ValidFragment")
class LitigantListFragment() : BaseFragment() {
    constructor(caseId: String) : this() { arguments = Bundle().apply { putString("caseId", caseId) } }
    /**
     * Throws if arguments were never set, so the fragment must be created through the caseId
     * constructor.
     */
    val caseId: String get() = arguments!!.getString("caseId")

    private var modelList = mutableListOf<LitigantBean>()

    private lateinit var adapter: RecyclerArrayAdapter<LitigantBean>

    override fun setLayout(): Int {
        return R.layout.fragment_litigant_list
    }

    override fun initFragmentData() {
        EventBus.getDefault().register(this)

        view!!.findViewById<EasyRecyclerView>(R.id.fllRv)
                .layoutManager = LinearLayoutManager(context)
        initSwipToRefresh(view!!.findViewById<EasyRecyclerView>(R.id.fllRv), context)

        val recyclerView = view!!.findViewById<EasyRecyclerView>(R.id.fllRv)
        // Every row holder is built with this fragment's caseId as well as its parent.
        adapter = object : RecyclerArrayAdapter<LitigantBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LitigantBean> {
                return LitigantListViewHolder(parent, caseId)
            }
        }
        recyclerView.adapter = adapter

        view!!.findViewById<EasyRecyclerView>(R.id.fllRv).setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The 800 ms wait runs on the view's handler, and the isAdded check stops a
                // request from starting if the fragment was detached during the wait.
                view!!.findViewById<EasyRecyclerView>(R.id.fllRv).handler.postDelayed({ if (isAdded) getData() }, 800)
            }
        })

        // 添加当事人
        view!!.findViewById<TextView>(R.id.fllTvAddLitigant).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(context, AddLitigantActivity::class.java)
                intent.putExtra("law_case_id", caseId)
                startActivity(intent)
            }
        })

        // Removes any rows left from earlier, so only the first reply fills the list.
        adapter.clear()
        getData()
    }

    fun getData() {
        val map = MapUtils.createMap()
        map["law_case_id"] = caseId
        val observable = Api.getDefault().lawcase_litigant(map)
        // The cast requires the host activity to be a BaseActivity. Its lifecycleSubject and the
        // DESTROY event are passed with the request.
        HttpUtil.getInstance().toSubscribe(observable,object:ProgressSubscriber<List<LitigantBean>>(context) {
            override fun _onNext(ls: List<LitigantBean>) {
                modelList.clear()
                modelList.addAll(ls)
                adapter.clear()
                // A reply replaces the rows instead of appending to them, so repeated reloads
                // never show a litigant twice.
                adapter.addAll(ls)
            }
            override fun onError(e: Throwable?) {
                dismissProgressDialog()
                // On failure the list is emptied, so no rows from an earlier load stay visible.
                adapter.clear()
            }

        },"lawcase_litigant",ActivityLifeCycleEvent.DESTROY,(context as BaseActivity).lifecycleSubject,false,false,false)
    }

    override fun lazyLoad() {
    }

    @Subscribe
    fun event(event: AddLitigantSuccessEvent) {
        // Any posted AddLitigantSuccessEvent reloads the list without user action.
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initFragmentData, so events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this)

    }

}
