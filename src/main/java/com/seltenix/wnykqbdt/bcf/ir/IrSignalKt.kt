@file:JvmName("IrSignalKt")

package com.seltenix.wnykqbdt.bcf.ir

/**
 * Copies the command's timing data unchanged and records the command name as the origin.
 */
fun IrCommand.toIrSignal(): IrSignal {
    return IrSignal(
        frequency = frequency,
        pattern = pattern,
        repeatPattern = repeatPattern,
        origin = name
    )
}
