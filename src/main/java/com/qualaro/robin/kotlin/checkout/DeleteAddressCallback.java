/*
 * Turns the result of the address-delete mutation into calls on a CheckoutCallback, reached
 * through Function1.invoke from the GraphClient's enqueue. A response without GraphQL or customer
 * user errors passes the deleted address id to onSuccess. Unlike the create and update callbacks,
 * it triggers no data refresh. Errors reported by the server use the fixed text "Delete Address
 * Failed", while exceptions and transport failures forward their own messages.
 */
package com.qualaro.robin.kotlin.checkout;

import com.shopify.buy3.GraphCallResult;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.AbstractResponse;
import com.qualaro.robin.callback.CheckoutCallback;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.Collection;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeleteAddressCallback implements Function1 {
      final CheckoutCallback callback;

      public void onResult(GraphCallResult<? extends Storefront.Mutation> result) {
            if(result instanceof GraphCallResult.Success) {
                  try {
                        if(((GraphCallResult.Success)result).getResponse().getHasErrors()) {
                              this.callback.onError("Delete Address Failed");
                        } else {
                              AbstractResponse data = ((GraphCallResult.Success)result).getResponse().getData();
                              Objects.requireNonNull(data);
                              Storefront.CustomerAddressDeletePayload resultData = ((Storefront.Mutation)data).getCustomerAddressDelete();
                              Collection<Storefront.CustomerUserError> userErrors = resultData.getCustomerUserErrors();
                              // Null or empty user errors means the delete went through; the id
                              // passed on comes from the payload, not from the request.
                              if(userErrors == null || userErrors.isEmpty()) {
                                    data = ((GraphCallResult.Success)result).getResponse().getData();
                                    Objects.requireNonNull(data);
                                    Storefront.CustomerAddressDeletePayload deletePayload = ((Storefront.Mutation)data).getCustomerAddressDelete();
                                    this.callback.onSuccess(deletePayload.getDeletedCustomerAddressId());
                              } else {
                                    // Server user error messages are not forwarded here, only the
                                    // fixed text.
                                    this.callback.onError("Delete Address Failed");
                              }
                        }
                  } catch (Exception e) {
                        MyApplicationKt.app.logException(e, true);
                        e.printStackTrace();
                        // The exception message may be null, in which case onError receives null.
                        this.callback.onError(e.getMessage());
                  }

            } else if(result instanceof GraphCallResult.Failure) {
                  // The Failure's error message is passed on as is.
                  this.callback.onError(((GraphCallResult.Failure)result).getError().getMessage());
            }

      }

      @Override
      public Object invoke(Object result) {
            this.onResult((GraphCallResult)result);
            return Unit.INSTANCE;
      }

      DeleteAddressCallback(CheckoutCallback callback) {
            this.callback = callback;
      }
}
