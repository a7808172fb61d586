/*
 * Shows one question's details and its answer thread, and lets the user post replies to it.
 * initData reads the QuestionsIndex passed in the intent under "model", fills the header, builds
 * the list adapter, and wires pull-to-refresh and the keyboard send action; initListener wires the
 * back and send buttons. getAnswersData replaces the whole thread with the server's list, while
 * requestSend appends a locally built item only after the server accepts the post. modelList and
 * adapter hold the same items and both requests keep them in step; model must be assigned before
 * either request runs, which onCreate ensures by calling initData first.
 */
package com.aldatro.lawyer.view.main

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.QuestionsAnswers
import com.aldatro.lawyer.models.QuestionsIndex
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.utils.UserInfoUtils
import com.aldatro.lawyer.viewholder.ServiceChatRecordViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import kotlinx.android.synthetic.main.activity_auto_chat.*

class AutoChatActivity : BaseActivity() {

    // Assigned only in initData from the intent extra; the cast throws if the extra is absent, so
    // every later read of questions_id depends on that extra being present.
    lateinit var model: QuestionsIndex
    lateinit var adapter: RecyclerArrayAdapter<QuestionsAnswers>
    // Mirrors the adapter's items; its size gives the scroll target after each update.
    var modelList: MutableList<QuestionsAnswers> = mutableListOf()

    override fun initData() {
        this.tvTitle.text = "答疑详情"

        model = intent.getSerializableExtra("model") as QuestionsIndex
        // model is a non-null type, so this block always runs once it is assigned.
        model?.run {
            this@AutoChatActivity.aacTvType.text = questions_type_title
            this@AutoChatActivity.aacTvContent.text = content
            this@AutoChatActivity.aacTvTime.text = "咨询时间：$create_time"
        }

        initSwipToRefresh(aacRv, this@AutoChatActivity)

        aacRv.layoutManager = LinearLayoutManager(this@AutoChatActivity)
        adapter = object : RecyclerArrayAdapter<QuestionsAnswers>(this@AutoChatActivity) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<QuestionsAnswers> {
                return ServiceChatRecordViewHolder(parent)
            }
        }
        aacRv.setAdapter(adapter)
        // Each pull waits 800 ms on the list's handler, then reloads the whole thread through
        // getAnswersData.
        aacRv.setRefreshListener(SwipeRefreshLayout.OnRefreshListener { this@AutoChatActivity.aacRv.handler.postDelayed({this@AutoChatActivity.getAnswersData()}, 800) })

        aacEtContent.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the send action is handled; empty input returns true to mark the event
                // handled, while a real send returns false and leaves the default handling to the
                // system.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (isEmpty(this@AutoChatActivity.aacEtContent.text.toString())) {
                        showToast("请输入内容")
                        return true
                    }
                    requestSend()
                    return false
                }
                return false
            }
        })

        // Runs after the adapter is attached so that _onNext has a list to fill.
        getAnswersData()
    }

    override fun initListener() {
        this.rlTitleBack.setOnClickListener {this@AutoChatActivity.finish()}
        // Unlike the keyboard path, this button hides the soft keyboard before sending.
        aacRlSend.setOnClickListener {
            if (isEmpty(this@AutoChatActivity.aacEtContent.text.toString())) {
                showToast("请输入内容")
                return@setOnClickListener
            }
            CommonUtils.hideSoft(this@AutoChatActivity, aacEtContent)
            requestSend()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_chat)
        setStatusBarWhite()

        // Must follow setContentView because both init calls touch layout views, and must precede
        // initListener so model and adapter exist before any send.
        initData()

        initListener()
    }

    // Clears and refills both modelList and the adapter with the answers for model.questions_id,
    // then scrolls to the last entry; with 3 answers it scrolls to index 2.
    fun getAnswersData() {
        val map = MapUtils.createMap()
        map.put("questions_id", model.questions_id)
        val observable = Api.getDefault().questions_answers(map)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<QuestionsAnswers>>(this@AutoChatActivity) {
            override fun _onNext(ls: List<QuestionsAnswers>) {
                modelList.clear()
                modelList.addAll(ls)
                adapter.clear()
                adapter.addAll(modelList)
                aacRv.scrollToPosition(modelList.size-1)
            }

            // A failed load empties the visible list rather than keeping old entries, and closes
            // the progress dialog here.
            override fun onError(e: Throwable?) {
                adapter.clear()
                dismissProgressDialog()
            }

        }, "questions_answers", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, false)
    }

    // Posts the trimmed input and ignores the response body; on success it builds an item from the
    // current profile and the sent text and appends it to both lists. The thread therefore updates
    // without a reload, and the input is cleared only after success, so a failed send keeps the
    // typed text.
    fun requestSend() {
        val content = aacEtContent.text.toString().trim()
        val map = MapUtils.createMap()
        map.put("questions_id", model.questions_id)
        map.put("content", content)
        val observable = Api.getDefault().questions_send(map)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<Any>>(this@AutoChatActivity) {
            override fun _onNext(ls: List<Any>) {
                logD("content="+content)
                val profile = UserInfoUtils.getProfile()
                val item = QuestionsAnswers(profile, content, "2")
                logD("content=" + item.content)
                modelList.add(item)
                adapter.add(item)
                adapter.notifyDataSetChanged()
                aacRv.scrollToPosition(modelList.size-1)
                aacEtContent.setText("")
            }

        }, "questions_send", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, false)
    }
}
