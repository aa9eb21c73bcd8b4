package com.qualaro.robin.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.qualaro.robin.fragment.MainFragment
import com.shopleandco.R

/** The plainest host of the main screen, [MainFragment]. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // the app bar carries the menus of the screens shown inside (e.g. my account's log out)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarMain))
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // replacing it again would discard the restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flMainContainer, MainFragment())
                .commit()
        }
    }
}
