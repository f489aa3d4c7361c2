/*
 * Holds the two document addresses that the consent dialog's agreement and privacy links open.
 */
package com.seltenix.wnykqbdt.bcf.ui.dialog

object PalmWebUrls {
    const val USER_AGREEMENT = "https://docs.example/doc/862584/user.html?time=20260624101856"
    const val PRIVACY_POLICY = "https://docs.example/doc/862584/private.html?time=20260624101856"
}
