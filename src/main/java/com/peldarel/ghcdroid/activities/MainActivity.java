/*
 * Main screen built around a navigation drawer whose first row is a header with the user's avatar,
 * name and points, followed by one row per Section. Choosing a row either swaps a fragment into
 * the content frame or opens another screen, the browser or the survey SDK. Each onResume reads
 * the session from GhcAccountManager, goes to the welcome screen when the manager is null or the
 * session has no user, rebuilds the drawer, registers push notifications and refreshes the user
 * from the server. The static screenStack records the sections of pushed fragments so back presses
 * can restore the previous title.
 */
package com.peldarel.ghcdroid.activities;

import model.navdrawer.NavDrawerItem;
import ui.navdrawer.NavDrawerAdapter;
import account.GhcAccountManager;
import com.peldarel.ghcdroid.AppConfig;
import app.request.UserRequest;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldarel.ghcdroid.AnalyticsUtils;
import com.peldarel.ghcdroid.UserSession;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiInfo;
import com.peldarel.ghcdroid.api.model.ApiPoints;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.fragments.ConcursosFragment;
import com.peldarel.ghcdroid.fragments.DesdePcFragment;
import com.peldarel.ghcdroid.fragments.HomeFragment;
import com.peldarel.ghcdroid.fragments.InvitarAmigosFragment;
import com.peldarel.ghcdroid.fragments.MurosOfertasFragment;
import com.peldarel.ghcdroid.fragments.MurosVideosFragment;
import com.peldarel.ghcdroid.fragments.TiendaFragment;
import com.peldarel.ghcdroid.pushnotifications.GcmUtil;
import com.peldarel.ghcdroid.welcome.WelcomeFragmentActivity;
import com.peldarel.sponsokdo.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import roboguice.inject.InjectView;

public class MainActivity extends RoboSpiceActionBarActivity {

