/*
 * Lists each device the scan reports once, and connects to it when its address matches the
 * "blemac" argument, ignoring case, or when its row is tapped. The listener is registered and the
 * scan started in onCreateView, and the listener is removed in onDestroyView, so BluetoothClient's
 * events only touch views that exist.
 */
package com.bratara.mm.ui.fragments

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bratara.ota.flutter_ota.R
import com.jieli.bluetooth.bean.BleScanMessage
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.otasdk.tool.jl_ota.bluetooth.BluetoothClient
import com.jieli.otasdk.tool.jl_ota.bluetooth.BluetoothEventCallbackImpl

/**
 * The device page: scans once its view is made, lists each device found once, and connects to the
 * one whose address is the "blemac" argument, or to the one tapped.
 */
class ScanFragment : Fragment() {
    /**
     * Grows in step with the adapter's rows, so a tapped position indexes the same device here.
     */
    private val devices = ArrayList<BluetoothDevice>()
    private lateinit var adapter: ArrayAdapter<String>
    private lateinit var state: TextView

    private val listener = object : BluetoothEventCallbackImpl() {
        override fun onDiscoveryStatus(bStart: Boolean, bFromBle: Boolean) {
            // Only the start is shown; a connection state replaces the text later.
            if (bStart) state.setText(R.string.scanning)
        }

        override fun onDiscovery(device: BluetoothDevice, message: BleScanMessage) {
            // BluetoothDevice equality compares addresses, so repeated results for one device add
            // no second row.
            if (devices.contains(device)) return
            devices.add(device)
            adapter.add((device.name ?: "") + "\n" + device.address)
            // A missing argument never matches. BluetoothClient.connect stops the scan first, so
            // nothing found after this is listed.
            if (device.address.equals(arguments?.getString("blemac"), true)) {
                BluetoothClient.getInstance().connect(requireContext(), device)
            }
        }

        override fun onConnection(device: BluetoothDevice, status: Int) {
            state.text = getString(when (status) {
                BluetoothProfile.STATE_CONNECTED -> R.string.connected
                BluetoothProfile.STATE_CONNECTING -> R.string.connecting
                else -> R.string.disconnected
            }, device.address)
        }

        override fun onError(error: BaseError) {
            state.text = error.message
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_scan, container, false)
        state = view.findViewById(R.id.tv_scan_state)
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        val list = view.findViewById<ListView>(R.id.lv_devices)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            BluetoothClient.getInstance().connect(requireContext(), devices[position])
        }
        // Registered before startScan because startScan reports the scanning state, or a Bluetooth
        // error, at once, and those must reach this page.
        BluetoothClient.getInstance().registerEventListener(listener)
        BluetoothClient.getInstance().startScan()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BluetoothClient.getInstance().unregisterEventListener(listener)
    }
}
