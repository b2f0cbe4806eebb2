// Stand-in for the Jieli Bluetooth SDK's device command bean; nothing here reads its members.
package com.jieli.bluetooth.bean.base;

public class CommandBase {
}
