/*
 * Gives listeners a base for Bluetooth device events in which every callback is an empty no-op, so
 * a listener overrides only the events it handles and ignores the rest. The methods marked
 * @Override come from IBluetoothEventListener. The unmarked methods are extra hooks carrying
 * parsed device-state beans. This class keeps no state and imposes no order between calls.
 */
package com.jieli.otasdk.tool.jl_ota.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.AlarmListInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.BatteryInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.Channel;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.DevInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.EqInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.FileFormatInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.FmStatusInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.MusicNameInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.MusicStatusInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.PlayModeInfo;
import com.jieli.otasdk.tool.jl_ota.bluetooth.bean.VolumeInfo;

import java.util.List;

/**
 * Declared abstract although it has no abstract methods, so it can be used only through a
 * subclass, which may be anonymous.
 */
public abstract class BluetoothEventCallbackImpl implements IBluetoothEventListener {

    public void onBatteryChange(BatteryInfo info) {
    }

    public void onDevInfoChange(DevInfo info) {
    }

    public void onVolumeChange(VolumeInfo info) {
    }

    public void onEqChange(EqInfo info) {
    }

    public void onPlayModeChange(PlayModeInfo info) {
    }

    public void onFmStatusChange(FmStatusInfo info) {
    }

    public void onMusicStatusChange(MusicStatusInfo info) {
    }

    public void onMusicNameChange(MusicNameInfo info) {
    }

    public void onFileFormatChange(FileFormatInfo info) {
    }

    public void onFmChannelsChange(List<Channel> channels) {
    }

    public void onAlarmListChange(AlarmListInfo info) {
    }

    public void onAlarmNotify(AlarmListInfo info) {
    }

    public void onAlarmStop() {
    }

    /**
     * The function arrives as a raw byte, and no mapping of its values is defined here.
     */
    public void onDeviceFunChange(byte newFun) {
    }

    public void onAuxStatusChange(boolean attached) {
    }

    public void onMandatoryUpgrade() {
    }

    /**
     * The status ints are passed through unchanged, and their meaning is set by the caller.
     */
    @Override
    public void onConnection(BluetoothDevice device, int status) {
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onAdapterStatus(boolean bEnabled, boolean bHasDevice) {
    }

    /**
     * onDiscovery is overloaded. Overriding only one form leaves the other a no-op, so a subclass
     * needing scan details must override the BleScanMessage form.
     */
    @Override
    public void onDiscovery(BluetoothDevice device) {
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
    }

    @Override
    public void onDiscoveryStatus(boolean bStart, boolean bFromBle) {
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage message) {
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase cmd) {
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {
    }

    /**
     * Errors are ignored unless a subclass overrides this method.
     */
    @Override
    public void onError(BaseError error) {
    }
}
