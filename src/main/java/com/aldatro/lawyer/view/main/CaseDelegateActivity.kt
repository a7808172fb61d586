/*
 * Shows two CaseDelegateFragment pages, created with 0 and 1, in a ViewPager linked to a sliding
 * tab bar. MyPagerAdapter reads the activity's fragment list and title array by position, so the
 * two must match in length and order. A top button opens AddCaseActivity.
 */
package com.aldatro.lawyer.view.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import kotlinx.android.synthetic.main.activity_case_delegate.*

class CaseDelegateActivity : BaseActivity() {

    // Entry i titles page i, so there must be at least as many titles as fragments.
    val tabTitleArray = arrayOf("进行中", "已完成")
    private val mFagments = ArrayList<Fragment>()
    private var mAdapter: MyPagerAdapter? = null

    override fun initData() {
        this.tvTitle.text = "案件委托"

        // Insertion order sets tab order: the fragment created with 0 sits under the first title.
        mFagments.add(CaseDelegateFragment(0))
        mFagments.add(CaseDelegateFragment(1))

        mAdapter = MyPagerAdapter(supportFragmentManager)
        // The adapter is set before the tab bar is linked to the pager below.
        acdeViewPager.adapter = mAdapter
        //VIewPager和标签控件关联
        acdeSlidingTabLayout.setViewPager(acdeViewPager)
    }

    override fun initListener() {
        this.rlTitleBack.setOnClickListener {this@CaseDelegateActivity.finish()}
        acdTvAddCaseTop.setOnClickListener {this@CaseDelegateActivity.openActivity(AddCaseActivity::class.java)}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_delegate)

        setStatusBarWhite()

        initData()

        initListener()
    }

    // Declared inner so it can read the activity's mFagments and tabTitleArray directly.
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFagments[position]
        }

        override fun getCount(): Int {
            return mFagments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitleArray[position]
        }

    }
}
