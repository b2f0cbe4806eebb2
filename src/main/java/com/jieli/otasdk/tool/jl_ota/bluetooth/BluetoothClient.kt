/*
 * Sits between the pages and BleManager: it starts scans and connections, turns Android's scan and
 * GATT callbacks into IBluetoothEventListener events, and runs the firmware transfer as a chain in
 * which each write starts only after the device confirms the one before. GATT callbacks are posted
 * to a main-thread handler before they touch the listeners, MMParameter or the transfer state,
 * which the one shared instance holds until endOTA or destroy clears it.
 */
package com.jieli.otasdk.tool.jl_ota.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.bratara.ota.flutter_ota.sdk.MMParameter
import com.jieli.bluetooth.bean.BleScanMessage
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener
import com.jieli.otasdk.tool.other_sdk_ota.ble.BleManager

/**
 * What the pages use: scans and connects through BleManager, reports to the registered listeners on
 * the main thread, and sends a firmware file to the connected device.
 */
class BluetoothClient private constructor() {
    private val listeners = ArrayList<IBluetoothEventListener>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null only while a transfer runs; writeNext and onWritten return early without it, so a
     * confirmation arriving after the end is ignored.
     */
    private var firmware: ByteArray? = null
    private var sent = 0
    private var sending = 0 // where the write in flight ends
    private var otaCallback: OtaCallback? = null

    interface OtaCallback {
        fun onProgress(percent: Int)

        fun onStopOTA()

        fun onError(error: BaseError)
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Every result is passed on, repeats included; ScanFragment drops the repeats itself.
            report { it.onDiscovery(result.device, BleScanMessage()) }
        }
    }

    // Android calls these on a binder thread.
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            handler.post {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    MMParameter.bleDevices = gatt.device
                    // Services must be discovered before BleManager.write can find the write
                    // characteristic.
                    BleManager.getInstance().discoverServices()
                } else {
                    // Any state other than connected clears the device, closes the link and fails
                    // a running transfer; endOTA does nothing when none is running.
                    MMParameter.bleDevices = null
                    BleManager.getInstance().disconnect()
                    endOTA(BaseError("The device disconnected"))
                }
                report { it.onConnection(gatt.device, newState) }
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            handler.post { onWritten(status == BluetoothGatt.GATT_SUCCESS) }
        }
    }

    fun registerEventListener(listener: IBluetoothEventListener) {
        listeners.add(listener)
    }

    fun unregisterEventListener(listener: IBluetoothEventListener) {
        listeners.remove(listener)
    }

    fun startScan() {
        val adapter = BleManager.getInstance().adapter
        if (adapter == null || !adapter.isEnabled) {
            report { it.onError(BaseError(if (adapter == null) "This phone has no Bluetooth" else "Bluetooth is off")) }
            return
        }
        report { it.onDiscoveryStatus(true, true) }
        BleManager.getInstance().startScan(scanCallback)
    }

    fun stopScan() {
        // A stop is reported only when a scan was running, so connecting without a scan reports no
        // stop.
        if (BleManager.getInstance().stopScan()) {
            report { it.onDiscoveryStatus(false, true) }
        }
    }

    fun connect(context: Context, device: BluetoothDevice) {
        stopScan()
        BleManager.getInstance().connect(context, device, gattCallback)
        // Connecting is reported at once; the connected or any later state comes through
        // gattCallback.
        report { it.onConnection(device, BluetoothProfile.STATE_CONNECTING) }
    }

    /**
     * Sends data in writes of MMParameter.BLEMTU bytes, each after the device confirmed the one
     * before; MMParameter.isUpgradeIng is true until it ends.
     */
    fun startOTA(data: ByteArray, callback: OtaCallback) {
        firmware = data
        sent = 0
        otaCallback = callback
        MMParameter.isUpgradeIng = true
        writeNext()
    }

    private fun writeNext() {
        val data = firmware ?: return
        // With BLEMTU at 240, a 1000-byte file goes out as 0–240, 240–480, 480–720, 720–960 and
        // 960–1000, the last piece 40 bytes.
        sending = minOf(sent + MMParameter.BLEMTU, data.size)
        // A write that cannot start ends the transfer with the same message as a refused
        // confirmation.
        if (!BleManager.getInstance().write(data.copyOfRange(sent, sending))) {
            endOTA(BaseError(REFUSED))
        }
    }

    private fun onWritten(success: Boolean) {
        val data = firmware ?: return
        if (!success) {
            return endOTA(BaseError(REFUSED))
        }
        sent = sending
        // After 240 of 1000 bytes this gives 24. The Long product keeps sent × 100 from
        // overflowing Int on large files, and maxOf guards an empty file, whose single empty write
        // ends the transfer at 0 percent.
        otaCallback?.onProgress((sent * 100L / maxOf(data.size, 1)).toInt())
        if (sent == data.size) endOTA(null) else writeNext()
    }

    // Ends the upgrade that is running, if any; a null error means it succeeded.
    private fun endOTA(error: BaseError?) {
        val callback = otaCallback ?: return
        // Cleared before the callback runs, so a second endOTA does nothing and a callback that
        // starts a new upgrade keeps its own state.
        firmware = null
        otaCallback = null
        MMParameter.OTAOver()
        if (error == null) callback.onStopOTA() else callback.onError(error)
    }

    // The link goes down with the screen: the listeners, the upgrade and the connected device go too.
    fun destroy() {
        listeners.clear()
        handler.removeCallbacksAndMessages(null)
        firmware = null
        otaCallback = null
        MMParameter.OTAOver()
    }

    private fun report(event: (IBluetoothEventListener) -> Unit) {
        // Iterates a copy so a listener can unregister while the event is delivered.
        listeners.toList().forEach(event)
    }

    companion object {
        private const val REFUSED = "The device refused the write"
        private val instance = BluetoothClient()

        @JvmStatic
        fun getInstance() = instance
    }
}
