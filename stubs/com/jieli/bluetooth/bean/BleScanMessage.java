// Stand-in for the Jieli Bluetooth SDK's scan message bean; nothing here reads its members.
package com.jieli.bluetooth.bean;

public class BleScanMessage {
}
