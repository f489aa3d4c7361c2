/*
 * Operating modes an AcState can carry: cooling, heating, fan, drying, auto.
 */
package com.seltenix.wnykqbdt.bcf.ir

enum class AcMode {
    COOL,
    HEAT,
    FAN,
    DRY,
    AUTO
}
