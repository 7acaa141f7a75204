/*
 * Collects free-text feedback and sends it through postFeedData on the view model, showing a
 * loading dialog while it waits; the feedBookData observer either toasts success and closes the
 * screen or toasts the server message.
 */
package com.elrevan.livestream.ui.person

import com.elrevan.livestream.R
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.person.vm.PersonViewModel
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.TitleToolbar
import kotlinx.android.synthetic.main.activity_feed_back.*

class FeedBackActivity : ArchActivity<PersonViewModel>() {
    override fun setContentLayout(): Int = R.layout.activity_feed_back

    override fun initView() {
        immersiveStyle()
        showToolbar()
        findViewById<TitleToolbar>(R.id.abstract_tool_bar).setTitle(getString(R.string.feedback))
        feed_book_commit.setOnClickListener {
            submitData()
        }
        // Runs when the reply to postFeedData arrives.
        viewModel.feedBookData.observe(this) {
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                toastShort(this, getString(R.string.submit_success))
                finish()
            } else {
                toastShort(this, it.message)
            }
        }
    }

    private fun submitData() {
        val content = feed_book_et.text.toString()
        // Only an empty string is rejected here; text made of whitespace is still sent.
        if (content.isEmpty()) {
            toastShort(this, getString(R.string.hint_feedback_tip))
        } else {
            viewModel.postFeedData(content)
            showLoadingDialog()
        }
    }

}
