/*
 * Selects the field list and message of each customer user error from an update;
 * UpdateAddressCallback forwards the first message.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;

final class UpdateUserErrorFields implements Storefront.CustomerUserErrorQueryDefinition {
      public static final UpdateUserErrorFields INSTANCE = new UpdateUserErrorFields();

      @Override
      public final void define(Storefront.CustomerUserErrorQuery query) {
            query.field().message();
      }
}
