/*
 * Requests the id of the deleted address and the customer user errors, the two values
 * DeleteAddressCallback inspects.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;

final class DeleteAddressPayloadQuery implements Storefront.CustomerAddressDeletePayloadQueryDefinition {
      public static final DeleteAddressPayloadQuery INSTANCE = new DeleteAddressPayloadQuery();

      @Override
      public final void define(Storefront.CustomerAddressDeletePayloadQuery query) {
            query.deletedCustomerAddressId().customerUserErrors(DeleteUserErrorFields.INSTANCE);
      }
}
