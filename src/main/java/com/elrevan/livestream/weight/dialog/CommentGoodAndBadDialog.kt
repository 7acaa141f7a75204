/*
 * Shows a bottom dialog where the user writes a comment, and hands the text to a caller-supplied
 * OptionListener when the continue button is tapped. An integer type set with setType picks the
 * title, the input hint and which analytics event the tap logs. The type is kept in a field and
 * applied both in setType and again in onCreate, so it can be set before or after the views exist.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import com.elrevan.livestream.R
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class CommentGoodAndBadDialog(context: Context) : AbstractBottomDialog(context) {
    private var onOptionListener: OptionListener? = null
    private var type = 0
    fun setOptionListener(listener: OptionListener) {
        this.onOptionListener = listener
    }

    /**
     * Receives the entered comment; the dialog itself neither dismisses nor clears the input after
     * calling it.
     */
    interface OptionListener{
        fun toComment(content: String)
    }

    override fun setContentLayout(): Int {
        return R.layout.good_bad_pop
    }

    override fun onCreate() {
        super.onCreate()

        findViewById<MenschSemiBoldTextView>(R.id.continue_tv)?.setOnClickListener {
            // Blank or whitespace-only input is ignored without feedback, so nothing is logged and
            // the listener isn't called.
            if (findViewById<AppCompatEditText>(R.id.content_message).text.toString().trim().isBlank()) {
                return@setOnClickListener
            }
            when (type){
                1 ->{
                    FirbaseAnaltyUtil.evaluationPositiveSuggestNextClick()
                }
                else ->{
                    FirbaseAnaltyUtil.evaluationInactiveSuggestNextClick()
                }
            }
            // The text is passed untrimmed, so " hi " arrives with its spaces; the listener must
            // be set before any tap, because !! throws when it is null.
            onOptionListener!!.toComment(findViewById<AppCompatEditText>(R.id.content_message).text.toString())
        }
        // Type 1 selects the comment_bad strings, while any other value, including the default 0,
        // selects the comment_good strings.
        if (type == 1){
            findViewById<MenschSemiBoldTextView>(R.id.title_tv)?.text = context.getString(R.string.comment_bad_title)
            findViewById<AppCompatEditText>(R.id.content_message)?.hint = context.getString(R.string.comment_bad_tip)
        } else {
            findViewById<MenschSemiBoldTextView>(R.id.title_tv)?.text = context.getString(R.string.comment_good_title)
            findViewById<AppCompatEditText>(R.id.content_message)?.hint = context.getString(R.string.comment_good_tip)
        }
    }

    fun setType(type: Int) {
        this.type = type
        if (type == 1){
            findViewById<MenschSemiBoldTextView>(R.id.title_tv)?.text = context.getString(R.string.comment_bad_title)
            findViewById<AppCompatEditText>(R.id.content_message)?.hint = context.getString(R.string.comment_bad_tip)
        } else {
            findViewById<MenschSemiBoldTextView>(R.id.title_tv)?.text = context.getString(R.string.comment_good_title)
            findViewById<AppCompatEditText>(R.id.content_message)?.hint = context.getString(R.string.comment_good_tip)
        }
    }


}
