package com.seltenix.wnykqbdt.bcf.ui.fragment

import com.seltenix.wnykqbdt.bcf.ir.IrCommand
import com.seltenix.wnykqbdt.bcf.ir.IrSignal

/**
 * Origin takes priority. displayName is used only when origin is null.
 */
private fun IrSignal.toIrCommand(displayName: String) = IrCommand(
    origin ?: displayName,
    frequency,
    pattern,
    repeatPattern
)
