/*
 * Holds the views of one replay product row and the adapter and product it is bound to. bind looks
 * up every view by id once; setAdapter and setProductItem only store references, and the click
 * listeners installed by executeBindings read those fields when tapped, so a row follows whichever
 * product was set last. Buy reports the product's adapter position to the adapter, and play hands
 * the whole product to publishStartTime.
 */
package com.qualaro.robin.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.qualaro.robin.kotlin.customWidget.CustomMaterialButton;
import com.qualaro.robin.kotlin.customWidget.CustomTextView;
import com.qualaro.robin.kotlin.livevideo.ProductsItem;
import com.qualaro.robin.kotlin.replayLiveVideo.adapter.ReplayProductAdapter;
import com.shopleandco.R;

/**
 * The binding of layout_replay_live_video_product_item, as the data binding compiler would write
 * it: the layout's views, its variables adapter and productItem, and its click expressions
 * (buy: adapter.notifyBuyClicked(productItem.adapterPosition), play: adapter.publishStartTime(productItem)).
 */
public class LayoutReplayLiveVideoProductItemBinding extends ViewDataBinding {
    public final CustomTextView tvReplayProductName;
    public final AppCompatImageView imgReplayProduct;
    public final CustomTextView tvReplaySellingPrice;
    public final CustomTextView tvReplayLiveRetailPrice;
    public final CustomTextView tvReplayDiscount;
    public final CustomMaterialButton btnReplayBuy;
    public final CustomMaterialButton btnReplayPlay;
    public final LottieAnimationView lottieButtonReplayProductWishlist;
    private ReplayProductAdapter adapter;
    private ProductsItem productItem;

    protected LayoutReplayLiveVideoProductItemBinding(View root) {
        super(root);
        tvReplayProductName = root.findViewById(R.id.tvReplayProductName);
        imgReplayProduct = root.findViewById(R.id.imgReplayProduct);
        tvReplaySellingPrice = root.findViewById(R.id.tvReplaySellingPrice);
        tvReplayLiveRetailPrice = root.findViewById(R.id.tvReplayLiveRetailPrice);
        tvReplayDiscount = root.findViewById(R.id.tvReplayDiscount);
        btnReplayBuy = root.findViewById(R.id.btnReplayBuy);
        btnReplayPlay = root.findViewById(R.id.btnReplayPlay);
        lottieButtonReplayProductWishlist = root.findViewById(R.id.lottieButtonReplayProductWishlist);
    }

    public static LayoutReplayLiveVideoProductItemBinding bind(View root) {
        return new LayoutReplayLiveVideoProductItemBinding(root);
    }

    public void setAdapter(ReplayProductAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Only stores the product; no text or image of the row is set here.
     */
    public void setProductItem(ProductsItem productItem) {
        this.productItem = productItem;
    }

    public ProductsItem getProductItem() {
        return productItem;
    }

    @Override
    protected void executeBindings() {
        // setOnClickListener replaces the previous listener, so running the bindings again leaves
        // one listener per button.
        btnReplayBuy.setOnClickListener(v -> {
            // Taps before both the adapter and the product are set do nothing.
            if (adapter != null && productItem != null) {
                Integer position = productItem.getAdapterPosition();
                // A product with no adapter position is reported as position 0, the first row.
                adapter.notifyBuyClicked(position == null ? 0 : position);
            }
        });
        btnReplayPlay.setOnClickListener(v -> {
            if (adapter != null && productItem != null) {
                adapter.publishStartTime(productItem);
            }
        });
    }
}
