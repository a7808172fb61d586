/*
 * Shows the user's avatar and name on the profile tab and sends taps to the info and settings
 * screens. initFragmentData registers with EventBus, sets up four click targets and loads the user
 * through user_info. The response is saved through UserInfoUtils before the avatar and name are
 * read back from it. An UpdateUserInfoSuccessEvent runs the same load again, and onDestroy
 * unregisters the fragment from EventBus.
 */
package com.aldatro.lawyer.view.main

import android.view.View

import com.bumptech.glide.Glide
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.event.UpdateUserInfoSuccessEvent
import com.aldatro.lawyer.models.UserModel
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.UserInfoUtils
import com.aldatro.lawyer.utils.glide.GlideCircleTransform
import com.aldatro.lawyer.view.mine.MyInfoActivity
import com.aldatro.lawyer.view.mine.SettingActivity

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MineFragment: BaseFragment(), View.OnClickListener {

    override fun lazyLoad() {
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            // Avatar, name and the info row all open MyInfoActivity; clicks on views with other
            // ids do nothing.
            R.id.fmIvHead,R.id.fmTvName,R.id.fmLlMyInfo -> {
                openActivity(context, MyInfoActivity::class.java)
            }
            R.id.fmLlSetting -> {
                openActivity(context, SettingActivity::class.java)
            }
        }
    }

    override fun initFragmentData() {
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        fmIvHead.setOnClickListener(this)
        fmTvName.setOnClickListener(this)
        fmLlMyInfo.setOnClickListener(this)
        fmLlSetting.setOnClickListener(this)
        setUserInfo()
    }

    fun setUserInfo() {
        val map = MapUtils.createMap()
        val observable = Api.getDefault().user_info(map)
        HttpUtil.getInstance().toSubscribe(observable, object: ProgressSubscriber<List<UserModel>>(context) {
            override fun _onNext(ls: List<UserModel>) {
                // Saved first, because getProfile and getRealname below read what saveInfo stored.
                UserInfoUtils.saveInfo(context, ls)
                Glide.with(context)
                        .load(UserInfoUtils.getProfile())
                        .placeholder(R.mipmap.icon_def_head)
                        .transform(GlideCircleTransform(context))
                        .into(fmIvHead)
                fmTvName.text = UserInfoUtils.getRealname()
            }
        }, "user_info", ActivityLifeCycleEvent.DESTROY, (context as BaseActivity).lifecycleSubject, false, false, false)
    }

    /**
     * Any UpdateUserInfoSuccessEvent posted while registered fetches the user again and redraws
     * the avatar and name.
     */
    @Subscribe
    fun event(event: UpdateUserInfoSuccessEvent) {
        setUserInfo()
    }

    override fun setLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
