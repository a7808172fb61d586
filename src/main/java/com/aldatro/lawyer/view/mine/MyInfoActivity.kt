/*
 * Shows the signed-in user's profile and lets them change the avatar, the case types they are good
 * at, and a resume, then sends the changed fields in one update request. Starting values come from
 * UserInfoUtils, and edits are held in the param fields until submit. For the avatar, a click asks
 * CommonApi for permission, and the taken or picked image comes back in onActivityResult. It is
 * then handed to CommonApi with this activity as the UpLoadImageParam listener, and the uploaded
 * URL arrives in resultImageUrl. After a successful submit, an UpdateUserInfoSuccessEvent is
 * posted on EventBus for any subscribers.
 */
package com.aldatro.lawyer.view.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi

import com.bumptech.glide.Glide
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.event.UpdateUserInfoSuccessEvent
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.CommonApi
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.utils.UserInfoUtils
import com.aldatro.lawyer.utils.glide.GlideCircleTransform

import kotlinx.android.synthetic.main.activity_my_info.*

import org.greenrobot.eventbus.EventBus

class MyInfoActivity : BaseActivity(), View.OnClickListener, CommonApi.UpLoadImageParam {
    companion object {
        /**
         * Request code for the case-type chooser, which onActivityResult uses to tell that result
         * apart from the two image request codes.
         */
        val REQUEST_TYPE_CODE = 2222
    }

    /**
     * Uploaded avatar URL. It stays empty until resultImageUrl runs, and while it is empty, submit
     * leaves profile out of the request.
     */
    var paramImg = ""
    /**
     * Ids and titles come back together from the chooser, and both stay empty until a chooser
     * result with RESULT_OK arrives.
     */
    var paramTypeIds = ""
    var paramTypeTitles = ""
    /**
     * Called by CommonApi after an upload. The url is what submit later sends, while Glide shows
     * localPath, so the preview uses the local image. A null url throws here.
     */
    override fun resultImageUrl(localPath: String?, url: String?) {
        paramImg = url!!
        localImagePath = url
        Glide.with(this)
                .load(localPath)
                .transform(GlideCircleTransform(this))
                .placeholder(R.mipmap.icon_def_head)
                .into(amiIvHead)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rlTitleBack -> finish()
            R.id.amiLlChooseHead -> {
                CommonApi.getInstance().checkPermissionWithQ(this)
            }
            R.id.amiLlBeGoodAt -> {
                startActivityForResult(Intent(this, ChooseCaseTypeActivity::class.java), REQUEST_TYPE_CODE)
            }
            R.id.amiTvSubmit -> {
                requestSubmit()
            }
        }
    }

    /**
     * 提交
     */
    private fun requestSubmit() {
        // Only fields that hold a value go into the map, so untouched fields are not sent. For
        // example, if only a resume was typed, the map holds just resume.
        val parameters = MapUtils.createMap()
        if (!isEmpty(paramImg)) {
            parameters["profile"] = paramImg
        }
        if (!isEmpty(paramTypeIds)) {
            parameters["tag"] = paramTypeTitles
        }
        if (!isEmpty(amiEtMark.text.toString())) {
            parameters["resume"] = amiEtMark.text.toString().trim().toString()
        }
        HttpUtil.getInstance().toSubscribe(
                Api.getDefault().update_user_info(parameters),
                object : ProgressSubscriber<List<Any>>(this) {
                    // Runs only when the request succeeds, and the screen stays open after the
                    // notice.
                    override fun _onNext(ls: List<Any>) {
                        CommonUtils.showSuccess(this@MyInfoActivity, "提交成功")
                        EventBus.getDefault().post(UpdateUserInfoSuccessEvent())
                    }
                },
                "update_user_info",
                ActivityLifeCycleEvent.DESTROY,
                lifecycleSubject,
                false,
                false,
                true
        )
    }

    override fun initData() {
        tvTitle.text = "我的资料"
        setUI()
    }

    /**
     * Fills the views from stored user info. The resume is set only when it is non-empty;
     * otherwise the field is left as laid out.
     */
    private fun setUI() {
        Glide.with(this)
                .load(UserInfoUtils.getProfile())
                .placeholder(R.mipmap.icon_def_head)
                .transform(GlideCircleTransform(this))
                .into(amiIvHead)
        amiTvName.text = UserInfoUtils.getRealname()
        amiTvPhone.text = UserInfoUtils.getMobile()
        amiTvCompany.text = UserInfoUtils.getCompanyName()
        amiBeGoodAt.text = UserInfoUtils.getLawyerTag()
        if (!isEmpty(UserInfoUtils.getResume())) {
            amiEtMark.setText(UserInfoUtils.getResume())
        }
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener(this)
        amiLlChooseHead.setOnClickListener(this)
        amiLlBeGoodAt.setOnClickListener(this)
        amiTvSubmit.setOnClickListener(this)
    }

    /**
     * setContentView must run before initData and initListener, because the synthetic view
     * properties they use resolve against the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_info)
        setStatusBarWhite()
        initData()
        initListener()
    }

    /**
     * =======================处理头像相关===============================
     */
    private var localImagePath: String? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TYPE_CODE) {
                paramTypeIds = data!!.getStringExtra("ids")
                paramTypeTitles = data.getStringExtra("titles")!!
                amiBeGoodAt.text = paramTypeTitles
            } else if (requestCode == RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE) {
                CommonApi.getInstance().setPathAndQ(this, "lawyer", RxGalleryFinalApi.fileImagePath.path, this)
            } else if (requestCode == CommonApi.LOCAL_SELECT_PHOTO) {
                // A gallery pick that returns no intent is dropped, but a null URI inside a
                // returned intent still throws on the next line.
                if (data == null) {
                    return
                }
                val uri = data.data!!
                CommonApi.getInstance().setSelectPhotoPathAndQ(this, uri, "lawyer", this)
            }
        }
    }
}
