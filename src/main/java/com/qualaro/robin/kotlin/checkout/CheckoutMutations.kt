/*
 * Turns the app's Order into Shopify Storefront GraphQL mutations, sends them through the app's
 * graph client, and reports the outcome through a CheckoutCallback. The companion functions build
 * the mutation input from the shipping address, the ordered items with their per-item custom
 * attributes, and the order-level attributes, then enqueue the mutation with a result handler. The
 * discount handlers copy the returned checkout's id, web URL, totals, tax flag and note into
 * AppState's current order, then pass that order to onSuccess. The private query-definition
 * classes choose which checkout fields come back. The gift card, discount and discount-removal
 * calls read the checkout id from the order, so that id must already be set.
 */
package com.qualaro.robin.kotlin.checkout

import android.util.Base64
import app.settings.AppState
import app.settings.CurrentUserHolder
import app.settings.Order
import app.settings.ShippingRate
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.myApplication
import java.nio.charset.StandardCharsets

class CheckoutMutations {

    companion object {
        /**
         * Any exception while building or enqueuing the request reaches the outer catch and is
         * reported as the key "generic". A failure inside either attribute block is only logged,
         * and the checkout is still created.
         */
        fun createCheckout(qualaroOrder: Order, callback: CheckoutCallback<Order>) {
            try {
                val lineItems = ArrayList<Storefront.CheckoutLineItemInput>()
                val cartItemList = qualaroOrder.orderedItems
                val addressModel = qualaroOrder.shippingAddress
                // This writes into the order's own shipping address object, so the names stay on
                // the order afterwards. When the first name is empty, the last name is replaced
                // too, even if it was already set.
                if (addressModel.firstName.isEmpty()) {
                    addressModel.firstName = CurrentUserHolder.getCurrentUser().firstName
                    addressModel.lastName = CurrentUserHolder.getCurrentUser().lastName
                }
                val mailingAddressInput = Storefront.MailingAddressInput()
                    .setAddress1(addressModel.address1)
                    .setAddress2(addressModel.address2)
                    .setCity(addressModel.city)
                    .setCountry(addressModel.country)
                    .setFirstName(addressModel.firstName)
                    .setLastName(addressModel.lastName)
                    .setCompany(addressModel.company)
                    .setPhone(addressModel.phone)
                    .setProvince(addressModel.state)
                    .setZip(addressModel.zipcode)
                // Each ordered item becomes exactly one line item, in list order. A null quantity
                // makes the !! below throw, which aborts the whole call with "generic".
                for (cartProduct in cartItemList) {
                    val attributes = ArrayList<Storefront.AttributeInput>()
                    // An attribute failure for one item is logged and swallowed. The item is still
                    // added, carrying whatever attributes were collected before the failure.
                    try {
                        val jsonObject = cartProduct.customAttributes
                        if (jsonObject != null) {
                            // JSONObject.names() returns null for an empty object, so an empty
                            // attribute object throws here and the item goes out with no
                            // attributes. The order-level block further down checks length() > 0
                            // first and so avoids this case.
                            for (i in 0 until jsonObject.names()!!.length()) {
                                val key = jsonObject.names()!![i].toString()
                                // These three keys stay in the item's local data but are never
                                // sent as line item attributes. Every other key is sent, and
                                // getString turns non-string values into their string form.
                                if(key != "vjr_hidden_product" && key != "vjr_hidden_products" && key != "isRoute") {
                                    val value = jsonObject.getString(key)
                                    attributes.add(Storefront.AttributeInput(key, value))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        myApplication.logException(e, true)
                        e.printStackTrace()
                    }
                    val quantity = cartProduct.quantity!!
                    // toVariantId makes sure the variant ID is sent as a base64-encoded
                    // ProductVariant gid, whether optionString holds a raw id or an
                    // already-encoded one.
                    val variantId = ID(toVariantId(cartProduct.optionString))
                    val lineItem = Storefront.CheckoutLineItemInput(quantity, variantId).setCustomAttributes(attributes)   //set custom attributes for line item
                    lineItems.add(lineItem)
                }

                // setAllowPartialAddresses(true) lets the server accept a shipping address that
                // has missing fields, such as an empty company or phone.
                val input = Storefront.CheckoutCreateInput()
                    .setEmail(CurrentUserHolder.getCurrentUser().email)
                    .setShippingAddress(mailingAddressInput)
                    .setAllowPartialAddresses(true)
                    .setNote(qualaroOrder.note)
                    .setLineItems(lineItems)
                // Order-level attributes are attached only when at least one exists. If reading
                // them fails, the error is logged and the checkout is created without them.
                try {
                    val attributes = ArrayList<Storefront.AttributeInput>()
                    val jsonObject = qualaroOrder.customAttributes
                    if (jsonObject != null && jsonObject.length() > 0) {
                        for (i in 0 until jsonObject.names()!!.length()) {
                            val key = jsonObject.names()!![i].toString()
                            val value = jsonObject.getString(key)
                            attributes.add(Storefront.AttributeInput(key, value))
                        }
                    }
                    if (attributes.size > 0) {
                        input.setCustomAttributes(attributes)
                    }
                } catch (e: Exception) {
                    myApplication.logException(e, true)
                    e.printStackTrace()
                }

                val query = Storefront.mutation(CheckoutCreateMutation(input))

                // CheckoutCreateCallback receives the original order along with the caller's
                // callback, so it can pair the server result with the order.
                myApplication.graphClient().mutateGraph(query).enqueue(CheckoutCreateCallback(callback, qualaroOrder))
            } catch (e: Exception) {
                myApplication.logException(e, true)
                callback.onError("generic")
                e.printStackTrace()
            }
        }

        fun toVariantId(optionString: String): String {
            return try {
                val decoded = Base64.decode(optionString, Base64.DEFAULT)
                if (String(decoded, StandardCharsets.UTF_8).contains("ProductVariant")) {
                    optionString
                } else {
                    val gid = "gid://shopify/ProductVariant/$optionString"
                    val encodedBytes = gid.toByteArray(StandardCharsets.UTF_8)
                    val updatedOptionString = Base64.encodeToString(encodedBytes, Base64.DEFAULT)
                    // Base64.DEFAULT wraps its output with line breaks, including a trailing
                    // newline. Those breaks are stripped so the ID is a single unbroken string.
                    updatedOptionString.replace("\n".toRegex(), "")
                }
            } catch (e: Exception) {
                // The decode failed. Here the check for "ProductVariant" runs on the raw text
                // instead of on decoded bytes.
                e.printStackTrace()
                if (optionString.contains("ProductVariant")) {
                    optionString
                } else {
                    val gid = "gid://shopify/ProductVariant/$optionString"
                    val encodedBytes = gid.toByteArray(StandardCharsets.UTF_8)
                    val updatedOptionString = Base64.encodeToString(encodedBytes, Base64.DEFAULT)
                    updatedOptionString.replace("\n".toRegex(), "")
                }
            }
        }
        /**
         * Rebuilds the address, the attributes and all line items the same way createCheckout
         * does, but sends them to an existing checkout identified by checkoutId. Failures inside
         * the inner block are logged before being reported. A failure in the outer part is
         * reported without logging.
         */
        fun updateCheckoutAttributes(qualaroOrder: Order, checkoutId: String, callback: CheckoutCallback<Order>) {
            try {
                val lineItems = ArrayList<Storefront.CheckoutLineItemInput>()
                val addressModel = qualaroOrder.shippingAddress
                val itemModelList = qualaroOrder.orderedItems
                if (addressModel.firstName.isEmpty()) {
                    addressModel.firstName = CurrentUserHolder.getCurrentUser().firstName
                    addressModel.lastName = CurrentUserHolder.getCurrentUser().lastName
                }
                val mailingAddressInput = Storefront.MailingAddressInput()
                    .setAddress1(addressModel.address1)
                    .setAddress2(addressModel.address2)
                    .setCity(addressModel.city)
                    .setCountry(addressModel.country)
                    .setFirstName(addressModel.firstName)
                    .setLastName(addressModel.lastName)
                    .setCompany(addressModel.company)
                    .setPhone(addressModel.phone)
                    .setProvince(addressModel.state)
                    .setZip(addressModel.zipcode)
                // Failures inside this try, and before it in building the address, go to the
                // callback with the exception message.
                try {
                    // The V2 attributes input carries only the note, the partial-address flag and
                    // the order-level attributes. Email, address and line items travel as separate
                    // mutations in the same request.
                    val checkoutInput = Storefront.CheckoutAttributesUpdateV2Input()
                        .setAllowPartialAddresses(true)
                        .setNote(qualaroOrder.note)
                    val attributes = ArrayList<Storefront.AttributeInput>()
                    val jsonObject = qualaroOrder.customAttributes
                    if (jsonObject != null && jsonObject.length() > 0) {
                        for (i in 0 until jsonObject.names()!!.length()) {
                            val key = jsonObject.names()!![i].toString()
                            val value = jsonObject.getString(key)
                            attributes.add(Storefront.AttributeInput(key, value))
                        }
                    }
                    if (attributes.size > 0) {
                        checkoutInput.setCustomAttributes(attributes)
                    }
                    // Same item filtering and per-item error handling as createCheckout. A null
                    // quantity here lands in the inner catch, and its exception message goes to
                    // the callback.
                    for (cartProduct in itemModelList) {
                        val attributesLine = ArrayList<Storefront.AttributeInput>()
                        try {
                            val jsonObjectLine = cartProduct.customAttributes
                            if (jsonObjectLine != null) {
                                for (i in 0 until jsonObjectLine.names()!!.length()) {
                                    val key = jsonObjectLine.names()!![i].toString()
                                    if(key != "vjr_hidden_product" && key != "vjr_hidden_products" && key != "isRoute") {
                                        val value = jsonObjectLine.getString(key)
                                        attributesLine.add(Storefront.AttributeInput(key, value))
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            myApplication.logException(e, true)
                            e.printStackTrace()
                        }
                        val quantity = cartProduct.quantity!!
                        val variantId = ID(toVariantId(cartProduct.optionString))
                        val lineItem = Storefront.CheckoutLineItemInput(quantity, variantId).setCustomAttributes(attributesLine)   //set custom attributes for line item
                        lineItems.add(lineItem)
                    }
                    // The four mutations travel in one request: email, shipping address,
                    // attributes, then the line items replace whose payload the callback reads.
                    val query =
                        Storefront.mutation(CheckoutUpdateMutation(checkoutId, mailingAddressInput, checkoutInput, lineItems))
                    // CheckoutLineItemsReplaceCallback gets only the caller's callback, not the
                    // order.
                    myApplication.graphClient().mutateGraph(query)
                        .enqueue(CheckoutLineItemsReplaceCallback(callback))
                } catch (e: Exception) {
                    myApplication.logException(e, true)
                    callback.onError(e.message)
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                callback.onError(e.message)
                e.printStackTrace()
            }
        }
        /**
         * All codes in giftCard go in a single append mutation. order.checkoutID must hold a
         * checkout ID string, because ID wraps it as given.
         */
        fun applyGiftCards(giftCard: List<String>, order: Order, callback: CheckoutCallback<Order>) {
            try {
                val checkoutId = ID(order.checkoutID)
                val query = Storefront.mutation(GiftCardsAppendMutation(giftCard, checkoutId))
                myApplication.graphClient().mutateGraph(query).enqueue(GiftCardApplyCallback(callback))
            } catch (e: Exception) {
                myApplication.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }

        /**
         * The handle selects the rate on the server. The full rate list goes along to
         * ShippingLineUpdateCallback with the caller's callback.
         */
        fun applyShippingRate(checkoutId: String, shippingRateList: List<ShippingRate>,shippingRateHandle: String, callback: CheckoutCallback<Order>) {
            try {
                val query = Storefront.mutation(CheckoutShippingLineUpdateMutation(checkoutId, shippingRateHandle))
                myApplication.graphClient().mutateGraph(query).enqueue(ShippingLineUpdateCallback(shippingRateList, callback))
            } catch (e: Exception) {
                myApplication.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }

        /**
         * Removes whatever discount code the checkout has. The result goes to
         * DiscountRemoveCallback, which updates AppState's current order.
         */
        fun removeDiscountCode(order: Order, callback: CheckoutCallback<Order>) {
            try {
                val checkoutId = ID(order.checkoutID)
                val query = Storefront.mutation(DiscountCodeRemoveMutation(checkoutId))
                myApplication.graphClient().mutateGraph(query).enqueue(DiscountRemoveCallback(callback))
            } catch (e: Exception) {
                myApplication.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }

        /**
         * The order total is captured before the request so that DiscountApplyCallback can later
         * check whether the code actually lowered the price.
         */
        fun applyDiscountCode(discountCode: String, order: Order, callback: CheckoutCallback<Order>) {
            try {
                val checkoutId = ID(order.checkoutID)
                val price = order.totalPrice
                val query = Storefront.mutation(DiscountMutation(discountCode, checkoutId))
                myApplication.graphClient().mutateGraph(query).enqueue(DiscountApplyCallback(price,callback))
            } catch (e: Exception) {
                myApplication.logException(e, true)
                callback.onError(e.message)
                e.printStackTrace()
            }
        }

        /**
         * Unlike the other calls, this has no try/catch and no caller callback. Errors while
         * building or enqueuing reach the caller, and the result is handled only by
         * CompletePaymentCallback.
         */
        fun completePayment(input: Storefront.TokenizedPaymentInputV2, checkoutId: String) {
            val query = Storefront.mutation(CompleteTokenizedPaymentMutation(checkoutId,input))
            myApplication.graphClient().mutateGraph(query).enqueue(CompletePaymentCallback())
        }
    }

    /**
     * Requests the field path and message of each checkout user error. The callbacks below only
     * test whether that list is empty.
     */
    private class CheckoutUserErrorQuery : Storefront.CheckoutUserErrorQueryDefinition {
        override fun define(
            query: Storefront.CheckoutUserErrorQuery
        ) {
            query.field().message()
        }
    }

    /**
     * Selects the amount and currency code of a money value. The three classes after this one
     * select the same two fields and differ only in which checkout field CheckoutFieldsQuery uses
     * them for.
     */
    private class PaymentDueQuery : Storefront.MoneyV2QueryDefinition {
        override fun define(query: Storefront.MoneyV2Query) {
            query.amount().currencyCode()
        }
    }

    private class TotalTaxQuery : Storefront.MoneyV2QueryDefinition {
        override fun define(query: Storefront.MoneyV2Query) {
            query.amount().currencyCode()
        }
    }

    private class SubtotalPriceQuery : Storefront.MoneyV2QueryDefinition {
        override fun define(query: Storefront.MoneyV2Query) {
            query.amount().currencyCode()
        }
    }

    private class TotalPriceQuery : Storefront.MoneyV2QueryDefinition {
        override fun define(query: Storefront.MoneyV2Query) {
            query.amount().currencyCode()
        }
    }

    private class CheckoutFieldsQuery : Storefront.CheckoutQueryDefinition {
        override fun define(
            query: Storefront.CheckoutQuery
        ) {
            // Of these fields, the discount handlers read webUrl, note, taxesIncluded and the
            // total price and total tax amounts. The callbacks also read the checkout's id.
            query.totalPriceV2(TotalPriceQuery()).webUrl().note().requiresShipping().subtotalPriceV2(SubtotalPriceQuery()).totalTaxV2(TotalTaxQuery()).taxesIncluded().taxExempt().paymentDueV2(PaymentDueQuery())
        }
    }

    /**
     * Requests both the updated checkout and the user errors, so one response tells whether the
     * code was accepted and gives the new totals.
     */
    private class DiscountPayloadQuery : Storefront.CheckoutDiscountCodeApplyV2PayloadQueryDefinition {
        override fun define(query: Storefront.CheckoutDiscountCodeApplyV2PayloadQuery) {
            query.checkout(CheckoutFieldsQuery()).checkoutUserErrors(CheckoutUserErrorQuery())
        }
    }

    private class DiscountMutation(private val discountCode: String, private val checkoutId: ID) : Storefront.MutationQueryDefinition {
        override fun define(query: Storefront.MutationQuery) {
            query.checkoutDiscountCodeApplyV2(discountCode, checkoutId, DiscountPayloadQuery())
        }
    }

    /**
     * Handles the result of the discount removal mutation. On success it overwrites AppState's
     * current order, not any order passed by the caller.
     */
    private class DiscountRemoveCallback (private var handler: CheckoutCallback<Order>) : (GraphCallResult<out Storefront.Mutation>) -> Unit {

        override fun invoke(result: GraphCallResult<out Storefront.Mutation>) {
            handleResult(result, handler)
        }

        /**
         * Process response.
         *
         * @param result  the graph api response.
         * @param handler object to callback with response or error.
         */
        private fun handleResult(result: GraphCallResult<out Storefront.Mutation>, handler: CheckoutCallback<Order>) {
            // callback with response object
            // callback with error message
            if (result is GraphCallResult.Success) {
                try {
                    // Any user error, and any exception such as null response data hitting !!, is
                    // reported as "invalid_coupon" even though this is a removal.
                    if (!result.response.data!!.checkoutDiscountCodeRemove.checkoutUserErrors.isNullOrEmpty()) {
                        handler.onError("invalid_coupon")
                    } else {
                        val checkout = result.response.data!!.checkoutDiscountCodeRemove.checkout
                        // The discount total is reset to zero locally because the removed code no
                        // longer applies. The id, URL, tax, total and tax flag are then taken from
                        // the server's checkout.
                        AppState.getCurrentOrder().discountTotal = 0.00f
                        AppState.getCurrentOrder().checkoutID = checkout.id.toString()
                        AppState.getCurrentOrder().shopifyCheckoutURL = checkout.webUrl
                        AppState.getCurrentOrder().tax = checkout.totalTaxV2.amount.toFloat()
                        AppState.getCurrentOrder().totalPrice = checkout.totalPriceV2.amount.toFloat()
                        AppState.getCurrentOrder().inclusiveTax = checkout.taxesIncluded
                        // A note of null, or the literal text "null", leaves the order's existing
                        // note untouched.
                        if ((checkout.note != null) && (checkout.note != "null")) {
                            AppState.getCurrentOrder().note = checkout.note
                        }
                        handler.onSuccess(AppState.getCurrentOrder())
                    }
                } catch (e: Exception) {
                    myApplication.logException(e, true)
                    handler.onError("invalid_coupon")
                }
            } else if (result is GraphCallResult.Failure) {
                // Transport or GraphQL failures pass the library's error message through
                // unchanged.
                handler.onError(result.error.message)
            }
        }
    }

    /**
     * Handles the result of the discount code mutation. The pre-discount total it receives decides
     * whether an accepted code counts as a success.
     */
    class DiscountApplyCallback(
        private val preDiscountPrice: Float,
        private val callback: CheckoutCallback<Order>) : (GraphCallResult<out Storefront.Mutation>) -> Unit {

        override fun invoke(result: GraphCallResult<out Storefront.Mutation>) {
            handleResult(result)
        }

        fun handleResult(result: GraphCallResult<out Storefront.Mutation>) {
            if (result is GraphCallResult.Success) {
                //try catch for failed code
                //if invalid code show message
                try {
                    if (result.response.data!!.checkoutDiscountCodeApplyV2.checkoutUserErrors.isNullOrEmpty()) {
                        val checkout = result.response.data!!.checkoutDiscountCodeApplyV2.checkout
                        // amount is parsed to Float for the comparison. For example, with
                        // preDiscountPrice 50.0, a returned "45.00" succeeds, but "50.00" goes to
                        // the error branch even though the server reported no user errors.
                        val newTotalPrice = checkout.totalPriceV2.amount
                        // Only in this branch is AppState's current order updated. When the total
                        // did not drop, the order is left unchanged and the caller gets the
                        // requirements message.
                        if (newTotalPrice.toFloat() < preDiscountPrice) {
                            AppState.getCurrentOrder().checkoutID = checkout.id.toString()
                            AppState.getCurrentOrder().shopifyCheckoutURL = checkout.webUrl
                            AppState.getCurrentOrder().totalPrice = checkout.totalPriceV2.amount.toFloat()
                            AppState.getCurrentOrder().tax = checkout.totalTaxV2.amount.toFloat()
                            AppState.getCurrentOrder().inclusiveTax = checkout.taxesIncluded
                            if ((checkout.note != null) && (checkout.note != "null")) {
                                AppState.getCurrentOrder().note = checkout.note
                            }
                            callback.onSuccess(AppState.getCurrentOrder())
                        } else {
                            callback.onError("Your cart does not meet the requirements for the Discount code")
                        }
                    } else {
                        // The whole response data is logged as a throwable so the rejected code's
                        // user errors are recorded. The caller sees only the key "invalid_coupon".
                        myApplication.logThrowable(Throwable(result.response.data.toString()),true)
                        callback.onError("invalid_coupon")
                    }
                } catch (e: Exception) {
                    // A parse failure, including null data hit by !!, is logged and reported as
                    // "invalid_coupon", just like a rejected code.
                    myApplication.logException(e,true)
                    e.printStackTrace()
                    callback.onError("invalid_coupon")
                }
            } else if (result is GraphCallResult.Failure) {
                // Network or GraphQL failures pass the library's error message through to the
                // caller.
                callback.onError(result.error.message)
            }
        }
    }
}
