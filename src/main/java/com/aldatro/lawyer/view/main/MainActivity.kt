/*
 * Hosts three tab pages in a view pager under a custom tab strip, and changes the pager margins
 * and status bar style for each tab. onCreate sets the layout and applies tab 0's status bar
 * style, then initData builds the fragments, tabs and adapter, and last asks the server for the
 * newest version. A newer server version leads to updateApp, which configures and launches the
 * update dialog. Back exits every activity either when forceUpDate is set or when
 * isFastDoubleClick(2000) reports a quick repeat press.
 */
package com.aldatro.lawyer.view.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.ActivityManager
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.VersionModel
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.DialogUtils
import com.aldatro.lawyer.utils.GetTime
import com.aldatro.lawyer.utils.JumpPermissionManagement
import com.aldatro.lawyer.utils.PermissionUtils
import com.aldatro.lawyer.utils.PxDp
import com.aldatro.lawyer.utils.StoragePermissionManager
import com.aldatro.lawyer.utils.VersionUtils
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_main_layout.*

import model.UiConfig
import model.UpdateConfig

import update.UpdateAppUtils

class MainActivity: BaseActivity() {
    /**
     * Page fragments in tab order; the adapter reads pages straight from this list by position, so
     * list indices must match tab positions 0 to 2.
     */
    var fragmentList: ArrayList<Fragment> = ArrayList()
    /**
     * Maps each tab index to the holder of that tab's custom view; onTabSelected looks up keys 0
     * until size, so keys must stay contiguous from 0.
     */
    private var mapView: HashMap<Int, ViewHolder> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_layout)
        // Starts with tab 0's style, matching the tab that initData adds as selected.
        initStatusBar(0)
        initData()
    }

    override fun initListener() {
    }

    override fun initData() {
        // Set up ahead of checkVersionInfo, so the update helper exists before updateApp uses its
        // instance.
        UpdateAppUtils
                .init(this)

        fragmentList.add(HomeFragment())
        fragmentList.add(ToolFragment())
        fragmentList.add(MineFragment())
        // Inflated with a null parent, so the root layout params in each XML are not applied and
        // the tab sizes the view itself.
        val home_action_1 = LayoutInflater.from(this).inflate(R.layout.home_action_1, null)
        val home_action_2 = LayoutInflater.from(this).inflate(R.layout.home_action_2, null)
        val home_action_3 = LayoutInflater.from(this).inflate(R.layout.home_action_3, null)

        mapView.put(0, ViewHolder(home_action_1))
        mapView.put(1, ViewHolder(home_action_2))
        mapView.put(2, ViewHolder(home_action_3))

        // The boolean marks the starting selection; only tab 0 gets true, matching currentItem = 0
        // below.
        homeTabLayout.addTab(homeTabLayout.newTab().setCustomView(home_action_1), true)
        homeTabLayout.addTab(homeTabLayout.newTab().setCustomView(home_action_2), false)
        homeTabLayout.addTab(homeTabLayout.newTab().setCustomView(home_action_3), false)
        homeTabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // false switches pages without a scroll animation.
                homeViewPager.setCurrentItem(tab.position, false)
                // indices of the key set yields 0 until size, for example 0, 1 and 2, and each is
                // used as a key; with tab.position 1 only the second label gets isSelected = true.
                for (i in mapView.keys.indices) {
                    mapView[i]!!.tv.isSelected = i == tab.position
                }
                // Each tab switch reapplies the status bar flags and pager margins for that
                // position.
                initStatusBar(tab.position)
            }
        })
        homeViewPager.adapter = MyFrageStatePagerAdapter(supportFragmentManager)
        homeViewPager.currentItem = 0
        // With only three pages, a limit of 3 keeps all of them attached, so switching tabs does
        // not tear fragments down.
        homeViewPager.offscreenPageLimit = 3

        // Runs last, once the tabs and pager are in place.
        checkVersionInfo()

    }

    /**
     * Inner class so it can read the activity's fragmentList; getCount follows the list size, so
     * adding a fragment adds a page.
     */
    inner class MyFrageStatePagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    /**
     * Keeps a tab's root view and its label, looked up once, so selection changes don't search the
     * view tree again.
     */
    inner class ViewHolder(parent: View) {
        var parent: View
        var tv: TextView
        init {
            this.parent = parent
            // Each home_action layout must contain home_action_item_tv; if findViewById returns
            // null, the cast to a non-null TextView throws.
            tv = parent.findViewById<View>(R.id.home_action_item_tv)
                    as TextView
        }
    }

    private fun checkVersionInfo() {
        // Sends whatever MapUtils.createMap builds, with no extra parameters added here.
        val map = MapUtils.createMap()
        val observable = Api.getDefault().newVersionInfo(map)
        // The subscription is bound to the activity's lifecycleSubject with the DESTROY event, the
        // same wiring MineFragment uses.
        HttpUtil.getInstance().toSubscribe(observable, object: ProgressSubscriber<List<VersionModel>>(this@MainActivity) {
            override fun _onNext(ls: List<VersionModel>) {
                // An empty list offers no update; only the first entry is compared.
                if (ls.size > 0) {
                    val version = ls[0].version
                    val currentVersion = VersionUtils.getInstance().getVersionName(this@MainActivity)
                    // Only a positive compareVersion result for the server version against the
                    // installed version name leads to an update prompt; any other result leaves
                    // the app alone.
                    if (VersionUtils.getInstance().compareVersion(version, currentVersion) > 0) {
                        // Any other force value, including null, gives an optional update.
                        if (ls[0].force == "1") { // 1: 强制更新
                            updateApp(true, ls[0].apk_path, ls[0].version_note)
                        } else {
                            updateApp(false, ls[0].apk_path, ls[0].version_note)
                        }
                    }
                }
            }
        }, "newVersionInfo", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, false)
    }

    /**
     * Fills in both configs, then passes them with the URL, title and notes to the UpdateAppUtils
     * instance; update() comes last in the chain, after everything is set.
     */
    fun updateApp(isForce: Boolean, apkUrl: String, updateContent: String) {
        val updateConfig = UpdateConfig()
        updateConfig.force = isForce
        updateConfig.checkWifi = false//是否检查wifi
        updateConfig.needCheckMd5 = false//是否需要检查md5
        updateConfig.alwaysShowDownLoadDialog = true//设置一直显示下载对话框，下载完成自动弹出安装界面

        updateConfig.showNotification = false//是否显示通知栏进度
        updateConfig.showDownloadingToast = false//下载过程中是否显示正在下载toast
        val uiConfig = UiConfig()
        uiConfig.updateBtnBgColor = resources.getColor(R.color.blue_0088ff) //更新按钮背景色
        uiConfig.uiType = "PLENTIFUL" //界面为丰富界面
        UpdateAppUtils.getInstance()
                .apkUrl(apkUrl)
                .updateTitle("新版本提醒")
                .updateContent(updateContent)
                .uiConfig(uiConfig)//ui相关配置
                .updateConfig(updateConfig)//更新相关配置
                .update()
    }

    /**
     * Positions 0 and 1 get a top margin equal to the status bar height and dark status bar icons;
     * any other position lets the pager run under the status bar. Before Lollipop, positions 0 and
     * 1 only get a solid bar color and other positions are left unchanged.
     */
    private fun initStatusBar(position: Int) {
        if (position == 0 || position == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                // The top margin keeps page content below the transparent status bar that
                // LAYOUT_FULLSCREEN draws under; the 48 dp bottom margin is converted to pixels
                // for the current screen.
                layoutParams.setMargins(0, getStatusBarHeight(), 0, PxDp.dip2px(this, 48f))//这个参数是左上右下依次设置
                // Replacing the params wholesale drops any RelativeLayout rules set on the pager
                // in XML.
                homeViewPager.layoutParams = layoutParams
                //状态栏文字变黑，内容延伸到状态栏下方
                val decorView = window.decorView
                // LIGHT_STATUS_BAR takes effect only from API 23; on API 21 and 22 the icons stay
                // light.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.statusBarColor = Color.TRANSPARENT
                StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
            } else {
                StatusBarUtil.setColor(this, resources.getColor(R.color.black_212121), 0)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, 0, 0, PxDp.dip2px(this, 48f))//这个参数是左上右下依次设置
                homeViewPager.layoutParams = layoutParams
                //内容延伸到状态栏下方
                val decorView = window.decorView
                // Assigning the whole flag set clears LIGHT_STATUS_BAR that tabs 0 and 1 set, so
                // the icons turn light again.
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onBackPressed() {
        // When forceUpDate is true, back exits every activity at once, with no second press.
        if (forceUpDate) {
            ActivityManager.getInstance().removeAllActivity()
        } else if (GetTime.getInstance().isFastDoubleClick(2000)) {
            ActivityManager.getInstance().removeAllActivity()
        } else {
            showToast("再按一次退出程序")
        }
    }

    private fun requestCheckVersionPermission(){
        StoragePermissionManager.getInstance().checkStoragePermission(this, object : StoragePermissionManager.IStoragePermissionResult {
            override fun permissionSuccess() {
                checkVersion()
            }

            override fun permissionFail() {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (ActivityCompat.checkSelfPermission(this@MainActivity,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        DialogUtils.getInstance().showTipDialog(this@MainActivity, getString(R.string.permissionSetStorageContent), DialogUtils.CancelClick {

                        }, object : DialogUtils.ConfirmClick {
                            override fun confirm() {
                                JumpPermissionManagement.goToSetStorage(this@MainActivity)
                            }
                        })
                    }
                }
            }

        })
    }

    /**
     * resultCode is not read; a return with request code 8888 reruns the version check only if
     * write storage permission is no longer missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8888) {
            if (!PermissionUtils.getInstance().lacksPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkVersion()
            }
        }
    }
}
