/*
 * Shows a bottom sheet listing four hang-up reasons taken from string resources, tracks which one
 * is chosen, and hands that text to the listener when the hang-up button is tapped. The first
 * reason is chosen by default, so a tap with no row touched still reports it. Tapping a row
 * replaces the choice and asks the adapter to mark that row. Cancel only dismisses, with no
 * callback.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.TextInfoBean
import com.elrevan.livestream.ui.call.adapter.HangUpAdapter
import com.elrevan.livestream.utils.Decoration
import com.elrevan.livestream.utils.DimensionCompat
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class HangUpDialog(context: Context) : AbstractBottomDialog(context) {
	private var listener: ((reason:String)-> Unit)? = null
	fun setOnListener(listener: (reason:String)-> Unit) {
		this.listener = listener
	}
	
	private lateinit var hangUpAdapter: HangUpAdapter
	private val textInfoBeans: MutableList<TextInfoBean> = mutableListOf()
	/**
	 * Holds the text passed to the listener; it stays null until onCreate fills it from the first
	 * entry.
	 */
	private var reason: String? = null
	override fun setContentLayout(): Int {
		return R.layout.hang_up_comment
	}

	override fun onCreate() {
		super.onCreate()
		// Cleared first so that running onCreate again does not append a second set of four
		// reasons to the list the adapter shares.
		textInfoBeans.clear()
		textInfoBeans.add(TextInfoBean(context.getString(R.string.feels_like)))
		textInfoBeans.add(TextInfoBean(context.getString(R.string.look_like_her)))
		textInfoBeans.add(TextInfoBean(context.getString(R.string.boring)))
		textInfoBeans.add(TextInfoBean(context.getString(R.string.tech_problems)))
		hangUpAdapter = HangUpAdapter(textInfoBeans)
		findViewById<RecyclerView>(R.id.hang_up_rc)?.layoutManager = LinearLayoutManager(context)
		findViewById<RecyclerView>(R.id.hang_up_rc)?.addItemDecoration(
			Decoration(
				context.resources.getColor(R.color.color_414141),
				DimensionCompat.dp2px(context, 0.5f),
				false,
				false
			)
		)
		findViewById<RecyclerView>(R.id.hang_up_rc)?.itemAnimator = DefaultItemAnimator()
		findViewById<RecyclerView>(R.id.hang_up_rc)?.adapter = hangUpAdapter
		if (textInfoBeans.isNotEmpty()) {
			reason = textInfoBeans.get(0).name
		}
		findViewById<MenschSemiBoldTextView>(R.id.hang_up_btn)?.setOnClickListener {
			// A null or blank reason skips the listener and leaves the dialog open.
			if (!reason.isNullOrBlank()) {
				listener?.invoke(reason!!)
				dismiss()
			}
		}
		findViewById<MenschSemiBoldTextView>(R.id.hang_up_cancel)?.setOnClickListener {
			dismiss()
		}
		hangUpAdapter.setOnItemClickListener { adapter, view, position ->
			val data = adapter.data.get(position) as TextInfoBean
			reason = data.name
			hangUpAdapter.selectItem(position)

		}

	}
		
}
