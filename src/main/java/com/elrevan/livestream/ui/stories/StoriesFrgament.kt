/*
 * Shows a pull-to-refresh screen of anchors: a header with an ad banner and a horizontal top row,
 * above a two-column grid that loads more anchors as the user scrolls. initView wires the views,
 * adapters and click handlers, then refresh() asks the view model for the banner and a "rank"
 * list. initData observes both results and sends each list response to doneRefresh or
 * doneLoadMore, depending on the isRefresh flag. A refresh is a chain: the response of type 1
 * fills the top row and then requests the filtered "hot" list, whose response replaces the grid.
 * Load-more advances currentPage and appends, while the filter dialog stores belong, bodyType and
 * hairColor and restarts the chain from page 1.
 */
package com.elrevan.livestream.ui.stories

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevan.livestream.R
import com.elrevan.livestream.bean.AnchorListBean
import com.elrevan.livestream.bean.BannerBean
import com.elrevan.livestream.network.config.HttpCode
import com.elrevan.livestream.ui.base.ArchFragment
import com.elrevan.livestream.ui.details.DetailsActivity
import com.elrevan.livestream.ui.stories.adapter.AnchorListAdapter
import com.elrevan.livestream.ui.stories.adapter.BankAnchorListAdapter
import com.elrevan.livestream.ui.stories.adapter.BannerListAdapter
import com.elrevan.livestream.ui.stories.vm.StoriesViewModel
import com.elrevan.livestream.ui.web.WebActivity
import com.elrevan.livestream.utils.FirbaseAnaltyUtil
import com.elrevan.livestream.utils.toastShort
import com.elrevan.livestream.weight.EmptyView
import com.elrevan.livestream.weight.MRefreshFooter
import com.elrevan.livestream.weight.MRefreshHeader
import com.elrevan.livestream.weight.MenschSemiBoldTextView
import com.elrevan.livestream.weight.dialog.ClassificationDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

class StoriesFrgament : ArchFragment<StoriesViewModel>() {
    private lateinit var anchorTopAdapter: BankAnchorListAdapter
    private lateinit var listAdapter: AnchorListAdapter
    private lateinit var bannerAdapter: BannerListAdapter
    /**
     * Backing lists handed to the adapters in initView; they are cleared and refilled in place and
     * followed by notifyDataSetChanged, so the adapters keep reading the same list objects.
     */
    private val anchorTopList = mutableListOf<AnchorListBean.Data.Anchors>()
    private val anchorList = mutableListOf<AnchorListBean.Data.Anchors>()
    private lateinit var headerView: View
    /**
     * Set to true by refresh() and to false by loadMore(), and by nothing else, so both responses
     * of one refresh chain read true; the list observer uses it to choose between replacing and
     * appending.
     */
    private var isRefresh = false
    /**
     * Filter values reported by the classification dialog, null until it first reports. They go
     * only into the "hot" requests; the "rank" request in refresh() passes empty strings instead.
     */
    private var belong: String? = null
    private var bodyType: String? = null
    private var hairColor: String? = null
    /**
     * Page of the hot list last asked for. refresh() sets 1 and each loadMore() adds one, so the
     * first load-more after a refresh asks for page 2.
     */
    private var currentPage = 1
    private val bannerList = mutableListOf<BannerBean.Data.Ads>()
    override fun setContentLayout(): Int {
        return R.layout.fragment_stories
    }

