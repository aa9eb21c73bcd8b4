/*
 * Binds the products shown with a replayed live video. Each card gets a name, an image, prices
 * with an optional struck-out retail price and discount, localized play and buy labels, and a
 * wishlist heart. onBindViewHolder drives each row: it calls bindPrices on the first variant, then
 * bindWishlistButton, and finally the holder's data-binding bind. A wishlist tap rebuilds the
 * shared cartItem through buildCartItem and then adds or removes the product. It does this either
 * in the local WishlistStore alone, or through WishlistApi with the store updated on success, and
 * then logs analytics. Each item binding is handed this adapter, whose notifyBuyClicked and
 * publishStartTime forward a position to the buy callback or a start time to the view model.
 */
package com.qualaro.robin.kotlin.replayLiveVideo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.core.network.WishlistApi;
import app.settings.AppConfig;
import app.settings.AppState;
import app.settings.CartItem;
import app.settings.CurrentUserHolder;

import com.airbnb.lottie.LottieAnimationView;
import com.shopleandco.R;
import com.qualaro.robin.databinding.LayoutReplayLiveVideoProductItemBinding;
import com.qualaro.robin.storage.WishlistStore;
import com.qualaro.robin.storage.WishlistUtils;
import com.qualaro.robin.kotlin.MyApplicationKt;
import com.qualaro.robin.kotlin.livevideo.Image;
import com.qualaro.robin.kotlin.livevideo.ProductsItem;
import com.qualaro.robin.kotlin.livevideo.VariantsItem;
import com.qualaro.robin.kotlin.liveVideo.viewModel.ReplayCollectionViewModel;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.strings.LanguageSettings;
import com.qualaro.robin.kotlin.utils.ImageLoader;
import com.qualaro.robin.kotlin.helper.ProductButtonHelper;
import com.qualaro.utils.AnalyticsUtils;
import com.qualaro.utils.CartAnalytics;
import com.qualaro.utils.LocalizationUtils;
import com.qualaro.utils.PriceFormatter;
import com.qualaro.utils.WishlistAnalytics;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Binds product cards under a replay with price, discount, wishlist heart and buy/play buttons.
 * Each wishlist tap builds its own CartItem, which the server's answer then uses; getCartItem
 * returns the one last built.
 */
public final class ReplayProductAdapter extends RecyclerView.Adapter<ReplayProductAdapter.ReplayProductViewHolder> {
    /**
     * Set to an empty CartItem in the constructor, and buildCartItem assigns a new one each call,
     * so getCartItem never returns null.
     */
    private CartItem cartItem;
    private Context context;
    /**
     * Null until the first onBindViewHolder assigns it. bindWishlistButton and its click handlers
     * read whichever store was set last.
     */
    private WishlistStore wishlistStore;
    /**
     * Receives the row position passed to notifyBuyClicked.
     */
    private Function1<? super Integer, Unit> onBuyButtonClick;
    /**
     * Bound rows read this list by position; it is kept exactly as the caller passed it in.
     */
    private List<ProductsItem> products;
    /**
     * publishStartTime writes into this view model's start-time holder.
     */
    private ReplayCollectionViewModel viewModel;

