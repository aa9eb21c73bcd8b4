/*
 * Checks the customer address calls and screens against the local server. Create, update and
 * delete go through CustomerAddresses.api with Answer callbacks. Other cases check the refusal
 * messages and the signed-out error, and the address book screens are driven through their form,
 * edit and delete buttons. setUp starts the shop, selects the Shopify platform and signs in, so
 * each test begins with a signed-in customer. Each asynchronous step is followed by await, which
 * idles the main looper until its condition holds.
 */
package com.shopleandco.shop

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.AddressModel
import app.settings.AppConfig
import app.settings.User
import com.qualaro.robin.activity.NewAddressActivity
import com.qualaro.robin.kotlin.checkout.CustomerAddresses
import com.qualaro.robin.kotlin.ui.myaddress.activity.MyAddressActivityKt
import com.shopleandco.R
import com.shopleandco.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.app.AlertDialog as PlatformAlertDialog
import androidx.appcompat.app.AlertDialog

@RunWith(RobolectricTestRunner::class)
class AddressBookTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = startShop()
        AppConfig.STORE_PLATFORM = "Shopify"
        signIn()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Only the first line varies, which lets each test pick a valid, blank or distinct address.
     */
    private fun address(line1: String) = AddressModel().apply {
        firstName = "Ada"; lastName = "Lovelace"; address1 = line1; address2 = ""; city = "London"
        state = ""; country = "United Kingdom"; zipcode = "N1 9GU"; phone = ""
    }

    @Test
    fun addEditAndDeleteAnAddress() {
        val created = Answer<AddressModel>().also { CustomerAddresses.api.createAddress(address("12 Analytical Row"), it) }.await().value!!
        // The created address comes back with the country code GB for the country name United
        // Kingdom.
        assertEquals("GB", created.countryCode)
        created.city = "Cambridge"
        val updated = Answer<AddressModel>().also { CustomerAddresses.api.updateAddress(created, it) }.await().value!!
        assertEquals("Cambridge", updated.city)
        // await polls the current user's address list until it holds only the updated city.
        await { User.getCurrentUser().addressList.map { it.city } == listOf("Cambridge") }
        val deleted = Answer<String>().also { CustomerAddresses.api.deleteAddress(created.addressID, it) }.await()
        // Delete answers with the id of the address it removed.
        assertEquals(created.addressID, deleted.value)
    }

    @Test
    fun storefrontRefusalsAndSignedOutUserGetTheirErrors() {
        // A first line of a single space is refused with the storefront's field message. Deleting
        // an unknown id fails with a fixed message.
        val refused = Answer<AddressModel>().also { CustomerAddresses.api.createAddress(address(" "), it) }.await()
        assertEquals("Address1 can't be blank", refused.error)
        val missing = Answer<String>().also { CustomerAddresses.api.deleteAddress("Z2lkOi8vbm9uZQ==", it) }.await()
        assertEquals("Delete Address Failed", missing.error)
        // Replacing the current user with one that has only an email set makes the next call fail
        // as unauthenticated.
        User.setCurrentUser(User().also { it.email = "ada@example.com" })
        val signedOut = Answer<AddressModel>().also { CustomerAddresses.api.createAddress(address("1 Row"), it) }.await()
        assertEquals("Unauthenticated user. Please login and try again", signedOut.error)
    }

    @Test
    fun addressBookScreensListAddEditAndDelete() {
        for (line in listOf("12 Analytical Row", "3 Engine Lane")) {
            // Each pass fills a new form with the same values except the first line, then waits
            // until saving finishes the form.
            val form = Robolectric.buildActivity(NewAddressActivity::class.java).setup().get()
            val values = listOf("Ada", "Lovelace", line, "", "London", "", "United Kingdom", "N1 9GU", "")
            // zip pairs each field id with the value at the same position in the list above.
            listOf(R.id.etAddressFirstName, R.id.etAddressLastName, R.id.etAddressOne, R.id.etAddressTwo, R.id.etAddressCity,
                R.id.etAddressState, R.id.etAddressCountry, R.id.etAddressZip, R.id.etAddressPhone)
                .zip(values).forEach { (id, v) -> form.findViewById<EditText>(id).setText(v) }
            form.findViewById<Button>(R.id.btnSaveAddress).performClick()
            await { form.isFinishing }
        }
        val book = Robolectric.buildActivity(MyAddressActivityKt::class.java).setup().get()
        val list = book.findViewById<RecyclerView>(R.id.rvMyAddress)
        // The book loads its list asynchronously. The wait ends when both saved addresses are in
        // the adapter.
        await { list.adapter?.itemCount == 2 }
        // Laying the list out in a large box gives both rows a view holder, so row() can reach
        // them.
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        // The first row is flagged as the default address, and the second row is the address saved
        // second.
        assertTrue(row(0).findViewById<TextView>(R.id.tvDefaultAddress).isShown)
        assertEquals("3 Engine Lane", row(1).findViewById<TextView>(R.id.tvMyAddressOne).text.toString())

        row(1).findViewById<android.view.View>(R.id.imgEditButton).performClick()
        // Tapping edit stores the row's address in NewAddressActivity.addressToEdit. The next form
        // reads it, so that form is built only after the click.
        assertEquals("3 Engine Lane", NewAddressActivity.addressToEdit!!.address1)
        val edit = Robolectric.buildActivity(NewAddressActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.etAddressCity).setText("Cambridge")
        edit.findViewById<Button>(R.id.btnSaveAddress).performClick()
        await { edit.isFinishing }
        // Only the second address changed city, giving London then Cambridge.
        await { User.getCurrentUser().addressList.map { it.city } == listOf("London", "Cambridge") }

        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = connectivity.activeNetworkInfo
        // With the network cleared, tapping delete shows a dialog. That dialog is dismissed and
        // the network put back before the real deletions.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        row(1).findViewById<android.view.View>(R.id.imgDeleteButton).performClick()
        assertNotNull(ShadowDialog.getLatestDialog())
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Taps delete on the second row, then presses the confirm dialog's positive button. The
        // platform constant has the same value as the AppCompat one.
        fun confirmDelete() {
            row(1).findViewById<android.view.View>(R.id.imgDeleteButton).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(PlatformAlertDialog.BUTTON_POSITIVE).performClick()
        }
        // Under the WooCommerce platform the confirmed delete leaves both addresses in place. Here
        // await { true } returns after a single looper idle.
        AppConfig.STORE_PLATFORM = "WooCommerce"
        confirmDelete()
        await { true }
        assertEquals(2, User.getCurrentUser().addressList.size)
        AppConfig.STORE_PLATFORM = "Shopify"
        // Back under Shopify, the same confirmation deletes the address and the list shrinks to
        // one row.
        confirmDelete()
        await { list.adapter?.itemCount == 1 }
    }
}
