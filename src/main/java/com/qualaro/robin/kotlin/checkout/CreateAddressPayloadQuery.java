/*
 * Selects the address-create payload: the created address through MailingAddressFields and each
 * customer user error through CustomerUserErrorFields, held in one shared stateless instance.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;

final class CreateAddressPayloadQuery implements Storefront.CustomerAddressCreatePayloadQueryDefinition {
      public static final CreateAddressPayloadQuery INSTANCE = new CreateAddressPayloadQuery();

      @Override
      public final void define(Storefront.CustomerAddressCreatePayloadQuery query) {
            query.customerAddress(MailingAddressFields.INSTANCE).customerUserErrors(CustomerUserErrorFields.INSTANCE);
      }
}
