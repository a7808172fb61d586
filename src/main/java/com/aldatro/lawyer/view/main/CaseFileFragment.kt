/*
 * Shows the files attached to one case in a pull-to-refresh list that loads more pages on demand.
 * initFragmentData wires the listeners, registers for EventBus, builds the adapter and loads page
 * 1. getData builds a request from the case id, the optional search keyword and the page number. A
 * first-page result replaces the list, and a later page is appended. modelList is kept in the same
 * order as the adapter so that click and delete positions index into it. Add and delete events
 * from other screens reload or trim the list.
 */
package com.aldatro.lawyer.view.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.base.MyApplication
import com.aldatro.lawyer.event.AddFileEvent
import com.aldatro.lawyer.event.DeleteFileEvent
import com.aldatro.lawyer.models.ProcessFileBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.utils.NetworkUtils
import com.aldatro.lawyer.utils.ToastUtils
import com.aldatro.lawyer.viewholder.CaseFileItemViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import kotlinx.android.synthetic.main.fragment_case_file.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Takes caseId through the constructor, which keeps it in the arguments, so the fragment the
 * system recreates with the no-argument constructor still has it.
 */
@SuppressLint("ValidFragment")
class CaseFileFragment() : BaseFragment() {
    constructor(caseId: String) : this() { arguments = Bundle().apply { putString("caseId", caseId) } }
    /**
     * Throws a NullPointerException if the fragment was created without arguments, since
     * arguments!! is used.
     */
    val caseId: String get() = arguments!!.getString("caseId")
    private lateinit var adapter: RecyclerArrayAdapter<ProcessFileBean>
    var images = ArrayList<String>()

    /**
     * Page numbers are 1-based: getData resets this to 1 for a first load and increments it before
     * each load-more request.
     */
    private var page = 1
    private val pageSize = 10
    /**
     * Mirrors the adapter's items in the same order; the click listener and the delete event use
     * adapter positions as indexes into this list.
     */
    private var modelList = mutableListOf<ProcessFileBean>()
    override fun setLayout(): Int = R.layout.fragment_case_file
    override fun lazyLoad() {

    }

    override fun initFragmentData() {


        initLis()
        EventBus.getDefault().register(this)

        initSwipToRefresh(fcfRv, context)

        fcfRv.layoutManager = LinearLayoutManager(context)
        fcfRv.adapter = object : RecyclerArrayAdapter<ProcessFileBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProcessFileBean> {
                return CaseFileItemViewHolder(parent)
            }
        }.also { adapter = it }

        //下拉刷新监听
        fcfRv.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // After the 800 ms delay the load runs only if the fragment is still attached,
                // because context is used by the request.
                fcfRv.handler.postDelayed(object : Runnable {
                    override fun run() {
                        if (isAdded) getData(true)
                    }
                }, 800)
            }
        })

        //加载更多
        adapter.setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // The same isAdded guard applies here, after a 1000 ms delay before requesting the
                // next page.
                fcfRv.postDelayed({ if (isAdded) getData(false) }, 1000)
            }
        })

        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(i: Int) {
                // A file_type of "2" is opened as a link in WebviewActivity; any other type is
                // shown in the image viewer.
                if (modelList[i].file_type == "2") {//是连接
                    val intent = Intent(context, WebviewActivity::class.java)
                    intent.putExtra("url", modelList[i].file_path)
                    intent.putExtra("title", "资料详情")
                    intent.putExtra("type", "1")
                    startActivity(intent)

                } else {
                    // The shared list is cleared so the viewer shows only the tapped file.
                    images.clear()
                    images.add(modelList[i].file_path)
                    CommonUtils.imageBrower(context, images, fcfRv)
                }


            }
        })
        adapter.clear()
        getData(true)
    }


    private fun initLis() {
        fcfTvAddFile.setOnClickListener {
            val intent = Intent(context, AddCaseFileActivity::class.java)
            intent.putExtra("law_case_id", caseId)
            startActivity(intent)
        }
        // The search key hides the keyboard and reloads from page 1 with the current keyword;
        // returning true consumes the action.
        etSearchContent.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtils.hideSoft(context, etSearchContent)
                getData(true)
                return@OnEditorActionListener true
            }
            false
        })
        etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clearing the box reloads the unfiltered list without the search key being
                // pressed.
                if (s.toString().isEmpty()) {
                    getData(true)
                    CommonUtils.hideSoft(context, etSearchContent)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * isFirst true restarts at page 1 and replaces the list; false fetches the next page and
     * appends it.
     */
    fun getData(isFirst: Boolean) {
        if (isFirst) {
            page = 1
        } else {
            page++
        }
        val map = MapUtils.createMap()
        val observable = Api.getDefault().lawcase_file(map)
        // The keyword is sent only when the search box has text.
        if (!isEmpty(etSearchContent.text.toString()))
            map["keyword"] = etSearchContent.text.toString()
        map["law_case_id"] = caseId
        // For example, the third load-more after a refresh sends page_index "4" with page_size
        // "10".
        map["page_index"] = page.toString()
        map["page_size"] = pageSize.toString()

        // The subscription is tied to the host activity's DESTROY event, which needs the context
        // to be a BaseActivity.
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<ProcessFileBean>>(context) {
            override fun _onNext(ls: List<ProcessFileBean>) {

                if (isFirst) {
                    modelList.clear()
                    adapter.clear()
                }
                modelList.addAll(ls)
                adapter.addAll(ls)
                // For example, a page of 7 items ends paging; a full page of 10 keeps load-more
                // on, and an empty next page then stops it.
                if (ls.size < pageSize) {
                    adapter.stopMore()
                }
            }

            override fun onError(e: Throwable) {
                dismissProgressDialog()
                // A failed first load empties the list and shows a network hint when offline; a
                // failed load-more only stops the footer.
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
        }, "lawcase_file", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)
    }

    @Subscribe
    fun event(deleteFileEvent: DeleteFileEvent) {
        // The position comes from the event, and the adapter is rebuilt from modelList so both
        // lists stay aligned.
        modelList.removeAt(deleteFileEvent.position)
        adapter.clear()
        adapter.addAll(modelList)
    }

    @Subscribe
    fun event(addFileEvent: AddFileEvent) {
        // After a file is added elsewhere, the whole list is reloaded from page 1.
        getData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
