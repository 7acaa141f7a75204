/*
 * Shows a ranking for one anchor. It requests rank data through DetailsViewModel, puts the first
 * three entries into the first, second and third podium views, and passes the remaining entries to
 * LntLoverAdapter through the shared rankList. initView must run first because it reads anchor_id,
 * builds the adapter and registers the observer. refresh and the public refreshData only send a
 * new request, and every response reaches the screen through the observer in initData. rankList
 * belongs to the fragment and is changed in place, so each change is followed by
 * notifyDataSetChanged.
 */
package com.elrevan.livestream.ui.details.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.BankBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.adapter.LntLoverAdapter
import com.elrevan.livestream.ui.details.vm.DetailsViewModel
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.EmptyView
import com.elrevan.livestream.weight.VerticallScrollView
import de.hdodenhof.circleimageview.CircleImageView

class LntLoverFragment : ArchFragment<DetailsViewModel>() {

    private lateinit var adapter: LntLoverAdapter
    /**
     * Backing list passed by reference to LntLoverAdapter. It only ever holds entries from index 3
     * onward, so the adapter shows whatever doneRefresh leaves here once notifyDataSetChanged is
     * called.
     */
    private val rankList: ArrayList<BankBean.Data.Rank> = arrayListOf()

    /**
     * Anchor whose ranking is requested. It is read from the "anchor_id" argument in initView and
     * sent as a string in refresh, and stays 0 when that key was never stored.
     */
    private var anchor_id: Int = 0

    companion object {
        @JvmStatic
        fun newInstance() = LntLoverFragment().apply { arguments = Bundle() }

        @JvmStatic
        fun newInstance(args: Bundle) = LntLoverFragment().apply { arguments = Bundle(args) }

        /**
         * Only this factory stores "anchor_id". The other two factories leave it absent, so getInt
         * in initView falls back to 0 for them.
         */
        @JvmStatic
        fun newInstance(anchor_id: Int) = LntLoverFragment().apply {
            val args = Bundle()
            args.putInt("anchor_id", anchor_id)
            arguments = Bundle(args)
        }
    }

    override fun setContentLayout(): Int {
        return R.layout.fragment_lnt_lover
    }
    override fun initFragment() {}

