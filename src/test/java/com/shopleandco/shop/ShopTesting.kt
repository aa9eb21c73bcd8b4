package com.shopleandco.shop

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppConfig
import app.settings.User
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.checkout.CustomerSignIn
import com.shopleandco.R
import com.shopleandco.backend.BackendServer
import com.shopleandco.start.Backend
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The backend stand-in with the app's storefront settings pointed at it. */
fun startShop(): BackendServer = BackendServer().start().also {
    Backend.pointAppAt(it)
    AppConfig.SHOPIFY_STOREFRONT_ACCESSTOKEN = "storefront-token"
}

/** Binds the holder of a shown [row] to another [position], as the list does when it recycles the row. */
fun RecyclerView.rebind(row: View, position: Int) {
    // The adapter's holder type is not known here, so the unchecked cast is what lets the generic
    // onBindViewHolder take this row's holder.
    @Suppress("UNCHECKED_CAST")
    (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(getChildViewHolder(row), position)
}

/** Runs the main looper until the storefront's answers have come in. */
fun await(done: () -> Boolean) {
    // It gives up after 500 rounds with a 10 ms sleep each, which is about five seconds plus the
    // looper's own work.
    repeat(500) {
        // The looper is idled before done() is checked, so callbacks the storefront posted to the
        // main thread have run.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("no answer from the storefront")
}

/**
 * This blocks until sign-in reports success or failure, and throws AssertionError if neither comes
 * within about five seconds.
 */
fun signIn(): Answer<User> = Answer<User>().also { CustomerSignIn.signIn("ada@example.com", "secret", it) }.await()

/** Signs in as the store's shopper on the sign-in page shown. */
fun signInOnThePage() = ShadowDialog.getLatestDialog().run {
    findViewById<EditText>(R.id.etSignInEmail).setText("ada@example.com")
    findViewById<EditText>(R.id.etSignInPassword).setText("secret")
    findViewById<View>(R.id.btnSignIn).performClick()
}

/** A callback that keeps what it was told. */
class Answer<T> : CheckoutCallback<T> {
    var value: T? = null
    var error: String? = null
    /**
     * done, not value, marks an answer as received, because a success may carry a null result.
     */
    private var done = false

    override fun onSuccess(result: T?) {
        value = result
        done = true
    }

    override fun onFailure(message: String?) {
        error = message
        done = true
    }

    fun await(): Answer<T> = apply { await { done } }
}
