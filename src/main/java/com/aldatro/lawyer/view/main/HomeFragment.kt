/*
 * Builds the home screen: it sets the title and hides the back control, then shows or hides one
 * shortcut based on a stored showChat flag. It wires three shortcuts to open their activities and
 * fills an auto-rotating banner with three local images. Each banner page is a resource id that
 * LocalImageHolderView draws through Glide with rounded corners.
 */
package com.aldatro.lawyer.view.main

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.bumptech.glide.Glide
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseFragment
import com.aldatro.lawyer.utils.glide.GlideRoundTransform
import com.aldatro.lawyer.view.print.SealApplyActivity
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment() {
    override fun lazyLoad() {

    }

    override fun setLayout(): Int {
        return R.layout.fragment_home
    }

    // Drawable resource ids used as banner page data; each id becomes one page. They are appended
    // in initFragmentData before the banner is set up.
    private val ls_banner = java.util.ArrayList<Int>()

    override fun initFragmentData() {
        tvTitle.text = "首页"
        rlTitleBack.visibility = View.GONE
        // Only the exact string "1" shows the shortcut; "0", any other value, or no stored value
        // (null) hides it.
        val showChat = Hawk.get<String>("showChat")//1展示,0隐藏
        logD("showChat=" + showChat)
        if (showChat == "1") {
            amlLlLsdyCon.visibility = View.VISIBLE
        } else {
            amlLlLsdyCon.visibility = View.GONE
        }

        amlLlLsdyCon.setOnClickListener {
            openActivity(context, LsdyActivity::class.java)
        }
        amlLlAjwtCon.setOnClickListener {
            openActivity(context, CaseDelegateActivity::class.java)
        }
        amlLlYysqCon.setOnClickListener {
            openActivity(context, SealApplyActivity::class.java)
        }

        ls_banner.add(R.mipmap.icon_banner1)
        ls_banner.add(R.mipmap.icon_banner2)
        ls_banner.add(R.mipmap.icon_banner3)
        ininTopBanner()
    }

    private fun ininTopBanner() {
        // The creator gives the banner the item_image layout to inflate and wraps each inflated
        // view in a LocalImageHolderView.
        fhBanner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): Holder<Int> {
                return LocalImageHolderView(itemView, context!!)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_image
            }
        }, ls_banner)
                .setPointViewVisible(true)
                .setPageIndicator(intArrayOf(R.mipmap.icon_gray_point, R.mipmap.icon_white_point))
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)//设置指示器的方向
                .startTurning(4000)
        fhBanner.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {

            }
        })
        fhBanner.startTurning()//设置自动切换
    }

    //需要自定义holder
    inner class LocalImageHolderView(itemView: View, val context: Context) : Holder<Int>(itemView) {
        /**
         * Assigned in initView and read with !! in updateUI, so updateUI relies on initView having
         * run first.
         */
        private var img: ImageView? = null

        override fun initView(itemView: View) {
            img = itemView.findViewById(R.id.item_image)
        }

        override fun updateUI(data: Int) {
            // data is a drawable resource id. It is decoded as a bitmap, shown with the first
            // banner image as placeholder, and rounded by GlideRoundTransform.
            Glide.with(context).load(data).asBitmap().placeholder(R.mipmap.icon_banner1).transform(GlideRoundTransform(context)).into(img!!)
        }

    }
}
