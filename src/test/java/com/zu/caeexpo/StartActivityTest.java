package com.zu.caeexpo;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class StartActivityTest extends AppHarness {

    @Test
    public void withoutUserTheStartScreenGoesToLogin() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity login = next(start);
        assertEquals(LoginActivity.class, login.getClass());
    }
}
