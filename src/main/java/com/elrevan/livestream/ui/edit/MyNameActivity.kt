/*
 * Edits a name, prefilled from the "name" extra, and returns it under "name" with RESULT_OK when
 * the toolbar's done menu is tapped. Blank input is ignored and the screen stays open. If the
 * screen is left any other way, no result is set.
 */
package com.elrevan.livestream.ui.edit

import android.content.Intent
import androidx.appcompat.widget.AppCompatEditText
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.vm.EditViewModel
import com.elrevan.livestream.weight.TitleToolbar

class MyNameActivity : ArchActivity<EditViewModel>() {
    private var name: String? = null
    override fun setContentLayout(): Int {
        return R.layout.activity_my_name
    }

    override fun initView() {
        immersiveStyle()
        showToolbar()
        if (intent == null) {
            return
        }

        findViewById<TitleToolbar>(R.id.abstract_tool_bar).title = getString(R.string.my_name)
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setMenuText(getString(R.string.done))
        // If the extras or the key are missing, name stays null. A null or blank name leaves the
        // field empty.
        name = intent.extras?.getString("name")
        if (!name.isNullOrBlank()) {
            findViewById<AppCompatEditText>(R.id.nick_name).setText(name)
        }
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setMenuOnClickListener {
            // The text is returned untrimmed, and only empty or all-whitespace input is refused.
            val nickName = findViewById<AppCompatEditText>(R.id.nick_name).text.toString()
            if (nickName.isBlank()) {
                return@setMenuOnClickListener
            } else {
                val i = Intent()
                i.putExtra("name", nickName)
                setResult(RESULT_OK, i)
                finish()
            }

        }
    }
}
