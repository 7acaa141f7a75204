/*
 * All pending receipts live in one JSON document in preferences. Each change loads it with Gson,
 * edits the smallTicket list, and writes the whole document back. Saving adds an entry, and
 * dropping removes the matching ones.
 */
package com.elrevan.livestream.utils

import com.elrevan.livestream.bean.OrderTicketBean
import com.google.gson.Gson
import unnamed.AppPreferences

/**
 * Keeps the purchase receipts the server has not confirmed yet (AppPreferences.rechargeSmallTicket),
 * so MainActivity can send them again.
 */
object OrderController {

    private fun load(): OrderTicketBean {
        val json = AppPreferences.instance.rechargeSmallTicket
        // A blank preference starts from an empty OrderTicketBean, and so does JSON that Gson
        // reads as null.
        val bean = if (json.isBlank()) null else Gson().fromJson(json, OrderTicketBean::class.java)
        return bean ?: OrderTicketBean()
    }

    private fun save(bean: OrderTicketBean) {
        AppPreferences.instance.rechargeSmallTicket = Gson().toJson(bean)
    }

    fun saveRechargeSmallTicketData(gid: Int, code: String, receipt: String) {
        val bean = load()
        // The list is copied into a mutable one because the stored list may be absent or
        // read-only. No duplicate check is made, so saving a receipt twice keeps two entries.
        val tickets = bean.smallTicket?.toMutableList() ?: mutableListOf()
        tickets.add(OrderTicketBean.SmallTicket().apply {
            user_id = AppPreferences.instance.userId
            this.gid = gid
            this.code = code
            this.receipt = receipt
        })
        bean.smallTicket = tickets
        save(bean)
    }

    /**
     * Forgets a receipt once the server has taken it.
     */
    fun dropCommitOrder(receipt: String?, code: String?, gid: Int) {
        val bean = load()
        // Every entry matching all three values is removed, so duplicates go together. A null
        // smallTicket stays null.
        bean.smallTicket = bean.smallTicket?.filterNot {
            it.receipt == receipt && it.code == code && it.gid == gid
        }
        save(bean)
    }
}
