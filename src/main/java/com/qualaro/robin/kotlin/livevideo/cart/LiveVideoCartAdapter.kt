/*
 * Binds a list of cart items into rows that show an image, a name, an option title and a selling
 * price, plus a retail price and percentage discount when the item is marked down. setItems
 * replaces the whole list and redraws every row, and onBindViewHolder reads items by position.
 * Each row's delete icon gets a DeleteClickListener, which fades the row's delete layout and,
 * after half a second, passes the item to the onDeleteProduct callback. The adapter never removes
 * the item itself; its list changes only when setItems is called again.
 */
package com.qualaro.robin.kotlin.livevideo.cart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.settings.CartItem
import com.shopleandco.R
import com.qualaro.robin.ViewIds
import com.qualaro.robin.kotlin.customWidget.CustomTextView
import com.qualaro.robin.kotlin.utils.ImageLoader
import com.qualaro.robin.kotlin.exceptionLogger
import com.qualaro.utils.PriceFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LiveVideoCartAdapter(private val mContext: Context, private val showWhiteText:Boolean,
    private val onDeleteProduct: (CartItem) -> Unit,) : RecyclerView.Adapter<LiveVideoCartAdapter.CartItemViewHolder>() {
    /**
     * Starts empty, so the row count is zero until setItems is called.
     */
    private var items: List<CartItem> = listOf()

    /**
     * Looks up each child view once, when the holder is created, so binding a recycled row costs
     * no further lookups.
     */
    class CartItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val imageView: AppCompatImageView = itemView.findViewById(ViewIds.ivProductImage)
            private val nameView: CustomTextView = itemView.findViewById(ViewIds.tvProductName)
            private val sellingPriceView: CustomTextView = itemView.findViewById(ViewIds.tvSellingPrice)
            private val retailPriceView: CustomTextView = itemView.findViewById(ViewIds.tvRetailPrice)
            private val discountView : CustomTextView= itemView.findViewById(ViewIds.tvDiscount)
            private val deleteButton : AppCompatImageView= itemView.findViewById(ViewIds.ivDelete)
            private val optionTitleView : CustomTextView= itemView.findViewById(ViewIds.tvOptionTitle)

        // Exposed directly so DeleteClickListener can run the fade animation on it.
        val deleteLayout: ConstraintLayout = itemView.findViewById(ViewIds.clDelete)

        fun getDeleteButton(): AppCompatImageView {
            return deleteButton
        }

        fun getImageView(): AppCompatImageView {
            return imageView
        }

        fun getDiscountView():CustomTextView{
            return discountView
        }

        fun getNameView(): CustomTextView {
            return nameView
        }

        fun getRetailPriceView(): CustomTextView {
            return retailPriceView
        }

        fun getSellingPriceView(): CustomTextView {
            return sellingPriceView
        }

        fun getOptionTitleView(): CustomTextView {
            return optionTitleView
        }
    }


    fun getItems(): List<CartItem> {
            return items
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
            // attachToRoot is false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_live_video_cart_item, parent, false)
            return CartItemViewHolder(view)
        }

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
            holder.getNameView().text = items[position].name
        // The placeholder variant title is not shown: its row's title view is cleared.
        if (!items[position].optionTitle.contentEquals("Default Title")) {
            holder.getOptionTitleView().text = items[position].optionTitle
        } else {
            holder.getOptionTitleView().text = ""
        }
        ImageLoader.loadImage(holder.getImageView(), items[position].imageUrl, mContext)
        // Each bind installs a new listener that holds this bind's position, replacing any earlier
        // listener on the recycled view.
        holder.getDeleteButton().setOnClickListener(DeleteClickListener(holder, position))
        bindPrices(items[position], holder)
        // Colors are only ever set to white here; when the flag is false, the layout's own colors
        // stay, and the flag is fixed for the adapter's lifetime.
        if(showWhiteText) {
            holder.getNameView().setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.getOptionTitleView().setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.getRetailPriceView().setTextColor(ContextCompat.getColor(mContext, R.color.white))
            holder.getSellingPriceView().setTextColor(ContextCompat.getColor(mContext,R.color.white))
        }
    }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(items: List<CartItem>) {
            this.items = items
            // Keeps the caller's list reference and rebinds every row, with no per-item diffing.
            notifyDataSetChanged()
        }

    private fun bindPrices(item: CartItem, holder: CartItemViewHolder) {
        try {
            // A missing price throws here and is caught below, so the row keeps whatever price
            // text and visibility it had before.
            val retailPrice: Float = item.retailPrice!!
            val sellingPrice: Float = item.sellingPrice!!

            // The retail price and discount are shown only when the item is actually marked down
            if (retailPrice == sellingPrice || retailPrice == 0.0f || retailPrice < sellingPrice) {
                holder.getRetailPriceView().visibility = View.GONE
                holder.getDiscountView().visibility = View.GONE
            } else {
                holder.getRetailPriceView().visibility = View.VISIBLE
                holder.getDiscountView().visibility = View.VISIBLE
                holder.getRetailPriceView().text = PriceFormatter.formatPrice(retailPrice)
                holder.getSellingPriceView().text = PriceFormatter.formatPrice(sellingPrice)
                // For example, retail 50 and selling 40 give (50 - 40) / 50 * 100 = 20.0, which is
                // passed to formatDiscount.
                val discount = (retailPrice.minus(sellingPrice)).div(retailPrice) * 100
                // Can only fail when retailPrice is negative: retail -10 and selling -20 give 10 /
                // -10 * 100 = -100.
                if (discount > 0) {
                    holder.getDiscountView().text = PriceFormatter.formatDiscount(discount)
                } else {
                    holder.getRetailPriceView().visibility = View.GONE
                    holder.getDiscountView().visibility = View.GONE
                }
            }
            // Set in every case where both prices exist, including the branch that hides the
            // discount.
            holder.getSellingPriceView().text = PriceFormatter.formatPrice(sellingPrice)
        }catch (e : Exception){
            exceptionLogger.logException(e,true)
        }

    }

    /**
     * Inner, so it reads the adapter's current items and mContext at click time.
     */
    private inner class DeleteClickListener(private val holder: CartItemViewHolder, private val position: Int):View.OnClickListener {
        override fun onClick(view: View) {
            // A fresh scope is started for each click on the main thread, because the animation
            // and the callback touch views.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // If the list shrank after this row was bound, the lookup throws and is only
                    // logged, so no delete is reported.
                    val item = items[position]
                    val fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out)
                    holder.deleteLayout.startAnimation(fadeOut)
                    // Lets the fade play for 500 ms before the caller is told to delete the item.
                    delay(500L)
                    // The item was taken before the delay, so a list that setItems replaced by now
                    // cannot hand over another product at the same position.
                    onDeleteProduct(item)
                } catch (e: Exception) {
                    exceptionLogger.logException(e, true)
                }
            }
        }
        }

}
