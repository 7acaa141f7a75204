/*
 * Lists recent chat users from the local database in a RecyclerView and moves support-role users
 * to the front. A tapped item's user id is reported to a callback that the caller sets.
 * onViewCreated builds the list once through initFragment, and refreshData later reloads it from
 * DBHelper and reorders it the same way. Both paths read the database by blocking the calling
 * thread.
 */
package com.quamelio.imuilibrary.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.quamelio.imuilibrary.R
import com.quamelio.imuilibrary.bean.UserBean
import com.quamelio.imuilibrary.callback.OnClickCallback
import com.quamelio.imuilibrary.database.DBHelper
import com.quamelio.imuilibrary.emus.UserCode
import com.quamelio.imuilibrary.ui.fragment.adapter.ImRcentListAdapter
import kotlinx.coroutines.runBlocking

/**
 * Recent message fragment.
 */
class RcentFragment : Fragment() {

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced.
     */
    private val msgList = ArrayList<UserBean>()
    /**
     * Set in initFragment, so refreshData must only be called after onViewCreated has run.
     */
    private lateinit var msgListAdapter: ImRcentListAdapter

    /**
     * Stays null until setClickListener is called, and clicks are ignored while it is null.
     */
    private var onClickCallback: OnClickCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rcent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFragment()
    }

    /**
     * Sets the callback that receives the user id of a clicked item.
     */
    fun setClickListener(listener: OnClickCallback) {
        onClickCallback = listener
    }

    /**
     * Initialization fragment
     */
    private fun initFragment() {
        msgListAdapter = ImRcentListAdapter(msgList)
        val layoutManager = LinearLayoutManager(requireContext())

        requireView().findViewById<RecyclerView>(R.id.message_rc).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.message_rc).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.message_rc).adapter = msgListAdapter
        msgList.clear()
        val recordData = getRecordData()
        // Reverses the order returned by DBHelper before support users are moved.
        recordData.reverse()

        // Move support users to the top of the list
        for (i in 0 until recordData.size){
            if (recordData[i].role == UserCode.SUPPORT.code){
                val item = recordData[i]
                // Inserting at 0 shifts the original to i+1, which is then removed, so the size
                // never changes and the loop bound holds. Later support entries end up ahead of
                // earlier ones: [A,S1,B,S2] becomes [S1,A,B,S2], then [S2,S1,A,B].
                recordData.add(0,item)
                recordData.removeAt(i+1)
            }
        }
        msgList.addAll(recordData)
        // A full refresh is used because the whole list content was replaced.
        msgListAdapter.notifyDataSetChanged()
        msgListAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter!!.data[position] as UserBean

            // Forwards only the clicked user's id and does nothing when no callback is set.
            onClickCallback?.onClick(bean.userId)
        }
    }

    /**
     * runBlocking holds the calling thread until DBHelper.getAllUserInfo finishes. The users are
     * copied into a fresh mutable list, so callers can reverse and reorder it.
     */
    fun getRecordData() = mutableListOf<UserBean>().apply {
        runBlocking {
            kotlin.run {
                addAll(DBHelper.getAllUserInfo())
            }
        }
    }

    /**
     * Only writes through DBHelper; the shown list changes after refreshData is called.
     */
    fun saveUser(user:UserBean){
        DBHelper.saveUserData(user)
    }

    /**
     * Repeats initFragment's load, reverse and support-first reordering on the existing adapter.
     */
    fun refreshData(){
        msgList.clear()
        val recordData = getRecordData()
        // Prints the loaded records as JSON to standard output.
        println("==================>recordData:${Gson().toJson(recordData)}")
        recordData.reverse()

        // Uses the same in-place move as initFragment, so each support user goes to index 0.
        for (i in 0 until recordData.size){
            if (recordData[i].role == UserCode.SUPPORT.code){
                val item = recordData[i]
                recordData.add(0,item)
                recordData.removeAt(i+1)
            }

        }
        msgList.addAll(recordData)
        msgListAdapter.notifyDataSetChanged()
    }

    /**
     * These factories only set arguments; this class never reads them, including "ownUserId".
     */
    companion object {
        fun newInstance() = RcentFragment().apply {
            arguments = Bundle()
        }

        fun newInstance(args: Bundle) = RcentFragment().apply {
            arguments = Bundle(args)
        }

        fun newInstance(ownUserId: Int) = RcentFragment().apply {
            val bundle = Bundle()
            bundle.putInt("ownUserId", ownUserId)
            arguments = Bundle(bundle)
        }
    }
}
