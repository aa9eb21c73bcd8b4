/*
 * Turns the result of the address-update mutation into calls on a CheckoutCallback; the
 * GraphClient calls invoke, which casts the argument and delegates to onResult. When neither
 * GraphQL errors nor customer user errors are present, the returned address is mapped with the
 * current user's email. That model goes to onSuccess, and customer data is then refreshed. Server
 * user errors forward the first message, and every other failure reports "generic".
 */
package com.qualaro.robin.kotlin.checkout;

import app.settings.User;

import com.shopify.buy3.GraphCallResult;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.AbstractResponse;
import com.qualaro.robin.callback.CheckoutCallback;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.Collection;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UpdateAddressCallback implements Function1 {
      /**
       * Receiver fixed at construction; all branches of onResult report through it.
       */
      final CheckoutCallback callback;

      public void onResult(GraphCallResult<? extends Storefront.Mutation> result) {
            if(result instanceof GraphCallResult.Success) {
                  try {
                        // GraphQL errors in the response bypass the payload and report "generic".
                        if(((GraphCallResult.Success)result).getResponse().getHasErrors()) {
                              this.callback.onError("generic");
                        } else {
                              AbstractResponse data = ((GraphCallResult.Success)result).getResponse().getData();
                              // A missing data object throws here and ends in the catch, which
                              // reports "generic".
                              Objects.requireNonNull(data);
                              Storefront.CustomerAddressUpdatePayload resultData = ((Storefront.Mutation)data).getCustomerAddressUpdate();
                              Collection<Storefront.CustomerUserError> userErrors = resultData.getCustomerUserErrors();
                              // Null or empty user errors means the update was accepted.
                              if(userErrors == null || userErrors.isEmpty()) {
                                    data = ((GraphCallResult.Success)result).getResponse().getData();
                                    Objects.requireNonNull(data);
                                    Storefront.CustomerAddressUpdatePayload updatePayload = ((Storefront.Mutation)data).getCustomerAddressUpdate();
                                    Storefront.MailingAddress customerAddress = updatePayload.getCustomerAddress();
                                    String email = User.getCurrentUser().email;
                                    // The model is built from the address in the response, not
                                    // from the submitted model, and may be null if mapping fails.
                                    this.callback.onSuccess(CustomerAddresses.api.toAddressModel(customerAddress, email));
                                    // The refresh begins only after the caller has the updated
                                    // address.
                                    CustomerDataRefresher.INSTANCE.refresh();
                              } else {
                                    data = ((GraphCallResult.Success)result).getResponse().getData();
                                    Objects.requireNonNull(data);
                                    resultData = ((Storefront.Mutation)data).getCustomerAddressUpdate();
                                    // Only the first user error's message reaches the caller.
                                    Storefront.CustomerUserError userError = resultData.getCustomerUserErrors().get(0);
                                    String message = userError.getMessage();
                                    this.callback.onError(message);
                              }
                        }
                  } catch (Exception e) {
                        // Parsing or mapping exceptions are logged, printed and reported as
                        // "generic".
                        MyApplicationKt.app.logException(e, true);
                        e.printStackTrace();
                        this.callback.onError("generic");
                  }

            } else if(result instanceof GraphCallResult.Failure) {
                  // Network or transport failures are not detailed to the caller.
                  this.callback.onError("generic");
            }

      }

      /**
       * Function1 bridge: the cast needs a GraphCallResult argument, and Unit is returned as the
       * Kotlin void value.
       */
      @Override
      public Object invoke(Object result) {
            this.onResult((GraphCallResult)result);
            return Unit.INSTANCE;
      }

      UpdateAddressCallback(CheckoutCallback callback) {
            this.callback = callback;
      }
}
