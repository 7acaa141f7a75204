/*
 * Lets the user edit a free-text "about me" entry. The caller's current text arrives in the
 * "aboutMe" extra and prefills the field. Tapping the toolbar's done item returns the edited text
 * under the same key with RESULT_OK.
 */
package com.elrevan.livestream.ui.edit

import android.app.Activity
import android.content.Intent
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.vm.EditViewModel
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : ArchActivity<EditViewModel>() {


    private var aboutMe: String? = null
    override fun initView() {
        immersiveStyle()
        showToolbar()
        // With no launching intent, the screen gets its immersive style and toolbar but no title,
        // prefill or done handler.
        intent ?: return

        abstract_tool_bar.setTitle(getString(R.string.about_me))
        abstract_tool_bar.setMenuText(getString(R.string.done))
        aboutMe = intent.extras?.getString("aboutMe")
        if (!aboutMe.isNullOrBlank()) {
            about_et.setText(aboutMe)
        }
        abstract_tool_bar.setMenuOnClickListener {
            val msg = about_et.text.toString()
            // Empty or whitespace-only text is ignored: the screen stays open and no result is
            // set.
            if (msg.isBlank()) {
                return@setMenuOnClickListener
            }
            val intent = Intent()
            intent.putExtra("aboutMe", msg)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_about
    }
}
