package com.qualaro.robin.kotlin.ui.clientprofile.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.ui.clientprofile.fragment.ClientProfileFragmentKt

/** The plainest host of the client profile, [ClientProfileFragmentKt], which reads its "APP_ID" extra. */
class ClientProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ClientProfileFragmentKt())
                .commit()
        }
    }
}
