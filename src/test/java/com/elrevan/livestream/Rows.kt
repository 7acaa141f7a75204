package com.elrevan.livestream

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elrevan.livestream.server.AppDriver
import com.elrevan.livestream.server.FakeServer
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/** Items as the server sends them. */
inline fun <reified T> items(vararg json: String): MutableList<T> = json.map { Gson().fromJson(it, T::class.java) }.toMutableList()

/** Binds item [first] and then item [second] into one laid-out holder, as a scrolled list reuses a row. */
fun <T, VH : BaseViewHolder> BaseQuickAdapter<T, VH>.rebound(first: Int, second: Int): VH {
    RecyclerView(ApplicationProvider.getApplicationContext()).also { it.layoutManager = LinearLayoutManager(it.context) }.adapter = this
    val holder = onCreateViewHolder(FrameLayout(context), getItemViewType(first))
    holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
    holder.itemView.layout(0, 0, 300, 300)
    onBindViewHolder(holder, first)
    onBindViewHolder(holder, second)
    return holder
}

/** The image a row shows once a picture load started for an earlier row would have landed. */
fun settled(image: android.widget.ImageView): android.graphics.drawable.Drawable? {
    val shown = image.drawable
    AppDriver.idleUntil(3000) { image.drawable !== shown }
    return image.drawable
}

/** A load-more that the server refuses, then one that it answers, as a user pulls up twice. */
fun SmartRefreshLayout.loadMoreAfterAFailure(route: String) {
    FakeServer.failing.add(route)
    val before = FakeServer.requests(route).size
    autoLoadMore()
    AppDriver.idleUntil { FakeServer.requests(route).size > before }
    FakeServer.failing.remove(route)
    AppDriver.idleUntil(1000) { false }
    autoLoadMore()
}
