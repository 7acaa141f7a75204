/*
 * Assigns a coin icon to each store token item according to its token_amount, with one function
 * for store images and one for live-room images that use the same amount bands.
 */
package com.elrevan.livestream.utils

import com.elrevan.livestream.R
import com.elrevan.livestream.bean.StoreBean

object PayCodeUtils {
    /**
     * Changes the items in place and returns the same list; bands are upper-inclusive: 1000 or
     * less, including zero, gives icon 1, 2500 gives icon 3, 6000 gives icon 5 and 10001 gives
     * icon 7.
     */
    fun IconItem(list: List<StoreBean.Data.Tokens.Items>): List<StoreBean.Data.Tokens.Items> {
        list.forEach { it->
            when{
                it.token_amount > 1000 && it.token_amount <= 2000 -> {it.icon = R.drawable.coins_icon_2}
                it.token_amount > 2000 && it.token_amount <= 3000 -> {it.icon = R.drawable.coins_icon_3}
                it.token_amount > 3000 && it.token_amount <= 4000 -> {it.icon = R.drawable.coins_icon_4}
                it.token_amount > 4000 && it.token_amount <= 6000 -> {it.icon = R.drawable.coins_icon_5}
                it.token_amount > 6000 && it.token_amount <= 10000 -> {it.icon = R.drawable.coins_icon_6}
                it.token_amount > 10000 -> {it.icon = R.drawable.coins_icon_7}
                else ->  { it.icon = R.drawable.coins_icon_1  }
            }
        }
        return list
    }


    /**
     * Same bands as IconItem but with the live_coins drawables; a change to one band set leaves
     * the other unchanged.
     */
    fun LiveIconItem(list: List<StoreBean.Data.Tokens.Items>): List<StoreBean.Data.Tokens.Items> {
        list.forEach { it->
            when{
                it.token_amount > 1000 && it.token_amount <= 2000 -> {it.icon = R.drawable.live_coins_icon_2}
                it.token_amount > 2000 && it.token_amount <= 3000 -> {it.icon = R.drawable.live_coins_icon_3}
                it.token_amount > 3000 && it.token_amount <= 4000 -> {it.icon = R.drawable.live_coins_icon_4}
                it.token_amount > 4000 && it.token_amount <= 6000 -> {it.icon = R.drawable.live_coins_icon_5}
                it.token_amount > 6000 && it.token_amount <= 10000 -> {it.icon = R.drawable.live_coins_icon_6}
                it.token_amount > 10000 -> {it.icon = R.drawable.live_coins_icon_7}
                else ->  { it.icon = R.drawable.live_coins_icon_1  }
            }
        }
        return list
    }
}
