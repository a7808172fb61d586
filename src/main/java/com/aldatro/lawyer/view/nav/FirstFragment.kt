/*
 * Shows the fragment_first layout as a page with no data loading or click handling.
 */
package com.aldatro.lawyer.view.nav

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseFragment

class FirstFragment : BaseFragment() {
    override fun initFragmentData() {
    }

    override fun lazyLoad() {
    }

    override fun setLayout(): Int {
        return R.layout.fragment_first
    }
}
