/*
 * Runs the first-launch flow: a three-page pager, a tip dialog whose link opens the privacy
 * policy, and a version check. onCreate sets the layout and transparent status bar, then initData
 * starts checkVersionUi, fills the package-manager and component fields, reads the stored isfirst
 * flag and builds the pager. The version response writes showChat to Hawk and may swap which of
 * the two components named in initData is enabled. When MyApplication's first value is "1", it
 * opens MainActivity or LoginActivity, depending on whether a token is stored, and finishes.
 */
package com.aldatro.lawyer.view

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.base.MyApplication
import com.aldatro.lawyer.models.VersionModel
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.Constant
import com.aldatro.lawyer.utils.SPUtils
import com.aldatro.lawyer.utils.SystemUtils
import com.aldatro.lawyer.utils.UserInfoUtils
import com.aldatro.lawyer.utils.VersionUtils
import com.aldatro.lawyer.view.main.MainActivity
import com.aldatro.lawyer.view.main.WebviewActivity
import com.aldatro.lawyer.view.nav.FirstFragment
import com.aldatro.lawyer.view.nav.ThreeFragment
import com.aldatro.lawyer.view.nav.TwoFragment
import com.orhanobut.hawk.Hawk
import com.yanzhenjie.alertdialog.AlertDialog

import me.relex.circleindicator.CircleIndicator

class NavActivity : BaseActivity() {

    /**
     * Null until initData sets it. Only enabledComponent and disableComponent use it.
     */
    var mPackageManager: PackageManager? = null
    /**
     * mDefault names this activity's class, and mBazaar names another class in the same package.
     * The version response can disable the first and enable the second.
     */
    var mBazaar: ComponentName? = null
    var mDefault: ComponentName? = null
    private var dialog: AlertDialog.Builder? = null
    private var alertDialog: AlertDialog? = null
    private val fragmentList = ArrayList<Fragment>()
    private var cancel: TextView? = null
    private var sure: TextView? = null
    private var llLimitCon: LinearLayout? = null
    /**
     * Read through SPUtils with "0" as the default, so a first launch with nothing stored shows
     * the tip dialog.
     */
    private var isfirst: String? = null

