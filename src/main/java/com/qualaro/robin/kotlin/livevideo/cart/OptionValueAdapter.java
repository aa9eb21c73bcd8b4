/*
 * Shows one option group's values as selectable chips and reports picks through a callback.
 * selectedPosition decides which chip gets the highlighted background. Clicking a chip moves that
 * highlight and redraws every chip. The first bind also reports a value without any click, so the
 * owner starts with a default choice for this group. Values equal to the text Default Title are
 * hidden.
 */
package com.qualaro.robin.kotlin.livevideo.cart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.shopleandco.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class OptionValueAdapter extends RecyclerView.Adapter<OptionValueAdapter.OptionValueViewHolder> {
    /**
     * Starts at 0, so the first value is highlighted before any click.
     */
    private int selectedPosition;

    private Context context;
    private Function1<? super String, Unit> onSelectedOptionValue;
    private List<VariantsItem> variants;
    private List<String> values;

    /**
     * Empty until the first bind. While it is empty, each bind stores and reports the value it
     * binds, so normally only one automatic report happens. If that value is itself an empty
     * string, the next bind reports again.
     */
    private String selectedValue;


    public OptionValueAdapter(List<String> values, Context mContext, Function1<? super String, Unit> onSelectedOptionValue, boolean showThumbnail, List<VariantsItem> variants, int optionGroups) {

        this.values = values;
        this.context = mContext;
        this.onSelectedOptionValue = onSelectedOptionValue;
        this.variants = variants;
        this.selectedValue = "";
    }

    public final List<String> getValues() {
        return this.values;
    }

    @Override
    public void onBindViewHolder(OptionValueViewHolder holder, final int position) {


        // Background and text colour are set in both branches because a recycled holder keeps the
        // look of whatever row it showed before.
        if (this.selectedPosition == position) {


            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_selected_option_value);

            holder.getValueText().setBackground(drawable);
            holder.getValueText().setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {


            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_unselected_option_value);
            holder.getValueText().setBackground(drawable);
            holder.getValueText().setTextColor(ContextCompat.getColor(context, R.color.font_color_normal));
        }
        CustomTextView valueText = holder.getValueText();
        List<String> valueList = this.values;
        Intrinsics.checkNotNull(valueList);
        String value = valueList.get(position);
        Intrinsics.checkNotNull(value);
        valueText.setText(value);
        // The listener captures the position at bind time. It is replaced on every bind, so a
        // recycled holder reports its current row.
        holder.getValueText().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                OptionValueAdapter.this.setSelectedPosition(position);
                // A full redraw is needed so the old chip loses its highlight and the new one
                // gains it.
                OptionValueAdapter.this.notifyDataSetChanged();
                String clickedValue = OptionValueAdapter.this.getValues().get(position);
                Intrinsics.checkNotNull(clickedValue);
                OptionValueAdapter.this.onSelectedOptionValue.invoke(clickedValue);
            }
        });
        // Runs for whichever row is bound first and reports its value to the owner as the default
        // choice.
        if (this.selectedValue.length() == 0) {

            valueList = this.values;
            Intrinsics.checkNotNull(valueList);
            value = valueList.get(position);
            Intrinsics.checkNotNull(value);
            this.selectedValue = value;
            this.onSelectedOptionValue.invoke(this.selectedValue);
        }

        // Hiding only sets the chip to GONE. The value still counts in getItemCount and can still
        // hold the default selection.
        if ("Default Title".equals(values.get(position))) {
            holder.getValueText().setVisibility(View.GONE);
        } else {
            holder.getValueText().setVisibility(View.VISIBLE);
        }

    }

    @Override
    public OptionValueAdapter.OptionValueViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_optionvalue_layout, parent, false);
        return new OptionValueAdapter.OptionValueViewHolder(v);
    }

    /**
     * Changes only the index. Callers must notify the adapter to redraw, as the click handler
     * does.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        List<String> valueList = this.values;
        Intrinsics.checkNotNull(valueList);
        return valueList.size();
    }

    public static final class OptionValueViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView valueText;

        public OptionValueViewHolder(View itemView) {
            super(itemView);


            this.valueText = itemView.findViewById(ViewIds.optionValueText);

            Intrinsics.checkNotNull(this.valueText);

        }


        public final CustomTextView getValueText() {
            return this.valueText;
        }
    }
}