    // Inicializacion de Vistas
    @InjectView(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @InjectView(R.id.left_drawer)
    private ListView drawerList;
    /**
     * Section indexes of the screens opened as fragments, newest last. Being static it is shared
     * by every MainActivity instance and outlives them; onCreate seeds it with INICIO on a fresh
     * start, item clicks push and onBackPressed pops.
     */
    public static List<Integer> screenStack = new ArrayList<Integer>();
    // Nav drawer title
    private CharSequence drawerTitle;
    // current title
    private CharSequence currentTitle;
    private String[] menuTitles;
    private TypedArray menuIcons;
    private ActionBarDrawerToggle drawerToggle;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private LinkedList<NavDrawerItem> drawerItems;
    /**
     * Section index of the screen last chosen; onDrawerClosed reads it to bring back tabs for the
     * two contest sections.
     */
    private int currentIndex;
    private GhcAccountManager accountManager;
    // GCM Utils
    private GcmUtil pushNotifications;

    private ApiInfo info;
    private ApiUser user;
    private NavDrawerItem.HeaderData header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_main);
        //  Cargo contenido (fragment) al cargar la activity
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            showScreen(Section.INICIO.getIndex());
            // Only a fresh start pushes the home section; after a restore the fragment manager
            // recreates its own fragments, and screenStack, being static, may still hold earlier
            // entries.
            screenStack.add(Section.INICIO.getIndex());
            menuTitles = getResources().getStringArray(R.array.nav_drawer_items);
            // showScreen above runs before menuTitles is loaded, so its title lookup lands in the
            // catch and sets an empty title; these two lines load the titles and set the home one.
            setTitle(menuTitles[Section.INICIO.getIndex()]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session is read on every resume, so a logout or user change made by another screen
        // is picked up here.
        accountManager = GhcAccountManager.getInstance(this);
        if (accountManager != null) {
            final UserSession account = accountManager.getAccount();

            // With a manager but no stored session nothing below runs, so drawerToggle stays null,
            // which onOptionsItemSelected and onPostResume check for.
            if (account != null) {

                user = account.getUser();
                // A session without a user is treated like no session: go to the welcome screen
                // and skip the setup.
                if (user == null) {
                    logout();
                    return;
                }

                info = user.getInfo();
                ApiPoints userPoints = user.getPoints();

                // Enable Push Notification
                pushNotifications = new GcmUtil(this);
                pushNotifications.register(getString(R.string.gcm_sender_id));

                drawerTitle = getTitle();

                menuTitles = getResources().getStringArray(R.array.nav_drawer_items);

                menuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

                drawerItems = new LinkedList<NavDrawerItem>();
                // The header takes list position 0, so drawer positions line up with Section
                // indexes: position 1 is INICIO and a tap on the header arrives as 0, MI_PERFIL.
                // The username is upper-cased in the default locale and the current points are
                // shown as text.
                header = new NavDrawerItem.HeaderData(info.getAvatar(), info.getUsername().toUpperCase(Locale.getDefault()), String.valueOf(userPoints.getCurrent()));
                drawerItems.add(new NavDrawerItem(header));

                // Adds 12 rows, for indexes 1 (INICIO) to 12 (PREGUNTAS_FRECUENTES), each with the
                // title and icon at the same index, so both arrays need at least 13 entries; a
                // missing icon id reads as 0.
                for (int i = Section.INICIO.getIndex(); i < Section.values().length; i++) {
                    drawerItems.add(new NavDrawerItem(menuTitles[i], menuIcons.getResourceId(i, 0)));
                }

                // The TypedArray must not be read once recycled; the next resume obtains a new
                // one.
                menuIcons.recycle();

                drawerList.setOnItemClickListener(new ItemClickListener());
                drawerLayout.setFocusableInTouchMode(false);
                drawerList.setAdapter(new NavDrawerAdapter(getApplicationContext(), drawerItems));

                // Closing the drawer puts back currentTitle and, for CONCURSO_TAREAS or
                // CONCURSO_REFERIDOS, the tab navigation; opening it shows drawerTitle and
                // switches to standard navigation.
                drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_navigation_drawer, R.string.drawer_open, R.string.drawer_close) {
                    @Override
                    public void onDrawerClosed(View view) {
                        setTitle(currentTitle);
                        ActivityCompat.invalidateOptionsMenu(MainActivity.this);
                        supportInvalidateOptionsMenu();
                        Section screen = Section.values()[currentIndex];
                        if (screen.equals(Section.CONCURSO_TAREAS) || screen.equals(Section.CONCURSO_REFERIDOS)) {
                            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                        }

                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        getSupportActionBar().setTitle(drawerTitle);
                        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                        ActivityCompat.invalidateOptionsMenu(MainActivity.this);
                        supportInvalidateOptionsMenu();
                    }
                };
                drawerLayout.setDrawerListener(drawerToggle);

                new ColorDrawable(getResources().getColor(android.R.color.transparent));
                if (AppConfig.variant == AppConfig.Variant.sponsokdo) {
                    getSupportActionBar().setIcon(R.drawable.ic_kdo_barra);
                } else {
                    getSupportActionBar().setIcon(R.drawable.ic_launcher);
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                final FragmentManager fragmentManager = getSupportFragmentManager();
                // The listener of the previous resume is replaced, not added to.
                fragmentManager.removeOnBackStackChangedListener(backStackListener);
                fragmentManager.addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {

                    @Override
                    public void onBackStackChanged() {
                        Log.d("MainActivity", "onBackStackChanged() - : BackStackEntryCount = " + fragmentManager.getBackStackEntryCount());

                    }

                });

                // The user is refreshed from the server on each resume. The result replaces the
                // session's user, and the header shows its current points.
                UserRequest request = new UserRequest();

                final class UserInfoListener extends GhcRequestListener {

                    UserInfoListener() {
                        super(MainActivity.this);
                    }

                    @Override
                    public void onResult(Object result) {
                        user = (ApiUser) result;
                        account.setUser(user);
                        // header is built earlier in the same resume and is the object held by the
                        // first row of drawerItems, so the new points reach that row.
                        if (header != null) {
                            header.setPoints(String.valueOf(user.getPoints().getCurrent()));
                            // A new adapter draws the header again with the refreshed points.
                            drawerList.setAdapter(new NavDrawerAdapter(getApplicationContext(), drawerItems));
                        }
                    }
                }

                UserInfoListener userInfoListener = new UserInfoListener();
                getSpiceManager().execute(request, userInfoListener);

                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_launcher));

            }

        } else {
            logout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawerLayout.isDrawerOpen(drawerList);
        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Only changes screens: opens the welcome activity with CLEAR_TOP and finishes this one; the
     * menu's logout item calls the account manager's logout before this.
     */
    private void logout() {
        // Send user to main screen
        Intent i = new Intent(this, WelcomeFragmentActivity.class);
        //Add flags to clear the top of the activities stack
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        //And you should also destroy the MainActivity
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action buttons
        boolean result = true;
        // The toggle gets the first look so the home button opens and closes the drawer; the
        // android.R.id.home case below only runs when no toggle was built or it declines the item.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.homeActionPreferencias:
                AnalyticsUtils.sendClickEvent(getApplication(), this, "Preferences", "Click", "Preferencias");
                Intent preferencias = new Intent(this, PreferenciasActivity.class);
                preferencias.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(preferencias);
                break;
            case R.id.homeActionLogout:
                AnalyticsUtils.sendClickEvent(getApplication(), this, "Preferences", "Click", "Logout");
                accountManager.logout();
                logout();
                break;
            case android.R.id.home:
                drawerLayout.openDrawer(drawerList);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    // Called when a menu item is selected
    private void showScreen(int position) {

        // Set before the switch; the surveys and FAQ cases reset it to INICIO because they open
        // something outside the content frame.
        currentIndex = position;

        // position must be 0 to 12, the ordinals of Section.
        Section screen = Section.values()[position];
        Fragment fragment = null;
        switch (screen) {
            case MI_PERFIL:
                // The profile opens only once a fresh user arrives: the listener stores it in the
                // session and passes it to MiPerfilActivity as the serializable extra ApiUser. The
                // return skips the fragment and title steps below.
                UserRequest request = new UserRequest();

                final class ProfileListener extends GhcRequestListener {

                    ProfileListener() {
                        super(MainActivity.this);
                    }

                    @Override
                    public void onResult(Object result) {
                        user = (ApiUser) result;

                        // Actualizo el usuario de la sesion
                        accountManager.getAccount().setUser(user);

                        Intent miPerfilIntent = new Intent(MainActivity.this, MiPerfilActivity.class);
                        Bundle args = new Bundle();
                        args.putSerializable("ApiUser", user);
                        miPerfilIntent.putExtras(args);
                        startActivity(miPerfilIntent);
                    }
                }

                ProfileListener profileListener = new ProfileListener();
                getSpiceManager().execute(request, profileListener);

                return;
            case INICIO:
                fragment = new HomeFragment();
                break;
            // These leave fragment null, so the final block is skipped and the frame, title and
            // drawer stay as they were; CONCURSOS reaches the same end through default.
            case GANA_PUNTOS:
                break;
            case MUROS_OFERTAS:
                fragment = new MurosOfertasFragment();
                break;
            case MUROS_VIDEOS:
                fragment = new MurosVideosFragment();
                break;
            case ENCUESTAS_DIARIAS:
                currentIndex = MainActivity.Section.INICIO.getIndex();
                // Starts the survey SDK with the key and secret from resources and the user's id
                // as text; it reads the user from the session, so a session with a user is needed.
                com.ixtarel.sdk.IxtarelLauncher ixtarelLauncher = new com.ixtarel.sdk.IxtarelLauncher(this, getString(R.string.ixtarel_api_key),
                        getString(R.string.ixtarel_api_secret), String.valueOf(accountManager.getAccount().getUser().getInfo().getId()), "dailysurveys");
                ixtarelLauncher.launch();
                break;
            case INVITAR_AMIGOS:
                fragment = new InvitarAmigosFragment();
                break;
            case DESDE_PC:
                fragment = new DesdePcFragment();
                break;
            case TIENDA:
                fragment = new TiendaFragment();
                break;
            case CONCURSO_REFERIDOS:
                fragment = new ConcursosFragment();
                // Both contest rows share ConcursosFragment and differ only by the ContestType
                // stored under the concurso key.
                Bundle argsReferidos = new Bundle();
                argsReferidos.putSerializable("concurso", ConcursosFragment.ContestType.REFERIDOS);
                fragment.setArguments(argsReferidos);
                break;
            case CONCURSO_TAREAS:
                fragment = new ConcursosFragment();
                Bundle argsTareas = new Bundle();
                argsTareas.putSerializable("concurso", ConcursosFragment.ContestType.TAREAS);
                fragment.setArguments(argsTareas);
                break;
            case PREGUNTAS_FRECUENTES:
                currentIndex = MainActivity.Section.INICIO.getIndex();
                // The FAQ address from resources opens in whatever app handles ACTION_VIEW for it.
                Intent browserFaqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_url)));
                startActivity(browserFaqIntent);
                break;
            default:
                break;
        }
        if (fragment != null) {
            // Replaces the content of the container by replacing the given fragment.
            FragmentManager fragmentManager = getSupportFragmentManager();

            // begin a FragmentTransaction.
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Replace the FrameLayout with fragment.
            ft.replace(R.id.content_frame, fragment);
            // add new Fragment to back stack.
            ft.addToBackStack(null);
            // Every fragment switch adds one back stack entry, so the first home fragment makes
            // the count 1, the level at which onBackPressed finishes instead of popping.
            ft.commit();

            Log.i("MainActivity", "Fragment count: " + fragmentManager.getBackStackEntryCount());

            // update selected item and title, then close the drawer
            drawerList.setItemChecked(position, true);
            // The chosen row is checked while the list scrolls back to the header at position 0.
            drawerList.setSelection(0);
            String title = "";
            // A null or too-short title array lands in the catch and leaves the title empty.
            try {
                title = menuTitles[position];
            } catch (Exception e) {
                Log.e("MainActivity", "Error getting menu title");
            }
            setTitle(title);
            drawerLayout.closeDrawer(drawerList);
        }
    }

    /**
     * Each constant's index equals its ordinal, so Section.values()[index] and getIndex agree, and
     * drawer positions use the same numbers; a new constant must keep this and add entries to the
     * title and icon arrays.
     */
    public enum Section {
        MI_PERFIL(0), INICIO(1), GANA_PUNTOS(2), MUROS_OFERTAS(3), MUROS_VIDEOS(4), ENCUESTAS_DIARIAS(5), INVITAR_AMIGOS(6), DESDE_PC(7), TIENDA(8), CONCURSOS(9), CONCURSO_REFERIDOS(10), CONCURSO_TAREAS(11),
        PREGUNTAS_FRECUENTES(12);

        Section(int position) {
            this.index = position;
        }

        public final int getIndex() {
            return index;
        }

        int index = 0;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Kept so onDrawerClosed can restore it after the drawer shows its own title.
        currentTitle = title;
        getSupportActionBar().setTitle(currentTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Aligns the indicator with the drawer's open state after the resume; skipped when
        // onResume built no toggle.
        if (drawerToggle != null) drawerToggle.syncState();
    }

    // Pass any configuration change to the drawer toggles
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // More than one entry means a fragment sits above the first one: pop it, drop the top of
        // screenStack and show the title of the section now on top. Example: stack [1, 3] with two
        // entries pops to [1] and shows menuTitles[1]. At one entry, back finishes the activity
        // instead of emptying the frame.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            String title = menuTitles[Section.INICIO.getIndex()];
            if (screenStack != null && screenStack.size() > 0) {
                // If this empties the list, get(-1) throws and the catch keeps the home title set
                // above.
                screenStack.remove(screenStack.size() - 1);
                try {
                    title = menuTitles[screenStack.get(screenStack.size() - 1)];
                } catch (Exception e) {
                    Log.e("MainActivity", "Error getting menu title");
                }
            }
            setTitle(title);
        } else {
            finish();
        }
    }

    /**
     * A tap on the section already on top of screenStack only closes the drawer, except the
     * header, which reloads the profile every time; any other tap makes the section current and
     * shows it.
     */
    private final class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The title at the tapped position is the analytics label, so a header tap reports
            // title 0.
            AnalyticsUtils.sendClickEvent(getApplication(), MainActivity.this, "Menu", "Click", menuTitles[position]);

            // With screenStack empty or null the tap does nothing, not even closing the drawer.
            if (screenStack != null && screenStack.size() > 0) {
                // The Integer from the list is unboxed before ==, so values are compared, not
                // references.
                if (screenStack.get(screenStack.size() - 1) == position &&
                        Section.values()[position] != Section.MI_PERFIL) {
                    drawerLayout.closeDrawer(drawerList);
                } else {
                    currentIndex = position;
                    // Profile, surveys, FAQ and the two group rows are not pushed because they
                    // leave the current fragment in place.
                    if (!(Section.values()[position] == Section.MI_PERFIL || Section.values()[position] == MainActivity.Section.ENCUESTAS_DIARIAS ||
                            Section.values()[position] == Section.PREGUNTAS_FRECUENTES || Section.values()[position] == Section.GANA_PUNTOS || Section.values()[position] == Section.CONCURSOS)) {
                        screenStack.add(position);
                    }
                    showScreen(position);
                }
            }
        }
    }
}
