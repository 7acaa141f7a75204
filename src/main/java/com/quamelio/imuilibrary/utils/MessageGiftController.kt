/*
 * Fills in each gift's drawable icon from its numeric giftId. The beans in the list are mutated in
 * place.
 */
package com.quamelio.imuilibrary.utils

import com.quamelio.imuilibrary.R
import com.quamelio.imuilibrary.bean.GiftBean

/**
 *@description: MessageGiftController
 */
object MessageGiftController {
    /**
     * Returns the same list object it was given, so callers holding the list see the new icons.
     */
    fun getGiftList(list: List<GiftBean>): List<GiftBean> {
        val length = list.size
        for (i in 0 until length) {
            val bean = list[i]
            // Ids 1 through 20 each map to one fixed drawable. Any other id matches no branch, and
            // that bean keeps whatever icon it already had.
            when (bean.giftId) {
                1 -> {
                    // The drawable numbers do not follow the id order. For example, id 1 gets
                    // gift3, while gift1 belongs to id 8.
                    bean.giftIcon =
                        R.drawable.gift3
                }
                2 -> {
                    bean.giftIcon =
                        R.drawable.gift4
                }
                3 -> {
                    bean.giftIcon =
                        R.drawable.gift5
                }
                4 -> {
                    bean.giftIcon =
                        R.drawable.gift6
                }
                5 -> {
                    bean.giftIcon =
                        R.drawable.gift10
                }
                6 -> {
                    bean.giftIcon =
                        R.drawable.gift13
                }
                7 -> {
                    bean.giftIcon =
                        R.drawable.gift16
                }
                8 -> {
                    bean.giftIcon =
                        R.drawable.gift1
                }
                9 -> {
                    bean.giftIcon =
                        R.drawable.gift2
                }
                10 -> {
                    bean.giftIcon =
                        R.drawable.gift7
                }
                11 -> {
                    bean.giftIcon =
                        R.drawable.gift8
                }
                12 -> {
                    bean.giftIcon =
                        R.drawable.gift9
                }
                13 -> {
                    bean.giftIcon =
                        R.drawable.gift11
                }
                14 -> {
                    bean.giftIcon =
                        R.drawable.gift12
                }
                15 -> {
                    bean.giftIcon =
                        R.drawable.gift14
                }
                16 -> {
                    bean.giftIcon =
                        R.drawable.gift15
                }
                // Ids 17 to 20 are the only ones assigned vip_ drawables.
                17 -> {
                    bean.giftIcon =
                        R.drawable.vip_gift1
                }
                18 -> {
                    bean.giftIcon =
                        R.drawable.vip_gift2
                }
                19 -> {
                    bean.giftIcon =
                        R.drawable.vip_gift3
                }
                20 -> {
                    bean.giftIcon =
                        R.drawable.vip_gift4
                }

            }
        }
        // An empty list comes back unchanged.
        return list
    }
}
