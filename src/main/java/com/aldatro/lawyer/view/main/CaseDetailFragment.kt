/*
 * Shows one legal case's details with its message thread, and lets the user post new messages to
 * it. initFragmentData sets up the send listeners and the pull-to-refresh list, then requests the
 * case details. The thread is requested only after the details arrive, so the two loads run one
 * after the other. modelList holds the same items as the adapter: a thread fetch replaces both, a
 * successful send appends to both, and the list then scrolls to its last item.
 */
package com.aldatro.lawyer.view.main

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import cn.carbs.android.expandabletextview.library.ExpandableTextView

import com.bumptech.glide.Glide
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.models.LawcaseDetailBean
import com.aldatro.lawyer.models.QuestionsAnswers
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.utils.UserInfoUtils
import com.aldatro.lawyer.utils.glide.GlideCircleTransform
import com.aldatro.lawyer.viewholder.ServiceChatRecordViewHolder
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

import kotlinx.android.synthetic.main.fragment_case_detail.*

@SuppressLint("ValidFragment")
class CaseDetailFragment() : BaseFragment() {
    // caseId is kept in the arguments, so the fragment the system recreates still has it.
    constructor(caseId: String) : this() { arguments = Bundle().apply { putString("caseId", caseId) } }
    // Relies on the arguments set by the secondary constructor; if they are absent, the !! throws.
    val caseId: String get() = arguments!!.getString("caseId")
    lateinit var questionAdapter: RecyclerArrayAdapter<QuestionsAnswers>
    // Kept in step with questionAdapter, and its size gives the position of the last message to
    // scroll to.
    private var modelList = mutableListOf<QuestionsAnswers>()
    override fun lazyLoad() {
    }

    override fun initFragmentData() {
        initListener()

        initSwipToRefresh(fcdRv, context)
        fcdRv.layoutManager = LinearLayoutManager(context)
        questionAdapter = object : RecyclerArrayAdapter<QuestionsAnswers>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<QuestionsAnswers> {
                return ServiceChatRecordViewHolder(parent)
            }
        }
        fcdRv.adapter = questionAdapter
        // A pull-to-refresh reloads only the thread, not the case details, after an 800 ms delay.
        fcdRv.setRefreshListener {
            fcdRv.handler.postDelayed({
                // The fragment may have been detached during the delay, so the request is skipped
                // unless it is still added.
                if (isAdded) getAnswersData()
            }, 800)
        }
        getDetailData()
    }

    private fun initListener() {
        // On the keyboard's send action, empty text shows a toast and returns true, which consumes
        // the action; otherwise it sends and returns false.
        fcdEtContent.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {

                    if (isEmpty(fcdEtContent.text.toString())) {
                        showToast("请输入内容")
                        true
                    } else {
                        requestSend()
                        false
                    }
                }
                else -> false
            }
        }
        // Unlike the keyboard path, the button also hides the soft keyboard before sending.
        fcdRlSend.setOnClickListener {

            if (isEmpty(fcdEtContent.text.toString())) {
                showToast("请输入内容")
            } else {
                CommonUtils.hideSoft(context, fcdEtContent)
                requestSend()
            }
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_case_detail
    }

    private fun getDetailData() {
        var map = MapUtils.createMap()
        map.put("law_case_id", caseId)
        // The listener types require the host context to be a BaseActivity, because its
        // lifecycleSubject ties the request to the activity's destroy event.
        HttpUtil.getInstance().toSubscribe(Api.getDefault().lawcase_info(map), object : ProgressSubscriber<List<LawcaseDetailBean>>((context)) {
            override fun _onNext(ls: List<LawcaseDetailBean>) {
                // Only the first element of the response is used, so the response must hold at
                // least one.
                var bean = ls[0]

                Glide.with(this@CaseDetailFragment.context).load(bean.client_profile).placeholder(com.aldatro.lawyer.R.mipmap.icon_def_head).transform(GlideCircleTransform(this@CaseDetailFragment.context)).into(requireView().findViewById<ImageView>(R.id.fcdIvHead))

                requireView().findViewById<TextView>(R.id.fcdTvClientName).text  = "委托人：" + bean.client_realname

                requireView().findViewById<TextView>(R.id.fcdTvCaseType).text  = bean.law_case_type_title

                requireView().findViewById<ExpandableTextView>(R.id.fcdTvDes).text  = bean.content
                requireView().findViewById<TextView>(R.id.fcdTvTime).text  = bean.create_time
                requireView().findViewById<TextView>(R.id.fcdTvPrice).text  = bean.total_fee
                requireView().findViewById<TextView>(R.id.fcdTvRiskText).text = bean.risk_text
                requireView().findViewById<TextView>(R.id.fcdTvPayStatus).text = bean.pay_status_text
                requireView().findViewById<TextView>(R.id.fcdTvStatus).text = bean.verify_status_text
                // The server sends the colour without a leading '#', so "FF0000" becomes "#FF0000"
                // before parsing. Any value Color.parseColor cannot read makes it throw.
                if (!isEmpty(bean.verify_status_color) ) {
                    requireView().findViewById<TextView>(R.id.fcdTvStatus).setTextColor(Color.parseColor( "#"+bean.verify_status_color))
                }
                // The thread load is chained here, so it starts only after the details have been
                // filled in.
                getAnswersData()

            }
        }, "create_case", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, true)
    }

    fun getAnswersData() {
        var map = MapUtils.createMap()
        map.put("law_case_id", caseId)
        HttpUtil.getInstance().toSubscribe(Api.getDefault().lawcase_chat(map), object : ProgressSubscriber<List<QuestionsAnswers>>((context)) {
            override fun _onNext(ls: List<QuestionsAnswers>) {
                // Both lists are cleared before refilling, so repeated refreshes do not duplicate
                // messages.
                modelList.clear()

                modelList.addAll(ls)
                questionAdapter.clear()
                questionAdapter.addAll(modelList)
                fcdRv.scrollToPosition(modelList.size - 1)


            }


            // On failure the list is emptied and the progress dialog is dismissed by hand.
            override fun onError(e: Throwable?) {
                questionAdapter.clear()
                dismissProgressDialog()
            }
        }, "lawcase_chat", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)
    }

    fun requestSend() {
        var content = fcdEtContent.text.toString().trim()

        var map = MapUtils.createMap()
        map.put("law_case_id", caseId)
        map.put("content", content)

        HttpUtil.getInstance().toSubscribe(Api.getDefault().lawcase_send(map), object : ProgressSubscriber<List<Any>>((context)) {
            // The response body is ignored. The sent message is built locally from the current
            // user's profile and the trimmed text, so the thread is not fetched again.
            override fun _onNext(ls: List<Any>) {
                logD ("content="+content)
                var answer = QuestionsAnswers(UserInfoUtils.getProfile(), content, "2")

                logD ("content="+answer.content)
                modelList.add( answer)
                questionAdapter.add(answer)
                // Redraws the list so the new message appears without a refetch.
                questionAdapter.notifyDataSetChanged()

                fcdRv.scrollToPosition(modelList.size - 1)
                // The input is cleared only after a successful send, so a failed request leaves
                // the typed text in place.
                fcdEtContent.setText("")
            }


        }, "lawcase_send", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)
    }

}
