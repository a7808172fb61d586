/*
 * Runs a form screen that adds or edits a litigant in a law case and submits it with
 * lawcase_edit_litigant. initData reads the optional "model" and "law_case_id" extras. When a
 * model is present it prefills the fields and reuses the model's litigant type id. The role type
 * comes back from ChooseLitigantTypeActivity through onActivityResult, and the name type comes
 * from a two-item picker. requestSave reads the shared fields paramLitigantId, paramTypeId and
 * model to build the request map, and posts AddLitigantSuccessEvent when the request succeeds.
 */
package com.aldatro.lawyer.view.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.event.AddLitigantSuccessEvent
import com.aldatro.lawyer.models.LitigantBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.view.choose.ChooseLitigantTypeActivity

import org.greenrobot.eventbus.EventBus

class AddLitigantActivity : BaseActivity(), View.OnClickListener {
    /**
     * Labels for the name-type picker, filled in initData; the chosen index plus one is sent as
     * name_type.
     */
    var optionData: ArrayList<String> = ArrayList()
    /**
     * Non-null only in edit mode: it switches the title, prefills the fields and adds litigant_id
     * to the save request.
     */
    var model: LitigantBean? = null
    /**
     * Litigant type id, taken from the model in edit mode or from the chooser result; it is sent
     * only when non-empty.
     */
    var paramLitigantId: String = ""
    /**
     * Stays empty in edit mode unless the user picks again, so name_type is then left out of the
     * request.
     */
    var paramTypeId: String = ""
    var paramLitigantTitle: String = ""
    var law_case_id = ""

    companion object {
        /**
         * Matched in onActivityResult to recognise the result coming back from
         * ChooseLitigantTypeActivity.
         */
        var REQUEST_CODE = 1113
    }

    override fun onClick(v: View?) {
        // v is never null here in practice, because initListener registers this listener only on
        // four views.
        when (v!!.id) {
            R.id.rlTitleBack -> {
                finish()
            }
            R.id.aalTvSave -> {
                requestSave()
            }
            R.id.aalLlLitigantType -> {
                var intent = Intent(this, ChooseLitigantTypeActivity::class.java)
                startActivityForResult(intent, REQUEST_CODE)
            }
            R.id.aalLlType -> {
                CommonUtils.showSelectOptions(
                    this,
                    optionData,
                    object : CommonUtils.OnOptionSelect {
                        override fun selectData(position: Int, value: String?) {
                            var tvType = findViewById<TextView>(R.id.aalTvType)
                            tvType.text = optionData[position]
                            // The value is 1-based: picking the first label (index 0) stores "1",
                            // and picking the second stores "2".
                            paramTypeId = (position + 1).toString()
                        }
                    })
            }
        }
    }


    private fun requestSave() {
        var et_name = findViewById<EditText>(R.id.aalEtName)
        // The emptiness check uses the untrimmed text, while the value sent below is trimmed.
        if (isEmpty(et_name.text.toString())) {
            showToast("请输入姓名")
            return
        }
        var tv_litigant_type = findViewById<TextView>(R.id.aalTvLitigantType)
        // Checks the displayed label, which is set either from the model or from the chooser
        // result, not paramLitigantId itself.
        if (isEmpty(tv_litigant_type.text.toString())) {
            showToast("请选择角色类型")
            return
        }
        var map = MapUtils.createMap()
        if (model != null) {
            map.put("litigant_id", model!!.litigant_id)
        }
        map.put("litigant_name", et_name.text.toString().trim())
        if (!isEmpty(law_case_id)) {
            map.put("law_case_id", law_case_id)
        }
        if (!isEmpty(paramLitigantId)) {
            map.put("litigant_type_id", paramLitigantId)
        }
        if (!isEmpty(paramTypeId)) map.put("name_type", paramTypeId)
        var observable = Api.getDefault().lawcase_edit_litigant(map)
        HttpUtil.getInstance().toSubscribe(
            observable, object :
        ProgressSubscriber<List<Any>>(this) {
        override fun _onNext(ls: List<Any>) {
            CommonUtils.showSuccess(this@AddLitigantActivity, "提交成功")
            // The success is broadcast on EventBus; the activity does not close itself here.
            EventBus.getDefault().post(AddLitigantSuccessEvent())
        }
    }, "lawcase_edit_litigant", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)

    }

    override fun initData() {
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "添加当事人"
        if (intent.getSerializableExtra("model") != null) {
            model = intent.getSerializableExtra("model") as LitigantBean
        }
        law_case_id = intent.getStringExtra("law_case_id")
        // Only the litigant type id is copied into a request field; the name type is shown but
        // paramTypeId is not set.
        if (model != null) {
            tvTitle.text = "编辑当事人"
            var et_name = findViewById<EditText>(R.id.aalEtName)
            et_name.setText(model!!.litigant_name)
            var tv_litigant_type = findViewById<TextView>(R.id.aalTvLitigantType)
            tv_litigant_type.text = model!!.litigant_type_title
            var tvType = findViewById<TextView>(R.id.aalTvType)
            tvType.text = model!!.name_type_text
            paramLitigantId = model!!.litigant_type_id
        }
        // Clearing before adding keeps the picker at exactly two entries.
        optionData.clear()
        optionData.add("个人")
        optionData.add("企业")

    }

    override fun initListener() {
        var llType = findViewById<LinearLayout>(R.id.aalLlType)
        llType.setOnClickListener(this)
        var rlTitleBack = findViewById<RelativeLayout>(R.id.rlTitleBack)
        rlTitleBack.setOnClickListener(this)
        var llLitigantType = findViewById<LinearLayout>(R.id.aalLlLitigantType)
        llLitigantType.setOnClickListener(this)
        var tvSave = findViewById<TextView>(R.id.aalTvSave)
        tvSave.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initData and initListener, because both look up views by
        // id.
        setContentView(R.layout.activity_add_litigant)
        setStatusBarWhite()
        initData()
        initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser does not return RESULT_OK, so the earlier selection and label are
        // kept.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Expects the chooser to return both the "litigantId" and "litigantTitle" extras.
                paramLitigantId = data!!.getStringExtra("litigantId")
                paramLitigantTitle = data.getStringExtra("litigantTitle")
                var tv_litigant_type = findViewById<TextView>(R.id.aalTvLitigantType)
                tv_litigant_type.text = paramLitigantTitle
            }
        }
    }
}
