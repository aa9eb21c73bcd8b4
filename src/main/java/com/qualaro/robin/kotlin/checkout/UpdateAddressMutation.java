/*
 * Describes the customerAddressUpdate mutation from the access token, the target address's id and
 * the new field values. Only the id is read from the stored model, and it is wrapped in a
 * Storefront ID when the query is defined.
 */
package com.qualaro.robin.kotlin.checkout;

import app.settings.AddressModel;

import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;

final class UpdateAddressMutation implements Storefront.MutationQueryDefinition {
      final String accessToken;
      final AddressModel address;
      final Storefront.MailingAddressInput input;

      @Override
      public final void define(Storefront.MutationQuery query) {
            query.customerAddressUpdate(this.accessToken, new ID(this.address.getAddressID()), this.input, UpdateAddressPayloadQuery.INSTANCE);
      }

      UpdateAddressMutation(String accessToken, AddressModel address, Storefront.MailingAddressInput input) {
            this.accessToken = accessToken;
            this.address = address;
            this.input = input;
      }
}
