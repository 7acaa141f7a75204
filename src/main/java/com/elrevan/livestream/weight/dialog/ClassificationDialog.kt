/*
 * Shows a bottom sheet with three two-column grids of filter options and reports at most one
 * chosen option per grid. onCreate builds the three adapters over the list fields and attaches
 * them to their RecyclerViews. It then fills the lists through initData and wires item clicks that
 * keep the selected name for each group. The apply button passes the three kept names to the
 * listener registered with setListener, while the reset button clears every mark and passes empty
 * strings instead. Both buttons dismiss the dialog.
 */
package com.elrevan.livestream.weight.dialog

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.ClassificationBean
import com.elrevan.livestream.ui.stories.adapter.ClassificationListAdapter
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.base.AbstractBottomDialog

class ClassificationDialog(context: Context) : AbstractBottomDialog(context) {


    /**
     * Each adapter wraps the matching list field below, so changes made to those lists show after
     * notifyDataSetChanged.
     */
    private lateinit var belongAdapter: ClassificationListAdapter
    private lateinit var bodyTypeAdapter: ClassificationListAdapter
    private lateinit var hairColorAdapter: ClassificationListAdapter

    /**
     * Receives the selections in the order belong, body type, hair color. Null means no item in
     * that group was ever tapped, and an empty string means the last tap cleared it.
     */
    private var listener: ((String?, String?, String?) -> Unit)? = null
    private var selectBelong: String? = null
    private var selectBodyType: String? = null
    private var selectHairColor: String? = null

    /**
     * Items carry their state in selectType, where 1 marks the selected item and 0 an unselected
     * one.
     */
    private var belongList = mutableListOf<ClassificationBean>()
    private var bodyTypeList = mutableListOf<ClassificationBean>()
    private var hairColorList = mutableListOf<ClassificationBean>()


    fun setListener(listener: (String?, String?, String?) -> Unit) {
        this.listener = listener
    }

    override fun onCreate() {
        super.onCreate()
        belongAdapter = ClassificationListAdapter(belongList)
        bodyTypeAdapter = ClassificationListAdapter(bodyTypeList)
        hairColorAdapter = ClassificationListAdapter(hairColorList)
        findViewById<RecyclerView>(R.id.belong_rc)?.layoutManager =
            GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.belong_rc)?.itemAnimator =
            DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.belong_rc)?.adapter =
            belongAdapter

        findViewById<RecyclerView>(R.id.body_type_rc)?.layoutManager =
            GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.body_type_rc)?.itemAnimator =
            DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.body_type_rc)?.adapter =
            bodyTypeAdapter

        findViewById<RecyclerView>(R.id.hair_color_rc)?.layoutManager =
            GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.hair_color_rc)?.itemAnimator =
            DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.hair_color_rc)?.adapter =
            hairColorAdapter

        // initData must run after the adapters are assigned above, since it calls
        // notifyDataSetChanged on them and reading a lateinit property before assignment throws.
        initData()
        // Tapping an unselected item selects it and unmarks the others, so a group holds one
        // selection, and tapping the selected item again clears it. For example, tapping the
        // second item and then the fourth leaves only the fourth marked, with selectBelong holding
        // its name. Items are unmarked by name, so an item sharing the chosen name keeps its mark.
        belongAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ClassificationBean
            if (bean.selectType == 0) {
                selectBelong = bean.optionName
                bean.selectType = 1
                belongList.forEach {
                    if (it.optionName != selectBelong)
                        it.selectType = 0
                }
            } else {
                selectBelong = ""
                bean.selectType = 0
            }
            belongAdapter.notifyDataSetChanged()
        }
        // Same single-choice toggle as the group above, applied to the body type list and
        // selectBodyType.
        bodyTypeAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ClassificationBean
            if (bean.selectType == 0) {
                selectBodyType = bean.optionName
                bean.selectType = 1
                bodyTypeList.forEach {
                    if (it.optionName != selectBodyType)
                        it.selectType = 0
                }
            } else {
                selectBodyType = ""
                bean.selectType = 0
            }
            bodyTypeAdapter.notifyDataSetChanged()
        }
        // Same single-choice toggle again, applied to the hair color list and selectHairColor.
        hairColorAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as ClassificationBean
            if (bean.selectType == 0) {
                selectHairColor = bean.optionName
                bean.selectType = 1
                hairColorList.forEach {
                    if (it.optionName != selectHairColor)
                        it.selectType = 0
                }
            } else {
                selectHairColor = ""
                bean.selectType = 0
            }
            hairColorAdapter.notifyDataSetChanged()
        }
        // Only the marks are cleared here, and the listener receives empty strings for all three
        // groups before the dialog closes.
        findViewById<MenschSemiBoldTextView>(R.id.reset_btn).setOnClickListener {
            FirbaseAnaltyUtil.storiesFilterCancelClick()
            belongList.forEach {
                it.selectType = 0
            }
            bodyTypeList.forEach {
                it.selectType = 0
            }
            hairColorList.forEach {
                it.selectType = 0
            }
            belongAdapter.notifyDataSetChanged()
            bodyTypeAdapter.notifyDataSetChanged()
            hairColorAdapter.notifyDataSetChanged()
            listener?.invoke("", "", "")
            dismiss()
        }
        // Sends whatever the three groups hold at this moment, which is null for any group that
        // was never touched.
        findViewById<MenschSemiBoldTextView>(R.id.apply_btn).setOnClickListener {
            FirbaseAnaltyUtil.storiesFilterApplyClick()
            listener?.invoke(selectBelong, selectBodyType, selectHairColor)
            dismiss()
        }
    }

    /**
     * Rebuilds each list from string resources with every item unselected, four options per group
     * in a fixed order.
     */
    private fun initData() {
        belongList.clear()
        belongList.add(ClassificationBean(context.getString(R.string.asian), 0))
        belongList.add(ClassificationBean(context.getString(R.string.ebony), 0))
        belongList.add(ClassificationBean(context.getString(R.string.caucasian), 0))
        belongList.add(ClassificationBean(context.getString(R.string.latina), 0))
        belongAdapter.notifyDataSetChanged()

        bodyTypeList.clear()
        bodyTypeList.add(ClassificationBean(context.getString(R.string.petite), 0))
        bodyTypeList.add(ClassificationBean(context.getString(R.string.athletic), 0))
        bodyTypeList.add(ClassificationBean(context.getString(R.string.curvy), 0))
        bodyTypeList.add(ClassificationBean(context.getString(R.string.bbw), 0))
        bodyTypeAdapter.notifyDataSetChanged()

        hairColorList.clear()
        hairColorList.add(ClassificationBean(context.getString(R.string.black), 0))
        hairColorList.add(ClassificationBean(context.getString(R.string.blond), 0))
        hairColorList.add(ClassificationBean(context.getString(R.string.brown), 0))
        hairColorList.add(ClassificationBean(context.getString(R.string.red), 0))
        hairColorAdapter.notifyDataSetChanged()
    }

    /**
     * The layout must contain belong_rc, body_type_rc, hair_color_rc, reset_btn and apply_btn. The
     * two buttons are looked up without a null check.
     */
    override fun setContentLayout(): Int {
        return R.layout.dialog_classification
    }
}
