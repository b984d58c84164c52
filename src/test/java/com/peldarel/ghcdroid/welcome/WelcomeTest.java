/*
 * Checks the welcome screen shown when there is no session. The launcher lands on
 * WelcomeFragmentActivity. The slide pager's arrows step one page at a time, and button visibility
 * and the selected indicator follow the position. The login and sign-up buttons replace the pager
 * with a form inside the same activity, and back undoes that. Every test starts a fresh process,
 * and AppHost.settle runs after each action so pager scrolls and form changes finish before the
 * assertions.
 */
package com.peldarel.ghcdroid.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.peldarel.sponsokdo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHost;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    private Activity welcome;

    @Before
    public void startWithoutSession() throws Exception {
        AppHost.newProcess();
        welcome = AppHost.launch();
        // Lets the launch finish before the first isShown checks run.
        AppHost.settle(100);
    }

    @Test
    public void launcherWithoutSessionShowsWelcomeScreen() {
        assertTrue(welcome instanceof WelcomeFragmentActivity);
        assertTrue(welcome.findViewById(R.id.loginButton).isShown());
        assertTrue(welcome.findViewById(R.id.signUpButton).isShown());
        assertTrue(welcome.findViewById(R.id.welcomeNextSlideButton).isShown());
    }

    @Test
    public void arrowsMoveOneSlideAndStopAtTheEnds() throws Exception {
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcomePager);
        View next = welcome.findViewById(R.id.welcomeNextSlideButton);
        View prev = welcome.findViewById(R.id.welcomePrevSlideButton);
        assertFalse(prev.isShown());
        // There are five clicks for five slides, indexed 0 to 4. The expected item is min(i, 4),
        // so the fifth click at the last slide leaves it at 4 instead of moving on.
        for (int i = 1; i <= 5; i++) {
            next.performClick();
            AppHost.settle(50);
            assertEquals(Math.min(i, 4), pager.getCurrentItem());
        }
        // Indicators are numbered from 1, so slideIndicator5 matches pager index 4 and only one
        // indicator is selected at a time.
        assertTrue(welcome.findViewById(R.id.slideIndicator5).isSelected());
        assertFalse(welcome.findViewById(R.id.slideIndicator4).isSelected());
        assertFalse(next.isShown());
        prev.performClick();
        AppHost.settle(50);
        // One back arrow from index 4 gives 3, which shows slideIndicator4 selected and the next
        // arrow visible again.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(welcome.findViewById(R.id.slideIndicator4).isSelected());
        assertTrue(next.isShown());
    }

    @Test
    public void formsOpenFromTheButtonsAndBackReturnsToWelcome() throws Exception {
        // Keeps the pager view so its visibility can be checked after a form has covered it.
        View welcomeView = welcome.findViewById(R.id.welcomePager);
        welcome.findViewById(R.id.loginButton).performClick();
        AppHost.settle(50);
        assertNotNull(welcome.findViewById(R.id.attemptLogin));
        assertFalse(welcomeView.isShown());
        welcome.onBackPressed();
        AppHost.settle(50);
        assertTrue(welcomeView.isShown());
        // After back, the login form is removed from the hierarchy, not merely hidden.
        assertEquals(null, welcome.findViewById(R.id.attemptLogin));

        welcome.findViewById(R.id.signUpButton).performClick();
        AppHost.settle(50);
        assertTrue(welcome.findViewById(R.id.attemptSignUp).isShown());
        welcome.onBackPressed();
        AppHost.settle(50);
        assertTrue(welcomeView.isShown());
    }
}
