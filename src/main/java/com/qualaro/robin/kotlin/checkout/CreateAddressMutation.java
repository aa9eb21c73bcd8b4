/*
 * Describes the customerAddressCreate mutation by binding the customer's access token and the new
 * address input into the query. CreateAddressPayloadQuery chooses which payload fields come back.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;

final class CreateAddressMutation implements Storefront.MutationQueryDefinition {
      final String accessToken;
      final Storefront.MailingAddressInput input;

      @Override
      public final void define(Storefront.MutationQuery query) {
            query.customerAddressCreate(this.accessToken, this.input, CreateAddressPayloadQuery.INSTANCE);
      }

      CreateAddressMutation(String accessToken, Storefront.MailingAddressInput input) {
            this.accessToken = accessToken;
            this.input = input;
      }
}
