/*
 * Selects the address fields returned after an update, the same set as MailingAddressFields;
 * toAddressModel copies all of them except name.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.Storefront;

final class UpdateMailingAddressFields implements Storefront.MailingAddressQueryDefinition {
      public static final UpdateMailingAddressFields INSTANCE = new UpdateMailingAddressFields();

      @Override
      public final void define(Storefront.MailingAddressQuery query) {
            query.firstName().lastName().address1().address2().city().province().country().countryCodeV2().zip().phone().name();
      }
}