    override fun initData() {
        checkVersionUi()
        // These are assigned after checkVersionUi has started its request, and its response
        // handler dereferences mPackageManager, mDefault and mBazaar with !!.
        mPackageManager = applicationContext.packageManager
        mDefault = ComponentName(baseContext, "com.aldatro.lawyer.view.NavActivity")
        mBazaar = ComponentName(baseContext, "com.aldatro.lawyer.view.Bazaar")
        isfirst = SPUtils.get(this, "isfirst", "0") as String
        if (isfirst == "0") {
            showWormTip()
        } else
            findViewById<CircleIndicator>(R.id.indicator).visibility = View.INVISIBLE
        fragmentList.add(FirstFragment())
        fragmentList.add(TwoFragment())
        fragmentList.add(ThreeFragment())
        // The adapter reads fragmentList, so the three fragments must be added before it is set.
        // An offscreenPageLimit of 3 covers every page, so no fragment is torn down while swiping.
        findViewById<ViewPager>(R.id.viewpager).adapter = MyFrageStatePagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewpager).currentItem = 0
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3
        findViewById<CircleIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.viewpager))

        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Position 2 is the last of the three pages. The indicator is removed there and shown
            // again on returning to page 0 or 1.
            override fun onPageSelected(position: Int) {
                if (position == 2) {
                    findViewById<CircleIndicator>(R.id.indicator).visibility = View.GONE
                } else {
                    findViewById<CircleIndicator>(R.id.indicator).visibility = View.VISIBLE
                }
            }

        })
    }

    private fun checkVersionUi() {
        val map = MapUtils.createMap()
        val observable = Api.getDefault().newVersionInfo(map)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<MutableList<VersionModel>>(this) {

            // An empty list skips the version logic, so showChat keeps whatever value Hawk already
            // holds and no component is changed.
            override fun _onNext(ls: MutableList<VersionModel>) {
                logD(SystemUtils.getDeviceBrand().toString())
                if (ls.size > 0) {
                    // Versions are compared part by part as numbers, so "1.0.10" is newer than
                    // "1.0.9". Only when the server's version is lower than the installed one
                    // does the brand decide showChat; otherwise showChat is always "1".
                    if (VersionUtils.getInstance().compareVersion(ls.get(0).version, VersionUtils.getInstance().getVersionName(this@NavActivity).toString()) < 0) {
                        // Brand strings are compared exactly and are case-sensitive. A brand in
                        // this list stores "0", and any other brand stores "1".
                        if (SystemUtils.getDeviceBrand() != "huawei" && SystemUtils.getDeviceBrand() != "honor" && SystemUtils.getDeviceBrand() != "vivo" && SystemUtils.getDeviceBrand() != "xiaomi" && SystemUtils.getDeviceBrand() != "nova")
                            Hawk.put("showChat", "1")
                        else {
                            Hawk.put("showChat", "0")
                        }
                    } else {
                        Hawk.put("showChat", "1")
                        // Only for this one brand does the response change components. mDefault is
                        // disabled before mBazaar is enabled.
                        if (SystemUtils.getDeviceBrand() == "xiaomi") {
                            disableComponent(mDefault!!)
                            enabledComponent(mBazaar!!)
                        }
                    }
                }

                // Navigation happens only here. When first is anything other than "1", the user
                // stays on the pager after the response.
                if (MyApplication.getInstances().first == "1") {
                    // A non-empty token goes straight to MainActivity and an empty one to
                    // LoginActivity. Either way, this activity then finishes.
                    if (!isEmpty(UserInfoUtils.getToken())) {
                        openActivity(MainActivity::class.java)
                    } else {
                        openActivity(LoginActivity::class.java)
                    }
                    finish()
                }
            }
        }, "newVersionInfo", ActivityLifeCycleEvent.DESTROY, this.lifecycleSubject, false, false, false)

    }

    /**
     * Both helpers set a component's enabled state through PackageManager with DONT_KILL_APP,
     * which leaves the running process alive. mPackageManager must already be set.
     */
    fun enabledComponent(name: ComponentName) {
        mPackageManager!!.setComponentEnabledSetting(
                name,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        )
    }

    fun disableComponent(name: ComponentName) {
        mPackageManager!!.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nav)
        setStatusBarTrans()
        initData()
        initListener()
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do not close it; only the two
     * buttons do. The transparent window background removes the default frame behind the inflated
     * layout.
     */
    private fun showWormTip() {
        dialog = AlertDialog.newBuilder(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.worm_tip_dialog, null, false)
        cancel = dialogView.findViewById<TextView>(R.id.tv_dialog_cancel)
        sure = dialogView.findViewById<TextView>(R.id.tv_dialog_submit)
        llLimitCon = dialogView.findViewById<LinearLayout>(R.id.llLimitCon)
        dialog!!.setView(dialogView)
        dialog!!.setCancelable(false)
        alertDialog = dialog!!.create()
        alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.show()

        llLimitCon!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@NavActivity, WebviewActivity::class.java)
                intent.putExtra("url", Constant.APP_PRIVACY_URL)
                intent.putExtra("title", "隐私政策")
                intent.putExtra("type", "0")
                startActivity(intent)
            }

        })
        // Declining closes the dialog and the activity without saving isfirst, so the tip appears
        // again on the next launch.
        cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                alertDialog!!.dismiss()
                finish()
            }
        })
        // Accepting stores "1", so later launches skip the dialog and start with the indicator
        // hidden. The pager stays open.
        sure!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                SPUtils.put(this@NavActivity, "isfirst", "1")
                alertDialog!!.dismiss()

            }
        })
    }

    override fun initListener() {

    }

    /**
     * Hands back the same fragment instances from fragmentList by position. The page count follows
     * the list size, which is 3 after initData.
     */
    inner class MyFrageStatePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList.get(position)
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

    }

}
