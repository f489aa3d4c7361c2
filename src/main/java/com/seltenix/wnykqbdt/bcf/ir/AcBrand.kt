/*
 * Brand identifiers an AcBrandEncoder reports, including GENERIC and UNKNOWN entries.
 */
package com.seltenix.wnykqbdt.bcf.ir

enum class AcBrand {
    XIAOMI,
    AUX,
    MIDEA,
    GREE,
    HAIER,
    TOSHIBA,
    HISENSE,
    DELL,
    AIRMATE,
    EPSON,
    FOUNDER,
    PHILIPS,
    HITACHI,
    GENERIC,
    UNKNOWN
}
