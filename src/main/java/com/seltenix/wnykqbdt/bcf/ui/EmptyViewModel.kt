package com.seltenix.wnykqbdt.bcf.ui

import com.seltenix.wnykqbdt.bcf.common.base.BaseViewModel

/**
 * 空 ViewModel，用于不需要业务逻辑的页面。
 */
class EmptyViewModel : BaseViewModel()
