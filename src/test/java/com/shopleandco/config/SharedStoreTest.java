package com.shopleandco.config;

import android.content.Context;
import android.util.Base64;

import app.settings.AppState;
import app.settings.CartItem;

import com.qualaro.robin.database.QualaroTableHelper;
import com.qualaro.robin.kotlin.data.prefs.EventTracker;
import com.qualaro.robin.storage.WishlistStore;
import com.qualaro.robin.storage.WishlistUtils;
import com.qualaro.utils.StringUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local cart and wishlist store, the session key-value store and id matching. */
@RunWith(RobolectricTestRunner.class)
public class SharedStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's cart handle must not outlive the test's application. */
    @Before
    @After
    public void newSession() {
        AppState.clearInstance();
    }

    private static CartItem variant(String id, int stock, String campaignId) throws Exception {
        CartItem item = new CartItem();
        item.productID = "p-" + id;
        item.optionString = id;
        item.quantity = 1;
        item.availableQuantity = stock;
        item.customAttributes = campaignId == null ? null : new JSONObject().put("campaign_id", campaignId);
        return item;
    }

    @Test
    public void cartLinesAreKeptPerCampaign() throws Exception {
        QualaroTableHelper.addCartItem(variant("v1", 5, "c1"));
        QualaroTableHelper.addCartItem(variant("v1", 5, "c1"));
        QualaroTableHelper.addCartItem(variant("v1", 5, "c2"));
        WishlistStore store = new WishlistStore(context);
        String c1 = QualaroTableHelper.toAttrString(new JSONObject().put("campaign_id", "c1"));

        assertEquals(1, QualaroTableHelper.getLiveVideoCartItems(store, c1).size());
        assertEquals(2, QualaroTableHelper.getCartItemCount(store, c1));
        assertEquals("c1", QualaroTableHelper.getLiveVideoCartProducts(store, c1).get(0).customAttributes.getString("campaign_id"));

        QualaroTableHelper.removeLiveVideoCartProduct(variant("v1", 5, "c1"));
        assertEquals(0, QualaroTableHelper.getCartItemCount(store, c1));
        assertEquals(1, WishlistUtils.getCartQuantity(variant("v1", 5, null), store));
    }

    @Test
    public void addToCartStopsAtTheStock() throws Exception {
        WishlistStore cart = new WishlistStore(context);
        CartItem item = variant("v9", 1, null);
        assertFalse(WishlistUtils.isAvailableForPurchase(item));

        assertTrue(WishlistUtils.addToCart(item, cart, context));
        assertFalse(WishlistUtils.addToCart(item, cart, context));
        assertTrue(WishlistUtils.isAvailableForPurchase(item));
    }

    @Test
    public void wishlistAddsRemovesAndClears() throws Exception {
        WishlistStore store = new WishlistStore(context);
        WishlistUtils.addToWishlist(variant("a", 1, null), store);
        WishlistUtils.addItem(variant("b", 1, null), store);
        WishlistUtils.removeFromWishlist("p-a", store);
        assertFalse(WishlistUtils.isInWishlist("p-a", store));
        assertTrue(WishlistUtils.isProductInWishlist("p-b", store));
        WishlistUtils.clear(store);
        assertFalse(WishlistUtils.isInWishlist("p-b", store));
    }

    @Test
    public void theCheckoutIdWrittenAtCheckoutIsClearedAtLogout() {
        EventTracker.instance.track("CHECKOUT_ID", "gid-1");
        assertEquals("gid-1", EventTracker.getValue("CHECKOUT_ID", ""));
        EventTracker.saveValue("CHECKOUT_ID", "");
        assertEquals("", EventTracker.get("CHECKOUT_ID", "none"));
    }

    @Test
    public void variantIdsMatchWhateverTheirForm() {
        String gid = "gid://shopify/ProductVariant/42";
        String encoded = Base64.encodeToString(gid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals("42", StringUtils.normalizeId(encoded));
        assertEquals("42", StringUtils.normalizeId(gid));
        assertEquals("42", StringUtils.normalizeId("42"));
    }
}
