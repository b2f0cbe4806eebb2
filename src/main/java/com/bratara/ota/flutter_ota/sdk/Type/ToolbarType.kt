/*
 * Lists toolbar kinds, each paired with its own one-byte code.
 */
package com.bratara.ota.flutter_ota.sdk.Type

/**
 * Codes run from 0x00 to 0x09 in declaration order, so each style equals its ordinal.
 */
enum class ToolbarType(val style:Byte) {
    NONE(0x00.toByte()),
    MAIN(0x01.toByte()),
    SETTING(0x02.toByte()),
    ADD(0x03.toByte()),
    TIME(0x04.toByte()),
    MORE(0x05.toByte()),
    DRAWFENCE(0x06.toByte()),
    DRAWEDIT(0x07.toByte()),
    SEARCH(0x08.toByte()),
    BLEREFRESH(0x09.toByte())
}