    override fun initView() {
        // The !! throws when arguments is null. Each newInstance factory sets a Bundle, so that
        // only happens if the fragment is created some other way.
        anchor_id = arguments?.getInt("anchor_id")!!
        adapter = LntLoverAdapter(rankList)
        requireView().findViewById<RecyclerView>(R.id.bank_rc).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.bank_rc).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.bank_rc).adapter = adapter

        // The request is issued before initData attaches the observer. The loading dialog that
        // refresh shows is dismissed only by that observer, when a response arrives.
        refresh()

        initData()
    }

    private fun initData() {
        // Every response, success or failure, dismisses the loading dialog. On a non-success
        // errorCode, the podium and list keep their previous contents and only the message is
        // toasted.
        viewModel.banksData.observe(viewLifecycleOwner) {
            dismissLoadingDialog()
            if (it.errorCode == HttpCode.SUCCESS.code) {
                doneRefresh(it)
            } else if (it.errorCode != HttpCode.SUCCESS.code) {
                toastShort(context, it.message)
            }
        }
    }

    /**
     * Each call shows the loading dialog, which stays until the next banksData value reaches the
     * observer in initData.
     */
    private fun refresh() {
        viewModel.getBankData(4, 2, anchor_id.toString())
        showLoadingDialog()
    }

    /**
     * A null input leaves the screen unchanged. An empty rank list clears the adapter and swaps
     * the data view for the empty view. Otherwise entries 0, 1 and 2 fill the first, second and
     * third podium slots, and any later entries go to rankList.
     */
    private fun doneRefresh(listBean: BankBean?) {
        listBean?.apply {
            if (data.rank.isEmpty()) {
                rankList.clear()
                adapter.notifyDataSetChanged()
                requireView().findViewById<EmptyView>(R.id.v_empty).show()
                requireView().findViewById<VerticallScrollView>(R.id.data_view).visibility = View.GONE
            } else {
                requireView().findViewById<EmptyView>(R.id.v_empty).hide()
                requireView().findViewById<VerticallScrollView>(R.id.data_view).visibility = View.VISIBLE
                // The list is cleared before the podium is filled, so entries from an earlier
                // response never stay in the list below it.
                rankList.clear()

                // Empty lists were handled above, so this branch means exactly one entry, and only
                // the first slot is shown.
                if (data.rank.size <= 1) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.GONE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.GONE

                    data.rank[0].apply {
                        // When profile is null, the slot stays visible but keeps whatever avatar,
                        // name and score it showed before.
                        profile?.apply {
                            // A null or blank head sets the placeholder directly, without asking
                            // Glide to load anything. A failed Glide load also ends on the same
                            // placeholder through error().
                            if (!head.isNullOrBlank()) {
                                Glide.with(requireContext()).load(head)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById(R.id.first_img_avatar))
                            } else {
                                requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = score.toString()
                        }
                    }
                } else if (data.rank.size <= 2) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.GONE

                    data.rank[0].apply {
                        profile?.apply {
                            if (!head.isNullOrBlank()) {
                                Glide.with(requireContext()).load(head)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById(R.id.first_img_avatar))
                            } else {
                                requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = score.toString()
                        }
                    }

                    data.rank[1].apply {
                        profile?.apply {
                            if (!head.isNullOrBlank()) {
                                Glide.with(requireContext()).load(head)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById(R.id.second_img_avatar))
                            } else {
                                requireView().findViewById<CircleImageView>(R.id.second_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.second_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).text = score.toString()
                        }
                    }
                } else {
                    requireView().findViewById<LinearLayoutCompat>(R.id.first_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.second_view).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayoutCompat>(R.id.third_view).visibility = View.VISIBLE

                    data.rank[0].apply {
                        profile?.apply {
                            if (!head.isNullOrBlank()) {
                                Glide.with(requireContext()).load(head)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById(R.id.first_img_avatar))
                            } else {
                                requireView().findViewById<CircleImageView>(R.id.first_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.first_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.first_num_tv).text = score.toString()
                        }
                    }

                    data.rank[1].apply {
                        profile?.apply {
                            if (!head.isNullOrBlank()) {
                                Glide.with(requireContext()).load(head)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById(R.id.second_img_avatar))
                            } else {
                                requireView().findViewById<CircleImageView>(R.id.second_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.second_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.second_num_tv).text = score.toString()
                        }
                    }

                    data.rank[2].apply {
                        profile?.apply {
                            if (!head.isNullOrBlank()) {
                                Glide.with(requireContext()).load(head)
                                    .placeholder(R.drawable.img_place_holder)
                                    .error(R.drawable.img_place_holder)
                                    .into(requireView().findViewById(R.id.third_img_avatar))
                            } else {
                                requireView().findViewById<CircleImageView>(R.id.third_img_avatar).setImageResource(R.drawable.img_place_holder)
                            }
                            requireView().findViewById<AppCompatTextView>(R.id.third_name_tv).text = nickname
                            requireView().findViewById<AppCompatTextView>(R.id.third_num_tv).text = score.toString()
                        }
                    }
                }

                // Example: with 5 entries, indices 0 to 2 go to the podium and rankList receives
                // indices 3 and 4. With 3 or fewer entries, rankList stays empty.
                if (data.rank.size > 3) {
                    for (i in 3 until data.rank.size) {
                        rankList.add(data.rank[i])
                    }
                }
                // A single full adapter refresh, done after rankList has been rebuilt.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Public hook for the host to request the data again. It reuses the current anchor_id, and the
     * result comes back through the observer registered in initView.
     */
    fun refreshData() {
        refresh()
    }

}
