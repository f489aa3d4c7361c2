/*
 * Two-value swing setting that AcState.swingMode() derives from its swingOn flag.
 */
package com.seltenix.wnykqbdt.bcf.ir

enum class AcSwingMode {
    OFF,
    ON
}
