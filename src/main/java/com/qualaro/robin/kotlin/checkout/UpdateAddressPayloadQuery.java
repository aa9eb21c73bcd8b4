/*
 * Selects the update payload: the updated address through UpdateMailingAddressFields and each
 * customer user error through UpdateUserErrorFields, both read by UpdateAddressCallback.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;

final class UpdateAddressPayloadQuery implements Storefront.CustomerAddressUpdatePayloadQueryDefinition {
      public static final UpdateAddressPayloadQuery INSTANCE = new UpdateAddressPayloadQuery();

      @Override
      public final void define(Storefront.CustomerAddressUpdatePayloadQuery query) {
            query.customerAddress(UpdateMailingAddressFields.INSTANCE).customerUserErrors(UpdateUserErrorFields.INSTANCE);
      }
}
