/*
 * Binds a list of saved addresses into cards in a RecyclerView and handles the edit, delete and
 * select taps on each card. setAddresses supplies the list and triggers a full rebind.
 * onCreateViewHolder inflates a card, AddressViewHolder caches its views, and onBindViewHolder
 * fills them and wires the click handlers for that position. Edit passes the chosen model to
 * NewAddressActivity through a static field. Delete checks connectivity and asks for confirmation
 * before removeAddress either calls the onDeleteAddress callback or deletes through WishlistUtils,
 * depending on AppConfig.STORE_PLATFORM. Selection updates checkedPosition, calls the listener and
 * redraws, so only the checked row gets the green mark.
 */
package com.qualaro.robin.kotlin.address.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.shopleandco.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.activity.NewAddressActivity;
import com.qualaro.robin.storage.WishlistStore;
import com.qualaro.robin.storage.WishlistUtils;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.utils.ImageLoader;
import com.qualaro.robin.kotlin.strings.AddressBookStrings;
import com.qualaro.robin.kotlin.strings.AddressStrings;
import com.qualaro.robin.kotlin.strings.TranslationStrings;
import com.qualaro.utils.LocalizationUtils;
import app.settings.AddressModel;
import app.settings.AppConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Adapter for displaying and managing a list of saved addresses of the user.
 *
 * Supports:
 * - Displaying address details (name, street lines, city, state, etc.)
 * - Editing and deleting addresses
 * - Marking the default address
 * - Allowing address selection
 */
