/*
 * Describes the customerAddressDelete mutation, wrapping the stored address id string in a
 * Storefront ID alongside the customer's access token. DeleteAddressPayloadQuery chooses the
 * fields returned.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.ID;

final class DeleteAddressMutation implements Storefront.MutationQueryDefinition {
      final String addressID;
      final String accessToken;

      @Override
      public final void define(Storefront.MutationQuery query) {
            query.customerAddressDelete(new ID(this.addressID), this.accessToken, DeleteAddressPayloadQuery.INSTANCE);
      }

      DeleteAddressMutation(String addressID, String accessToken) {
            this.addressID = addressID;
            this.accessToken = accessToken;
      }
}
