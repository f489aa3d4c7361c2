/*
 * Holds one TV remote configuration and looks up its buttons by key. Each TvKey maps to a fixed
 * name string, and that name is the key into the buttons map, so lookups work only when the map
 * uses exactly those names.
 */
package com.seltenix.wnykqbdt.bcf.ir

/**
 * 单套 TV 遥控配置。
 */
data class TvRemoteProfile(
    val profileId: String,
    val brand: String,
    val model: String,
    val sourceRepo: String,
    val buttons: Map<String, RemoteButton>
) {
    fun hasKey(key: TvKey): Boolean =
        buttons.containsKey(key.normalizedButtonName)

    /**
     * An empty iterable gives true.
     */
    fun hasKeys(keys: Iterable<TvKey>): Boolean = keys.all(::hasKey)

    fun findButton(key: TvKey): RemoteButton? =
        buttons[key.normalizedButtonName]
}

val TvKey.normalizedButtonName: String
    get() = when (this) {
        TvKey.POWER -> "POWER"
        TvKey.BACK -> "BACK"
        TvKey.MENU -> "MENU"
        TvKey.HOME -> "HOME"
        TvKey.VOLUME_UP -> "VOL_UP"
        TvKey.VOLUME_DOWN -> "VOL_DOWN"
        TvKey.CHANNEL_UP -> "CH_UP"
        TvKey.CHANNEL_DOWN -> "CH_DOWN"
        TvKey.MUTE -> "MUTE"
        TvKey.DPAD_UP -> "UP"
        TvKey.DPAD_DOWN -> "DOWN"
        TvKey.DPAD_LEFT -> "LEFT"
        TvKey.DPAD_RIGHT -> "RIGHT"
        TvKey.DPAD_OK -> "OK"
    }
