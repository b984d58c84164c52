/*
 * Checks the referrals and tasks contests that drawer rows 10 and 11 open in MainActivity. Each
 * opened contest puts three action bar tabs over a ViewPager; open() waits until the first tab has
 * the expected label, and ranking() renders every row of the current page into one string for
 * comparison. The tests check the tab labels, the ranking for each month or week, that tabs and
 * pager stay in step in both directions, the info dialog, and how Back brings the previous
 * contest's tabs back and then removes them.
 */
package com.peldarel.ghcdroid.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.sponsokdo.R;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppHost;

/** The referrals and tasks contests opened from the drawer, their tabs and info dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConcursosFragmentTest {

    private MainActivity main;
    private ActionBar bar;

    @Before
    public void openMainAsMaria() throws Exception {
        AppHost.newProcess();
        AppHost.signIn("maria", "maria123");
        main = (MainActivity) AppHost.launch();
        bar = main.getSupportActionBar();
        AppHost.settle(1500);
    }

    /** Taps a drawer row and waits until the downloaded contest has put up its three tabs. */
    private void open(int row) throws Exception {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        // The referrals contest's first tab is the current month's full name, from Joda's "MMMMM"
        // pattern; the tasks contest's is the "this week" string.
        waitForTabs(row == 10 ? new DateTime().toString("MMMMM") : main.getString(R.string.esta_semana));
    }

    private void waitForTabs(String first) throws Exception {
        // Waiting on the first label as well as the count keeps a previous contest's three tabs
        // from passing as the new ones.
        AppHost.waitUntil(() -> bar.getTabCount() == 3 && first.equals(bar.getTabAt(0).getText()));
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.concursosPager);
    }

    /** The current page's ranking, one "position name score;" a row. */
    private String ranking() throws Exception {
        AppHost.settle(200);
        // Asks the adapter for the fragment at the current position; the page's root view is the
        // ranking ListView.
        Fragment page = (Fragment) pager().getAdapter().instantiateItem(pager(), pager().getCurrentItem());
        ListView list = (ListView) page.getView();
        String rows = "";
        // Each row is built with getView so that its text fields can be read, whether or not the
        // list has laid it out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows += ((TextView) row.findViewById(R.id.concursoPosicion)).getText() + " " + ((TextView) row.findViewById(R.id.concursoNombre)).getText()
                    + " " + ((TextView) row.findViewById(R.id.concursoPuntos)).getText() + ";";
        }
        return rows;
    }

    private String points(int points) {
        return main.getString(R.string.points, points);
    }

    @Test
    public void referralsContestShowsEachMonthsRankingInStepWithTheTabs() throws Exception {
        open(10);
        DateTime now = new DateTime();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(now.toString("MMMMM"), bar.getTabAt(0).getText());
        assertEquals(now.minusMonths(1).toString("MMMMM"), bar.getTabAt(1).getText());
        assertEquals(now.minusMonths(2).toString("MMMMM"), bar.getTabAt(2).getText());
        // this month maria's pedro and lucia, carlos's elena; last month carlos's ana and sofia, maria's jorge
        assertEquals("1 maria 2 ref;2 carlos 1 ref;", ranking());
        bar.selectTab(bar.getTabAt(1));
        assertEquals(1, pager().getCurrentItem());
        assertEquals("1 carlos 2 ref;2 maria 1 ref;", ranking());
        pager().setCurrentItem(2);
        assertEquals(2, bar.getSelectedNavigationIndex());
        assertEquals("1 carlos 1 ref;", ranking());
    }

    @Test
    public void tasksContestShowsEachWeeksPoints() throws Exception {
        open(11);
        DateTime now = new DateTime();
        assertEquals(main.getString(R.string.esta_semana), bar.getTabAt(0).getText());
        // Past weeks are labelled by their week-of-weekyear number, counted back from now.
        assertEquals("Semana " + now.minusWeeks(1).getWeekOfWeekyear(), bar.getTabAt(1).getText());
        assertEquals("Semana " + now.minusWeeks(2).getWeekOfWeekyear(), bar.getTabAt(2).getText());
        assertEquals("1 maria " + points(300) + ";2 carlos " + points(150) + ";3 lucia " + points(60) + ";4 pedro " + points(40) + ";", ranking());
        bar.selectTab(bar.getTabAt(2));
        // The third tab is two weeks back.
        assertEquals("1 maria " + points(400) + ";2 carlos " + points(120) + ";", ranking());
    }

    @Test
    public void infoExplainsTheContestAndLeavingRemovesTheTabs() throws Exception {
        open(10);
        shadowOf(main).clickMenuItem(R.id.action_info);
        assertEquals(main.getString(R.string.informacion_concurso_referidos),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // the tasks contest clears the referrals tabs; Back to the referrals contest puts them up again
        open(11);
        main.onBackPressed();
        // Back from the tasks contest returns to the referrals contest, whose first tab is the
        // current month again.
        waitForTabs(new DateTime().toString("MMMMM"));
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        // A second Back leaves the contests, so the bar drops all tabs and goes back to standard
        // navigation.
        main.onBackPressed();
        AppHost.settle(300);
        assertEquals(0, bar.getTabCount());
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
    }
}
