/*
 * Dashboard for the signed-in user. On resume it draws the account's cached user, if there is one,
 * and then always requests a fresh user; the response updates the session and redraws the name,
 * referrals, points, avatar, weekly bonus days and daily progress. The bonus icons and info icons
 * open dialogs whose text carries the current time converted to server time. The invite and video
 * buttons swap the main content frame onto the back stack and log a section index. The surveys
 * button launches the survey SDK with the account's user id. Tapping the avatar opens the profile
 * activity with the current user.
 */
package com.peldarel.ghcdroid.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import time.ServerClock;

import account.GhcAccountManager;

import ui.dialog.CustomDialogBuilder;

import com.peldarel.ghcdroid.AnalyticsUtils;
import com.peldarel.ghcdroid.UserSession;
import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.activities.MiPerfilActivity;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiBonus;
import com.peldarel.ghcdroid.api.model.ApiInfo;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.util.DisplayUtils;
import com.peldarel.sponsokdo.R;
import com.ixtarel.sdk.IxtarelLauncher;

import java.util.Date;
import java.util.Locale;

import roboguice.inject.InjectView;

import app.request.UserRequest;

/**
 * The field views are injected once the view exists, so they are only usable from onViewCreated
 * on.
 */
@SuppressLint("ResourceAsColor")
public class HomeFragment extends BaseFragment
{
	@InjectView(R.id.inicioReferidos) TextView referralsText;
	@InjectView(R.id.inicioPuntos) TextView pointsText;
	@InjectView(R.id.inicioAvatar) ImageView avatarImage;
	@InjectView(R.id.inicioUsuario) TextView usernameText;
	/**
	 * The seven day labels are marked selected when their entry in the weekly bonus list is
	 * non-zero.
	 */
	@InjectView(R.id.inicioBonusLunes)		TextView bonusMondayText;
	@InjectView(R.id.inicioBonusMartes)		TextView bonusTuesdayText;
	@InjectView(R.id.inicioBonusMiercoles)	TextView bonusWednesdayText;
	@InjectView(R.id.inicioBonusJueves)		TextView bonusThursdayText;
	@InjectView(R.id.inicioBonusViernes)	TextView bonusFridayText;
	@InjectView(R.id.inicioBonusSabado)		TextView bonusSaturdayText;
	@InjectView(R.id.inicioBonusDomingo)	TextView bonusSundayText;
	@InjectView(R.id.inicioInvitaAmigos) ImageButton inviteFriendsButton;
	@InjectView(R.id.inicioVeVideos) ImageButton watchVideosButton;
	@InjectView(R.id.inicioHazEncuestas) ImageButton surveysButton;
	@InjectView(R.id.bonusSemanalIcon) LinearLayout weeklyBonusIcon;
	@InjectView(R.id.bonusDiarioIcon) LinearLayout dailyBonusIcon;
	@InjectView(R.id.bonusSemanalInfoIcon) TextView weeklyBonusInfoIcon;
	@InjectView(R.id.bonusDiarioInfoIcon) TextView dailyBonusInfoIcon;
	/**
	 * Looked up from the view on every showDailyProgress call.
	 */
	private ProgressBar dailyProgressBar;
	/**
	 * Holds the fragment most recently pushed by the invite or videos button.
	 */
	private Fragment currentFragment = null;
	
    /**
     * Starts from the stored account and is replaced by each server response. While it is null,
     * onResume skips drawing.
     */
    private ApiUser user;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
        // Loading the cached user here lets onResume draw at once, before the user request
        // returns.
        session = GhcAccountManager.getInstance(getActivity());
        
