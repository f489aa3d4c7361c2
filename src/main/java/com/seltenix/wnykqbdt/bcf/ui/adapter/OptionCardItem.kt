/*
 * Holds one option card's id, title and image resource.
 */
package com.seltenix.wnykqbdt.bcf.ui.adapter

data class OptionCardItem(
    val id: String,
    val title: String,
    val imageRes: Int,
)
