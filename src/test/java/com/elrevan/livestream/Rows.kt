package com.elrevan.livestream

import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson

/** Items as the server sends them. */
inline fun <reified T> items(vararg json: String): MutableList<T> = json.map { Gson().fromJson(it, T::class.java) }.toMutableList()

/** Binds item [first] and then item [second] into one holder, as a scrolled list reuses a row. */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.rebound(first: Int, second: Int): VH {
    RecyclerView(ApplicationProvider.getApplicationContext()).also { it.layoutManager = LinearLayoutManager(it.context) }.adapter = this
    val holder = onCreateViewHolder(FrameLayout(context), getItemViewType(first))
    onBindViewHolder(holder, first)
    onBindViewHolder(holder, second)
    return holder
}
