/*
 * Binds live-video product rows: title, image, the first variant's price with a struck-through
 * compare price and discount, a buy button and a wishlist heart. onBindViewHolder drives each row,
 * calling updatePriceViews, applyRoundedBackground and bindWishlistButton in that order, and each
 * of these catches and logs its own exceptions. The wishlist tap handler shares two fields with
 * the rest of the adapter: wishlistStore, recreated on every bind, and cartItem, rebuilt by
 * populateSelectedItem on each tap before the API call, store update and analytics read it. With
 * wishlist enabled and a user present, the store and heart change only in the server's success
 * callback; otherwise they change at once.
 */
package com.qualaro.robin.kotlin.livevideo.cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.network.WishlistApi;
import app.settings.AppConfig;
import app.settings.AppState;
import app.settings.CartItem;
import app.settings.CurrentUserHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.shopleandco.R;
import com.qualaro.robin.ViewIds;
import com.qualaro.robin.storage.WishlistStore;
import com.qualaro.robin.storage.WishlistUtils;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.livevideo.ProductsItem;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;
import com.qualaro.robin.kotlin.utils.ImageLoader;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.CartAnalytics;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.WishlistAnalytics;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LiveProductAdapter extends RecyclerView.Adapter<LiveProductAdapter.ProductViewHolder> {

    /**
     * Rows are read by adapter position; getItemCount may expose fewer rows than this list holds.
     */
    private List<ProductsItem> products;
    private Context context;
    private int maxVisibleItems;
    /**
     * Besides lifting the row cap, this also switches price and title text to white in
     * onBindViewHolder.
     */
    private boolean showAll;
    /**
     * Receives the adapter position that the buy text was bound with.
     */
    private Function1<? super Integer, Unit> onBuyButtonClick;
    /**
     * Replaced, not mutated, by populateSelectedItem on each wishlist tap, so getSelectedItem
     * reflects the most recent tap on any row.
     */
    private CartItem cartItem;
    /**
     * Null until the first bind; onBindViewHolder assigns a new WishlistStore on every bind, and
     * tap handlers read it through getWishlist at tap time, so they use the latest instance.
     */
    private WishlistStore wishlistStore;

    public final Context getContext() {
        return context;
    }

    /**
     * Before any wishlist tap this is the empty CartItem made by the constructor.
     */
    public final CartItem getSelectedItem() {
        return cartItem;
    }

    /**
     * maxItems caps the row count only while showAll is false. Each wishlist tap then makes its
     * own CartItem in place of the one created here.
     */
    public LiveProductAdapter(List<ProductsItem> products, Context mContext, int maxItems, boolean showAll, Function1<? super Integer, Unit> onBuyButtonClick) {
        Intrinsics.checkNotNullParameter(products, "products");
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onBuyButtonClick, "onBuyButtonClick");
        this.products = products;
        this.context = mContext;
        this.maxVisibleItems = maxItems;
        this.showAll = showAll;
        this.onBuyButtonClick = onBuyButtonClick;
        this.cartItem = new CartItem();
    }

    public final WishlistStore getWishlist() {
        return wishlistStore;
    }

    /**
     * Looks up its nine views once, when the row is created; each lookup is null-checked, so a
     * layout lacking one of these ids throws here instead of during binding.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView titleView;
        private AppCompatImageView imageView;
        private RecyclerView variantsList;
        private CustomTextView priceView;
        private CustomTextView comparePriceView;
        private CustomTextView discountView;
        private CustomTextView addCartText;
        private LinearLayoutCompat addCartLayout;
        private LottieAnimationView wishlistAnimation;

        public ProductViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.titleView = itemView.findViewById(ViewIds.tvProductTitle);
            Intrinsics.checkNotNull(this.titleView);
            this.imageView = itemView.findViewById(ViewIds.ivProductImage);
            Intrinsics.checkNotNull(this.imageView);
            this.variantsList = itemView.findViewById(ViewIds.rvProductVariants);
            Intrinsics.checkNotNull(this.variantsList);
            this.priceView = itemView.findViewById(ViewIds.tvProductPrice);
            Intrinsics.checkNotNull(this.priceView);
            this.comparePriceView = itemView.findViewById(ViewIds.tvProductComparePrice);
            Intrinsics.checkNotNull(this.comparePriceView);
            this.discountView = itemView.findViewById(ViewIds.tvProductDiscount);
            Intrinsics.checkNotNull(this.discountView);
            this.addCartText = itemView.findViewById(ViewIds.tvAddCartOrBuyNow);
            Intrinsics.checkNotNullExpressionValue(this.addCartText, "itemView.tvAddCartOrBuyNow");
            this.addCartLayout = itemView.findViewById(ViewIds.llAddCartOrBuyNow);
            Intrinsics.checkNotNullExpressionValue(this.addCartLayout, "itemView.llAddCartOrBuyNow");
            this.wishlistAnimation = itemView.findViewById(ViewIds.lottieButtonMultiProductWishlist);
            Intrinsics.checkNotNullExpressionValue(this.wishlistAnimation, "itemView.lottieButtonMultiProductWishlist");
        }

        public final CustomTextView getTitleView() {
            return titleView;
        }

        public final AppCompatImageView getImageView() {
            return imageView;
        }

        public final RecyclerView getVariantsList() {
            return variantsList;
        }

        public final CustomTextView getPriceView() {
            return priceView;
        }

        public final CustomTextView getComparePriceView() {
            return comparePriceView;
        }

        public final CustomTextView getDiscountView() {
            return discountView;
        }

        public final CustomTextView getAddCartText() {
            return addCartText;
        }

        public final LinearLayoutCompat getAddCartLayout() {
            return addCartLayout;
        }

        public final LottieAnimationView getWishlistAnimation() {
            return wishlistAnimation;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 products with maxVisibleItems 3 gives 3 rows, 2 products with the same cap
        // gives 2, and showAll true gives all 10.
        return showAll ? products.size() : (maxVisibleItems < products.size() ? maxVisibleItems : products.size());
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row root's layout params apply.
        View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_live_video_product_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "v");
        return new ProductViewHolder(v);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        try{
            holder.getTitleView().setText(products.get(position).getTitle());

            // When the image or its src is null, loading is skipped and the image view is left
            // untouched.
            if (products.get(position).getImage() != null && products.get(position).getImage().getSrc() != null) {
                ImageLoader.helper.loadImage(holder.getImageView(), products.get(position).getImage().getSrc(), context);
            }

            // The strike-through flag is OR'd into the existing flags, so repeated binds keep it
            // set and leave other paint flags intact.
            holder.getComparePriceView().setPaintFlags(holder.getComparePriceView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Must precede bindWishlistButton, which reads this store for the initial heart state.
            wishlistStore = new WishlistStore(context);

            // Only the first variant drives the price. A product with no variants skips
            // updatePriceViews, and its price, compare and discount views are cleared.
            if (products.get(position).getVariants().size() > 0) {
               updatePriceViews(products.get(position).getVariants().get(0),holder);

            } else {
                holder.getPriceView().setText("");
                holder.getComparePriceView().setVisibility(View.GONE);
                holder.getDiscountView().setVisibility(View.GONE);
            }
            // Set up buy button click listener
            holder.getAddCartText().setOnClickListener(v -> {
                // The lambda captures the position from this bind, not a value looked up at tap
                // time.
                onBuyButtonClick.invoke(position);
            });

            // Apply additional styling if needed
            if (showAll) {
                holder.getPriceView().setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.white));
            }
            // The accent-coloured rounded background is rebuilt as a new drawable on every bind.
            applyRoundedBackground(holder.getAddCartLayout());
            bindWishlistButton(products.get(position),holder,position);
        }catch (Exception e){
            // An exception here skips the rest of this row's binding; the steps already done stay
            // applied.
            MyApplicationKt.exceptionLogger.logException(e,true);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updatePriceViews(VariantsItem selectedItem,ProductViewHolder holder) {
        try {
            // A missing compare price becomes 0, which the check below treats as no discount.
            float compareAtPrice = selectedItem.getCompareAtPrice() != null ?
                    Float.parseFloat(selectedItem.getCompareAtPrice()) : 0.0f;
            // A null or non-numeric price throws, is caught below, and leaves all three views as
            // they were.
            float sellingPrice = Float.parseFloat(selectedItem.getPrice());
            // Shows compare and discount only when compareAtPrice is non-zero and strictly above
            // sellingPrice. Example: 100 vs 80 shows both; 80 vs 100, or 100 vs 100, hides them.
            if (compareAtPrice != sellingPrice && compareAtPrice != 0.0f && !(compareAtPrice < sellingPrice)) {
                holder.getComparePriceView().setVisibility(View.VISIBLE);
                holder.getDiscountView().setVisibility(View.VISIBLE);
                holder.getComparePriceView().setText(PriceFormatter.formatPrice(Float.valueOf(compareAtPrice)));
                holder.getPriceView().setText(PriceFormatter.formatPrice(Float.valueOf(sellingPrice)));
                // Discount as a percent of the compare price: (100 - 80) / 100 * 100 = 20.
                float discount = ((compareAtPrice - sellingPrice)/compareAtPrice)*100;
                // Given the check above, this is non-positive only for a negative compare price,
                // e.g. -50 against -100 gives -100, which hides both views.
                if (discount > 0){
                    holder.getDiscountView().setText(PriceFormatter.formatDiscount(Float.valueOf(discount)));
                }else {
                    holder.getComparePriceView().setVisibility(View.GONE);
                    holder.getDiscountView().setVisibility(View.GONE);
                }
            }else {
                holder.getComparePriceView().setVisibility(View.GONE);
                holder.getDiscountView().setVisibility(View.GONE);
            }
            // Runs in every branch that got this far, so the selling price is shown even when no
            // discount is.
            holder.getPriceView().setText(PriceFormatter.formatPrice(Float.valueOf(sellingPrice)));
            // Hidden whenever a first variant was priced; rows without variants do not reach this.
            holder.getVariantsList().setVisibility(View.GONE);
        }catch (Exception e){
            MyApplicationKt.exceptionLogger.logException(e,true);
        }
    }

    private void applyRoundedBackground(View bgView) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // GradientDrawable takes this radius in pixels, not dp.
            gradientDrawable.setCornerRadius(10);
            // An unparseable colour string makes Color.parseColor throw; it is logged and the view
            // keeps its old background.
            gradientDrawable.setColor(Color.parseColor(AppConfig.ACCENT_COLOR));
            bgView.setBackground(gradientDrawable);
        }catch (Exception e){
            MyApplicationKt.exceptionLogger.logException(e,true);
        }
    }

    /**
     * Fills a new cartItem with the row's product and the first variant, the one the row shows.
     */
    private CartItem populateSelectedItem(int position) {
        // Created before the try, so a failed fill still returns a new CartItem holding only the
        // fields set before the failure.
        cartItem = new CartItem();
        try{
                    // A product with no variants throws here, leaving the new CartItem empty apart
                    // from its defaults.
                    VariantsItem selectedItem = products.get(position).getVariants().get(0);
                    cartItem.name = products.get(position).getTitle();
                    cartItem.optionString = selectedItem.getId();
                    cartItem.optionTitle = selectedItem.getTitle();
                    cartItem.sku = selectedItem.getSku();
                    cartItem.availableQuantity = selectedItem.getInventoryQuantity();
                    // A wishlist entry always records a quantity of 1.
                    cartItem.quantity = 1;
                    cartItem.barcode = selectedItem.getBarcode();
                    cartItem.retailPrice = selectedItem.getCompareAtPrice() != null ?
                            Float.parseFloat(selectedItem.getCompareAtPrice()) : 0.0f;
                    cartItem.sellingPrice = Float.parseFloat(selectedItem.getPrice());
                    cartItem.productID = String.valueOf(products.get(position).getId());
                    // A null image throws here, so vendor is then left unset.
                    cartItem.imageUrl = products.get(position).getImage().getSrc();
                    cartItem.vendor = products.get(position).getVendor();
        }catch (Exception e){
            MyApplicationKt.exceptionLogger.logException(e,true);
        }
        return cartItem;
    }

    private void bindWishlistButton(ProductsItem product, ProductViewHolder holder,int position) {
        try {
            // The stringified product id is the store key, and the tap handler uses the same
            // string.
            final boolean isAlreadyInWishlist = WishlistUtils.isInWishlist(String.valueOf(product.getId()), wishlistStore);
            if (isAlreadyInWishlist) {
                // The heart is filled for products already in the wishlist and reset otherwise, so a
                // recycled holder does not keep the heart of an earlier product.
                holder.getWishlistAnimation().playAnimation();
            } else {
                holder.getWishlistAnimation().cancelAnimation();
                holder.getWishlistAnimation().setProgress(0f);
            }

            // A new listener is set on every bind, capturing this bind's product, holder and
            // position.
            holder.getWishlistAnimation().setOnClickListener(view -> {
                // Must run before any getSelectedItem() call below, because the API calls, store
                // updates and analytics all read the cartItem; the server's answer uses this tap's.
                final CartItem tapped = populateSelectedItem(position);
                // Re-checks the store at tap time instead of reusing isAlreadyInWishlist, so
                // successive taps toggle against the current state.
                if (WishlistUtils.isInWishlist(String.valueOf(product.getId()), getWishlist())) {
                    // The server is called only when wishlist support is enabled and a user is
                    // signed in.
                    if (AppState.isWishlistEnabled && CurrentUserHolder.getCurrentUser() != null) {
                        // The request uses the selected item's id, while onSuccess uses the
                        // captured tapped item, which later taps cannot replace.
                        WishlistApi.removeItem(getSelectedItem().getProductID(), null, new WishlistApi.ResponseListener() {
                            @Override
                            public void onSuccess() {
                                // Only after the server confirms are the local store, the heart
                                // animation and the toast updated.
                                WishlistUtils.removeFromWishlist(tapped.getProductID(), getWishlist());
                                holder.getWishlistAnimation().cancelAnimation();
                                // Reloads the heart animation, which shows the heart reset.
                                holder.getWishlistAnimation().setAnimation(R.raw.heart_favourite);
                                Toast.makeText(getContext(), getContext().getString(R.string.item_removed_wishlist), Toast.LENGTH_SHORT).show();
                            }

                            // On failure the store and heart stay as they were.
                            @Override
                            public void onFailure() {
                            }
                        });
                    } else {
                            // Without the server path, the local store and heart change
                            // immediately.
                            WishlistUtils.removeFromWishlist(getSelectedItem().getProductID(), getWishlist());
                            holder.getWishlistAnimation().cancelAnimation();
                            holder.getWishlistAnimation().setAnimation(R.raw.heart_favourite);
                            Toast.makeText(getContext(), getContext().getString(R.string.item_removed_wishlist), Toast.LENGTH_SHORT).show();
                    }
                    // Analytics run as soon as the request is sent, whatever its later outcome.
                    WishlistAnalytics.logRemovedFromWishlist(getSelectedItem(), getContext());
                    JSONObject objMap = new JSONObject();
                    try {
                        objMap.put("Name", getSelectedItem().getName());
                        objMap.put("App Name", AppConfig.APP_NAME);
                    } catch (Exception e) {
                        MyApplicationKt.exceptionLogger.logException(e,true);
                    }
                    AnalyticsUtils.trackEvent("Removed From Wishlist", objMap, getContext());
                } else {
                    if (AppState.isWishlistEnabled && CurrentUserHolder.getCurrentUser() != null) {
                        // The add request uses the product's own id, stringified the same way as
                        // the store key.
                        WishlistApi.addItem(String.valueOf(product.getId()), null, new WishlistApi.ResponseListener() {
                            @Override
                            public void onSuccess() {
                                // Stores the captured tapped item, so the entry matches the
                                // product that was tapped.
                                WishlistUtils.addToWishlist(tapped, getWishlist());
                                holder.getWishlistAnimation().playAnimation();
                                Toast.makeText(getContext(), getContext().getString(R.string.item_added_wishlist), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    } else {
                            WishlistUtils.addToWishlist(getSelectedItem(), getWishlist());
                            holder.getWishlistAnimation().playAnimation();
                            Toast.makeText(getContext(), getContext().getString(R.string.item_added_wishlist), Toast.LENGTH_SHORT).show();
                    }
                    // Logged right after the request is sent, before the server answers.
                    WishlistAnalytics.logAddedToWishlist(getSelectedItem(), getContext());
                    CartAnalytics.trackWishlistItem(getSelectedItem());
                    JSONObject objMap = new JSONObject();
                    try {
                        objMap.put("Name", getSelectedItem().getName());
                        objMap.put("App Name", AppConfig.APP_NAME);
                        objMap.put("productId", getSelectedItem().getProductID());
                        // If quantity is null the check below throws and is caught, so price is
                        // not added to the event.
                        Integer quantity = getSelectedItem().getQuantity();
                        Intrinsics.checkNotNullExpressionValue(quantity, "selectedProduct.getQuantity()");
                        objMap.put("quantity", quantity.intValue());
                        objMap.put("price", getSelectedItem().getSellingPrice());
                    } catch (Exception e) {
                        MyApplicationKt.exceptionLogger.logException(e,true);
                    }
                    AnalyticsUtils.trackEvent("Added To Wishlist", objMap, getContext());
                }
            });
        } catch (Exception e) {
            // Logs failures from the initial heart setup or from attaching the listener.
            MyApplicationKt.exceptionLogger.logException(e,true);
        }
    }

}
