/*
 * Shows a list of option values, each with its price and a remaining-quantity label, and
 * highlights the selected row. setOptions swaps in a new list and redraws all rows. A row tap
 * records its position as selectedIndex, passes the option's name to the callback, then redraws
 * all rows so only the new selection is highlighted.
 */
package com.qualaro.robin.kotlin.livevideo.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.shopleandco.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.livevideo.OptionValueWithQtyPrice;
import com.qualaro.utils.PriceFormatter;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class VariantOptionAdapter extends RecyclerView.Adapter<VariantOptionAdapter.OptionViewHolder> {

    private Context context;
    private Function1<? super String, Unit> onOptionSelected;
    /**
     * -1 means no row is highlighted. It holds a position, not an option, and setOptions does not
     * reset it, so after a swap the same position stays highlighted whichever option now sits
     * there.
     */
    private int selectedIndex;
    /**
     * Starts empty, so getItemCount is 0 until setOptions is called.
     */
    private List<OptionValueWithQtyPrice> options;

    public VariantOptionAdapter(Context mContext, Function1<? super String, Unit> onOptionSelected) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onOptionSelected, "onOptionSelected");
        this.context = mContext;
        this.onOptionSelected = onOptionSelected;
        this.selectedIndex = -1;
        this.options = CollectionsKt.emptyList();
    }

    /**
     * Looks up its five views once; each lookup is null-checked, so a layout lacking one of these
     * ids throws when the row is created.
     */
    public static final class OptionViewHolder extends RecyclerView.ViewHolder {

        private AppCompatImageView checkIcon;
        private LinearLayout rowLayout;
        private CustomTextView nameView;
        private CustomTextView priceView;
        private CustomTextView quantityView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.nameView = itemView.findViewById(ViewIds.tvOptionName);
            Intrinsics.checkNotNull(this.nameView);
            this.quantityView = itemView.findViewById(ViewIds.tvOptionQuantity);
            Intrinsics.checkNotNull(this.quantityView);
            this.priceView = itemView.findViewById(ViewIds.tvOptionPrice);
            Intrinsics.checkNotNull(this.priceView);
            this.checkIcon = itemView.findViewById(ViewIds.ivOptionCheck);
            Intrinsics.checkNotNull(this.checkIcon);
            this.rowLayout = itemView.findViewById(ViewIds.llOptionItem);
            Intrinsics.checkNotNull(this.rowLayout);
        }

        public final CustomTextView getNameView() {
            return nameView;
        }

        public final CustomTextView getPriceView() {
            return priceView;
        }

        public final CustomTextView getQuantityView() {
            return quantityView;
        }

        public final AppCompatImageView getCheckIcon() {
            return checkIcon;
        }

        public final LinearLayout getRowLayout() {
            return rowLayout;
        }
    }

    public final List<OptionValueWithQtyPrice> getOptions() {
        return this.options;
    }

    /**
     * The whole list is replaced with no diff, so every row is rebound.
     */
    public final void setOptions(List<OptionValueWithQtyPrice> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.options = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_option_list_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "v");
        return new OptionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        try {
            // Update UI based on selection
            if (this.selectedIndex == position) {
                holder.getRowLayout().setBackgroundColor(ContextCompat.getColor(this.context, R.color.black));
                holder.getNameView().setTextColor(ContextCompat.getColor(this.context, R.color.white));
                holder.getPriceView().setTextColor(ContextCompat.getColor(this.context, R.color.white));
                holder.getQuantityView().setTextColor(ContextCompat.getColor(this.context, R.color.white));
                holder.getCheckIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_done));
            } else {
                holder.getRowLayout().setBackgroundColor(ContextCompat.getColor(this.context, R.color.very_light_grey));
                holder.getNameView().setTextColor(ContextCompat.getColor(this.context, R.color.font_color_normal));
                holder.getPriceView().setTextColor(ContextCompat.getColor(this.context, R.color.font_color_normal));
                holder.getQuantityView().setTextColor(ContextCompat.getColor(this.context, R.color.font_color_normal));
                holder.getCheckIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.bg_silver_round));
            }

            // Set text values
            holder.getNameView().setText(this.options.get(position).getName());
            // The price string is parsed to a float before formatting, e.g. "12.5"; a non-numeric
            // price throws, and the quantity text and click listener for that row are then not
            // set.
            holder.getPriceView().setText(PriceFormatter.formatPrice(Float.valueOf(Float.parseFloat(this.options.get(position).getPrice()))));
            // Example: a quantity of 3 shows "3 left".
            holder.getQuantityView().setText(this.options.get(position).getQuantity() + " left");

            // Set click listener
            holder.getRowLayout().setOnClickListener(v -> {
                // The lambda captures the position from this bind.
                selectedIndex = position;
                // The callback receives the option's name, not its index.
                onOptionSelected.invoke(this.options.get(position).getName());
                // A full refresh redraws both the previously selected row and the new one.
                notifyDataSetChanged();
            });
        } catch (Exception e) {
            // An exception is logged and the rest of this row's binding is skipped.
            MyApplicationKt.exceptionLogger.logException(e,true);
        }
    }
}
