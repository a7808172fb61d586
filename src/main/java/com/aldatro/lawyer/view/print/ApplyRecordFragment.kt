/*
 * Shows a paged list of seal application records from the seal_index endpoint in a pull-to-refresh
 * recycler, loading further pages when the list end is reached and opening the detail screen on
 * tap. getData is the single fetch path: the first load, pull-to-refresh and the submit-success
 * event call it with isFirst true to restart at page 1, while load-more calls it with false to
 * advance the page. modelList accumulates every loaded row and is pushed whole into the adapter
 * after each response, so adapter positions match modelList indexes. The fragment registers with
 * EventBus in initFragmentData and unregisters in onDestroy.
 */
package com.aldatro.lawyer.view.print

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.base.MyApplication
import com.aldatro.lawyer.event.SealSubmitApplySuccessEvent
import com.aldatro.lawyer.models.SealIndexBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.NetworkUtils
import com.aldatro.lawyer.utils.ToastUtils
import com.aldatro.lawyer.viewholder.SealApplyRecordItemViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import kotlinx.android.synthetic.main.fragment_apply_record.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ApplyRecordFragment : BaseFragment() {

    /**
     * Assigned through apply in initFragmentData, so initFragmentData must run before getData or
     * any listener touches it.
     */
    private lateinit var adapter: RecyclerArrayAdapter<SealIndexBean>

    /**
     * Sent as page_index; getData resets it to 1 on a first load and increments it before each
     * load-more request.
     */
    private var page = 1
    private val pageSize = 10

    /**
     * Rows from all pages loaded so far; the item click handler reads seal_id from it by adapter
     * position.
     */
    private var modelList: MutableList<SealIndexBean> = ArrayList()

    override fun lazyLoad() {
    }

    override fun initFragmentData() {
        EventBus.getDefault().register(this)
        initSwipToRefresh(farRv, context)
        farRv.setLayoutManager(LinearLayoutManager(context))
        farRv.adapter = object : RecyclerArrayAdapter<SealIndexBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SealIndexBean> {
                return SealApplyRecordItemViewHolder(parent)
            }
        }.apply { adapter = this }
        farRv.setRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The 800 ms delay lets the refresh animation show; isAdded stops a request after
                // the fragment has been detached, since the request needs the fragment's context.
                farRv.handler.postDelayed({
                    if (isAdded) getData(true)
                }, 800)
            }
        })
        // view_more is shown as the footer, and onLoadMore fires when the user scrolls to it.
        adapter.setMore(R.layout.view_more, object : RecyclerArrayAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                farRv.postDelayed({
                    if (isAdded) getData(false)
                }, 1000)

            }
        })
        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val i = Intent(context, SeafApplyDetailActivity::class.java)
                // Safe to index modelList here only because _onNext rebuilds the adapter from
                // modelList, keeping positions equal.
                i.putExtra("id", modelList[position].seal_id)
                startActivity(i)
            }
        })
        getData(true)

    }


    fun getData(isFirst: Boolean) {
        if (isFirst) {
            page = 1
        }else{
            // Example: after the first load page is 1, so the first load-more requests page_index
            // 2 with page_size 10.
            page++
        }
        val map = MapUtils.createMap()
        map.put("page_index", page.toString())
        map.put("page_size", pageSize.toString())
        val ob = Api.getDefault().seal_index(map)
        HttpUtil.getInstance().toSubscribe(ob, object : ProgressSubscriber<List<SealIndexBean>>(context) {

            override fun _onNext(ls: List<SealIndexBean>) {
                if (isFirst) {
                    modelList.clear();
                }
                modelList.addAll(ls)
                // The adapter is cleared and refilled with the whole accumulated list rather than
                // appended to.
                adapter.clear()
                adapter.addAll(modelList)
                // A short page means the server has no more rows; for example 7 of 10 rows, or an
                // empty list, stops the load-more footer.
                if (ls.size < pageSize) {
                    adapter.stopMore()
                }
            }

            // A failed first load empties the list and toasts only when no network is available; a
            // failed later page just stops load-more.
            override fun onError(e: Throwable) {
                dismissProgressDialog()
                if (isFirst) {
                    adapter.clear()
                    e.printStackTrace()
                    if (!NetworkUtils.getInstance().isNetworkAvailable(MyApplication.getInstances())) ToastUtils.getInstance().toastShow("请检查网络");
                } else {
                    adapter.stopMore()
                }
            }


        }, "seal_index", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)
    }

    override fun setLayout(): Int {
        return R.layout.fragment_apply_record
    }


    /**
     * A successful submission on the other tab reloads this list from page 1 so the new record
     * appears.
     */
    @Subscribe
    fun event(event: SealSubmitApplySuccessEvent) {
        getData(true)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


}
