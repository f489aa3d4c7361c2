/*
 * Maps free-form button names onto fourteen canonical keys such as POWER, VOL_UP and OK, so
 * remotes that label one button differently resolve to the same key. The alias table holds
 * lowercase, underscore-joined spellings, and normalize reshapes its input the same way before the
 * lookup.
 */
package com.seltenix.wnykqbdt.bcf.ir

object FlipperButtonNormalizer {
    /**
     * Every alias must be lowercase with underscores in place of spaces, because input is reshaped
     * that way; an uppercase entry could never match.
     */
    private val aliases: Map<String, Set<String>> = mapOf(
        "POWER" to setOf("power", "power_toggle", "power_on", "pwr", "standby", "on_off"),
        "BACK" to setOf("back", "return", "exit", "go_back"),
        "MENU" to setOf("menu", "settings", "setup"),
        "HOME" to setOf("home", "smart", "source_home"),
        "VOL_UP" to setOf("vol_up", "volume_up", "volumeup", "vol+", "volume+", "volplus", "vup"),
        "VOL_DOWN" to setOf(
            "vol_down",
            "vol_dn",
            "volume_down",
            "volumedown",
            "vol-",
            "volume-",
            "volminus",
            "vdown"
        ),
        "CH_UP" to setOf(
            "ch_up",
            "ch_next",
            "channel_up",
            "channelup",
            "ch+",
            "channel+",
            "channelplus",
            "prog_up",
            "program_up"
        ),
        "CH_DOWN" to setOf(
            "ch_down",
            "ch_prev",
            "channel_down",
            "channeldown",
            "ch-",
            "channel-",
            "channelminus",
            "prog_down",
            "program_down"
        ),
        "MUTE" to setOf("mute", "unmute"),
        "UP" to setOf("up", "cursor_up", "dpad_up", "nav_up"),
        "DOWN" to setOf("down", "cursor_down", "dpad_down", "nav_down"),
        "LEFT" to setOf("left", "cursor_left", "dpad_left", "nav_left"),
        "RIGHT" to setOf("right", "cursor_right", "dpad_right", "nav_right"),
        "OK" to setOf("ok", "enter", "select", "confirm", "dpad_center", "center")
    )

    fun normalize(name: String): String? {
        // Match either with '-' kept (e.g. "vol-") or with '-' turned into '_'
        val trimmed = name.trim().lowercase().replace(" ", "_")
        // Example: "CH-UP" becomes "ch-up", which is in no set, while its underscored form "ch_up"
        // matches CH_UP.
        val underscored = trimmed.replace("-", "_")
        // Sets are scanned in declaration order, so a spelling listed under two keys would resolve
        // to the earlier one.
        aliases.forEach { (canonical, names) ->
            if (names.contains(trimmed) || names.contains(underscored)) {
                return canonical
            }
        }
        // Unrecognised names yield null rather than a guess.
        return null
    }
}
