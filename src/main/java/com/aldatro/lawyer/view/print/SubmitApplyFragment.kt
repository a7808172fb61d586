/*
 * Fragment for applying for a seal: on setup it fetches the seal types from the server, lets the
 * user pick one from an options dialog, and submits the chosen type id with a remark. Two lists
 * are filled in the same order, so a dialog position maps back to a bean's seal_type_id, which is
 * kept in paramType. Submission checks the type and the remark, then on success posts
 * SealSubmitApplySuccessEvent and shows the server's message. Both requests are bound to the host
 * activity's lifecycle subject up to DESTROY, so the fragment's context must be a BaseActivity.
 */
package com.aldatro.lawyer.view.print

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.event.SealSubmitApplySuccessEvent
import com.aldatro.lawyer.models.SealTypeBean
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils

import org.greenrobot.eventbus.EventBus

/**
 * 印章申请
 */

class SubmitApplyFragment : BaseFragment() {

    /**
     * Display titles, kept index-aligned with typeDataList so one dialog position indexes both.
     */
    private var typeStringList= mutableListOf<String>()
    private var typeDataList= mutableListOf<SealTypeBean>()

    /**
     * Stays empty until a type is picked, and requestSubmit refuses to send while it is empty.
     */
    var paramType = ""

    override fun setLayout(): Int = R.layout.fragment_submit_apply

    override fun lazyLoad() {


    }

    override fun initFragmentData() {

        view!!.findViewById<LinearLayout>(R.id.fsaLlUse).setOnClickListener {

            // If the type request has not returned yet, the dialog is shown with an empty list.
            CommonUtils.showSelectOptions(context,typeStringList,object : CommonUtils.OnOptionSelect {

                override fun selectData(position: Int, selectData: String?) {

                    view!!.findViewById<TextView>(R.id.fsaTvUse).text = typeStringList[position]
                    // The dialog position is used directly on typeDataList, so this relies on both
                    // lists having been filled together.
                    paramType = typeDataList[position].seal_type_id

                }
            })

        }

        view!!.findViewById<TextView>(R.id.fsaTvSubmit).setOnClickListener {

            requestSubmit()

        }

        // The click listeners are set before the types load, so the picker can be opened while the
        // list is still empty.
        getTypeData()

    }

    /**
     * 获取申请类型
     */
    private fun getTypeData(){

        HttpUtil.getInstance().toSubscribe(Api.getDefault().seal_type(MapUtils.createMap()), object : ProgressSubscriber<List<SealTypeBean>>(context){

            override fun _onNext(ls: List<SealTypeBean>) {

                // Both lists are cleared before refilling, so a repeated response replaces the
                // entries instead of duplicating them.
                typeDataList.clear()
                typeStringList.clear()

                typeDataList.addAll(ls)

                for (bean in typeDataList){

                    typeStringList.add(bean.title)

                }

            }

        },"seal_type",ActivityLifeCycleEvent.DESTROY,(context as BaseActivity).lifecycleSubject,false,false,true)

    }

    /**
     * 提交申请
     */
    private fun requestSubmit(){

        // paramType is checked first, so a missing type is reported before a missing remark.
        if (isEmpty(paramType)){

            showToast("请选择类型")

            return
        }

        if (isEmpty(view!!.findViewById<EditText>(R.id.fsaEtMark).text.toString().trim())){

            showToast("请输入备注信息")

            return
        }

        val map = MapUtils.createMap()

        // The remark is checked and sent trimmed.
        map["seal_type_id"] = paramType
        map["remarks"] = view!!.findViewById<EditText>(R.id.fsaEtMark).text.toString().trim()

        HttpUtil.getInstance().toSubscribe(Api.getDefault().seal_create(map), object : ProgressSubscriber<List<Any>>(context){

            override fun _onNext(ls: List<Any>) {

                // Notifies any EventBus subscribers that an application was created, then shows
                // the server's message via CommonUtils.
                EventBus.getDefault().post(SealSubmitApplySuccessEvent())

                CommonUtils.showSuccess(activity,netMessage)
            }

        },"seal_create",ActivityLifeCycleEvent.DESTROY,(context as BaseActivity).lifecycleSubject,false,false,true)

    }
}
