package com.shopleandco;

import com.qualaro.robin.activity.MainActivity;
import com.qualaro.robin.kotlin.ui.splash.activity.SplashActivityKt;
import com.shopleandco.backend.BackendServer;
import com.shopleandco.start.AppDriver;
import com.shopleandco.start.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start();
        Backend.pointAppAt(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherOpensTheMainScreen() {
        AppDriver driver = new AppDriver().launch(SplashActivityKt.class);
        assertEquals(MainActivity.class, driver.current().getClass());
        assertTrue(driver.screen(), driver.screen().contains("tvMainTitle"));
    }
}
