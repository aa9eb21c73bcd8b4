package com.qualaro.robin.kotlin.checkout

import app.settings.User
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.qualaro.robin.kotlin.myApplication

/**
 * Reads the signed-in customer back from the storefront (names, addresses, default address) into
 * User.getCurrentUser(): after an address is created or updated, after sign-in, and when the
 * address book opens. onDone runs on the main thread once the answer is in (or at once, signed out).
 */
object CustomerDataRefresher {

    @JvmOverloads
    fun refresh(onDone: () -> Unit = {}) {
        val user = User.getCurrentUser()
        // Signed out, or without a token: nothing is queried and onDone runs at once, on the
        // caller's thread.
        if (user == null || user.accessToken.isNullOrEmpty()) {
            onDone()
            return
        }
        // Only the first 250 addresses are read; any more are left out of addressList.
        val query = Storefront.query { root ->
            root.customer(user.accessToken) { customer ->
                customer.email().firstName().lastName()
                    .defaultAddress(MailingAddressFields.INSTANCE)
                    .addresses(250) { connection -> connection.edges { edge -> edge.node(MailingAddressFields.INSTANCE) } }
            }
        }
        myApplication.graphClient().queryGraph(query).enqueue { result ->
            val customer = (result as? GraphCallResult.Success)?.response?.data?.customer
            // A failed call or a null customer leaves the user unchanged, and onDone still runs.
            if (customer != null) {
                user.firstName = customer.firstName ?: ""
                user.lastName = customer.lastName ?: ""
                // e.g. first name "Ann" with an empty last name gives "Ann", with no trailing
                // space.
                user.name = "${user.firstName} ${user.lastName}".trim()
                user.addressList = CustomerAddresses.api.toAddressModels(customer.addresses, user.email)
                user.defaultAddress = CustomerAddresses.api.toAddressModel(customer.defaultAddress, user.email)
            }
            onDone()
        }
    }
}
