/*
 * Shows a paged, pull-to-refresh list of cases, filtered by status, and opens the detail screen
 * for a tapped case. initFragmentData sets up the adapter, the refresh, load-more and click
 * listeners, then calls getData(true). getData builds the request from the page counter and index.
 * Its callback writes each successful result into both modelList and the adapter, so a click
 * position also finds the matching model. The fragment registers on EventBus during setup and
 * unregisters in onDestroy. While registered, AddCaseSuccessEvent triggers a reload from page 1.
 */
package com.aldatro.lawyer.view.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.base.MyApplication
import com.aldatro.lawyer.event.AddCaseSuccessEvent
import com.aldatro.lawyer.models.LawcaseIndexBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.NetworkUtils
import com.aldatro.lawyer.utils.ToastUtils
import com.aldatro.lawyer.viewholder.CaseDelegateItemViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.fragment_case_delegate.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@SuppressLint("ValidFragment")
/**
 * index 0:查询 law_case_status 为 1 的案件，其他:查询 law_case_status 为 5 的案件; it is kept in the
 * arguments, so the fragment the system recreates still has it.
 */
class CaseDelegateFragment()  : BaseFragment() {
    constructor(index: Int) : this() { arguments = Bundle().apply { putInt("index", index) } }
    /**
     * Needs arguments set by the Int constructor. With the no-arg constructor alone, arguments is
     * null and the !! throws.
     */
    val index: Int get() = arguments!!.getInt("index")
    lateinit var adapter: RecyclerArrayAdapter<LawcaseIndexBean>
    /**
     * A 1-based page number; getData sets it to 1 or increments it before each request.
     */
    private var page = 1
    /**
     * Also serves as the end-of-data test: a response with fewer than 10 items turns load-more
     * off.
     */
    val pageSize = 10
    /**
     * Holds the loaded items in adapter order, so the position from a click indexes straight into
     * it for law_case_id.
     */
    var modelList:MutableList<LawcaseIndexBean> = ArrayList()
    override fun lazyLoad() {
    }

    override fun initFragmentData() {

        EventBus.getDefault().register(this);
        initSwipToRefresh(fsdRv , context)
        fsdRv.layoutManager = LinearLayoutManager(context)
        adapter = object : RecyclerArrayAdapter<LawcaseIndexBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LawcaseIndexBean> {
                return CaseDelegateItemViewHolder(parent)
            }
        }
        fsdRv.adapter = adapter
        fsdRv.setRefreshListener {
            // Waits 800 ms, then checks isAdded so a fragment that has been detached sends no
            // request.
            fsdRv.handler.postDelayed({
                if (isAdded) getData(true)
            }, 800)
        }
        // Shows the view_more footer when the list is scrolled to its end, then asks for the next
        // page after 1000 ms.
        adapter.setMore(R.layout.view_more, RecyclerArrayAdapter.OnLoadMoreListener {
            fsdRv.postDelayed({
                if (isAdded) getData(false)
            }, 1000)
        })
        adapter.setOnItemClickListener {
            var intent = Intent(context, CaseDetailActivity::class.java)
            intent.putExtra("caseId",modelList.get(it).law_case_id)
            startActivity(intent)

        }
        getData(true)
    }
    override fun setLayout(): Int {
        return  R.layout.fragment_case_delegate
    }

    /**
     * Any AddCaseSuccessEvent posted while the fragment is registered reloads the list from page
     * 1.
     */
    @Subscribe
    fun event(event:AddCaseSuccessEvent){
        getData(true)
    }
    /**
     * isFirst true reloads from page 1 and replaces the list. isFirst false advances page and
     * appends the next page.
     */
    fun getData(isFirst: Boolean){
        if (isFirst) {
            page = 1
        } else {
            page++
        }
        val params = MapUtils.createMap()
        if (index == 0){
            params["law_case_status"] = "1"
        }else{
            params["law_case_status"] = "5"
        }
        // For example, a refresh followed by two load-mores sends page_index "3" with page_size
        // "10".
        params["page_index"] = page.toString()
        params["page_size"] = pageSize.toString()
        // Casts the host context to BaseActivity, so hosting this fragment in any other activity
        // throws ClassCastException.
        HttpUtil.getInstance().toSubscribe(Api.getDefault().lawcase_index(params), object : ProgressSubscriber<List<LawcaseIndexBean>>(context) {

            override fun _onNext(ls: List<LawcaseIndexBean>) {
                // On a refresh, both lists are emptied before adding, so the new page replaces the
                // old content instead of following it.
                if (isFirst) {
                    modelList.clear()
                    adapter.clear()
                }
                modelList.addAll(ls)
                adapter.addAll(ls);
                // A page of 7 items stops load-more at once. A full page of 10 leaves it on, and a
                // later shorter or empty page stops it.
                if (ls.size < pageSize) {
                    adapter.stopMore();
                }
            }

            override fun onError(e: Throwable) {
                dismissProgressDialog()
                // A failed refresh empties the adapter and shows a toast only if no network is
                // available. A failed load-more only stops the footer.
                if (isFirst) {
                    adapter.clear()
                    e.printStackTrace()
                    if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) {
                        ToastUtils.getInstance().toastShow("请检查网络")
                    }
                } else {
                    adapter.stopMore()
                }
            }
        }, "lawcase_index", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
