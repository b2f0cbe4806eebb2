/*
 * An empty class that declares no fields, methods or constructors.
 */
package com.jieli.otasdk.tool.jl_ota.bluetooth.bean;

public class EqInfo {
}
