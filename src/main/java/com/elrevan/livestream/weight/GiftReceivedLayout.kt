/*
 * Shows one received gift as the sender's avatar and name, the gift icon and a combo count drawn
 * from digit images. The layout is inflated once into this view. Each sendGift call fills those
 * views and remembers the last gift id: repeating the same id raises the count, and a different id
 * restarts it at 1.
 */
package com.elrevan.livestream.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.elrevan.livestream.R
import de.hdodenhof.circleimageview.CircleImageView

class GiftReceivedLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * inflate with a non-null root returns the root, so this is the layout itself.
     */
    private val root =
        LayoutInflater.from(context).inflate(R.layout.widget_gift_receive_layout, this)

    /**
     * Starts at 0, so a first gift with id 0 counts as a repeat and shows 2.
     */
    private var mLastGiftId = 0
    private var mLastGiftCount = 1

    fun sendGift(
        avatar: String?,
        name: String?,
        @DrawableRes icon: Int,
        context: Context,
        giftId: Int
    ) {
        // A null or blank avatar skips loading and leaves whatever image the view already held,
        // possibly the previous sender's.
        avatar.takeIf { !it.isNullOrBlank() }?.let { avatarUrl ->
            Glide.with(context).load(avatarUrl)
                .placeholder(R.drawable.img_place_holder)
                .error(R.drawable.img_place_holder)
                .into(root.findViewById<CircleImageView>(R.id.iv_avatar))
        }
        root.findViewById<MenschSemiBoldTextView>(R.id.tv_name).text = name ?: ""
        root.findViewById<AppCompatImageView>(R.id.iv_icon).setImageResource(icon)

        if (giftId == mLastGiftId) {
            mLastGiftCount++
        } else {
            mLastGiftId = giftId
            mLastGiftCount = 1
        }

        // Counts of 10 and above use two digit images, so 23 shows 2 and 3. From 100 up, the first
        // digit is 10 or more and falls back to the zero image, so 123 shows 0 and 3.
        if (mLastGiftCount > 9) {
            val firstNumber = mLastGiftCount / 10
            val secondNumber = mLastGiftCount % 10
            root.findViewById<AppCompatImageView>(R.id.iv_num_first)
                .setImageResource(getNumberIcon(firstNumber))
            root.findViewById<AppCompatImageView>(R.id.iv_num_second)
                .setImageResource(getNumberIcon(secondNumber))
            root.findViewById<AppCompatImageView>(R.id.iv_num_second).visibility =
                View.VISIBLE
        } else {
            // A single digit uses only the first image and hides the second.
            root.findViewById<AppCompatImageView>(R.id.iv_num_first)
                .setImageResource(getNumberIcon(mLastGiftCount))
            root.findViewById<AppCompatImageView>(R.id.iv_num_second).visibility =
                View.GONE
        }
    }

    @DrawableRes
    private fun getNumberIcon(number: Int): Int {
        return when (number) {
            0 -> R.drawable.ic_number_0
            1 -> R.drawable.ic_number_1
            2 -> R.drawable.ic_number_2
            3 -> R.drawable.ic_number_3
            4 -> R.drawable.ic_number_4
            5 -> R.drawable.ic_number_5
            6 -> R.drawable.ic_number_6
            7 -> R.drawable.ic_number_7
            8 -> R.drawable.ic_number_8
            9 -> R.drawable.ic_number_9
            else -> R.drawable.ic_number_0
        }
    }
}
