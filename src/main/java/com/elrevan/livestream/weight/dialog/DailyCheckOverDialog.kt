/*
 * Shows a bottom dialog announcing coins earned from a check-in, with an OK button that only
 * dismisses it. The amount is stored by setData and written again in onCreate, so it may be set
 * before or after the dialog is shown.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class DailyCheckOverDialog(context: Context) : AbstractBottomDialog(context) {
    private var coins: String? = null

    override fun setContentLayout(): Int {
        return R.layout.dialog_daily_check_over
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<AppCompatTextView>(R.id.check_ok_btn).setOnClickListener {
            dismiss()
        }
        // A null or blank amount shows the literal text "+$0!", since $ before a digit isn't a
        // template, while "5" shows as "+5!".
        if (coins.isNullOrBlank()){
            findViewById<MenschSemiBoldTextView>(R.id.coins_tv)?.text = "+$0!"
        }else{
            findViewById<MenschSemiBoldTextView>(R.id.coins_tv)?.text = "+$coins!"
        }

    }

    fun setData(coins: String) {
        this.coins = coins
        if (!coins.isNullOrBlank())
            findViewById<MenschSemiBoldTextView>(R.id.coins_tv)?.text = "+$coins!"
        else
            findViewById<MenschSemiBoldTextView>(R.id.coins_tv)?.text = "+$0!"
    }


}
