/*
 * Lists the three outcomes of validating a TV profile.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

enum class TvProfileValidation {
    VALID,
    INVALID,
    KEYS_INCOMPLETE,
}