    public ReplayProductAdapter(List<ProductsItem> products, ReplayCollectionViewModel replayLiveVideoViewModel, Context mContext, Function1<? super Integer, Unit> onBuyButtonClick) {
        Intrinsics.checkNotNullParameter(products, "products");
        Intrinsics.checkNotNullParameter(replayLiveVideoViewModel, "replayLiveVideoViewModel");
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onBuyButtonClick, "onBuyButtonClick");
        this.products = products;
        this.viewModel = replayLiveVideoViewModel;
        this.context = mContext;
        this.onBuyButtonClick = onBuyButtonClick;
        this.cartItem = new CartItem();
    }

    private final void bindPrices(VariantsItem variantsItem, ReplayProductViewHolder holder, ProductsItem productsItem) {
        float compareAtPriceValue;
        try {
            // A null compare-at price counts as 0, which later hides the markdown views. A
            // non-numeric one throws, and the exception is logged with the rest of this method
            // skipped.
            if (variantsItem.getCompareAtPrice() != null) {
                String compareAtPrice = variantsItem.getCompareAtPrice();
                Intrinsics.checkNotNull(compareAtPrice);
                compareAtPriceValue = Float.parseFloat(compareAtPrice);
            } else {
                compareAtPriceValue = 0.0f;
            }
            String price = variantsItem.getPrice();
            Intrinsics.checkNotNull(price);
            float priceValue = Float.parseFloat(price);
            // An equal, zero or lower compare-at price means there is no markdown, so the
            // struck-out price and the discount are hidden.
            if (compareAtPriceValue == priceValue || compareAtPriceValue == 0.0f || compareAtPriceValue < priceValue) {
                holder.getRetailPriceText().setVisibility(View.GONE);
                holder.getDiscountText().setVisibility(View.GONE);
            } else {
                holder.getRetailPriceText().setVisibility(View.VISIBLE);
                holder.getDiscountText().setVisibility(View.VISIBLE);
                holder.getRetailPriceText().setText(PriceFormatter.formatPrice(Float.valueOf(compareAtPriceValue)));
                holder.getSellingPriceText().setText(PriceFormatter.formatPrice(Float.valueOf(priceValue)));
                // This is the percent off the compare-at price. For example, a compare-at of 100
                // and a price of 80 give (100 − 80) / 100 × 100 = 20.
                float discount = ((compareAtPriceValue - priceValue) / compareAtPriceValue) * 100.0f;
                // This branch runs only when the compare-at price is above the price and not zero.
                // A negative compare-at can still give a non-positive result: compare-at −1 and
                // price −2 give −100, and then both views are hidden again.
                if (discount > 0.0f) {
                    holder.getDiscountText().setText(PriceFormatter.formatDiscount(Float.valueOf(discount)));
                } else {
                    holder.getRetailPriceText().setVisibility(View.GONE);
                    holder.getDiscountText().setVisibility(View.GONE);
                }
            }
            // This runs after either branch and sets the selling price text from
            // formatSellingPrice on the whole product, replacing the text set in the markdown
            // branch.
            holder.getSellingPriceText().setText(ProductButtonHelper.Companion.formatSellingPrice(productsItem));
        } catch (Exception e) {
            MyApplicationKt.exceptionLogger.logException(e, true);
        }
    }

    /**
     * Fills a new cartItem from the product's first variant, the one the row shows; a
     * missing compare-at price counts as 0. A null image throws partway through; the exception is
     * logged and a partly updated item is returned.
     */
    private final CartItem buildCartItem(int position) {
        // Each call starts from a fresh item, so no field from an earlier tap's product is carried
        // over when this product's data is missing.
        this.cartItem = new CartItem();
        try {
            // subList(0, 1) throws when the product has no variants, and a null variant list
            // throws as well. Either exception is logged, and the fresh, empty item is returned.
            for (VariantsItem variantsItem : this.products.get(position).getVariants().subList(0, 1)) {
                this.cartItem.name = this.products.get(position).getTitle();
                this.cartItem.optionString = variantsItem.getId();
                this.cartItem.optionTitle = variantsItem.getTitle();
                this.cartItem.sku = variantsItem.getSku();
                this.cartItem.availableQuantity = variantsItem.getInventoryQuantity();
                this.cartItem.quantity = 1;
                this.cartItem.barcode = variantsItem.getBarcode();
                String compareAtPrice = variantsItem.getCompareAtPrice();
                this.cartItem.retailPrice = compareAtPrice != null ? Float.parseFloat(compareAtPrice) : 0.0f;
                String price = variantsItem.getPrice();
                Intrinsics.checkNotNull(price);
                this.cartItem.sellingPrice = Float.parseFloat(price);
                // The product id is stored as a string, and the wishlist removal calls use it as
                // their key.
                this.cartItem.productID = String.valueOf(this.products.get(position).getId());
                Image image = this.products.get(position).getImage();
                Intrinsics.checkNotNull(image);
                String src = image.getSrc();
                Intrinsics.checkNotNull(src);
                this.cartItem.imageUrl = src;
                this.cartItem.vendor = this.products.get(position).getVendor();
            }
        } catch (Exception e) {
            MyApplicationKt.exceptionLogger.logException(e, true);
        }
        return this.cartItem;
    }

    /**
     * The heart is played to its filled state when the product is already saved, and reset
     * otherwise, so a recycled holder does not keep a filled heart from an earlier product.
     */
    private final void bindWishlistButton(final ProductsItem productsItem, final ReplayProductViewHolder holder, final int position) {
        try {
            // Only the initial heart state depends on the store here. The click listener checks
            // membership again at tap time, so it sees changes made since this bind.
            if (WishlistUtils.isInWishlist(String.valueOf(productsItem.getId()), this.wishlistStore)) {
                holder.getWishlistAnimation().playAnimation();
            } else {
                holder.getWishlistAnimation().cancelAnimation();
                holder.getWishlistAnimation().setProgress(0f);
            }
            holder.getWishlistAnimation().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The cartItem must hold this product before any add or remove below reads its
                    // ID, name or price; the server's answer uses this tap's item.
                    final CartItem tapped = ReplayProductAdapter.this.buildCartItem(position);
                    // Membership decides the action: a saved product is removed and the method
                    // returns, while an unsaved one is added below.
                    if (WishlistUtils.isInWishlist(String.valueOf(productsItem.getId()), ReplayProductAdapter.this.getWishlistStore())) {
                        // Without the wishlist feature or a signed-in user, the change stays
                        // local, and the store, heart and toast are updated at once. Otherwise the
                        // server is asked first, and the store is changed only in onSuccess.
                        if (!AppState.isWishlistEnabled || CurrentUserHolder.getCurrentUser() == null) {
                            WishlistUtils.removeItem(ReplayProductAdapter.this.getCartItem().getProductID(), ReplayProductAdapter.this.getWishlistStore());
                            holder.getWishlistAnimation().cancelAnimation();
                            holder.getWishlistAnimation().setAnimation(R.raw.heart_animation);
                            Toast.makeText(ReplayProductAdapter.this.context, LocalizationUtils.translateOrDefault("wishlist_page_item_removed_text", ReplayProductAdapter.this.context.getString(R.string.item_removed_wishlist)), Toast.LENGTH_SHORT).show();
                        } else {
                            // The request is keyed by cartItem, which was just rebuilt for this
                            // tap. The success handler works on the captured tapped item because
                            // another tap can rebuild cartItem before the answer comes back.
                            WishlistApi.removeFromWishlist(ReplayProductAdapter.this.getCartItem().getProductID(), null, new WishlistApi.Callback() {
                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onSuccess() {
                                    WishlistUtils.removeItem(tapped.getProductID(), ReplayProductAdapter.this.getWishlistStore());
                                    holder.getWishlistAnimation().cancelAnimation();
                                    holder.getWishlistAnimation().setAnimation(R.raw.heart_animation);
                                    Toast.makeText(ReplayProductAdapter.this.context, LocalizationUtils.translateOrDefault("wishlist_page_item_removed_text", ReplayProductAdapter.this.context.getString(R.string.item_removed_wishlist)), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // The removal analytics run as soon as the tap is handled, on both the
                        // local and the server path, without waiting for an answer.
                        WishlistAnalytics.trackRemoved(ReplayProductAdapter.this.getCartItem(), ReplayProductAdapter.this.context);
                        // JSONObject.put can throw JSONException, for example on a non-finite
                        // number. Each event's fields are therefore filled inside their own try,
                        // and the event is still sent with whatever fields were put before the
                        // failure.
                        JSONObject removedObject = new JSONObject();
                        try {
                            removedObject.put("Name", ReplayProductAdapter.this.getCartItem().getName());
                            removedObject.put("App Name", AppConfig.APP_NAME);
                        } catch (Exception e) {
                            MyApplicationKt.exceptionLogger.logException(e, true);
                        }
                        AnalyticsUtils.trackEvent("Removed From Wishlist", removedObject, ReplayProductAdapter.this.context);
                        // Returning here keeps the add path below from running for a product that
                        // was just removed.
                        return;
                    }
                    // Adding follows the same split as removing: the local store is updated at
                    // once when the wishlist feature is off or no user is signed in. Otherwise
                    // WishlistApi is called first, and the store is updated in onSuccess.
                    if (!AppState.isWishlistEnabled || CurrentUserHolder.getCurrentUser() == null) {
                        WishlistUtils.addItem(ReplayProductAdapter.this.getCartItem(), ReplayProductAdapter.this.getWishlistStore());
                        holder.getWishlistAnimation().playAnimation();
                        Toast.makeText(ReplayProductAdapter.this.context, LocalizationUtils.translateOrDefault("wishlist_page_item_added_text", ReplayProductAdapter.this.context.getString(R.string.item_added_wishlist)), Toast.LENGTH_SHORT).show();
                    } else {
                        // The server add uses the product's own id, while on success the store
                        // receives the whole tapped CartItem with its name, prices and image.
                        WishlistApi.addToWishlist(String.valueOf(productsItem.getId()), null, new WishlistApi.Callback() {
                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onSuccess() {
                                WishlistUtils.addItem(tapped, ReplayProductAdapter.this.getWishlistStore());
                                holder.getWishlistAnimation().playAnimation();
                                Toast.makeText(ReplayProductAdapter.this.context, LocalizationUtils.translateOrDefault("wishlist_page_item_added_text", ReplayProductAdapter.this.context.getString(R.string.item_added_wishlist)), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // Like the removal analytics, the added analytics run right away on both
                    // paths.
                    WishlistAnalytics.trackAdded(ReplayProductAdapter.this.getCartItem(), ReplayProductAdapter.this.context);
                    CartAnalytics.logWishlistItem(ReplayProductAdapter.this.getCartItem());
                    JSONObject addedObject = new JSONObject();
                    try {
                        addedObject.put("Name", ReplayProductAdapter.this.getCartItem().getName());
                        addedObject.put("App Name", AppConfig.APP_NAME);
                        addedObject.put("productId", ReplayProductAdapter.this.getCartItem().getProductID());
                        // If buildCartItem failed before setting the quantity and getQuantity
                        // returns null, this check throws. The catch below logs it, and the event
                        // is sent with the fields already put.
                        Integer quantity = ReplayProductAdapter.this.getCartItem().getQuantity();
                        Intrinsics.checkNotNullExpressionValue(quantity, "selectedProduct.getQuantity()");
                        addedObject.put("quantity", quantity.intValue());
                        addedObject.put("price", ReplayProductAdapter.this.getCartItem().getSellingPrice());
                    } catch (Exception e) {
                        MyApplicationKt.exceptionLogger.logException(e, true);
                    }
                    AnalyticsUtils.trackEvent("Added To Wishlist", addedObject, ReplayProductAdapter.this.context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyApplicationKt.exceptionLogger.logException(e, true);
        }
    }

    /**
     * Before any wishlist tap, this returns the empty item created in the constructor.
     */
    public final CartItem getCartItem() {
        return this.cartItem;
    }

    public final WishlistStore getWishlistStore() {
        return this.wishlistStore;
    }

    @Override
    public int getItemCount() {
        return this.products.size();
    }

    @Override
    public void onBindViewHolder(ReplayProductViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        try {
            // Each button label uses the translation for its LanguageSettings key when one exists,
            // and otherwise the app's string resource.
            holder.getPlayButton().setText(LocalizationUtils.translateOrDefault(LanguageSettings.INSTANCE.getPlayButtonKey(), this.context.getString(R.string.lable_play)));
            holder.getBuyButton().setText(LocalizationUtils.translateOrDefault(LanguageSettings.INSTANCE.getBuyButtonKey(), this.context.getString(R.string.buy)));
            ProductsItem productsItem = this.products.get(position);
            Intrinsics.checkNotNull(productsItem);
            holder.getProductNameText().setText(productsItem.getTitle());
            ProductsItem imageProduct = this.products.get(position);
            Intrinsics.checkNotNull(imageProduct);
            // The image is loaded only when both the image and its src are present. Otherwise the
            // view is cleared, so a recycled holder does not show the previous product's image.
            if (!(imageProduct.getImage() == null || this.products.get(position).getImage().getSrc() == null)) {
                ProductsItem loadProduct = this.products.get(position);
                Intrinsics.checkNotNull(loadProduct);
                Image image = loadProduct.getImage();
                String src = image != null ? image.getSrc() : null;
                Intrinsics.checkNotNull(src);
                ImageLoader.Companion.loadImage(holder.getProductImage(), src, this.context);
            } else {
                holder.getProductImage().setImageDrawable(null);
            }
            // Strikes out the retail price.
            holder.getRetailPriceText().setPaintFlags(holder.getRetailPriceText().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A new WishlistStore is created on every bind, and getWishlistStore returns the latest one.
            this.wishlistStore = new WishlistStore(this.context);
            ProductsItem variantProduct = this.products.get(position);
            Intrinsics.checkNotNull(variantProduct);
            Collection<VariantsItem> variants = variantProduct.getVariants();
            Intrinsics.checkNotNull(variants);
            // Prices are bound only when there is at least one variant. For a product without
            // variants, this bind leaves the price views untouched.
            if (!variants.isEmpty()) {
                List<VariantsItem> variantList = this.products.get(position).getVariants();
                Intrinsics.checkNotNull(variantList);
                VariantsItem variantsItem = variantList.get(0);
                Intrinsics.checkNotNull(variantsItem);
                // The first variant supplies the prices, the same variant that buildCartItem
                // copies into the cart item.
                bindPrices(variantsItem, holder, this.products.get(position));
            }
            // This call must come after the wishlistStore assignment above, because the heart's
            // initial state is read from that store.
            bindWishlistButton(this.products.get(position), holder, position);
            // Color.parseColor throws IllegalArgumentException for an unparsable ACCENT_COLOR. The
            // catch below logs it, and holder.bind is then skipped for this row.
            holder.getBuyButton().setBackgroundColor(Color.parseColor(AppConfig.ACCENT_COLOR));
            holder.bind(this.products.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
            MyApplicationKt.exceptionLogger.logException(e, true);
        }
    }

    /**
     * Forwards the row position, boxed as an Integer, to the callback given to the constructor.
     */
    public final void notifyBuyClicked(int position) {
        this.onBuyButtonClick.invoke(Integer.valueOf(position));
    }

    public final void publishStartTime(ProductsItem productsItem) {
        Intrinsics.checkNotNullParameter(productsItem, "productItem");
        // Passes the product's start time to the view model by setting the value of its start-time
        // holder.
        this.viewModel.getStartTimeLiveData().setValue(productsItem.getProductStartTime());
    }

    @Override
    public ReplayProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // The row is inflated through DataBindingUtil with attachToRoot set to false so that
        // RecyclerView attaches it. The result is cast to the generated binding for this layout.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_replay_live_video_product_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate(…duct_item, parent, false)");
        LayoutReplayLiveVideoProductItemBinding itemBinding = (LayoutReplayLiveVideoProductItemBinding) binding;
        // Each row's binding receives this adapter as its adapter variable.
        itemBinding.setAdapter(this);
        return new ReplayProductViewHolder(itemBinding);
    }

    public static final class ReplayProductViewHolder extends RecyclerView.ViewHolder {
        private LayoutReplayLiveVideoProductItemBinding binding;
        private CustomMaterialButton buyButton;
        private CustomTextView discount;
        private CustomTextView productName;
        private AppCompatImageView productImage;
        private CustomMaterialButton playButton;
        private CustomTextView retailPrice;
        private CustomTextView sellingPrice;
        private LottieAnimationView wishlistAnimation;

        /**
         * Each view is taken from the generated binding's fields once here, so binds do not search
         * the view tree.
         */
        public ReplayProductViewHolder(LayoutReplayLiveVideoProductItemBinding container) {
            super(container.getRoot());
            Intrinsics.checkNotNullParameter(container, "container");
            this.binding = container;
            CustomTextView nameView = container.tvReplayProductName;
            Intrinsics.checkNotNullExpressionValue(nameView, "container.tvReplayProductName");
            this.productName = nameView;
            AppCompatImageView imageView = this.binding.imgReplayProduct;
            Intrinsics.checkNotNullExpressionValue(imageView, "container.imgReplayProduct");
            this.productImage = imageView;
            CustomTextView sellingPriceView = this.binding.tvReplaySellingPrice;
            Intrinsics.checkNotNullExpressionValue(sellingPriceView, "container.tvReplaySellingPrice");
            this.sellingPrice = sellingPriceView;
            CustomTextView retailPriceView = this.binding.tvReplayLiveRetailPrice;
            Intrinsics.checkNotNullExpressionValue(retailPriceView, "container.tvReplayLiveRetailPrice");
            this.retailPrice = retailPriceView;
            CustomTextView discountView = this.binding.tvReplayDiscount;
            Intrinsics.checkNotNullExpressionValue(discountView, "container.tvReplayDiscount");
            this.discount = discountView;
            CustomMaterialButton buyButtonView = this.binding.btnReplayBuy;
            Intrinsics.checkNotNullExpressionValue(buyButtonView, "container.btnReplayBuy");
            this.buyButton = buyButtonView;
            CustomMaterialButton playButtonView = this.binding.btnReplayPlay;
            Intrinsics.checkNotNullExpressionValue(playButtonView, "container.btnReplayPlay");
            this.playButton = playButtonView;
            LottieAnimationView lottieAnimationView = this.binding.lottieButtonReplayProductWishlist;
            Intrinsics.checkNotNullExpressionValue(lottieAnimationView, "container.lottieButtonReplayProductWishlist");
            this.wishlistAnimation = lottieAnimationView;
        }

        /**
         * Puts the product into the binding and records the row position on the bound product, if
         * one is present. It then runs the pending bindings at once, so the row shows this product
         * right away rather than data left from a recycled row.
         */
        public final void bind(ProductsItem productsItem, int position) {
            Intrinsics.checkNotNullParameter(productsItem, "productItem");
            this.binding.setProductItem(productsItem);
            ProductsItem boundProduct = this.binding.getProductItem();
            if (boundProduct != null) {
                boundProduct.setAdapterPosition(position);
            }
            this.binding.executePendingBindings();
        }

        public final CustomMaterialButton getBuyButton() {
            return this.buyButton;
        }

        public final CustomTextView getDiscountText() {
            return this.discount;
        }

        public final CustomTextView getProductNameText() {
            return this.productName;
        }

        public final CustomTextView getRetailPriceText() {
            return this.retailPrice;
        }

        public final CustomTextView getSellingPriceText() {
            return this.sellingPrice;
        }

        public final CustomMaterialButton getPlayButton() {
            return this.playButton;
        }

        public final AppCompatImageView getProductImage() {
            return this.productImage;
        }

        public final LottieAnimationView getWishlistAnimation() {
            return this.wishlistAnimation;
        }
    }
}
