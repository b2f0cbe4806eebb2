/*
 * Keeps at most one scan and one GATT link through Android's Bluetooth LE API, and writes byte
 * arrays to the device's write characteristic. Results go to callbacks that the caller passes in.
 * scanCallback and gatt record what is open, so stopScan, disconnect and destroy know what to
 * close.
 */
package com.jieli.otasdk.tool.other_sdk_ota.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.le.ScanCallback
import android.content.Context

import java.util.UUID

/**
 * Owns the Bluetooth LE link through Android's API: the scan, the BluetoothGatt of the device, and
 * the writes to its write characteristic. Events go to the callbacks that the caller hands in.
 */
class BleManager private constructor() {
    private var scanCallback: ScanCallback? = null
    private var gatt: BluetoothGatt? = null

    // null when the phone has no Bluetooth
    val adapter: BluetoothAdapter?
        get() = BluetoothAdapter.getDefaultAdapter()

    fun startScan(callback: ScanCallback) {
        // Stopping first keeps only one scan callback registered with the scanner.
        stopScan()
        scanCallback = callback
        // Nothing starts when there is no adapter or no scanner.
        adapter?.bluetoothLeScanner?.startScan(callback)
    }

    // Returns whether a scan was running.
    fun stopScan(): Boolean {
        val callback = scanCallback ?: return false
        scanCallback = null
        adapter?.bluetoothLeScanner?.stopScan(callback)
        return true
    }

    // Drops the link to any other device first.
    fun connect(context: Context, device: BluetoothDevice, callback: BluetoothGattCallback) {
        disconnect()
        // The application context keeps the link from holding an activity; autoConnect false asks
        // for a direct connection.
        gatt = device.connectGatt(context.applicationContext, false, callback)
    }

    fun discoverServices() {
        gatt?.discoverServices()
    }

    // False when there is no link, the device has no write characteristic, or Android refuses the write.
    fun write(data: ByteArray): Boolean {
        val gatt = gatt ?: return false
        // getService gives null until service discovery has finished, so writes made before then
        // return false.
        val characteristic = gatt.getService(SERVICE_UUID)?.getCharacteristic(WRITE_UUID) ?: return false
        characteristic.value = data
        return gatt.writeCharacteristic(characteristic)
    }

    fun disconnect() {
        gatt?.disconnect()
        gatt?.close()
        // Cleared so that later writes return false until a new connect.
        gatt = null
    }

    fun destroy() {
        stopScan()
        disconnect()
    }

    companion object {
        val SERVICE_UUID: UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb")
        val WRITE_UUID: UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb")
        private val instance = BleManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
