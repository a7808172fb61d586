/*
 * Shows the fragment_four layout and opens the login screen when its start-now text is tapped,
 * leaving the hosting activity open underneath.
 */
package com.aldatro.lawyer.view.nav

import android.view.View
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.view.LoginActivity

class FourFragment : BaseFragment() {
    override fun initFragmentData() {
        // This hook needs the fragment's view to exist already; if it is null, the !! assertion
        // throws a NullPointerException.
        view!!.findViewById<TextView>(R.id.tvStartNow).let {
            it.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    openActivity(context,LoginActivity::class.java)
                }
            })
        }
    }

    override fun lazyLoad() {
    }

    override fun setLayout(): Int {
        return R.layout.fragment_four
    }
}
