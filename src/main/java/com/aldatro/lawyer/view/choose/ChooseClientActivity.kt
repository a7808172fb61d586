/*
 * Lets the user pick a client from a server list that can be narrowed by a keyword, and returns
 * the chosen client to the calling screen. initData sets up the adapter and click handler and
 * makes a first request. initListener then ties the search field to getData. getData reads the
 * field, adds a trimmed "keyword" parameter when the field has text, and refills modelList and the
 * adapter from the response. A tap returns the client's id, name, type and id number under
 * "clientId", "clientName", "clientType" and "idNumber" with RESULT_OK, and the back button closes
 * the screen with no result set.
 */
package com.aldatro.lawyer.view.choose

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.LawcaseClientBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.viewholder.ChooseClientViewHolder
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class ChooseClientActivity : BaseActivity() {

    private lateinit var adapter: RecyclerArrayAdapter<LawcaseClientBean>
    /**
     * Kept in step with the adapter so that a tapped position points to the same client in both
     * lists; any change made to one list has to be repeated in the other.
     */
    private var modelList: MutableList<LawcaseClientBean> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_client)
        setStatusBarWhite()

        // Runs after setContentView because it looks up the search field and the list in that
        // layout.
        initData()
        initListener()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "委托人列表"
        findViewById<EasyRecyclerView>(R.id.accRv).layoutManager = LinearLayoutManager(this)
        adapter = object :RecyclerArrayAdapter<LawcaseClientBean>(this) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<LawcaseClientBean> =
                    ChooseClientViewHolder(parent)
        }
        findViewById<EasyRecyclerView>(R.id.accRv).adapter = adapter
        adapter.setOnItemClickListener(object :RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val intent= Intent()
                intent.putExtra("clientId", modelList[position].client_id)
                intent.putExtra("clientName", modelList[position].realname)
                intent.putExtra("clientType", modelList[position].client_type)
                intent.putExtra("idNumber", modelList[position].id_number)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        getData()
    }

    private fun getData() {
        val map = MapUtils.createMap()
        // With an empty field no keyword is added, so the request asks for the unfiltered list;
        // typing " Li " sends the keyword "Li".
        when{
            !isEmpty(findViewById<EditText>(R.id.accEtSearch).text.toString()) -> map["keyword"] = findViewById<EditText>(R.id.accEtSearch).text.toString().trim()
        }
        HttpUtil.getInstance().toSubscribe(Api.getDefault().lawcase_client(map),
                object : ProgressSubscriber<MutableList<LawcaseClientBean>>(this) {
                    override fun _onNext(ls: MutableList<LawcaseClientBean>) {
                        modelList.clear()
                        modelList.addAll(ls)

                        adapter.clear()
                        adapter.addAll(modelList)
                    }

                    // Clears the adapter so a failed search leaves no earlier results on screen.
                    // super dismisses the progress dialog and shows the error.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        adapter.clear()
                    }
                }, "lawcase_client", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener { finish() }

        findViewById<EditText>(R.id.accEtSearch).setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when {
                    // Editor actions other than search return false, so their default handling
                    // still applies.
                    actionId != EditorInfo.IME_ACTION_SEARCH -> return false
                    // An empty search shows a prompt and consumes the action without sending any
                    // request.
                    isEmpty(findViewById<EditText>(R.id.accEtSearch).text.toString()) -> {
                        showToast("请输入内容")
                        return true
                    }
                    else -> {
                        getData()
                        // Returns false after starting the load, so the default search-key
                        // handling also runs.
                        return false
                    }
                }
            }

        })

        findViewById<EditText>(R.id.accEtSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field reloads the list with no keyword, which restores the full
                // list after a search; other edits send no request until the search key is
                // pressed.
                if(s.toString().isEmpty()){
                    getData()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

}
