/*
 * Fan speeds in cycle order; next() wraps, so HIGH returns AUTO.
 */
package com.seltenix.wnykqbdt.bcf.ir

enum class AcFanSpeed {
    AUTO,
    LOW,
    MEDIUM,
    HIGH;

    fun next(): AcFanSpeed {
        val values = entries
        return values[(ordinal + 1) % values.size]
    }
}
