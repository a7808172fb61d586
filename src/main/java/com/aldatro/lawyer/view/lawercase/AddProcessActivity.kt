/*
 * Lets the user add a timeline step to a case, or edit one when a ProcessBean arrives in the
 * "model" extra. initData reads the case id and, in edit mode, pre-fills the step title, note and
 * step id, then getData loads the step types. Tapping the step row opens a picker over their
 * titles, and the chosen position sets paramStepId. Submitting sends the case id, the step id, the
 * optional note and, in edit mode, the log id, then posts AddProcessSuccessEvent on success.
 */
package com.aldatro.lawyer.view.lawercase

import android.os.Bundle
import android.view.View
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.event.AddProcessSuccessEvent
import com.aldatro.lawyer.models.ProcessBean
import com.aldatro.lawyer.models.StepBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_add_process.*
import org.greenrobot.eventbus.EventBus

class AddProcessActivity : BaseActivity(), View.OnClickListener {

    val REQUEST_CODE = 2000
    var mModel: ProcessBean? = null
    /**
     * Kept in the same order as stepDataStringList, so picker position i names the title at i and
     * the step at stepDataList[i].
     */
    private var stepDataList: MutableList<StepBean> = ArrayList()

    private var stepDataStringList: MutableList<String> = ArrayList()


    override fun onClick(v: View?) {
        // The !! makes a null view throw; all three handled ids are registered in initListener.
        when (v!!.id) {
            R.id.rlTitleBack -> finish()
            R.id.aapLlStepType -> {
                CommonUtils.showSelectOptions(this@AddProcessActivity, stepDataStringList, object : CommonUtils.OnOptionSelect {
                    override fun selectData(position: Int, selectData: String?) {
                        aapTvStepType.text = stepDataStringList[position]
                        // The picker position indexes both lists, which stay aligned only because
                        // getData fills them together; before the step list loads, the picker has
                        // no options.
                        paramStepId = stepDataList[position].step_id
                    }
                })
            }
            R.id.aapTvSubmit -> requestSubmit()
        }
    }


    private fun requestSubmit() {
        // With no step chosen, a toast is shown and nothing is sent.
        if (isEmpty(paramStepId)) {
            showToast("请选择步骤")
            return
        }
        val params = MapUtils.createMap()
        // law_case_log_id is added only in edit mode, when mModel was set from the intent.
        mModel?.let { params["law_case_log_id"] = it.law_case_log_id }
        params["law_case_id"] = caseId
        params["step_id"] = paramStepId
        // The note is sent trimmed and only when the field is not empty.
        if (!isEmpty(aapEtMark.text.toString())) params["content"] = aapEtMark.text.toString().trim()
        val observable = Api.getDefault().lawcase_create_log(params)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<Any>>(this) {
            override fun _onNext(ls: List<Any>) {
                CommonUtils.showSuccess(this@AddProcessActivity, "提交成功")
                EventBus.getDefault().post(AddProcessSuccessEvent())
            }
        }, "lawcase_create_log", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }


    var caseId = ""
    /**
     * Empty until a step is picked or pre-filled in edit mode; requestSubmit refuses to send while
     * it is empty.
     */
    var paramStepId = "" //时间轴步骤

    override fun initData() {
        tvTitle.text = "添加步骤"
        caseId = intent.getStringExtra("law_case_id")
        // A non-null "model" extra switches the screen to edit mode.
        if (intent.getSerializableExtra("model") != null) {
            mModel = intent.getSerializableExtra("model") as ProcessBean
            tvTitle.text = "编辑步骤"
            aapTvStepType.text = mModel!!.step_title
            aapEtMark.setText(mModel!!.content)
            // Setting the step id here lets an edit be submitted without picking the step again.
            paramStepId = mModel!!.step_id
        }
        // Step types load in both modes, so the picker also works when editing.
        getData()
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener(this)
        aapLlStepType.setOnClickListener(this)
        aapTvSubmit.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_process)
        setStatusBarWhite()
        initData()
        initListener()
    }

    private fun getData() {
        val params = MapUtils.createMap()
        val observable = Api.getDefault().lawcase_step_list(params)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<StepBean>>(this) {
            override fun _onNext(ls: List<StepBean>) {
                // Both lists are cleared before refilling, so a repeated load cannot misalign
                // titles and ids.
                stepDataList.clear()
                stepDataStringList.clear()
                stepDataList.addAll(ls)
                for (model in stepDataList) {
                    stepDataStringList.add(model.step_title)
                }
            }
        }, "lawcase_step_list", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }
}
