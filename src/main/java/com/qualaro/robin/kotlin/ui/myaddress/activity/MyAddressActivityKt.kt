/*
 * Lists the current user's saved addresses in a RecyclerView, rebuilt from User.getCurrentUser()
 * after every CustomerDataRefresher.refresh. onResume runs that refresh each time the screen comes
 * back, and so does a successful delete. Adding goes to NewAddressActivity, and deleting calls
 * CustomerAddresses.api; failures show the backend's message in tvMyAddressError. The default
 * address is passed to AddressAdapter as a position in the user's list.
 */
package com.qualaro.robin.kotlin.ui.myaddress.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.User
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.address.adapter.AddressAdapter
import com.qualaro.robin.kotlin.checkout.CustomerAddresses
import com.qualaro.robin.kotlin.checkout.CustomerDataRefresher
import com.qualaro.robin.storage.WishlistStore
import com.shopleandco.R

/**
 * The customer's address book (opened from My Account with "source"): the saved addresses with
 * the default one marked, edit and delete through AddressAdapter, and an entry to add one.
 */
class MyAddressActivityKt : AppCompatActivity() {

    private lateinit var rvAddresses: RecyclerView
    private lateinit var tvError: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_address)
        rvAddresses = findViewById(R.id.rvMyAddress)
        rvAddresses.layoutManager = LinearLayoutManager(this)
        tvError = findViewById(R.id.tvMyAddressError)
        findViewById<View>(R.id.btnAddAddress).setOnClickListener {
            // The shared static addressToEdit is reset before the screen opens, so no address set
            // elsewhere is carried into it.
            NewAddressActivity.addressToEdit = null
            startActivity(Intent(this, NewAddressActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so addresses saved elsewhere show up once the
        // refresh completes.
        CustomerDataRefresher.refresh { showAddresses() }
    }

    private fun showAddresses() {
        // With no signed-in user the list is left as it was.
        val user = User.getCurrentUser() ?: return
        // Matches the default address by id; no default, or one not in the list, gives -1.
        val defaultPosition = user.addressList.indexOfFirst { it.addressID == user.defaultAddress?.addressID }
        // A new adapter on each refresh; the delete callback uses only the address id and ignores
        // its second argument.
        val adapter = AddressAdapter(this, this, { addressId, _ -> deleteAddress(addressId) }, defaultPosition, false, WishlistStore(this))
        adapter.setAddresses(user.addressList)
        rvAddresses.adapter = adapter
    }

    private fun deleteAddress(addressId: String) {
        CustomerAddresses.api.deleteAddress(addressId, object : CheckoutCallback<String> {
            override fun onSuccess(result: String?) {
                // A successful delete clears any earlier error, then reloads the user data so the
                // list drops the address.
                tvError.text = ""
                CustomerDataRefresher.refresh { showAddresses() }
            }

            override fun onFailure(message: String?) {
                tvError.text = message
            }
        })
    }
}
