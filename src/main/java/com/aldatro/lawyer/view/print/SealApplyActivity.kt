/*
 * Hosts the seal application screen as two tabs, a submit form and the record list, in a view
 * pager linked to a sliding tab layout. mFagments and tabTitleArray are aligned by index, and the
 * pager adapter reads both by the same position.
 */
package com.aldatro.lawyer.view.print

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_seal_apply.*

/**
 * 印章申请
 */
class SealApplyActivity : BaseActivity() {

    private lateinit var mAdapter: MyPagerAdapter
    // Index 0 titles the submit fragment and index 1 the record fragment.
    val tabTitleArray = arrayOf("提交申请", "申请记录")
    private val mFagments = ArrayList<Fragment>()

    override fun initData() {
        tvTitle.text = "提交申请"
        // Adding order must match tabTitleArray, since titles are looked up by the same position.
        mFagments.add(SubmitApplyFragment())
        mFagments.add(ApplyRecordFragment())
        mAdapter = MyPagerAdapter(supportFragmentManager)
        asaViewPager.adapter = mAdapter
        // Called after the pager has its adapter, so the tab layout can read the page count and
        // titles.
        asaSlidingTabLayout.setViewPager(asaViewPager)
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seal_apply)
        setStatusBarWhite()
        initData()
        initListener()

    }

    // Inner so it can read the activity's fragment list and titles; getCount returns 2 here.
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return mFagments[position]
        }

        override fun getCount(): Int {
            return mFagments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitleArray[position];
        }
    }


}
