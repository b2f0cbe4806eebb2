/*
 * Hosts the OTA screen as two pages in a view pager: page 0 holds the upgrade fragment and page 1
 * the scan fragment, which receives the device MAC passed in the starting intent under "blemac". A
 * bottom navigation bar and a radio group both drive switchSubFragment, which moves the pager and
 * checks the matching radio tab. A receiver for an exit action is registered in initView and
 * unregistered in onDestroy, where the Bluetooth client and BLE manager singletons are also torn
 * down.
 */
package com.bratara.ota.flutter_ota

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jieli.component.ui.widget.NoScrollViewPager
import com.jieli.component.utils.ToastUtil
import com.jieli.otasdk.tool.jl_ota.bluetooth.BluetoothClient
import com.jieli.otasdk.tool.other_sdk_ota.ble.BleManager
import com.bratara.mm.ui.fragments.OtaFragment
import com.bratara.mm.ui.fragments.ScanFragment
import com.bratara.ota.flutter_ota.Tools.L
import com.bratara.ota.flutter_ota.sdk.MyApplication
import com.bratara.ota.flutter_ota.sdk.Type.ToolbarType
import com.bratara.ota.flutter_ota.ui.activity.base.MainBaseActivity

class OTAMainActivity : MainBaseActivity() {
    override fun getTitleResource(): String = getString(R.string.string_ota)
    override fun getTitleType(): Byte = ToolbarType.NONE.style
    override fun getContentViewLayoutResourceId(): Int = R.layout.activity_ota_main

    override fun initactivity() {
        // Permissions are requested before the base class setup runs, and TAG is appended to
        // rather than replaced, so each call adds the suffix again.
        MyApplication.getInstance().initPermission(mContext)
        super.initactivity()
        TAG += "OTAMainActivity"
        L.e(TAG + "initactivity")
        // If the extra is missing, toString on the null String? gives the text "null", not an
        // empty string, and that text is what initView hands to the scan fragment.
        bleMac = (intent.getStringExtra("blemac") as String?).toString()
        ToastUtil.init(this)
    }

    override fun initView() {
        super.initView()
        // New fragment instances replace the field defaults here, and the bundle below relies on
        // bleMac having been set in initactivity.
        otaFragment = OtaFragment()
        scanFragment = ScanFragment()
        val bundle = Bundle()
        bundle.putString("blemac", bleMac)

        scanFragment.setArguments(bundle)
        // Array order fixes the page index used by switchSubFragment: index 0 is upgrade, index 1
        // is scan.
        val fragments = arrayOf(
            otaFragment, scanFragment
        )
        val mPage = findViewById<NoScrollViewPager>(R.id.viewpage_main)
        mPage.setAdapter(object : FragmentPagerAdapter(this.supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        })
        (findViewById<BottomNavigationView>(R.id.bar_main_bottom)).setOnNavigationItemSelectedListener(
            BottomNavigationView.OnNavigationItemSelectedListener { item ->
                when (item.getItemId()) {
                    // Returning false from this listener means the bottom bar does not show the
                    // item as selected; only the pager and radio tab change.
                    R.id.action_connect -> {
                        switchSubFragment(1, false)
                        return@OnNavigationItemSelectedListener false
                    }

                    R.id.action_upgrade -> {
                        switchSubFragment(0, false)
                    }
                }
                // The upgrade branch falls through to here, so neither item is ever shown as
                // selected by the bar.
                false
            })
        (findViewById<RadioGroup>(R.id.rg_main)).setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                // switchSubFragment checks this same button again, but setChecked on an already
                // checked button fires no further change, so the two listeners do not loop.
                R.id.tab_device -> {
                    switchSubFragment(1, false)
                }

                R.id.tab_upgrade -> {
                    switchSubFragment(0, false)
                }
            }
        })
        // The null check inside registerMainReceiver keeps a repeated initView from registering a
        // second receiver.
        registerMainReceiver()
        // Opens on the upgrade page, which also checks tab_upgrade.
        switchSubFragment(0, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        L.e("OTAMain onDestroy")
        unregisterMainReceiver()
        // Tears down the shared Bluetooth singletons when this screen ends, after the receiver is
        // unregistered.
        BluetoothClient.getInstance().destroy()
        BleManager.getInstance().destroy()
    }

    /**
     * Returns early once the activity is finishing or destroyed so no views are touched during
     * teardown. An index other than 0 or 1 moves the pager but leaves the radio tabs as they are.
     */
    fun switchSubFragment(itemIndex: Int, smoothScroll: Boolean) {
        if (isDestroyed() || isFinishing()) {
            return
        }
        if (findViewById<NoScrollViewPager>(R.id.viewpage_main) != null) {
            findViewById<NoScrollViewPager>(R.id.viewpage_main).setCurrentItem(itemIndex, smoothScroll)
        }
        when (itemIndex) {
            0 -> (findViewById<RadioButton>(R.id.tab_upgrade)).setChecked(true)
            1 -> (findViewById<RadioButton>(R.id.tab_device)).setChecked(true)
        }
    }

    private inner class MainBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
        }
    }

    private fun toSettingsActivity() {
    }

    // ================= 启动流程处理 ============================//
    private var mainBroadcast: MainBroadcast? = null
    private var bleMac: String = ""

    var otaFragment: Fragment = Fragment()
    var scanFragment: Fragment = Fragment()

    /**
     * At most one receiver is registered at a time, listening only for the exit action.
     */
    private fun registerMainReceiver() {
        if (mainBroadcast == null) {
            mainBroadcast = MainBroadcast()
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.jieli.ota.exit_app")
            registerReceiver(mainBroadcast, intentFilter)
        }
    }

    /**
     * Resetting the field to null lets a later register call create a fresh receiver and makes a
     * second unregister a no-op.
     */
    private fun unregisterMainReceiver() {
        if (mainBroadcast != null) {
            unregisterReceiver(mainBroadcast)
            mainBroadcast = null
        }
    }
}
