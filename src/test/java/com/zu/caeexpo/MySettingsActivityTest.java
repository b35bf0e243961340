/*
 * Checks that the settings screen opens the about page and the FAQ web page. It also checks that
 * quitting clears the stored user, resets the last main menu, finishes the open screens and exits
 * the process with status 0.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.webkit.WebView;

import com.zu.caeexpo.bll.SingleInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MySettingsActivityTest extends AppHarness {

    @Test
    public void settingsOpensAboutUsAndTheFaqAndLogsOutAndExits() {
        login(7, "张三");
        SingleInstance.setLastMainMenu(4);
        Activity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        assertEquals("设置", text(settings, R.id.txt_top_title));
        settings.findViewById(R.id.btn_about_us).performClick();
        assertEquals(AboutUsActivity.class, next(settings).getClass());
        settings.findViewById(R.id.btn_QA).performClick();
        Activity faq = next(settings);
        assertEquals("常见问题", text(faq, R.id.txt_top_title));
        assertEquals(server.url("/help/qa.html").toString(),
                shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());

        // checkPermission allows everything else, and checkExit turns System.exit into a
        // SecurityException carrying the status, so the test can catch it instead of the JVM
        // stopping.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            settings.findViewById(R.id.btn_quit).performClick();
            // Reached only if the quit click returned without calling exit.
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removed in every case so the exit-catching manager does not outlive this test.
            System.setSecurityManager(null);
        }
        assertNull(Utils.readUser());
        // The menu was set to 4 before the screen was built, so 0 shows that quitting reset it.
        assertEquals(0, SingleInstance.getLastMainMenu());
        assertTrue(settings.isFinishing() && faq.isFinishing());
    }
}
