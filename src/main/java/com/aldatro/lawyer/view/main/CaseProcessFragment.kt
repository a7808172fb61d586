/*
 * Shows the process log of one case in a pull-to-refresh list and keeps it current.
 * initFragmentData builds the list and adapter, registers on the default EventBus and calls
 * getData. A pull on the list or an AddProcessSuccessEvent calls getData again. On success,
 * getData replaces both the shared companion dataList and the adapter rows. The EventBus
 * registration is removed in onDestroy.
 */
package com.aldatro.lawyer.view.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.event.AddProcessSuccessEvent
import com.aldatro.lawyer.models.ProcessBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.view.lawercase.AddProcessActivity
import com.aldatro.lawyer.viewholder.CaseProcessItemViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.fragment_case_process.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 案例流程
 */
@SuppressLint("ValidFragment")
class CaseProcessFragment() : BaseFragment() {
    // caseId is kept in the arguments, so the fragment the system recreates still has it.
    constructor(caseId: String) : this() { arguments = Bundle().apply { putString("caseId", caseId) } }
    /**
     * Read from arguments on each access; if the fragment was built with the no-argument
     * constructor and no arguments were set, the !! makes this throw.
     */
    val caseId: String get() = arguments!!.getString("caseId")


    companion object {
        // Lives in the companion, so every instance of this fragment shares one list; it holds the
        // last successful load.
        var dataList: MutableList<ProcessBean> = ArrayList()
    }

    override fun setLayout(): Int {
        return R.layout.fragment_case_process
    }

    private lateinit var adapter: RecyclerArrayAdapter<ProcessBean>

    override fun initFragmentData() {
        // Emptied so that a new instance does not start with entries left by an earlier one.
        dataList.clear()
        initSwipToRefresh(fcpRvProcess, context)
        EventBus.getDefault().register(this)
        fcpRvProcess.layoutManager = LinearLayoutManager(context!!)
        adapter = object : RecyclerArrayAdapter<ProcessBean>(context) {
            public override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProcessBean> {
                // Every row holder is given this fragment's caseId.
                return CaseProcessItemViewHolder(parent, caseId)
            }
        }
        fcpRvProcess.adapter = adapter

        fcpRvProcess.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The reload starts 800 ms after the pull gesture, on the list's own handler, if the
                // fragment is still added then.
                fcpRvProcess.handler.postDelayed({ if (isAdded) getData() }, 800)
            }
        })

        adapter.clear()

        fcpTvAddProcess.setOnClickListener {
            val intent = Intent(context, AddProcessActivity::class.java)
            // The same key that getData sends to lawcase_log.
            intent.putExtra("law_case_id", caseId)
            startActivity(intent)
        }

        getData()


    }


    internal fun getData() {
        val map = MapUtils.createMap()
        val observable = Api.getDefault().lawcase_log(map)
        map["law_case_id"] = caseId
        // The request is bound to the host activity's lifecycleSubject and ends at DESTROY; the
        // cast requires the host to be a BaseActivity.
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<ProcessBean>>(context) {
            override fun _onNext(ls: List<ProcessBean>) {
                // Replaces rather than appends: a reply of three entries leaves exactly three
                // rows, and an empty reply leaves none.
                dataList.clear()
                dataList.addAll(ls)
                adapter.clear()
                adapter.addAll(dataList)
            }

            // Hides the progress dialog itself and empties the rows, while dataList keeps the
            // previous successful result.
            override fun onError(e: Throwable?) {
                dismissProgressDialog()
                adapter.clear()
            }}, "lawcase_log", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)
    }

    /**
     * Runs for each AddProcessSuccessEvent posted between the register call in initFragmentData
     * and the unregister call in onDestroy.
     */
    @Subscribe
    fun event(event: AddProcessSuccessEvent) {
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun lazyLoad() {

    }

}
