/*
 * Fills the address form from addressToEdit when that is set, and on save builds a new
 * AddressModel from the nine fields, keeping the edited address's id. With no address to edit it
 * calls createAddress, otherwise updateAddress. On success it clears addressToEdit and closes the
 * screen; on failure it shows the message under the form.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.AddressModel
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.checkout.CustomerAddresses
import com.shopleandco.R

/**
 * The plainest add/edit address form: with addressToEdit set it edits that address, else it adds
 * one; either is saved to the storefront through CustomerAddresses, whose errors it shows.
 */
class NewAddressActivity : AppCompatActivity() {

    /**
     * The caller sets this before starting the screen. Because it is static, it outlives the
     * activity and stays set if the user leaves without saving.
     */
    companion object {
        @JvmField
        var addressToEdit: AddressModel? = null
    }

    /**
     * Order matters here: save reads values by index in this order, and onCreate zips these ids
     * with the address parts in the same order.
     */
    private val fields = listOf(
        R.id.etAddressFirstName, R.id.etAddressLastName, R.id.etAddressOne, R.id.etAddressTwo,
        R.id.etAddressCity, R.id.etAddressState, R.id.etAddressCountry, R.id.etAddressZip, R.id.etAddressPhone
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_address)
        addressToEdit?.let { edit ->
            val values = listOf(edit.firstName, edit.lastName, edit.address1, edit.address2, edit.city, edit.state, edit.country, edit.zipcode, edit.phone)
            fields.zip(values).forEach { (id, value) -> findViewById<EditText>(id).setText(value) }
        }
        findViewById<View>(R.id.btnSaveAddress).setOnClickListener { save() }
    }

    private fun save() {
        // Every field is trimmed, and an empty field becomes an empty string, not null.
        val v = fields.map { findViewById<EditText>(it).text.toString().trim() }
        val address = AddressModel()
        address.addressID = addressToEdit?.addressID
        address.firstName = v[0]
        address.lastName = v[1]
        address.address1 = v[2]
        address.address2 = v[3]
        address.city = v[4]
        address.state = v[5]
        address.country = v[6]
        address.zipcode = v[7]
        address.phone = v[8]
        val callback = object : CheckoutCallback<AddressModel> {
            override fun onSuccess(result: AddressModel?) {
                addressToEdit = null
                finish()
            }

            override fun onFailure(message: String?) {
                findViewById<TextView>(R.id.tvNewAddressError).text = message
            }
        }
        if (addressToEdit == null) CustomerAddresses.api.createAddress(address, callback)
        else CustomerAddresses.api.updateAddress(address, callback)
    }
}
