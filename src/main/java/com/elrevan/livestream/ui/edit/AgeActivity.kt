/*
 * Picks an age from 18 to 100 with a number picker, starting from the "age" string extra. When the
 * toolbar's done item is tapped, it returns the chosen number as a string under "age" with
 * RESULT_OK.
 */
package com.elrevan.livestream.ui.edit

import android.app.Activity
import android.content.Intent
import com.elrevan.livestream.R
import com.elrevan.livestream.ui.base.ArchActivity
import com.elrevan.livestream.ui.edit.vm.EditViewModel
import kotlinx.android.synthetic.main.activity_age.*

class AgeActivity : ArchActivity<EditViewModel>() {

    private var age:String?=null

    override fun initView() {
        immersiveStyle()
        showToolbar()
        intent?:return
        abstract_tool_bar.setTitle(getString(R.string.age))
        abstract_tool_bar.setMenuText(getString(R.string.done))
        age = intent.extras?.getString("age")
        initData()
        abstract_tool_bar.setMenuOnClickListener {
            val value = age_picker.value
            val intent = Intent()
            intent.putExtra("age",value.toString())
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }

    // Sets the picker range and its starting value. A given age below 18 starts at 18, so "16"
    // gives 18 while "30" gives 30. A non-numeric string makes toInt throw.
    private fun initData() {
        age_picker.maxValue=100
        if (!age.isNullOrBlank()){
            if (age!!.toInt()>=18){
                age_picker.value=age!!.toInt()
            }else{
                age_picker.value=18
            }
        }
        // The minimum is set last, so a value still below 18 is lifted to 18. This covers the
        // picker's default when no age was given.
        age_picker.minValue=18
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_age
    }
}
