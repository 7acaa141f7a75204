package com.elrevan.livestream.ui.image

import com.elrevan.livestream.ui.base.BaseViewModel

/**
 * 大图查看页
 */
class BigImageViewModel : BaseViewModel() {
}
