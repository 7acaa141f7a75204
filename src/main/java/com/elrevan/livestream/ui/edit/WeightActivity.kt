/*
 * Edits a weight, prefilled from the "weight" extra, and returns the typed text under "weight"
 * with RESULT_OK when the toolbar's done menu is tapped. Blank input is ignored, so the screen
 * stays open. If the screen is left any other way, no result is set.
 */
package com.elrevan.livestream.ui.edit

import android.content.Intent
import androidx.appcompat.widget.AppCompatEditText
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.vm.EditViewModel
import com.elrevan.livestream.weight.TitleToolbar

class WeightActivity : ArchActivity<EditViewModel>() {

    private var weight: String? = null
    override fun setContentLayout(): Int {
        return R.layout.activity_weight
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        if (intent == null) {
            return
        }
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).title = getString(R.string.weight)
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setMenuText(getString(R.string.done))
        // A missing or blank value leaves the field empty.
        weight = intent.extras?.getString("weight")
        if (!weight.isNullOrBlank()){
            findViewById<AppCompatEditText>(R.id.edit_weight).setText(weight)
        }
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setMenuOnClickListener {
            // This local weight hides the field of the same name, so the field only holds the
            // incoming value used for prefilling.
            val weight = findViewById<AppCompatEditText>(R.id.edit_weight).text.toString()
            // Any non-blank text is accepted as typed, with no number check here, so the caller
            // receives the raw string.
            if (weight.isBlank()){
                return@setMenuOnClickListener
            }else{
                val i = Intent()
                i.putExtra("weight",weight)
                setResult(RESULT_OK,i)
                finish()
            }

        }
    }
}
