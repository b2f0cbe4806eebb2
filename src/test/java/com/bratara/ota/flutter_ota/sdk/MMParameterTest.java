/*
 * Checks the two resets on the shared MMParameter companion. OTAOver should end the upgrade and
 * drop the device while keeping values such as the battery level. cleardata should clear the
 * battery, serial number, log limit, debug flag, last data and Wi-Fi list but leave the upgrade
 * state, device, MTU, failure flag and server untouched.
 */
package com.bratara.ota.flutter_ota.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MMParameterTest {
    /**
     * One companion instance serves the whole run, so values set here are still there for later
     * tests.
     */
    private final MMParameter.Companion p = MMParameter.Companion;

    @Test
    public void otaOverEndsTheUpgradeAndDropsTheDeviceOnly() {
        // Robolectric's default adapter returns a device for any well-formed address.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        p.setUpgradeIng(true);
        p.setBleDevices(device);
        p.setBattery(80);
        p.OTAOver();
        assertFalse(p.isUpgradeIng());
        assertNull(p.getBleDevices());
        assertEquals(80, p.getBattery());

        p.setUpgradeIng(true);
        p.setBleDevices(device);
        p.setBLEMTU(100);
        p.setNoFeedbackFailure(true);
        p.setOverseaip("server");
        // A fresh list the test keeps a reference to, used at the end to see whether cleardata
        // altered it.
        ArrayList<String> wifis = new ArrayList<>(List.of("home"));
        p.setWifilist(wifis);
        p.setSN("SN1");
        p.setCacheGPSLogMax(9);
        p.setDeBug(true);
        p.setLastdata(new byte[1]);
        p.cleardata();
        assertEquals(0, p.getBattery());
        assertEquals("", p.getSN());
        assertEquals(0, p.getCacheGPSLogMax());
        assertFalse(p.getDeBug());
        assertNull(p.getLastdata());
        assertTrue(p.getWifilist().isEmpty());
        // The test's own list still holds its entry, so cleardata is expected to leave the given
        // list alone and empty only what the getter returns.
        assertEquals(List.of("home"), wifis);
        assertTrue(p.isUpgradeIng());
        assertEquals(device, p.getBleDevices());
        assertEquals(100, p.getBLEMTU());
        assertTrue(p.getNoFeedbackFailure());
        assertEquals("server", p.getOverseaip());
        // Ends with fixed MTU, server and failure values and one more OTAOver, since the companion
        // outlives this test.
        p.setBLEMTU(240);
        p.setOverseaip("203.0.113.7");
        p.setNoFeedbackFailure(false);
        p.OTAOver();
    }
}