    override fun initView() {
        // Inflated with no parent because the list adapter owns it as its header; the top row,
        // banner and filter title are looked up through headerView, not through the fragment's
        // view.
        headerView =
            layoutInflater.inflate(R.layout.layout_stories_header, null)
        classificationDialog = ClassificationDialog(requireContext())
        anchorTopAdapter = BankAnchorListAdapter(anchorTopList)
        listAdapter = AnchorListAdapter(anchorList)
        bannerAdapter = BannerListAdapter(bannerList, requireContext())
        listAdapter.addHeaderView(headerView)
        headerView.findViewById<RecyclerView>(R.id.bank_story_rc).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        headerView.findViewById<RecyclerView>(R.id.bank_story_rc).itemAnimator =
            DefaultItemAnimator()
        headerView.findViewById<RecyclerView>(R.id.bank_story_rc).adapter =
            anchorTopAdapter
        // The grid shows two anchors per row, and since the header belongs to this adapter it
        // scrolls together with the grid.
        requireView().findViewById<RecyclerView>(R.id.for_you_rc).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.for_you_rc).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.for_you_rc).adapter =
            listAdapter
        headerView.findViewById<Banner<*, *>>(R.id.list_banner).addBannerLifecycleObserver(this)
            .setAdapter(bannerAdapter)
            .setIndicator(CircleIndicator(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).setRefreshHeader(
            MRefreshHeader(
                requireContext()
            )
        )
        requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).setRefreshFooter(
            MRefreshFooter(
                requireContext()
            )
        )
        // Pulling down restarts the chain from page 1, and pulling up fetches the next hot page.
        requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).setOnRefreshListener {
            refresh()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).setOnLoadMoreListener {
            loadMore()
        }
        // Starts the first load and shows the loading dialog; the list observer dismisses it when
        // any list response arrives, whether it succeeded or failed.
        refresh()
        showLoadingDialog()
        initData()
        // The filter title opens the classification dialog, and its choice comes back through the
        // listener set below.
        headerView.findViewById<LinearLayoutCompat>(R.id.for_you_title).setOnClickListener {
            FirbaseAnaltyUtil.storiesFilterClick()
            classificationDialog.showDialog(false, false)
        }

        // The three fields must be stored before refresh(), because the hot request issued later
        // inside doneRefresh reads them and so picks up the new choice.
        classificationDialog.setListener { belong, bodyType, hairColor ->
            this@StoriesFrgament.belong = belong
            this@StoriesFrgament.bodyType = bodyType
            this@StoriesFrgament.hairColor = hairColor
            refresh()

            showLoadingDialog()

        }

        // Banner taps act on the ad's link. Type 1 opens the details screen with the link's
        // user_id, type 2 opens its url in WebActivity, and any other type or a missing link does
        // nothing.
        bannerAdapter.setOnListener { data, position ->
            data.link?.let {
                when (it.type) {
                    1 -> {
                        launchActivity(DetailsActivity::class.java, Bundle().apply {
                            putInt("anchorId", it.user_id)
                        })
                    }

                    2 -> {
                        launchActivity(WebActivity::class.java, Bundle().apply {
                            putString("url", it.url)
                        })
                    }

                    else -> {

                    }
                }
            }
        }

        // Top-row taps pass the anchor id together with isHunting set to false, while grid taps
        // below pass only the id.
        anchorTopAdapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.storiesTopItemClick()
            val bean = adapter.data[position] as AnchorListBean.Data.Anchors
            launchActivity(DetailsActivity::class.java, Bundle().apply {
                putInt("anchorId", bean.id)
                putBoolean("isHunting", false)
            })

        }
        listAdapter.setOnItemClickListener { adapter, view, position ->
            FirbaseAnaltyUtil.storiesForYouItemClick()
            val bean = adapter.data[position] as AnchorListBean.Data.Anchors
            launchActivity(DetailsActivity::class.java, Bundle().apply {
                putInt("anchorId", bean.id)
            })
        }

    }


    /**
     * Registers one observer for list results and one for banner results, each with this fragment
     * as owner, so it is called once, from initView.
     */
    private fun initData() {
        // A success is routed by isRefresh. A failure ends the matching refresh or load-more
        // indicator as failed, then also ends the refresh indicator and shows the server's
        // message.
        viewModel.getListData().observe(this) {
            dismissLoadingDialog()
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                FirbaseAnaltyUtil.storiesInitSuccess()
                if (isRefresh) doneRefresh(it) else doneLoadMore(it)
            } else if (it.errorCode != HttpCode.SUCCESS.code) {
                FirbaseAnaltyUtil.storiesInitFail()
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.new_srl)
                        .finishRefresh(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).finishLoadMore(false)
                    // The failed page is asked for again by the next load-more.
                    currentPage--
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).finishRefresh(false)
                toastShort(requireContext(), it.message)
            }
        }
        // A banner result changes the banner only when data is present: a non-empty ads list
        // replaces bannerList and shows the banner, an empty or null list hides it, and null data
        // leaves it as it was. A failure only shows the message.
        viewModel.getBannerData().observe(this) {
            if (it!!.errorCode == HttpCode.SUCCESS.code) {
                if (it.data != null) {
                    if (!it.data.ads.isNullOrEmpty()) {
                        bannerList.clear()
                        bannerList.addAll(it.data.ads)
                        bannerAdapter.notifyDataSetChanged()
                        headerView.findViewById<Banner<*, *>>(R.id.list_banner).visibility =
                            View.VISIBLE
                    } else {
                        headerView.findViewById<Banner<*, *>>(R.id.list_banner).visibility =
                            View.GONE
                    }
                }
            } else toastShort(requireContext(), it.message)

        }
    }

    override fun initFragment() {


    }

    /**
     * Page 1 is set before the requests go out, because the follow-up hot request sent from
     * doneRefresh reads currentPage.
     */
    private fun refresh() {
        isRefresh = true
        currentPage = 1
        viewModel.getBannerData(1)
        viewModel.getListData(
            1,
            "rank",
            "",
            "",
            "",
            15,
            1,
        )

    }

    /**
     * The page is raised before the request so that the call asks for the next page; for example 1
     * becomes 2 after a refresh.
     */
    private fun loadMore() {
        isRefresh = false
        currentPage++
        viewModel.getListData(
            2,
            "hot",
            bodyType,
            belong,
            hairColor,
            15, currentPage
        )
    }

    /**
     * Runs twice per refresh: once for the type-1 response, which fills the top row and sends the
     * hot request, and once for that hot response, which replaces the grid. Each call ends the
     * refresh indicator, and a null response ends it as failed.
     */
    private fun doneRefresh(listResponse: AnchorListBean?) {
        if (listResponse != null) {
            headerView.findViewById<LinearLayoutCompat>(R.id.for_you_title).visibility = View.VISIBLE
            requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).finishRefresh()
            when (listResponse.type) {
                1 -> {
                    if (listResponse.data != null) {
                        // An empty rank list hides the top-row title and empties the row;
                        // otherwise the row's contents are replaced.
                        if (listResponse.data.anchors.isEmpty()) {
                            headerView.findViewById<MenschSemiBoldTextView>(R.id.bank_title).visibility =
                                View.GONE
                            anchorTopList.clear()
                            anchorTopAdapter.notifyDataSetChanged()
                        } else {
                            headerView.findViewById<MenschSemiBoldTextView>(R.id.bank_title).visibility =
                                View.VISIBLE
                            anchorTopList.clear()
                            anchorTopList.addAll(listResponse.data.anchors)
                            anchorTopAdapter.notifyDataSetChanged()
                        }
                    }

                    // After the ranking list, load the filtered "hot" list
                    viewModel.getListData(
                        2,
                        "hot",
                        bodyType,
                        belong,
                        hairColor,
                        15, currentPage
                    )
                }

                else -> {
                    // Any other type replaces the grid. Empty or null data clears it and shows the
                    // empty view instead.
                    if (listResponse.data != null) {
                        if (listResponse.data.anchors.isEmpty()) {
                            requireView().findViewById<EmptyView>(R.id.v_empty).show()
                            anchorList.clear()
                            listAdapter.notifyDataSetChanged()
                        } else {
                            requireView().findViewById<EmptyView>(R.id.v_empty).hide()
                            anchorList.clear()
                            anchorList.addAll(listResponse.data.anchors)
                            listAdapter.notifyDataSetChanged()
                        }
                    } else {
                        anchorList.clear()
                        listAdapter.notifyDataSetChanged()
                        requireView().findViewById<EmptyView>(R.id.v_empty).show()
                    }
                }
            }

        } else requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).finishRefresh(false)
    }

    /**
     * A non-empty page is appended to the grid, while an empty page tells the refresh layout that
     * no more data is left.
     */
    private fun doneLoadMore(listResponse: AnchorListBean?) {
        if (listResponse != null) {
            if (listResponse.data.anchors.isNotEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).finishLoadMore()
                anchorList.addAll(listResponse.data.anchors)
                listAdapter.notifyDataSetChanged()
            } else requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).finishLoadMoreWithNoMoreData()
        } else requireView().findViewById<SmartRefreshLayout>(R.id.new_srl).finishLoadMore(false)
    }

    /**
     * Created in initView before any listener can use it.
     */
    private lateinit var classificationDialog: ClassificationDialog

    companion object {
        /**
         * Gives the fragment an empty arguments Bundle.
         */
        fun newInstance(): StoriesFrgament {
            val args = Bundle()
            val fragment = StoriesFrgament()
            fragment.arguments = args
            return fragment
        }

        /**
         * Stores a new Bundle built from args, so keys the caller adds to its own Bundle
         * afterwards do not show up in the fragment's arguments.
         */
        fun newInstance(args: Bundle): StoriesFrgament {
            val fragment = StoriesFrgament()
            fragment.arguments = Bundle(args)
            return fragment
        }
    }
}
