/*
 * Bottom sheet with a text field and a submit button: a text watcher restyles the button as the
 * field fills or empties, and a tap on submit hands the field's text to the setOnListener
 * callback. The click handler never dismisses the sheet, so it stays open after a submit.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.elrevan.livestream.R
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class LiveWhatAppDialog(context: Context) : AbstractBottomDialog(context) {

    fun setOnListener(block: ((String) -> Unit)) {
        listener = block
    }

    private var listener: ((String) -> Unit)? = null
    override fun onCreate() {
        super.onCreate()

        findViewById<AppCompatEditText>(R.id.what_app_et)?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any non-empty text, even a single space, gets the yellow background with dark text.
            // Empty or null text switches back to the other background with white text.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.toString().isNotEmpty()) {
                        findViewById<AppCompatTextView>(R.id.submit_btn)?.setBackgroundResource(R.drawable.shape_yellow_grant_radus_25)
                        findViewById<AppCompatTextView>(R.id.submit_btn)?.setTextColor(context.resources.getColor(R.color.color_171719))
                    } else {
                        findViewById<AppCompatTextView>(R.id.submit_btn)?.setBackgroundResource(R.drawable.shape_9e_rect_radus_25)
                        findViewById<AppCompatTextView>(R.id.submit_btn)?.setTextColor(context.resources.getColor(R.color.white))
                    }
                } ?: kotlin.run {
                    findViewById<AppCompatTextView>(R.id.submit_btn)?.setBackgroundResource(R.drawable.shape_9e_rect_radus_25)
                    findViewById<AppCompatTextView>(R.id.submit_btn)?.setTextColor(context.resources.getColor(R.color.white))
                }
            }
        })


        findViewById<AppCompatTextView>(R.id.submit_btn)?.setOnClickListener {
            // Blank input such as three spaces is dropped here, even though the watcher shows the
            // button in its active style for it.
            if (findViewById<AppCompatEditText>(R.id.what_app_et)?.text.toString().isBlank()) {
                return@setOnClickListener
            }
            // setOnListener must have been called before the user can submit non-blank text.
            listener!!.invoke(findViewById<AppCompatEditText>(R.id.what_app_et)?.text.toString())
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.dialog_what_app
    }
}
