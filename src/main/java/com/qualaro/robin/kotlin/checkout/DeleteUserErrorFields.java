/*
 * Selects the field list and message of each customer user error from a delete;
 * DeleteAddressCallback only checks whether the list is empty.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;

final class DeleteUserErrorFields implements Storefront.CustomerUserErrorQueryDefinition {
      public static final DeleteUserErrorFields INSTANCE = new DeleteUserErrorFields();

      @Override
      public final void define(Storefront.CustomerUserErrorQuery query) {
            query.field().message();
      }
}
