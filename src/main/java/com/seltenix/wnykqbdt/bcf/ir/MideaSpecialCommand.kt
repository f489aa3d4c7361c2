/*
 * Lists fixed Midea commands, each pairing a raw code stored as a Long with a short label, so
 * callers pick a ready-made code instead of building one from settings.
 */
package com.seltenix.wnykqbdt.bcf.ir

enum class MideaSpecialCommand(
    val rawData: Long,
    val label: String
) {
    SWING_V_TOGGLE(
        rawData = 178129473634172L,
        label = "SwingV"
    ),
    KAYSUN_SWING_V_TOGGLE(
        rawData = 178133768601470L,
        label = "KaysunSwingV"
    ),
    /**
     * Holds the same rawData as KAYSUN_SWING_V_TOGGLE, so the two carry an identical code and
     * differ only in name and label.
     */
    ECONO_TOGGLE(
        rawData = 178133768601470L,
        label = "Econo"
    ),
    LIGHT_TOGGLE(
        rawData = 178159538405237L,
        label = "Light"
    ),
    TURBO_TOGGLE(
        rawData = 178163833372532L,
        label = "Turbo"
    ),
    SELF_CLEAN_TOGGLE(
        rawData = 178181013241712L,
        label = "SelfClean"
    ),
    HEAT_8C_TOGGLE(
        rawData = 178189603176307L,
        label = "8CHeat"
    ),
    QUIET_ON(
        rawData = 178202488078190L,
        label = "QuietOn"
    ),
    QUIET_OFF(
        rawData = 178206783045487L,
        label = "QuietOff"
    )
}
