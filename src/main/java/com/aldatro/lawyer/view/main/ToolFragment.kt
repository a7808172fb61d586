/*
 * Shows a three-column grid of tools fetched from the server and opens a tapped tool's web page in
 * WebviewActivity. initFragmentData sets up the title bar, the grid and the adapter, then calls
 * getData. The response replaces both modelList and the adapter contents, so a clicked position
 * points to the same entry in each.
 */
package com.aldatro.lawyer.view.main

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.models.ToolsBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.viewholder.ToolItemViewHolder
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

/**
 * 常用工具
 */
class ToolFragment : BaseFragment() {
    /**
     * Holds the adapter's items in the same order, because the click handler reads from this list
     * by adapter position; both must always be filled together.
     */
    private var modelList = mutableListOf<ToolsBean>()
    private lateinit var adapter: RecyclerArrayAdapter<ToolsBean>
    override fun initFragmentData() {
        view!!.findViewById<TextView>(R.id.tvTitle).text = "工具"
        view!!.findViewById<RelativeLayout>(R.id.rlTitleBack).visibility = View.GONE
        view!!.findViewById<EasyRecyclerView>(R.id.ftRv).setLayoutManager(GridLayoutManager(context,3))
        // Every cell uses ToolItemViewHolder, whatever the viewType.
        adapter = object :RecyclerArrayAdapter<ToolsBean>(context){
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {

                return ToolItemViewHolder(parent)
            }
        }
        view!!.findViewById<EasyRecyclerView>(R.id.ftRv).adapter = adapter
        adapter.onItemClickListener =  object : RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // A tool whose web_url isEmpty reports as empty does nothing when tapped.
                if(isEmpty(modelList[position].web_url)){
                    return
                }
                var intent = Intent(context,WebviewActivity::class.java)
                intent.putExtra("url",modelList[position].web_url)
                intent.putExtra("title",modelList[position].title)
                // WebviewActivity gets url, title and type extras here; AboutUsActivity sends the
                // same three keys.
                intent.putExtra("type","0")
                startActivity(intent)
            }
        }
        // Removes any items from an earlier setup before fresh data is requested.
        adapter.clear()
        getData()
    }
    /**
     * Requests the tool list without adding any parameters to the map.
     */
    private fun getData(){
        val params = MapUtils.createMap()

        // The host activity must be a BaseActivity, because context is cast to reach its
        // lifecycleSubject, which is passed with ActivityLifeCycleEvent.DESTROY; any other host
        // throws ClassCastException.
        HttpUtil.getInstance().toSubscribe(
            Api.getDefault().tool(params),
            object : ProgressSubscriber<List<ToolsBean>>(context){
                override fun _onNext(ls: List<ToolsBean>) {
                    // Clearing before adding makes a repeated response replace the list rather
                    // than append to it; for example, three tools returned twice still show three
                    // cells.
                    modelList.clear()
                    adapter.clear()
                    modelList.addAll(ls)
                    adapter.addAll(ls)
                }

            },"tool", ActivityLifeCycleEvent.DESTROY,(context as BaseActivity).lifecycleSubject
            ,false,false
            ,false)
    }
    override fun lazyLoad() {

    }

    override fun setLayout(): Int = R.layout.fragment_tool
}
