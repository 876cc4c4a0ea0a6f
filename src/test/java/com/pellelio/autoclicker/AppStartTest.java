/*
 * Checks the app boots as it would on a device: the application object is the app's own class, and
 * its onCreate has set analytics. The launcher activity named by the package manager is then built
 * and set up, and the test checks the bottom navigation's selected item and which views are shown
 * or gone, by raw resource numbers.
 */
package com.pellelio.autoclicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts in its host: the real Application first, then the manifest's launcher activity with the home tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityShowsHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AutoClickerApplication);
        assertNotNull("onCreate ran", ((AutoClickerApplication) app).analytics);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // The class is looked up from the launch intent, so the test follows whatever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its first screen is laid
        // out before the checks.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        BottomNavigationView bar = activity.findViewById(0x7F09005F);
        assertEquals(0x7F090176, bar.getSelectedItemId());
        assertEquals(View.VISIBLE, activity.findViewById(0x7F090223).getVisibility());
        assertEquals(View.GONE, activity.findViewById(0x7F090225).getVisibility());
        assertEquals(View.GONE, activity.findViewById(0x7F090226).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(0x7F090071).getVisibility());
    }
}
