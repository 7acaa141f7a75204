/*
 * Edits a height as free text. The "height" extra prefills the field, and the toolbar's done item
 * returns the entered text under the same key with RESULT_OK. The text goes back unparsed, so its
 * units and format are whatever the user typed.
 */
package com.elrevan.livestream.ui.edit

import android.app.Activity
import android.content.Intent
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.vm.EditViewModel
import kotlinx.android.synthetic.main.activity_height.*

class HeightActivity : ArchActivity<EditViewModel>() {
    private var height:String?=null
    override fun initView() {
        immersiveStyle()
        showToolbar()
        intent?:return

        abstract_tool_bar.setTitle(getString(R.string.height))
        abstract_tool_bar.setMenuText(getString(R.string.done))
        height = intent.extras?.getString("height")
        // A missing or blank height leaves the field at its layout default.
        if (!height.isNullOrBlank()){
            edit_height.setText(height)
        }
        abstract_tool_bar.setMenuOnClickListener {
            val msg = edit_height.text.toString()
            // A blank entry keeps the screen open without setting a result.
            if (msg.isBlank()){
                return@setMenuOnClickListener
            }
            val intent = Intent()
            intent.putExtra("height",msg)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_height
    }
}
