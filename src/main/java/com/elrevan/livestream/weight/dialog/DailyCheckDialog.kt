/*
 * Shows a bottom dialog with a four-column grid of daily check-in entries and two buttons, a
 * normal check-in and a double check-in, whose actions are callbacks supplied by the caller.
 * setData fills the grid from SignListBean check-in entries, and setIsTodayCheck switches the
 * buttons between the done look and the available look. Both setters store their values in fields,
 * and onCreate builds the adapter and reapplies the stored flag, so they work before or after the
 * dialog is shown. The dialog never changes the flag itself, so after a successful check-in the
 * caller has to call setIsTodayCheck(true).
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.SignListBean
import com.elrevan.livestream.ui.person.adapter.DailyCheckAdapter
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class DailyCheckDialog(context: Context) : AbstractBottomDialog(context) {
    /**
     * Handed to the adapter in onCreate as the same list object, so setData updates the grid by
     * clearing and refilling this list in place rather than replacing it.
     */
    private var signList: MutableList<MultiItemEntity> = ArrayList()

    private var todayIsChecked = false

    private var dailyCheckAdapter: DailyCheckAdapter? = null

    /**
     * Invoked by the check-in button only while today isn't checked; the dialog doesn't dismiss
     * afterward.
     */
    private var checkListener: (() -> Unit)? = null

    fun setOnCheckListener(checkListener: () -> Unit) {
        this.checkListener = checkListener
    }

    private var checkDoubleListener: (() -> Unit)? = null

    fun setOnCheckDoubleListener(checkDoubleListener: () -> Unit) {
        this.checkDoubleListener = checkDoubleListener
    }


    override fun setContentLayout(): Int {
        return R.layout.dialog_daily_check
    }

    override fun onCreate() {
        super.onCreate()
        // Built here rather than at construction, so setData calls made earlier only fill
        // signList, and their notify is skipped through the null adapter.
        dailyCheckAdapter = DailyCheckAdapter(signList)
        findViewById<RecyclerView>(R.id.check_rc).layoutManager = GridLayoutManager(context, 4)
        findViewById<RecyclerView>(R.id.check_rc).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.check_rc).adapter = dailyCheckAdapter
        // Repeats the styling from setIsTodayCheck so that a flag set before the views existed
        // still shows: when checked, the main button reads done, and the double button and its
        // background image are hidden.
        if (todayIsChecked) {
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.setBackgroundResource(R.drawable.shape_cf_rect_radus_25)
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.setTextColor(context.resources.getColor(R.color.white))
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.text = context.getString(R.string.done)
            findViewById<AppCompatImageView>(R.id.check_in_bottom_back)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.double_check_in_btn)?.visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.text = context.getString(R.string.check_in)
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.setBackgroundResource(R.drawable.shape_solid_blue_rect_radus_25)
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.setTextColor(context.resources.getColor(R.color.color_DFE22F))
            findViewById<AppCompatImageView>(R.id.check_in_bottom_back)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.double_check_in_btn)?.visibility = View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.check_in_btn).setOnClickListener {
            // The buttons stay clickable after check-in, so a tap shows a toast instead of firing
            // the callback again.
            if (todayIsChecked){
                toastShort(context, context.getString(R.string.check_tip))
                return@setOnClickListener
            }
            //签到
            checkListener?.invoke()
        }
        findViewById<AppCompatTextView>(R.id.double_check_in_btn).setOnClickListener {
            if (todayIsChecked){
                toastShort(context, context.getString(R.string.check_tip))
                return@setOnClickListener
            }
            //双倍签到
            checkDoubleListener?.invoke()
        }
    }

    /**
     * Marks every entry ITEM_SMALL except the last, which becomes ITEM_BIG; with 7 entries,
     * indexes 0 to 5 are small and index 6 is big. The types are set on the caller's beans
     * themselves, and an empty list leaves the grid empty.
     */
    fun setData(signList: ArrayList<SignListBean.Data.Checkins>) {
        this.signList.clear()
        if (signList.isNotEmpty()){
            for (i in 0 until (signList.size)) {
                if (i == (signList.size - 1)){
                    signList[i].setItemType(DailyCheckAdapter.ITEM_BIG)
                    continue
                }
                signList[i].setItemType(DailyCheckAdapter.ITEM_SMALL)
            }
        }
        // Entries are copied in after their types are set, so later changes to the caller's list
        // itself aren't seen by the grid.
        this.signList.addAll(signList)
        dailyCheckAdapter?.notifyDataSetChanged()
    }

    /**
     * Only restyles the buttons and leaves the grid entries untouched.
     */
    fun setIsTodayCheck(isTodayCheck: Boolean) {
        this.todayIsChecked = isTodayCheck
        if (isTodayCheck) {
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.setBackgroundResource(R.drawable.shape_cf_rect_radus_25)
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.setTextColor(context.resources.getColor(R.color.white))
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.text = context.getString(R.string.done)
            findViewById<AppCompatImageView>(R.id.check_in_bottom_back)?.visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.double_check_in_btn)?.visibility = View.GONE

        } else {
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.text = context.getString(R.string.check_in)
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.setBackgroundResource(R.drawable.shape_solid_blue_rect_radus_25)
            findViewById<AppCompatTextView>(R.id.check_in_btn)?.setTextColor(context.resources.getColor(R.color.color_DFE22F))
            findViewById<AppCompatImageView>(R.id.check_in_bottom_back)?.visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.double_check_in_btn)?.visibility = View.VISIBLE
        }
    }


}
