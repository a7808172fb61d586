/*
 * Lets the user pick case types from a list supplied by the server and returns the chosen ids and
 * titles to the caller as an activity result. initData resets the shared selection lists, builds
 * the list adapter and loads the types. The submit button then joins whatever is in idList and
 * titleList into comma-separated strings. Nothing in this class adds to those lists, so other code
 * must fill them, in matching order, between loading and submit.
 */
package com.aldatro.lawyer.view.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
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
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.viewholder.ChooseCaseTypeViewHolder
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class ChooseCaseTypeActivity : BaseActivity() {
    /**
     * These lists live on the companion, so all instances share the selections, and they outlive
     * this activity until the next initData clears them.
     */
    companion object{
         var idList = mutableListOf<String>()
         var titleList = mutableListOf<String>()
    }
    private var modelList = mutableListOf<LawCaseTypeBean>()
    private lateinit var adapter:RecyclerArrayAdapter<LawCaseTypeBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_case_type)
        setStatusBarWhite()
        initData()
        initListener()
    }
    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "擅长领域"
        // Clearing here stops selections from a previous visit from being submitted again.
        idList.clear()
        titleList.clear()
        findViewById<EasyRecyclerView>(R.id.acctRv).setLayoutManager( LinearLayoutManager(this))
        adapter = object : RecyclerArrayAdapter<LawCaseTypeBean>(this){
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LawCaseTypeBean> {

                // Every row uses ChooseCaseTypeViewHolder, whatever the viewType.
                return ChooseCaseTypeViewHolder(parent)
            }
        }
        findViewById<EasyRecyclerView>(R.id.acctRv).adapter = adapter
        getData()
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.acctTvSubmit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // With nothing selected, the screen stays open and shows a toast.
                if(idList.size==0){
                    showToast("请选中之后保存")
                    return
                }
                var ids = ""
                var titles = ""
                // A comma follows each entry, so ids 3 and 7 build "3,7," before
                // CommonUtils.removeLastPre is applied.
                for(id in idList){
                    ids ="$ids$id,"
                }
                // Titles are joined the same way but separately, so their order matches the ids
                // only if both lists were added to in step.
                for (title in titleList){
                    titles ="$titles$title,"
                }
                var intent = Intent()
                intent.putExtra("ids",CommonUtils.removeLastPre(ids))
                intent.putExtra("titles",CommonUtils.removeLastPre(titles))
                // The caller reads ids and titles from this intent when it gets RESULT_OK, and
                // finish follows so the result is delivered.
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        })
    }

    private fun getData(){
        var params = MapUtils.createMap()
        HttpUtil.getInstance().toSubscribe(
            Api.getDefault().law_case_type(params)
            ,object : ProgressSubscriber<List<LawCaseTypeBean>>(this@ChooseCaseTypeActivity){
                override fun _onNext(ls: List<LawCaseTypeBean>) {
                    // Each response replaces both modelList and the adapter contents instead of
                    // adding to them.
                    modelList.clear()
                    modelList.addAll(ls)
                    adapter.clear()
                    adapter.addAll(modelList)
                }
            }
            ,"law_case_type"
            , ActivityLifeCycleEvent.DESTROY,lifecycleSubject
            ,false,false,true
        )
    }

}
