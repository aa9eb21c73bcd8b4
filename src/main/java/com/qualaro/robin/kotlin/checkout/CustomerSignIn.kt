/*
 * Signs a shopper in against the Shopify storefront and makes them the current user. show builds a
 * dialog whose button passes the typed email and password to signIn; signIn asks for a customer
 * access token, stores a new User holding the email and token, then waits for
 * CustomerDataRefresher to load names and addresses before reporting success. On failure the
 * dialog stays open and shows the message.
 */
package com.qualaro.robin.kotlin.checkout

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.settings.User
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.myApplication
import com.shopify.buy3.GraphCallResult
import com.shopify.buy3.Storefront
import com.shopleandco.R

/**
 * Stand-in for the app's own login, which is not in this code: email and password are exchanged
 * for a storefront customer access token, which becomes the current user's (User.accessToken).
 */
object CustomerSignIn {

    /** The sign-in page; onSignedIn runs once a sign-in has succeeded and the page has closed. */
    fun show(activity: FragmentActivity, onSignedIn: () -> Unit) {
        val view = activity.layoutInflater.inflate(R.layout.dialog_sign_in, null)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        view.findViewById<View>(R.id.btnSignIn).setOnClickListener {
            // The email is trimmed, but the password is sent exactly as typed.
            val email = view.findViewById<EditText>(R.id.etSignInEmail).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.etSignInPassword).text.toString()
            signIn(email, password, object : CheckoutCallback<User> {
                override fun onSuccess(result: User?) {
                    dialog.dismiss()
                    onSignedIn()
                }

                override fun onFailure(message: String?) {
                    view.findViewById<TextView>(R.id.tvSignInError).text = message
                }
            })
        }
        dialog.show()
    }

    fun signIn(email: String, password: String, callback: CheckoutCallback<User>) {
        val mutation = Storefront.mutation { m ->
            m.customerAccessTokenCreate(Storefront.CustomerAccessTokenCreateInput(email, password)) { payload ->
                payload.customerAccessToken { token -> token.accessToken() }.customerUserErrors { error -> error.field().message() }
            }
        }
        myApplication.graphClient().mutateGraph(mutation).enqueue { result ->
            when (result) {
                is GraphCallResult.Success -> {
                    val payload = result.response.data?.customerAccessTokenCreate
                    val token = payload?.customerAccessToken?.accessToken
                    if (token == null) {
                        // A token-less answer reports the first user error's message, or "generic"
                        // when the storefront sent none.
                        callback.onFailure(payload?.customerUserErrors?.firstOrNull()?.message ?: "generic")
                    } else {
                        // The previous current user is replaced, not updated, so only email and
                        // token are set until the refresh fills names and addresses.
                        User.setCurrentUser(User().also { it.email = email; it.accessToken = token })
                        // Success waits for the refresh, so onSignedIn sees the customer's names;
                        // refresh calls back even when its query fails, and then the user holds
                        // only email and token.
                        CustomerDataRefresher.refresh { callback.onSuccess(User.getCurrentUser()) }
                    }
                }
                is GraphCallResult.Failure -> callback.onFailure(result.error.message)
            }
        }
    }
}
