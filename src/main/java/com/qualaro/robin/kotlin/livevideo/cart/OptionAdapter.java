/*
 * Lists a product's option groups, one row per group with its name. Every row except the last also
 * gets a horizontal OptionValueAdapter of that group's values. Rows stay empty until
 * setOptionGroups supplies the groups. Each value list reports picks through a listener that
 * records the pick in one shared map keyed by row position, then hands the whole map to the
 * callback given at construction, so the caller sees every group's latest choice together.
 */
package com.qualaro.robin.kotlin.livevideo.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shopleandco.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.livevideo.OptionsItem;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.CollectionsKt;

public final class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    private Context context;
    private List<VariantsItem> variants;
    private List<OptionsItem> optionGroups;
    private Function1<? super HashMap<String, String>, Unit> onFinalSelectedOptionValue;
    /**
     * Maps row position, as a string, to the chosen value. With picks M in row 0 and Red in row 1
     * it holds {"0"="M", "1"="Red"}, and a new pick in a row replaces that row's entry.
     */
    private HashMap<String, String> selectedValues;

    public OptionAdapter(Context mContext, List<VariantsItem> variants, Function1<? super HashMap<String, String>, Unit> onFinalSelectedOptionValue) {
        this.context = mContext;
        this.variants = variants;
        this.onFinalSelectedOptionValue = onFinalSelectedOptionValue;
        this.selectedValues = new HashMap();
        // Empty until setOptionGroups is called, so getItemCount is 0 at first.
        this.optionGroups = CollectionsKt.emptyList();
    }


    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {

        try {
            String name = this.optionGroups.get(position).getName();
            Intrinsics.checkNotNull(name);
            holder.getNameText().setText( name );
            // The last group gets its name but no values adapter. With three groups, rows 0 and 1
            // get value lists and row 2 shows only its title.
            if (optionGroups.size() != position + 1) {

                OptionsItem optionGroup = this.optionGroups.get(position);
                Intrinsics.checkNotNull(optionGroup);
                List<String> values = optionGroup.getValues();


                // Local listener that captures this row's position, so a pick in a row's value
                // list updates the map entry for that row only.
                final class SelectedValueListener extends Lambda<Unit> implements Function1<String, Unit> {

                    public final void onValueSelected(String it) {
                        OptionAdapter.this.selectedValues.put(String.valueOf(position), it);
                        // The same map instance is passed on every pick, so a receiver that keeps
                        // it sees later picks as well.
                        OptionAdapter.this.onFinalSelectedOptionValue.invoke(OptionAdapter.this.selectedValues);
                    }

                    @Override
                    public Unit invoke(String value) {
                        onValueSelected(value);
                        return Unit.INSTANCE;
                    }

                    SelectedValueListener() {
                        super(1);
                    }
                }
                // A null variants list throws here, so the row is left without values.
                Intrinsics.checkNotNull(this.variants);
                // A new value adapter is built on each bind. A rebound row therefore resets its
                // highlight to the first value, and on its first bind it reports a value to the
                // listener again.
                OptionValueAdapter optionValueAdapter = new OptionValueAdapter(values, this.context, new SelectedValueListener(), false, this.variants, this.optionGroups.size());
                // Orientation 0 is horizontal, and the items are not reversed.
                holder.getValuesList().setLayoutManager(new LinearLayoutManager(this.context, 0, false));
                holder.getValuesList().setAdapter(optionValueAdapter);
            }
        } catch (Exception e) {
            // Any failure, including a null name, group or variants list, is logged and leaves the
            // row partly filled.
            MyApplicationKt.logger.logException(e, true);
        }



    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_layout, parent, false);
        return new OptionViewHolder(v);
    }

    /**
     * Replaces the groups and redraws all rows, which rebuilds every row's value list.
     */
    public final void setOptionGroups(List<OptionsItem> value) {
        this.optionGroups = value;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return optionGroups.size();
    }

    public static final class OptionViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView valuesList;

        private CustomTextView nameText;

        public OptionViewHolder(View itemView) {
            super(itemView);

            this.nameText = itemView.findViewById(ViewIds.optionNameText);

            Intrinsics.checkNotNull(this.nameText);

            this.valuesList = itemView.findViewById(ViewIds.optionValuesList);

            Intrinsics.checkNotNull(this.valuesList);

        }


        public final RecyclerView getValuesList() {
            return this.valuesList;
        }


        public final CustomTextView getNameText() {
            return this.nameText;
        }
    }
}
