/*
 * Decorates gift records with local display data: each item's numeric id selects a drawable
 * resource for its icon and an SVGA animation asset path. The items are changed in place and the
 * same list is returned, so callers holding the original list see the new values too. Only ids 1
 * to 20 are mapped; any other id leaves the item's icon and path as they were.
 */
package com.elrevan.livestream.utils

import com.elrevan.livestream.R
import com.elrevan.livestream.bean.UserGiftBean

object GiftController {
    /**
     * Returns the argument itself, not a copy, after mutating its elements.
     */
    fun getGiftList(list: List<UserGiftBean.Data.Gifts>): List<UserGiftBean.Data.Gifts> {
        // Items are visited once in list order; repeated ids simply receive the same values.
        list.forEach { item ->
            when (item.id) {
                1 -> {
                    item.giftIcon = R.drawable.gift3
                    item.svagaPath = "svga/ice_cream.svga"
                }
                2 -> {
                    item.giftIcon = R.drawable.gift4
                    item.svagaPath = "svga/lollipop.svga"
                }
                3 -> {
                    item.giftIcon = R.drawable.gift5
                    item.svagaPath = "svga/rose.svga"
                }
                4 -> {
                    item.giftIcon = R.drawable.gift6
                    item.svagaPath = "svga/kiss.svga"
                }
                5 -> {
                    item.giftIcon = R.drawable.gift10
                    item.svagaPath = "svga/high_heels.svga"
                }
                6 -> {
                    item.giftIcon = R.drawable.gift13
                    item.svagaPath = "svga/diamond.svga"
                }
                7 -> {
                    item.giftIcon = R.drawable.gift16
                    item.svagaPath = "svga/luxury_car.svga"
                }
                8 -> {
                    item.giftIcon = R.drawable.gift1
                    item.svagaPath = "svga/hand_clap.svga"
                }
                9 -> {
                    item.giftIcon = R.drawable.gift2
                    // Id 9 is the only mapped id given an empty path instead of an asset file.
                    item.svagaPath = ""
                }
                10 -> {
                    item.giftIcon = R.drawable.gift7
                    item.svagaPath = "svga/banana.svga"
                }
                11 -> {
                    item.giftIcon = R.drawable.gift8
                    item.svagaPath = "svga/lucky_clover.svga"
                }
                12 -> {
                    item.giftIcon = R.drawable.gift9
                    item.svagaPath = "svga/Starfall.svga"
                }
                13 -> {
                    item.giftIcon = R.drawable.gift11
                    item.svagaPath = "svga/perfume.svga"
                }
                14 -> {
                    item.giftIcon = R.drawable.gift12
                    item.svagaPath = "svga/love_bubble.svga"
                }
                15 -> {
                    item.giftIcon = R.drawable.gift14
                    item.svagaPath = "svga/crystal.svga"
                }
                16 -> {
                    item.giftIcon = R.drawable.gift15
                    item.svagaPath = "svga/golden_cart.svga"
                }
                // Ids 17 to 20 take their icons from the vip_gift drawables rather than the gift
                // series.
                17 -> {
                    item.giftIcon = R.drawable.vip_gift1
                    item.svagaPath = "svga/flower.svga"
                }
                18 -> {
                    item.giftIcon = R.drawable.vip_gift2
                    item.svagaPath = "svga/heart.svga"
                }
                19 -> {
                    item.giftIcon = R.drawable.vip_gift3
                    item.svagaPath = "svga/cash_gun.svga"
                }
                20 -> {
                    item.giftIcon = R.drawable.vip_gift4
                    item.svagaPath = "svga/cruise.svga"
                }
            }

        }
        return list
    }
}
