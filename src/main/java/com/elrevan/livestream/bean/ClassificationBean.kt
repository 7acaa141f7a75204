/*
 * Pairs an option label with a selection type that can change.
 */
package com.elrevan.livestream.bean

data class ClassificationBean(val optionName :String,var selectType: Int)
