/*
 * Shows the fragment_three layout; tapping its go-to row saves a flag in Hawk storage, opens the
 * login screen and finishes the hosting activity, so Back does not return here.
 */
package com.aldatro.lawyer.view.nav

import android.view.View
import android.widget.RelativeLayout

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.view.LoginActivity
import com.orhanobut.hawk.Hawk

class ThreeFragment : BaseFragment() {
    override fun initFragmentData() {
        view!!.findViewById<RelativeLayout>(R.id.rlGoto).let {
            it.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Stores "1" under "isfirst" before navigating, so the flag is saved even
                    // though the activity is about to close.
                    Hawk.put("isfirst","1")
                    openActivity(context,LoginActivity::class.java)
                    // If the fragment is detached, activity is null and this throws instead of
                    // quietly skipping the finish.
                    activity?.finish() ?: throw NullPointerException()
                }
            })
        }
    }

    override fun lazyLoad() {
    }

    override fun setLayout(): Int {
        return R.layout.fragment_three
    }
}
