/*
 * Turns the GraphQL result of the address-create mutation into calls on a CheckoutCallback. The
 * GraphClient reaches it through the Kotlin Function1 interface: invoke casts the argument and
 * hands it to onResult. A response with no GraphQL errors and no customer user errors is mapped to
 * an AddressModel carrying the current user's email. That model goes to onSuccess, and customer
 * data is then refreshed. Server user errors forward the first message, and GraphQL errors,
 * exceptions and transport failures report "generic".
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

public final class CreateAddressCallback implements Function1 {
      /**
       * Receiver of the outcome, set once at construction; every branch of onResult reports
       * through it.
       */
      final CheckoutCallback callback;

      public void onResult(GraphCallResult<? extends Storefront.Mutation> result) {
            if(result instanceof GraphCallResult.Success) {
                  try {
                        // GraphQL-level errors are reported as the fixed string "generic" without
                        // reading the payload.
                        if(((GraphCallResult.Success)result).getResponse().getHasErrors()) {
                              this.callback.onError("generic");
                        } else {
                              AbstractResponse data = ((GraphCallResult.Success)result).getResponse().getData();
                              // A missing data object throws NullPointerException here, which the
                              // catch below turns into a "generic" error.
                              Objects.requireNonNull(data);
                              Storefront.CustomerAddressCreatePayload resultData = ((Storefront.Mutation)data).getCustomerAddressCreate();
                              Collection<Storefront.CustomerUserError> userErrors = resultData.getCustomerUserErrors();
                              // A null or empty customerUserErrors list means the server accepted
                              // the new address.
                              if(userErrors == null || userErrors.isEmpty()) {
                                    data = ((GraphCallResult.Success)result).getResponse().getData();
                                    Objects.requireNonNull(data);
                                    Storefront.CustomerAddressCreatePayload createPayload = ((Storefront.Mutation)data).getCustomerAddressCreate();
                                    Storefront.MailingAddress customerAddress = createPayload.getCustomerAddress();
                                    String email = User.getCurrentUser().email;
                                    // toAddressModel returns null when the address is null or its
                                    // mapping throws, so onSuccess may receive null.
                                    this.callback.onSuccess(CustomerAddresses.api.toAddressModel(customerAddress, email));
                                    // The refresh starts only after the caller has been handed the
                                    // new address.
                                    CustomerDataRefresher.INSTANCE.refresh();
                              } else {
                                    data = ((GraphCallResult.Success)result).getResponse().getData();
                                    Objects.requireNonNull(data);
                                    resultData = ((Storefront.Mutation)data).getCustomerAddressCreate();
                                    // Only the first user error's message is forwarded; any
                                    // further ones are dropped.
                                    Storefront.CustomerUserError userError = resultData.getCustomerUserErrors().get(0);
                                    String message = userError.getMessage();
                                    this.callback.onError(message);
                              }
                        }
                  } catch (Exception e) {
                        // Any exception while reading or mapping the response is logged, printed
                        // and reported as "generic".
                        MyApplicationKt.app.logException(e, true);
                        e.printStackTrace();
                        this.callback.onError("generic");
                  }

            } else if(result instanceof GraphCallResult.Failure) {
                  // Transport or network failures reach the caller only as "generic", with no
                  // detail.
                  this.callback.onError("generic");
            }

      }

      /**
       * Bridge for the enqueue callback: the cast needs a GraphCallResult argument, or it throws
       * ClassCastException, and Unit is returned as the Kotlin void value.
       */
      @Override
      public Object invoke(Object result) {
            this.onResult((GraphCallResult)result);
            return Unit.INSTANCE;
      }

      CreateAddressCallback(CheckoutCallback callback) {
            this.callback = callback;
      }
}
