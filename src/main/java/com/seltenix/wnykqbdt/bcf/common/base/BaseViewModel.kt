/*
 * Empty open ViewModel base that adds no state or behavior of its own.
 */
package com.seltenix.wnykqbdt.bcf.common.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
