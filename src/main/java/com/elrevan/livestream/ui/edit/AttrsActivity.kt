/*
 * Shows a single-choice list of profile attribute labels and returns the tapped one to the caller.
 * The launching intent supplies a "type" number that selects which label set fills the list, and
 * an optional "title" for the toolbar. Tapping a row puts its label in the "value" extra, sets
 * RESULT_OK and finishes.
 */
package com.elrevan.livestream.ui.edit

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.adapter.AttrsAdapter
import com.elrevan.livestream.ui.edit.vm.EditViewModel
import com.elrevan.livestream.utils.Decoration
import com.elrevan.livestream.utils.DimensionCompat
import kotlinx.android.synthetic.main.activity_attrs.*

@SuppressLint("ResourceType")
class AttrsActivity : ArchActivity<EditViewModel>() {


    // Optional toolbar title; when null or blank, the toolbar keeps its default title.
    private var titleText: String?=null
    // Selects the label set. A "type" outside 1 to 3 leaves the list empty, including the 0 that
    // getInt returns when the key is absent.
    private var type:Int=1
    // Backing list passed to the adapter; it is cleared and then filled with one label set in
    // initView.
    private val attrs = mutableListOf<String>()
    private lateinit var adapter: AttrsAdapter

    override fun initView() {
        immersiveStyle()
        showToolbar()
        intent?:return
        titleText = intent.extras?.getString("title")
        // The extras bundle itself must be present, or the !! throws.
        type = intent.extras!!.getInt("type")
        if (!titleText.isNullOrBlank()){
            abstract_tool_bar.setTitle(titleText)
        }
        attrs.clear()
        adapter = AttrsAdapter(attrs)
        attrs_rc.layoutManager=LinearLayoutManager(this)
        attrs_rc.addItemDecoration(Decoration(resources.getColor(R.color.color_4A4A4A),DimensionCompat.dp2px(this,0.5F),false,false))
        attrs_rc.itemAnimator=DefaultItemAnimator()
        attrs_rc.adapter=adapter
        // 1: body type, 2: ethnicity, 3: zodiac sign
        when(type){
            1->{
                attrs.add(getString(R.string.petite))
                attrs.add(getString(R.string.curvy))
                attrs.add(getString(R.string.athletic))
                attrs.add(getString(R.string.bbw))
                attrs.add(getString(R.string.other))
                // Rows are added after the adapter is attached to the RecyclerView, so each branch
                // requests a full refresh once its labels are in. Every set ends with the shared
                // "other" label.
                adapter.notifyDataSetChanged()
            }
            2->{
                attrs.add(getString(R.string.caucasian))
                attrs.add(getString(R.string.ebony))
                attrs.add(getString(R.string.latina))
                attrs.add(getString(R.string.asian))
                attrs.add(getString(R.string.other))
                adapter.notifyDataSetChanged()
            }
            3->{
                attrs.add(getString(R.string.capricorn))
                attrs.add(getString(R.string.aquarius))
                attrs.add(getString(R.string.pisces))
                attrs.add(getString(R.string.aries))
                attrs.add(getString(R.string.taurus))
                attrs.add(getString(R.string.gemini))
                attrs.add(getString(R.string.cancer))
                attrs.add(getString(R.string.leo))
                attrs.add(getString(R.string.virgo))
                attrs.add(getString(R.string.libra))
                attrs.add(getString(R.string.scorpio))
                attrs.add(getString(R.string.sagittarius))
                // The zodiac set has twelve signs plus "other", thirteen rows in all.
                attrs.add(getString(R.string.other))
                adapter.notifyDataSetChanged()
            }
        }


        // The label is read back from the adapter's data at the tapped position. The returned
        // value is therefore the displayed, localized text from getString, not a code that is the
        // same in every language.
        adapter.setOnItemClickListener { adapter, view, position ->
            val value = adapter.data[position] as String
            val intent = Intent()
            intent.putExtra("value",value)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_attrs
    }
}
