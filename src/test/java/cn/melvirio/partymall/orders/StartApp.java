package cn.melvirio.partymall.orders;

import static org.junit.Assert.assertTrue;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.partymall.MainActivity;
import cn.melvirio.partymall.R;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.app.BaseMyApplication;

/**
 * The start command (README): runs the app under Robolectric against the stand-in server, opens the
 * launcher and prints what its tabs show. -Dpartymall.user=1 starts logged in as that seeded user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.reset();
        if (System.getProperty("partymall.user") != null) {
            TestSupport.login(System.getProperty("partymall.user"));
        }
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseMyApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationBar bar = (BottomNavigationBar) activity.findViewById(R.id.mNavigationBar);
        for (int tab = 0; tab < 2; tab++) {
            bar.selectTab(tab);
            long end = System.currentTimeMillis() + 2000;// the server's answers
            TestSupport.waitFor(() -> System.currentTimeMillis() > end);
            System.out.println("MainActivity, tab " + (tab + 1) + ": " + Screens.shownTexts(activity.getWindow().getDecorView()));
        }
    }
}
