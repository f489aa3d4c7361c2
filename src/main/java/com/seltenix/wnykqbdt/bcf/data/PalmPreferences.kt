/*
 * Stores the privacy flag, sound and vibration switches and the saved device list through
 * AppMkHelper under fixed keys. Every property read and write goes straight to storage; nothing is
 * cached here.
 */
package com.seltenix.wnykqbdt.bcf.data

import android.content.Context
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.selvoto.base.util.AppMkHelper

object PalmPreferences {
    private const val KEY_AGREED_PRIVACY = "agreed_privacy"
    private const val KEY_SOUND_ENABLED = "sound_enabled"
    private const val KEY_VIBRATION_ENABLED = "vibration_enabled"
    private const val KEY_SAVED_DEVICES = "saved_devices"

    fun init(context: Context) {
    }

    var agreedPrivacy: Boolean
        get() = AppMkHelper.decodeBoolean(KEY_AGREED_PRIVACY, false)
        set(value) = AppMkHelper.encode(KEY_AGREED_PRIVACY, value)

    /**
     * With nothing stored, sound reads as on, while vibration and privacy agreement read as off.
     */
    var soundEnabled: Boolean
        get() = AppMkHelper.decodeBoolean(KEY_SOUND_ENABLED, true)
        set(value) = AppMkHelper.encode(KEY_SOUND_ENABLED, value)

    var vibrationEnabled: Boolean
        get() = AppMkHelper.decodeBoolean(KEY_VIBRATION_ENABLED, false)
        set(value) = AppMkHelper.encode(KEY_VIBRATION_ENABLED, value)

    /**
     * Loaded as an array and converted to a list; a null result gives an empty list.
     */
    fun savedDevices(): List<PalmDevice> = AppMkHelper.loadBean(KEY_SAVED_DEVICES, Array<PalmDevice>::class.java)?.toList() ?: emptyList()

    fun setSavedDevices(devices: List<PalmDevice>) {
        AppMkHelper.saveBean(KEY_SAVED_DEVICES, devices)
    }
}
