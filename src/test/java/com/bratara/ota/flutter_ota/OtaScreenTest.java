/*
 * Drives OTAMainActivity under Robolectric with a shadowed Bluetooth adapter: queued scan results,
 * a GATT link the test answers, and a picked firmware file. An upgrade needs open, then connect,
 * then pick, because connect answers the link that the device page opened and the upgrade button
 * needs both a device and a file.
 */
package com.bratara.ota.flutter_ota;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratara.ota.flutter_ota.sdk.MMParameter;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jieli.otasdk.tool.other_sdk_ota.ble.BleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class OtaScreenTest {
    private static final String MAC = "A1:B2:C3:D4:E5:F6";
    /**
     * The same default adapter that BleManager reads, so enabling it here governs
     * BluetoothClient.startScan.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ActivityController<OTAMainActivity> controller;
    private OTAMainActivity activity;

    @Before
    public void bluetoothOn() {
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void close() {
        // Skipped when the test has already destroyed the screen itself.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the screen for "blemac" (in lower case) while the given devices advertise. */
    private void open(BluetoothDevice... advertising) {
        for (BluetoothDevice device : advertising) {
            // Results are queued before the screen exists because the device page starts scanning
            // as its view is made; a device passed twice is queued twice.
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        }
        // The address goes in lower case, so the match must ignore case, as ScanFragment's
        // comparison does.
        controller = Robolectric.buildActivity(OTAMainActivity.class, new Intent().putExtra("blemac", MAC.toLowerCase())).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device answers the connection and offers the write characteristic. */
    private BluetoothGatt connect(BluetoothDevice device) {
        // Takes the link the device page opened. The service is offered before the connection is
        // announced because BluetoothClient starts service discovery on connect. Idling the main
        // looper runs the post from onConnectionStateChange, which sets MMParameter.bleDevices and
        // reports the connected state.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BleManager.Companion.getSERVICE_UUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleManager.Companion.getWRITE_UUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.getAddress());
        shadowOf(getMainLooper()).idle();
        return gatt;
    }

    @Test
    public void opensOnTheUpgradePageAndTheTabsAndTheBarSwitchPages() {
        open();
        ViewPager pager = activity.findViewById(R.id.viewpage_main);
        BottomNavigationView bar = activity.findViewById(R.id.bar_main_bottom);
        assertEquals("OTA", text(R.id.title_name));
        assertEquals(0, pager.getCurrentItem());

        activity.findViewById(R.id.tab_device).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.tab_upgrade).performClick();
        assertEquals(0, pager.getCurrentItem());
        // The bar switches the pager like the tabs do, and choosing from the bar also checks the
        // matching tab.
        bar.setSelectedItemId(R.id.action_connect);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_device)).isChecked());
        bar.setSelectedItemId(R.id.action_upgrade);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void listsTheDevicesFoundAndConnectsToTheBlemacOneUntilTheScreenCloses() {
        BluetoothDevice other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        BluetoothDevice target = adapter.getRemoteDevice(MAC);
        // other advertises twice and target once: two rows show, only target is connected, and the
        // lower-case blemac still matched it.
        open(other, other, target);
        ListView list = activity.findViewById(R.id.lv_devices);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
        assertEquals("Connecting to " + MAC, text(R.id.tv_scan_state));

        BluetoothGatt gatt = connect(target);
        assertEquals("Connected to " + MAC, text(R.id.tv_scan_state));
        assertEquals(target, MMParameter.Companion.getBleDevices());

        // Closing the screen is expected to close the link and clear the connected device.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(gatt).isClosed());
        assertNull(MMParameter.Companion.getBleDevices());
    }

    @Test
    public void tappingADeviceConnectsIt() {
        BluetoothDevice other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        open(other);
        // other is not the blemac device, so the page stays scanning and nothing connects until
        // row 0 is tapped.
        assertEquals("Scanning…", text(R.id.tv_scan_state));
        ListView list = activity.findViewById(R.id.lv_devices);
        list.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(other).getBluetoothGatts().size());
        assertEquals("Connecting to AA:BB:CC:DD:EE:FF", text(R.id.tv_scan_state));
    }

    @Test
    public void withBluetoothOffTheDevicePageSaysSo() {
        shadowOf(adapter).setEnabled(false);
        open();
        // BluetoothClient's error message lands in the device page's state text.
        assertEquals("Bluetooth is off", text(R.id.tv_scan_state));
    }

    /** Picks the file through the screen's file picker. */
    private void pick(byte[] firmware) throws Exception {
        File file = File.createTempFile("firmware", ".ufw");
        Files.write(file.toPath(), firmware);
        activity.findViewById(R.id.bt_pick_file).performClick();
        ShadowActivity.IntentForResult request;
        // Requests are skipped until the file picker's GET_CONTENT one is found.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (!Intent.ACTION_GET_CONTENT.equals(request.intent.getAction()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Whether the display name or the last path segment is shown, it must be the temporary
        // file's name.
        assertEquals(file.getName(), text(R.id.tv_file_name));
    }

    @Test
    public void upgradeSendsTheWholeFileInBlemtuWrites() throws Exception {
        BluetoothDevice target = adapter.getRemoteDevice(MAC);
        open(target);
        BluetoothGatt gatt = connect(target);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        List<Integer> writes = new ArrayList<>();
        BluetoothGattCallback client = shadowOf(gatt).getGattCallback();
        // The wrapper records each written piece and checks the upgrade flag mid-transfer, then
        // forwards to BluetoothClient's own callback so the write chain goes on.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(c.getValue().length);
                received.write(c.getValue(), 0, c.getValue().length);
                assertTrue(MMParameter.Companion.isUpgradeIng());
                client.onCharacteristicWrite(g, c, status);
            }
        });
        byte[] firmware = new byte[1000];
        new Random(7).nextBytes(firmware);
        pick(firmware);

        activity.findViewById(R.id.bt_upgrade).performClick();
        // Each confirmation is posted to the main looper and starts the next write, so one idle
        // runs the whole chain.
        shadowOf(getMainLooper()).idle();
        assertArrayEquals(firmware, received.toByteArray());
        // 1000 bytes in pieces of 240 leave 40 for the last piece, and progress after the fifth
        // confirmation is 100.
        assertEquals(List.of(240, 240, 240, 240, 40), writes);
        assertEquals("100%", text(R.id.tv_percent));
        assertEquals("Upgrade succeeded", text(R.id.tv_status));
        assertFalse(MMParameter.Companion.isUpgradeIng());
        // Once the upgrade ends, the connected device is expected to be cleared too.
        assertNull(MMParameter.Companion.getBleDevices());
    }

    @Test
    public void aRefusedWriteStopsTheUpgrade() throws Exception {
        BluetoothDevice target = adapter.getRemoteDevice(MAC);
        open(target);
        // Writes now report a status other than GATT_SUCCESS, so the first confirmation ends the
        // upgrade with BluetoothClient's refusal message.
        shadowOf(connect(target)).setWriteCharacteristicResult(BluetoothGatt.GATT_WRITE_NOT_PERMITTED);
        pick(new byte[500]);

        activity.findViewById(R.id.bt_upgrade).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Upgrade failed: The device refused the write", text(R.id.tv_status));
        assertFalse(MMParameter.Companion.isUpgradeIng());
    }

    @Test
    public void withNoDeviceOrNoFileNothingIsSent() throws Exception {
        BluetoothDevice target = adapter.getRemoteDevice(MAC);
        // Nothing advertises this time, so no device connects and the device check refuses before
        // the file is looked at.
        open();
        pick(new byte[500]);
        activity.findViewById(R.id.bt_upgrade).performClick();
        assertEquals("No device connected: connect one on the Device page", ShadowToast.getTextOfLatestToast());

        controller.pause().stop().destroy();
        // A new screen brings a new upgrade page with no file, so the file check refuses even
        // though target connects.
        open(target);
        BluetoothGatt gatt = connect(target);
        activity.findViewById(R.id.bt_upgrade).performClick();
        assertEquals("Choose a firmware file first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gatt).getLatestWrittenBytes());
        assertFalse(MMParameter.Companion.isUpgradeIng());
    }
}
