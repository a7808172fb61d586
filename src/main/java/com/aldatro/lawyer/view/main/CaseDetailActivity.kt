/*
 * Shows one case as four swipeable tabs, all built from the caseId intent extra. Titles come from
 * tabTitleArray in the same order as the fragments. onCreate sets the layout before initData,
 * because initData uses the layout's views. Results for two request codes are passed on to the
 * case-file tab.
 */
package com.aldatro.lawyer.view.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import kotlinx.android.synthetic.main.activity_case_detail.*

class CaseDetailActivity : BaseActivity(){

    // getPageTitle indexes this array with the pager position, so it must keep the same length and
    // order as mFagments.
    val tabTitleArray = arrayOf("案件描述","诉讼参与人","案件进程","案件资料")
    private var mFagments = ArrayList<Fragment>()
    private lateinit var mAdapter: MyPagerAdapter
    var caseId:String = ""
    // Kept in a field, so onActivityResult can pass results to this tab.
    lateinit var caseFileFragment:CaseFileFragment
    override fun initData() {
        tvTitle.text ="案件详情"

        // The declared type is non-null String, so a missing caseId extra fails here at runtime.
        caseId = intent.getStringExtra("caseId")
        caseFileFragment = CaseFileFragment(caseId)
        mFagments.add(CaseDetailFragment(caseId!!))
        mFagments.add(LitigantListFragment(caseId!!))
        mFagments.add(CaseProcessFragment(caseId!!))
        mFagments.add(caseFileFragment)
        mAdapter = MyPagerAdapter(supportFragmentManager)
        acdViewPager.adapter = mAdapter!!
        acdSlidingTabLayout.setViewPager(acdViewPager)
        // Set to 4, so all tabs stay alive and none is rebuilt when the user switches tabs.
        acdViewPager.offscreenPageLimit = tabTitleArray.size
    }

    override fun initListener() {

        rlTitleBack.setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_detail)
        setStatusBarWhite()
        initData()
        initListener()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results with request code 1000 or the gallery's take-image code reach the
        // file tab. Cancelled results are dropped.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000){
            caseFileFragment.onActivityResult(requestCode,resultCode,data)
        }
        if (requestCode == RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            caseFileFragment.onActivityResult(requestCode,resultCode,data)
        }
    }
    inner class  MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        /**
         * Returns the instances built in initData; the adapter creates no new fragments.
         */
        override fun getItem(position: Int): Fragment {
            return mFagments.get(position)
        }

        override fun getCount(): Int {
            return mFagments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitleArray[position]
        }
    }
}