public final class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * Null until setListener is called; while it is null, taps on a row do nothing.
     */
    private AddressSelectListener listener;

    /**
     * Starts empty, so getItemCount is 0 until setAddresses replaces this reference with the
     * caller's list.
     */
    private List<AddressModel> addresses = new ArrayList<>();

    private final WishlistStore wishlistStore;

    /**
     * Set in onAttachedToRecyclerView and null before that; while it is null, a selection tap
     * skips the redraw.
     */
    @Nullable private RecyclerView recyclerView;

    private Context context;

    private FragmentActivity activity;

    /**
     * Called with the address ID and list position on the platform paths in removeAddress; the
     * adapter itself never removes the entry from its list.
     */
    private Function2<? super String, ? super Integer, Unit> onDeleteAddress;

    /**
     * Fixed at construction; the row at this index shows the default label and icon, and its
     * delete button is hidden; a value that matches no position marks no row.
     */
    private int defaultPosition;

    /**
     * When false, rows get no tap handler and the check image is hidden.
     */
    private boolean selectable;

    /**
     * Null means bind leaves the check drawable as it was; otherwise the row equal to it (unboxed)
     * gets the green drawable and every other row the black one.
     */
    private Integer checkedPosition;

    /**
     * Only the first three arguments are checked for null; wishlistStore is used only on the local
     * deletion path in removeAddress.
     */
    public AddressAdapter(Context mContext, FragmentActivity activity, Function2<? super String, ? super Integer, Unit> onDeleteAddress, int defaultPosition, boolean selectable, WishlistStore wishlistStore){
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(onDeleteAddress, "onDeleteAddress");

        this.context = mContext;

        this.activity = activity;

        this.onDeleteAddress = onDeleteAddress;

        this.defaultPosition = defaultPosition;

        this.selectable = selectable;

        this.wishlistStore = wishlistStore;
    }

    /**
     * ViewHolder class to hold UI elements for each address item.
     * Provides getters for all views inside the address card layout.
     */
    public static final class AddressViewHolder extends RecyclerView.ViewHolder {

        @NonNull private AppCompatImageView editButton;

        @NonNull private AppCompatImageView deleteButton;

        @NonNull private View addressView;

        @NonNull private CustomTextView firstNameView;

        @NonNull private CustomTextView line1View;

        @NonNull private CustomTextView line2View;

        @NonNull private CustomTextView cityView;

        @NonNull private CustomTextView stateView;

        @NonNull private CustomTextView countryView;

        @NonNull private CustomTextView pinCodeView;

        @NonNull private CustomTextView phoneView;

        @NonNull private CustomTextView defaultAddressView;

        @NonNull private LinearLayoutCompat addressLayout;

        @NonNull private AppCompatImageView checkImage;

        @NonNull private AppCompatImageView defaultIcon;

        /**
         * Looks up every card view once, so binding does not repeat findViewById; each lookup is
         * checked, so a layout lacking one of the IDs fails here with that ID's name in the error.
         */
        public AddressViewHolder (View view) {

            super(view);

            Intrinsics.checkNotNullParameter(view, "view");

            AppCompatImageView editButton = view.findViewById(ViewIds.imgEditButton);
            Intrinsics.checkNotNullExpressionValue(editButton , "view.imgEditButton");
            this.editButton = editButton;

            AppCompatImageView deleteButton = view.findViewById(ViewIds.imgDeleteButton);
            Intrinsics.checkNotNullExpressionValue(deleteButton , "view.imgDeleteButton");
            this.deleteButton = deleteButton;

            View viewMyAddress = view.findViewById(ViewIds.viewMyAddress);
            Intrinsics.checkNotNullExpressionValue(viewMyAddress , "view.viewMyAddress");
            this.addressView = viewMyAddress;

            CustomTextView tvMyAddressFirstName = view.findViewById(ViewIds.tvMyAddressFirstName);
            Intrinsics.checkNotNullExpressionValue(tvMyAddressFirstName , "view.tvMyAddressFirstName");
            this.firstNameView = tvMyAddressFirstName;

            CustomTextView tvMyAddressOne = view.findViewById(ViewIds.tvMyAddressOne);
            Intrinsics.checkNotNullExpressionValue(tvMyAddressOne , "view.tvMyAddressOne");
            this.line1View = tvMyAddressOne;

            CustomTextView tvMyAddressTwo = view.findViewById(ViewIds.tvMyAddressTwo);
            Intrinsics.checkNotNullExpressionValue(tvMyAddressTwo , "view.tvMyAddressTwo");
            this.line2View = tvMyAddressTwo;

            CustomTextView tvMyAddressCity = view.findViewById(ViewIds.tvMyAddressCity);
            Intrinsics.checkNotNullExpressionValue(tvMyAddressCity , "view.tvMyAddressCity");
            this.cityView = tvMyAddressCity;

            CustomTextView tvMyAddressState = view.findViewById(ViewIds.tvMyAddressState);
            Intrinsics.checkNotNullExpressionValue(tvMyAddressState , "view.tvMyAddressState");
            this.stateView = tvMyAddressState;

            CustomTextView tvMyAddressCountry = view.findViewById(ViewIds.tvMyAddressCountry);
            Intrinsics.checkNotNullExpressionValue(tvMyAddressCountry , "view.tvMyAddressCountry");
            this.countryView = tvMyAddressCountry;

            CustomTextView tvMyAddressPinCode = view.findViewById(ViewIds.tvMyAddressPinCode);
            Intrinsics.checkNotNullExpressionValue(tvMyAddressPinCode , "view.tvMyAddressPinCode");
            this.pinCodeView = tvMyAddressPinCode;

            CustomTextView tvMyAddressPhone = view.findViewById(ViewIds.tvMyAddressPhone);
            Intrinsics.checkNotNullExpressionValue(tvMyAddressPhone , "view.tvMyAddressPhone");
            this.phoneView = tvMyAddressPhone;

            CustomTextView tvDefaultAddress = view.findViewById(ViewIds.tvDefaultAddress);
            Intrinsics.checkNotNullExpressionValue(tvDefaultAddress , "view.tvDefaultAddress");
            this.defaultAddressView = tvDefaultAddress;

            LinearLayoutCompat llAddressLayout = view.findViewById(ViewIds.llAddressLayout);
            Intrinsics.checkNotNullExpressionValue( llAddressLayout, "view.llAddressLayout");
            this.addressLayout = llAddressLayout;

            AppCompatImageView check_imageview = view.findViewById(ViewIds.check_imageview);
            Intrinsics.checkNotNullExpressionValue(check_imageview , "view.check_imageview");
            this.checkImage = check_imageview;

            AppCompatImageView ivDefaultAddress = view.findViewById(ViewIds.ivDefaultAddress);
            Intrinsics.checkNotNullExpressionValue(ivDefaultAddress , "view.ivDefaultAddress");
            this.defaultIcon = ivDefaultAddress;

        }

        @NonNull
        public final AppCompatImageView getCheckImage() {
            return this.checkImage;
        }

        @NonNull
        public final CustomTextView getCityView() {
            return this.cityView;
        }

        @NonNull
        public final CustomTextView getCountryView() {
            return this.countryView;
        }

        @NonNull
        public final CustomTextView getFirstNameView() {
            return this.firstNameView;
        }

        @NonNull
        public final CustomTextView getLine1View() {
            return this.line1View;
        }

        @NonNull
        public final CustomTextView getPhoneView() {
            return this.phoneView;
        }

        @NonNull
        public final CustomTextView getPinCodeView() {
            return this.pinCodeView;
        }

        @NonNull
        public final CustomTextView getStateView() {
            return this.stateView;
        }

        @NonNull
        public final CustomTextView getLine2View() {
            return this.line2View;
        }

        @NonNull
        public final View getAddressView() {
            return this.addressView;
        }

        @NonNull
        public final AppCompatImageView getDeleteButton() {
            return this.deleteButton;
        }

        @NonNull
        public final AppCompatImageView getEditButton() {
            return this.editButton;
        }

        @NonNull
        public final AppCompatImageView getDefaultIcon() {
            return this.defaultIcon;
        }

        @NonNull
        public final CustomTextView getDefaultAddressView() {
            return this.defaultAddressView;
        }

        @NonNull
        public final LinearLayoutCompat getAddressLayout() {
            return this.addressLayout;
        }
    }

    /**
     * Returns the live list, so changes made through it are not shown until the adapter is
     * notified.
     */
    @NonNull
    public final List<AddressModel> getAddresses() {
        return this.addresses;
    }

    @NonNull
    public final Context getContext() {
        return this.context;
    }

    /**
     * Confirm deletion of an address via dialog.
     *
     * @param addressId ID of the address to delete
     * @param position Position of the address in the list
     */
    private void confirmDeleteAddress(String addressId, int position) {
        // Any exception while building or showing a dialog is printed and swallowed, so the user
        // sees no dialog and nothing is deleted.
        try {
            // Offline, no confirmation is offered; the retry dialog reruns this whole method,
            // which checks connectivity again.
            if (MyApplicationKt.connectivity.isConnected()) {
                // Each text uses the translation when one exists and the bundled string resource
                // as the fallback.
                String message = LocalizationUtils.fetchTranslation(AddressStrings.INSTANCE.getRemoveAddressAlert(), this.context.getResources().getString(R.string.want_to_removeaddress_message));
                Intrinsics.checkNotNullExpressionValue(message, "Translation.fetchTransla…o_removeaddress_message))");
                TranslationStrings translationStrings = TranslationStrings.INSTANCE;
                String positiveText = LocalizationUtils.fetchTranslation(translationStrings.alertPositiveYes(), this.context.getResources().getString(R.string.alert_positive_yes));
                Intrinsics.checkNotNullExpressionValue(positiveText, "Translation.fetchTransla…ring.alert_positive_yes))");
                String negativeText = LocalizationUtils.fetchTranslation(translationStrings.alertNegativeNo(), this.context.getResources().getString(R.string.alert_negtive_no));
                Intrinsics.checkNotNullExpressionValue(negativeText, "Translation.fetchTransla…string.alert_negtive_no))");

                /**
                 * Removes the address once the user confirms.
                 */
                final class PerformDelete extends Lambda implements Function0 {

                    @Override
                    public Object invoke() {
                        this.deleteAddress();
                        return Unit.INSTANCE;
                    }

                    public final void deleteAddress() {
                        AddressAdapter.this.removeAddress( addressId,  position);
                    }

                    PerformDelete() {
                        super(0);
                    }
                }
                // The negative choice runs EmptyAction, so declining only closes the dialog.
                ImageLoader.helper.showConfirmDialog(this.activity, message, positiveText, negativeText, new PerformDelete(), EmptyAction.INSTANCE);
            } else {

                /**
                 * Runs the confirmation again on retry.
                 */
                final class ConfirmDelete extends Lambda implements Function0 {

                    @Override
                    public Object invoke() {
                        this.confirmAgain() ;
                        return Unit.INSTANCE;
                    }

                    public final void confirmAgain() {
                        AddressAdapter.this.confirmDeleteAddress(addressId, position);
                    }

                    ConfirmDelete() {
                        super(0);
                    }
                }
                ImageLoader.helper.showRetryDialog(this.activity, new ConfirmDelete());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Call callback for deleting an address.
     *
     * @param addressId Address ID to delete
     * @param position Position in the list
     */
    private void notifyDeleteAddress(String addressId, int position) {
        // Gives the second platform branch in removeAddress the same effect as the first: the
        // caller's callback does the deletion.
        onDeleteAddress.invoke(addressId, position);
    }

    /**
     * Delete address based on the platform (StoreHippo, Shopify or others).
     *
     * @param addressId Address ID to delete
     * @param position Position in the list
     */
    private void removeAddress(String addressId, int position) {
        // When the platform is neither "StoreHippo" nor "Shopify", or is null, the address is
        // deleted directly through WishlistUtils with the local store, and onDeleteAddress is
        // not called.
        AddressModel addressModel;
        String storePlatform = AppConfig.STORE_PLATFORM;
        if (storePlatform != null) {
            int hashCode = storePlatform.hashCode();
            // Each case checks equals as well, so only an exact platform name takes a callback
            // branch; any other string breaks out to the local deletion below.
            switch(hashCode) {
                case -1401138803:
                    if (storePlatform.equals("StoreHippo")) {
                        this.onDeleteAddress.invoke(addressId, position);
                        return;
                    }
                    break;
                case -563222490:
                    if (storePlatform.equals("Shopify")) {
                        notifyDeleteAddress(addressId, position);
                        return;
                    }
                    break;
            }
        }
        // The position must still be in range; this path deletes through the store only and leaves
        // the adapter's list and display unchanged.
        addressModel = addresses.get(position);
        WishlistUtils.deleteAddress(addressModel != null ? addressModel.getAddressID() : null , this.wishlistStore);

    }

    @Override
    public int getItemCount() {
        return this.addresses.size();
    }

    /**
     * Set address list and refresh view.
     * @param value Updated list of addresses
     */
    public final void setAddresses(@NonNull List<AddressModel> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Keeps the caller's list itself, without copying it; notifyDataSetChanged rebinds every
        // visible row, and checkedPosition is left as it was.
        this.addresses = value;
        this.notifyDataSetChanged();
    }

    /**
     * Set listener to handle address selection.
     * @param listener Listener interface for selection callback
     */
    public final void setListener(@NonNull AddressSelectListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    /**
     * Does not notify; the new value only shows when rows are next bound.
     */
    public final void setCheckedPosition(@Nullable Integer checkedPosition ) {
        this.checkedPosition = checkedPosition;
    }

    public interface AddressSelectListener {
        void onItemSelected(int position);
    }

    /**
     * Bind data to views and handle user interactions like edit, delete, select.
     */
    @Override
    public void onBindViewHolder(@NonNull final AddressViewHolder holder,  final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Listeners are set again on every bind, so a recycled holder acts on the position it now
        // shows, not on the one it showed before.
        holder.getEditButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // The static field must be set before the activity starts, because that is how the
                // activity gets the address to edit.
                NewAddressActivity.addressToEdit = addresses.get(position);
                Intent intent = new Intent(AddressAdapter.this.getContext(), NewAddressActivity.class);
                AddressAdapter.this.getContext().startActivity(intent);
            }
        });

        holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                // A null entry fails here, and a null ID fails on the next check, before any
                // dialog is shown.
                AddressModel addressModel = addresses.get(position);
                Intrinsics.checkNotNull(addressModel);
                String addressId = addressModel.getAddressID();
                Intrinsics.checkNotNullExpressionValue(addressId, "addressId");
                AddressAdapter.this.confirmDeleteAddress(addressId, position);
            }
        });

        CustomTextView firstNameView = holder.getFirstNameView();
        // Each field reads the entry again from the list and checks it for null; they all resolve
        // to the same model for this position.
        AddressModel addressModel = addresses.get(position);
        Intrinsics.checkNotNull(addressModel);

        firstNameView.setText(addressModel.getName());

        CustomTextView line1View = holder.getLine1View();
        addressModel = addresses.get(position);
        Intrinsics.checkNotNull(addressModel);

        line1View.setText(addressModel.getAddress1());

        addressModel = addresses.get(position);
        Intrinsics.checkNotNull(addressModel);

        CharSequence address2 = addressModel.getAddress2() ;
        Intrinsics.checkNotNullExpressionValue(address2, "data[position]!!.address2");
        // An empty second line hides its view. Both branches set the visibility because a reused
        // holder may still carry the previous row's state.
        if (address2.length() > 0) {
            holder.getLine2View().setVisibility(View.VISIBLE);
            CustomTextView line2View = holder.getLine2View();
            addressModel = addresses.get(position);
            Intrinsics.checkNotNull(addressModel);

            line2View.setText(addressModel.getAddress2());
        } else {
            holder.getLine2View().setVisibility(View.GONE);
        }

        CustomTextView cityView = holder.getCityView();
        addressModel = addresses.get(position);
        Intrinsics.checkNotNull(addressModel);


        cityView.setText(addressModel.getCity());

        CustomTextView stateView = holder.getStateView();
        addressModel = addresses.get(position);
        Intrinsics.checkNotNull(addressModel);

        stateView.setText(addressModel.getState());

        CustomTextView countryView = holder.getCountryView();
        addressModel = addresses.get(position);
        Intrinsics.checkNotNull(addressModel);

        countryView.setText(addressModel.getCountry());

        addressModel = addresses.get(position);
        Intrinsics.checkNotNull(addressModel);

        // Only the exact string "0" hides the postal code; for example "0" is hidden, while "00"
        // or an empty string is shown as it is.
        if (Intrinsics.areEqual(addressModel.getZipcode(), "0")) {
            holder.getPinCodeView().setVisibility(View.GONE);
        } else {
            holder.getPinCodeView().setVisibility(View.VISIBLE);
            CustomTextView pinCodeView = holder.getPinCodeView();
            addressModel = addresses.get(position);
            Intrinsics.checkNotNull(addressModel);

            pinCodeView.setText(addressModel.getZipcode());

        }

        CustomTextView phoneView = holder.getPhoneView();
        addressModel = addresses.get(position);
        Intrinsics.checkNotNull(addressModel);

        phoneView.setText(addressModel.getPhone());


        // For example, with defaultPosition 2, row 2 shows the default label and icon and no
        // delete button, while rows 0, 1 and 3 show the address view and a delete button; both
        // branches reset all four views for reuse.
        if (this.defaultPosition == position) {
            holder.getAddressView().setVisibility(View.GONE);
            holder.getDeleteButton().setVisibility(View.GONE);

            CustomTextView defaultAddressView = holder.getDefaultAddressView();
            String defaultAddressText = LocalizationUtils.fetchTranslation(AddressBookStrings.INSTANCE.defaultAddress(), this.context.getResources().getString(R.string.default_address));
            defaultAddressView.setText(defaultAddressText);

            holder.getDefaultAddressView().setVisibility(View.VISIBLE);
            holder.getDefaultIcon().setVisibility(View.VISIBLE);
        } else {
            holder.getDefaultAddressView().setVisibility(View.GONE);
            holder.getAddressView().setVisibility(View.VISIBLE);
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            holder.getDefaultIcon().setVisibility(View.GONE);
        }

        // For example, with checkedPosition 1, row 1 gets the green drawable and rows 0 and 2 the
        // black one.
        if(checkedPosition != null) {
            if(checkedPosition != position) {
                holder.getCheckImage().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_black));
            } else {
                holder.getCheckImage().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_check_circle_green));
            }
        }
        if (selectable) {
            holder.getAddressLayout().setOnClickListener( new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    // Without a listener the tap is ignored completely: no check image is shown
                    // and checkedPosition does not change.
                    if (AddressAdapter.this.listener != null) {
                        // Makes the check image visible at once; its green drawable only comes
                        // from the rebind that follows.
                        holder.getCheckImage().setVisibility(View.VISIBLE);
                        AddressAdapter.AddressSelectListener addressSelectListener = AddressAdapter.this.listener;
                        Intrinsics.checkNotNull(addressSelectListener);
                        addressSelectListener.onItemSelected(position);
                        AddressAdapter.this.setCheckedPosition(position);

                        RecyclerView attachedView = AddressAdapter.this.recyclerView;
                        if (attachedView != null) {
                            RecyclerView currentView = AddressAdapter.this.recyclerView;
                            Intrinsics.checkNotNull(currentView);
                            // RecyclerView rejects notifyDataSetChanged while it is computing a
                            // layout, so the redraw is skipped then and the new selection shows on
                            // the next bind.
                            if (!currentView.isComputingLayout()) {
                                AddressAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }

                }
            });
        } else {
            // Non-selectable rows never show the check image, even when checkedPosition is set.
            holder.getCheckImage().setVisibility(View.GONE);
        }

    }

    @Override
    public AddressViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the card itself; passing the parent
        // still gives the card the parent's layout parameters.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_list_my_address, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(mCon…y_address, parent, false)");
        return new AddressViewHolder(view);
    }

    /**
     * Called when adapter attaches to RecyclerView.
     * Store the RecyclerView reference.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // Stored so that a selection tap can ask whether a layout is in progress before it
        // redraws.
        this.recyclerView = recyclerView;
    }
}
