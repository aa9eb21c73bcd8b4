/*
 * Converts Storefront mailing addresses into the app's AddressModel and starts the create, update
 * and delete address mutations for the signed-in customer. Each mutation method reads the access
 * token from the current user and builds a mutation definition object. It sends that object
 * through the application's GraphClient and hands the asynchronous result to the matching callback
 * class, which calls the CheckoutCallback. Without a token the callback gets an error at once and
 * no request is made. The create and update callbacks reuse toAddressModel to turn the returned
 * address into the model passed to onSuccess.
 */
package com.qualaro.robin.kotlin.checkout;

import app.settings.AddressModel;
import app.settings.User;

import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;
import com.qualaro.robin.callback.CheckoutCallback;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CustomerAddresses {
    /**
     * Single shared entry point; the private constructor keeps this the only instance.
     */
    public static final CustomerAddresses.CustomerAddressApi api = new CustomerAddresses.CustomerAddressApi();

    public static final class CustomerAddressApi {
        private CustomerAddressApi() {
        }

        /**
         * Copies the Storefront address field by field into a new AddressModel tagged with the
         * given email. It returns null for a null address, and also returns null after logging
         * when any step throws.
         */
        public final AddressModel toAddressModel(Storefront.MailingAddress address, String email) {
            if(address == null) {
                return null;
            } else {
                try {
                    AddressModel addressModel = new AddressModel();
                    addressModel.setAddressID(address.getId().toString());
                    addressModel.setFirstName(address.getFirstName());
                    addressModel.setLastName(address.getLastName());
                    addressModel.setAddress1(address.getAddress1());
                    addressModel.setAddress2(address.getAddress2());
                    addressModel.setCity(address.getCity());
                    addressModel.setState(address.getProvince());
                    // The country code is stored as its string form only when present; otherwise
                    // the model's country code is left untouched.
                    if(address.getCountryCodeV2() != null) {
                        addressModel.setCountryCode(address.getCountryCodeV2().toString());
                    }

                    addressModel.setZipcode(address.getZip());
                    addressModel.setCountry(address.getCountry());
                    addressModel.setEmail(email);
                    addressModel.setPhone(address.getPhone());

                    // Missing or empty fields are stored as empty strings
                    CharSequence address1 = addressModel.getAddress1();
                    // Example: a response without address2 leaves the model's address2 null after
                    // the copy above, and this pass sets it to an empty string. The id, names,
                    // email and country code are not normalised.
                    if(address1 == null || address1.length() == 0) {
                        addressModel.setAddress1("");
                    }

                    CharSequence address2 = addressModel.getAddress2();
                    if(address2 == null || address2.length() == 0) {
                        addressModel.setAddress2("");
                    }

                    CharSequence city = addressModel.getCity();
                    if(city == null || city.length() == 0) {
                        addressModel.setCity("");
                    }

                    CharSequence state = addressModel.getState();
                    if(state == null || state.length() == 0) {
                        addressModel.setState("");
                    }

                    // Company is not among the fields copied above, so this checks whatever a
                    // fresh AddressModel holds.
                    CharSequence company = addressModel.getCompany();
                    if(company == null || company.length() == 0) {
                        addressModel.setCompany("");
                    }

                    CharSequence country = addressModel.getCountry();
                    if(country == null || country.length() == 0) {
                        addressModel.setCountry("");
                    }

                    CharSequence zipcode = addressModel.getZipcode();
                    if(zipcode == null || zipcode.length() == 0) {
                        addressModel.setZipcode("");
                    }

                    CharSequence phone = addressModel.getPhone();
                    if(phone == null || phone.length() == 0) {
                        addressModel.setPhone("");
                    }

                    return addressModel;
                } catch (Exception e) {
                    MyApplicationKt.app.logException(e, true);
                    e.printStackTrace();
                    return null;
                }
            }
        }

        /**
         * Maps each edge's node in order and returns the list built so far. A null connection, a
         * null node or a mapping failure ends the loop, logs the exception and returns the
         * addresses converted before it, possibly an empty list.
         */
        public final List<AddressModel> toAddressModels(Storefront.MailingAddressConnection shopifyAddresses, String email) {
            ArrayList<AddressModel> addresses = new ArrayList<>();

            try {
                for(Storefront.MailingAddressEdge shopifyAddressEdge : shopifyAddresses.getEdges()) {
                    AddressModel addressModel = this.toAddressModel(shopifyAddressEdge.getNode(), email);
                    // A null result from toAddressModel throws here, so no null entry is ever
                    // added to the list.
                    Objects.requireNonNull(addressModel);
                    addresses.add(addressModel);
                }
            } catch (Exception e) {
                MyApplicationKt.app.logException(e, true);
                e.printStackTrace();
            }

            return addresses;
        }

        /**
         * Builds a MailingAddressInput from the model and enqueues the create mutation; the
         * model's id and email are not sent. The model's zipcode must be non-null because toString
         * is called on it.
         */
        public final void createAddress(AddressModel address, final CheckoutCallback<AddressModel> callback) {
            String accessToken = User.getCurrentUser().accessToken;
            // A null or empty token means no signed-in customer, so the error is reported
            // synchronously and nothing is enqueued.
            if(accessToken != null && accessToken.length() != 0) {
                CreateAddressMutation mutation = new CreateAddressMutation(accessToken,
                        (new Storefront.MailingAddressInput()).setAddress1(address.getAddress1()).setAddress2(address.getAddress2()).setCity(address.getCity()).setCountry(address.getCountry()).setFirstName(address.getFirstName()).setLastName(address.getLastName()).setPhone(address.getPhone()).setProvince(address.getState()).setZip(address.getZipcode().toString()));
                Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation);
                GraphClient client = MyApplicationKt.app.getGraphClient();
                // mutateGraph builds the call and enqueue runs it asynchronously, delivering the
                // result to CreateAddressCallback.
                client.mutateGraph(mutationQuery).enqueue(new CreateAddressCallback(callback));
            } else {
                callback.onError("Unauthenticated user. Please login and try again");
            }
        }

        /**
         * Deletes the address with the given Storefront id string, which DeleteAddressMutation
         * wraps in an ID. On success the callback receives the deleted id.
         */
        public final void deleteAddress(String addressID, final CheckoutCallback<String> callback) {
            String accessToken = User.getCurrentUser().accessToken;
            if(accessToken != null && accessToken.length() != 0) {
                DeleteAddressMutation mutation = new DeleteAddressMutation(addressID, accessToken);
                Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation);
                GraphClient client = MyApplicationKt.app.getGraphClient();
                client.mutateGraph(mutationQuery).enqueue(new DeleteAddressCallback(callback));
            } else {
                callback.onError("Unauthenticated user. Please login and try again");
            }
        }

        /**
         * Sends the model's fields as new values for the address identified by the model's address
         * id. As with create, zipcode must be non-null and the email is not sent.
         */
        public final void updateAddress(AddressModel address, final CheckoutCallback<AddressModel> callback) {
            String accessToken = User.getCurrentUser().accessToken;
            if(accessToken != null && accessToken.length() != 0) {
                UpdateAddressMutation mutation = new UpdateAddressMutation(accessToken, address,
                        (new Storefront.MailingAddressInput()).setAddress1(address.getAddress1()).setAddress2(address.getAddress2()).setCity(address.getCity()).setCountry(address.getCountry()).setFirstName(address.getFirstName()).setLastName(address.getLastName()).setPhone(address.getPhone()).setProvince(address.getState()).setZip(address.getZipcode().toString()));
                Storefront.MutationQuery mutationQuery = Storefront.mutation(mutation);
                GraphClient client = MyApplicationKt.app.getGraphClient();
                client.mutateGraph(mutationQuery).enqueue(new UpdateAddressCallback(callback));
            } else {
                callback.onError("Unauthenticated user. Please login and try again");
            }
        }
    }
}
