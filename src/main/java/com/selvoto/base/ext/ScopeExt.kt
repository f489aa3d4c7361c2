/*
 * Holds a lazily built apiService; the test extension has an empty body.
 */
package com.selvoto.base.ext

import androidx.fragment.app.FragmentActivity
import com.selvoto.base.net.RetrofitManager

private val apiService by lazy { RetrofitManager().apiService }

fun FragmentActivity.test() {
}