        if (session.getAccount() != null)
        	user = session.getAccount().getUser();
    }
	
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
    	return inflater.inflate(R.layout.home_fragment, container, false);
    }
    
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);
        
        avatarImage.setOnClickListener(new View.OnClickListener()
        {
	        @Override
	        public final void onClick(View view)
	        {
	        	showProfile();
	        }
        });
        
        weeklyBonusIcon.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View view) 
        	{
        		//Dato para mostrar el valor de la fecha
        		ServerClock clock = ServerClock.getInstance();
        		Date now = new Date();
        		// Converts the device's current time with ServerClock. Date.valueOf then prints it
        		// in the default Date format of the device time zone, and that text goes into the
        		// message.
        		long time = clock.toServerTime(now.getTime());
        		Date date = new Date(time);
        		new CustomDialogBuilder(getActivity())
        		.setTitleText(getString(R.string.app_name))
        		.setTitleColor(getResources().getColor(R.color.defaulttheme_color))
        		.setDividerColor(getResources().getColor(R.color.defaulttheme_color))
        		.setMessageText(getString(R.string.bonus_semanal_descripcion,String.valueOf(date)))
        		.show();
        	}
        });
        
        dailyBonusIcon.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View view) 
			{
				
				//Dato para mostrar el valor de la fecha
        		ServerClock clock = ServerClock.getInstance();
        		Date now = new Date();
        		long time = clock.toServerTime(now.getTime());
        		Date date = new Date(time);
        		new CustomDialogBuilder(getActivity())
        		.setTitleText(getString(R.string.app_name))
        		.setTitleColor(getResources().getColor(R.color.defaulttheme_color))
        		.setDividerColor(getResources().getColor(R.color.defaulttheme_color))
        		.setMessageText(getString(R.string.bonus_diario_descripcion,String.valueOf(date)))
        		.show();
			}
		});

        // These info icons open the same weekly and daily dialogs as the two bonus icons above.
        weeklyBonusInfoIcon.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(View view) 
        	{
        		//Dato para mostrar el valor de la fecha
        		ServerClock clock = ServerClock.getInstance();
        		Date now = new Date();
        		long time = clock.toServerTime(now.getTime());
        		Date date = new Date(time);
        		new CustomDialogBuilder(getActivity())
        		.setTitleText(getString(R.string.app_name))
        		.setTitleColor(getResources().getColor(R.color.defaulttheme_color))
        		.setDividerColor(getResources().getColor(R.color.defaulttheme_color))
        		.setMessageText(getString(R.string.bonus_semanal_descripcion,String.valueOf(date)))
        		.show();
        	}
        });
        
        dailyBonusInfoIcon.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View view) 
			{
				//Dato para mostrar el valor de la fecha
        		ServerClock clock = ServerClock.getInstance();
        		Date now = new Date();
        		long time = clock.toServerTime(now.getTime());
        		Date date = new Date(time);
        		new CustomDialogBuilder(getActivity())
        		.setTitleText(getString(R.string.app_name))
        		.setTitleColor(getResources().getColor(R.color.defaulttheme_color))
        		.setDividerColor(getResources().getColor(R.color.defaulttheme_color))
        		.setMessageText(getString(R.string.bonus_diario_descripcion,String.valueOf(date)))
        		.show();
			}
		});
        
        inviteFriendsButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view) 
			{
				AnalyticsUtils.sendFragmentClickEvent(getActivity().getApplication(),
						HomeFragment.this, "Dashboard", "Click", "Invitar Amigos");
				// Replaces the content frame and adds the change to the back stack so Back returns
				// to this screen. The section index is also pushed onto MainActivity's static
				// screenStack.
				currentFragment = new InvitarAmigosFragment();
				MainActivity.screenStack.add(MainActivity.Section.INVITAR_AMIGOS.getIndex());
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.content_frame, currentFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
        });
        
        watchVideosButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				AnalyticsUtils.sendFragmentClickEvent(getActivity()
						.getApplication(), HomeFragment.this, "Dashboard",
						"Click", "Ve Videos");
				currentFragment = new MurosVideosFragment();
				MainActivity.screenStack.add(MainActivity.Section.MUROS_VIDEOS
						.getIndex());
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.content_frame, currentFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
        
        surveysButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public final void onClick(View view) {
				// Call Daily Surveys SDK
				AnalyticsUtils.sendFragmentClickEvent(getActivity()
						.getApplication(), HomeFragment.this, "Dashboard",
						"Click", "Haz encuestas");
				IxtarelLauncher ixtarelLauncher;
				// Reads the user id from the session account at click time; with no account the tap
				// does nothing.
				if (session.getAccount() == null)
					return;
				// The user id is read through getInfo() at tap time, and the key and secret come
				// from string resources.
				ixtarelLauncher = new IxtarelLauncher(getActivity(), getString(R.string.ixtarel_api_key), getString(R.string.ixtarel_api_secret), String.valueOf(session.getAccount().getUser().getInfo().getId()), "dailysurveys");
				ixtarelLauncher.launch();										
			}
		});
        
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	
    	// Drawing needs a cached user, but the refresh request is sent in either case.
    	if (user != null)
    	{
	    	showUserInfo();
	    	showWeeklyBonus();
	    	showDailyProgress();
    	}
    	
    	// Hacer la solicitud asíncrona del usuario.
    	getSpiceManager().execute(new UserRequest(), new UserRequestListener());
    }
    
    /*
     * Eventos de click en elementos de la interfaz
     * --------------------------------------------
     */
	
    public final void showProfile()
    {
    	AnalyticsUtils.sendFragmentClickEvent(getActivity().getApplication(),
				HomeFragment.this, "Dashboard", "Click", "Mostrar Perfil");
        // CLEAR_TOP returns to an existing profile activity if one is on the task. The user, which
        // may be null, goes in as a Serializable under "ApiUser".
        Intent miPerfilIntent = new Intent(getActivity(), MiPerfilActivity.class);
        miPerfilIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        Bundle infoBundle = new Bundle();
        infoBundle.putSerializable("ApiUser", user);
        miPerfilIntent.putExtras(infoBundle);
        
        startActivity(miPerfilIntent);
        
    }
    
    /*
	 * Helpers
	 * -------
	 */
    
    private void showUserInfo()
    {
    	ApiInfo info = user.getInfo();
    	// Example: 12 referrals shows "12 ref". The name is uppercased in the default locale.
    	referralsText.setText(String.valueOf(info.getCountReferrals()) + " ref");
    	usernameText.setText(info.getUsername().toUpperCase(Locale.getDefault()));
    	pointsText.setText(getString(R.string.points, user.getPoints().getCurrent()));
		// The avatar is drawn with corners rounded to 50 dp and cached in memory and on disk; the
		// profile icon is shown while loading, for an empty URI and on failure.
		DisplayImageOptions opts = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_profile)
			.showImageForEmptyUri(R.drawable.icon_profile)
			.showImageOnFail(R.drawable.icon_profile)
			.displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(50, getActivity())))
			.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(info.getAvatar(), avatarImage, opts);
    }
    
    private void showWeeklyBonus()
    {
    	ApiBonus bonus = user.getBonus();
		// The weekly list needs seven entries: index 0 is Sunday and 1 to 6 are Monday to
		// Saturday. For example, [0,1,0,0,0,0,0] marks only Monday.
		bonusMondayText.setSelected(bonus.getWeekly().get(1) != 0);
		bonusTuesdayText.setSelected(bonus.getWeekly().get(2) != 0);
		bonusWednesdayText.setSelected(bonus.getWeekly().get(3) != 0);
		bonusThursdayText.setSelected(bonus.getWeekly().get(4) != 0);
		bonusFridayText.setSelected(bonus.getWeekly().get(5) != 0);
		bonusSaturdayText.setSelected(bonus.getWeekly().get(6) != 0);
		bonusSundayText.setSelected(bonus.getWeekly().get(0) != 0);
    }
    
    private void showDailyProgress()
    {
    	double dailyProgress = user.getBonus().getDailyProgress();
    	dailyProgressBar = (ProgressBar) getView()
    			.findViewById(R.id.bonusDiarioProgreso);
    	// The percentage is computed in double and truncated, for example progress 3.5 and limit
    	// 10 give 35. A zero limit yields Infinity, cast to Integer.MAX_VALUE, or NaN when
    	// progress is also zero, cast to 0.
    	dailyProgressBar.setProgress((int)((dailyProgress * 100) / user.getBonus()
    			.getDailyLimit()));
    	
    	TextView dailyProgressText = (TextView) getView().
    			findViewById(R.id.bonusDiarioProgresoText);
    	// Prints the raw double against the limit, for example "3.5 / 10".
    	dailyProgressText.setText(dailyProgress + " / "
    			+ user.getBonus().getDailyLimit());
    }
    
    /*
     * Callbacks para request web.
     * ---------------------------
     */
    final class UserRequestListener extends GhcRequestListener
    {
    	/**
    	 * Bound to the activity present when onResume creates it.
    	 */
    	public UserRequestListener()
    	{
    		super(HomeFragment.this.getActivity());
    	}
    	@Override
        public final void onResult(final Object result) 
        {
            // The listener is a raw type, so the result is cast; the request is expected to return
            // an ApiUser.
            ApiUser user = (ApiUser)result;
            
            // Actualizar el usuario en la sesión
            UserSession settings = getSettings();
            // The session copy is updated only when settings are available, but the fragment's
            // user is always replaced.
            if (settings != null)
                settings.setUser(user);
            
            // Actualizar el usuario en el fragmento
            HomeFragment.this.user = user;
            
            // Actualizar vista del usuario
        	showUserInfo();
        	// Redraws all three sections from the new user, using the same helpers as onResume.
        	showWeeklyBonus();
        	showDailyProgress();
        }
    }
}
