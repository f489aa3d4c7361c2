/*
 * Result of a successful diagnostic log export, holding the path string to show.
 */
package com.seltenix.wnykqbdt.bcf.diagnostics

data class DiagnosticLogExport(
    val displayPath: String
)
