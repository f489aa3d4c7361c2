/*
 * Lists every action a caller can request; TV keys and air-conditioner controls share this one
 * enum.
 */
package com.seltenix.wnykqbdt.bcf.ir

enum class PalmIrAction {
    POWER,
    BACK,
    MENU,
    HOME,
    CHANNEL_UP,
    CHANNEL_DOWN,
    VOLUME_UP,
    VOLUME_DOWN,
    MUTE,
    DPAD_UP,
    DPAD_LEFT,
    DPAD_OK,
    DPAD_RIGHT,
    DPAD_DOWN,
    /**
     * From here on the actions are air-conditioner only, and PalmIrManager maps each of them to no
     * TV key.
     */
    TEMP_UP,
    TEMP_DOWN,
    MODE_COOL,
    MODE_HEAT,
    MODE_DRY,
    WIND_SPEED,
    WIND_DIRECTION
}
