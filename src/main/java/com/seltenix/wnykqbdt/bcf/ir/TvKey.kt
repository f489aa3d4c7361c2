/*
 * Enumerates the fourteen remote keys each TV profile maps to a code.
 */
package com.seltenix.wnykqbdt.bcf.ir

/** 电视控制键类型 */
enum class TvKey {
    POWER, BACK, MENU, HOME,
    VOLUME_UP, VOLUME_DOWN, CHANNEL_UP, CHANNEL_DOWN,
    MUTE, DPAD_UP, DPAD_LEFT, DPAD_OK, DPAD_RIGHT, DPAD_DOWN
}
