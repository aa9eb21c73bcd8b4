/*
 * Selects the field list and message of each customer user error; CreateAddressCallback reads only
 * the message.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;

final class CustomerUserErrorFields implements Storefront.CustomerUserErrorQueryDefinition {
      public static final CustomerUserErrorFields INSTANCE = new CustomerUserErrorFields();

      @Override
      public final void define(Storefront.CustomerUserErrorQuery query) {
            query.field().message();
      }
}
