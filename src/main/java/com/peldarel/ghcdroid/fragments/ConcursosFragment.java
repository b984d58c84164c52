/*
 * Shows a contest ranking as three pages, one per recent period, kept in step with three
 * action-bar tabs. onCreate reads the contest type from the arguments and builds the tab labels:
 * the last three months for REFERIDOS, and this week plus the two before for the other types.
 * onViewCreated starts a server request chosen by type. Its listener stores the contest, switches
 * the action bar to tab navigation, attaches the tabs if the bar has none, and installs a pager
 * whose pages come from the first three content entries. onDestroy removes the tabs and restores
 * standard navigation.
 */
package com.peldarel.ghcdroid.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiContest;
import com.peldarel.ghcdroid.api.model.ApiContestResultEntry;
import com.peldarel.sponsokdo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

import app.request.ContestReferralsRequest;
import app.request.ContestTasksRequest;

import org.joda.time.DateTime;

public class ConcursosFragment extends BaseFragment
{
	// Variables de instancia
	List<ActionBar.Tab> tabs;
	/**
	 * Created in the download callback; selecting a tab moves the pager to the same index, so tab
	 * order must match page order.
	 */
	ActionBar.TabListener tabListener;
	ContestPagerAdapter adapter;
	@InjectView(R.id.concursosPager) ViewPager pager;
	/**
	 * Positions handed to the most recently built page; each getItem call overwrites it.
	 */
	public List<ApiContestResultEntry> positions;
	
	// Tipos de concursos
	public enum ContestType
	{
		/**
		 * Each code is passed to every ranking page together with its positions.
		 */
		REFERIDOS(-1), TAREAS(1), VIDEOS(2);
		private int code;
		ContestType(int code)
		{
			this.code = code;
		}
		/**
		 * Filled once by the static block with one entry per constant, keyed by code.
		 */
		private static Map<Integer, ContestType> byCode = new HashMap<Integer, ContestType>();
		static
		{
			for(ContestType type : ContestType.values())
				byCode.put(type.code, type);
		}
	}
	/**
	 * Read in onCreate from the "concurso" argument; when it is null, onCreate builds no tabs.
	 */
	private ContestType contestType;
	
	// Datos del concurso
	ApiContest contest;
	
	// Behavior
	boolean tabsAdded = false;
    
    /*
     * Callbacks del ciclo de vida
     * ---------------------------
     */
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Log.i("ConcursosFragment", "Concursos - onCreate()");
        
        
        // Obtener el tipo de concurso y crear las tabs
        this.contestType = (ContestType)getArguments().getSerializable("concurso");
        if (contestType != null)
        	setupTabs();
    }
    
    /**
     * Clears every tab on the bar and rebuilds the list from scratch; without an activity it does
     * nothing and leaves tabs as it was. Example for REFERIDOS when the device clock is in March:
     * the labels are the full names of March, February and January.
     */
    final void setupTabs()
    {
    	ActionBar actionBar = getActionBar();
    	if (actionBar != null)
    	{
    		actionBar.removeAllTabs();
    		tabs = new ArrayList<ActionBar.Tab>();
    		// All dates come from the device clock. minusMonths clamps to the month's end, so 31
    		// March gives 29 or 28 February.
    		DateTime now = new DateTime();
    		DateTime oneWeekAgo = now.minusWeeks(1);
    		DateTime twoWeeksAgo = now.minusWeeks(2);
    		DateTime oneMonthAgo = now.minusMonths(1);
    		DateTime twoMonthsAgo = now.minusMonths(2);
    		switch (contestType)
    		{
    		case REFERIDOS:
    			tabs.add(actionBar.newTab().setText(now.toString("MMMMM")));
    			tabs.add(actionBar.newTab().setText(oneMonthAgo.toString("MMMMM")));
    			tabs.add(actionBar.newTab().setText(twoMonthsAgo.toString("MMMMM")));
    			break;
    		case TAREAS:
    			tabs.add(actionBar.newTab().setText(getString(R.string.esta_semana)));
    			// Labels use the ISO week of the date one and two weeks back. In week 10 the
    			// labels read 9 and 8; in week 1 they fall into the previous weekyear, for example
    			// 52.
    			tabs.add(actionBar.newTab().setText(getString(R.string.semana, oneWeekAgo.getWeekOfWeekyear())));
    			tabs.add(actionBar.newTab().setText(getString(R.string.semana, twoWeeksAgo.getWeekOfWeekyear())));
    			break;
    		case VIDEOS:
    			tabs.add(actionBar.newTab().setText(getString(R.string.esta_semana)));
    			tabs.add(actionBar.newTab().setText(getString(R.string.semana, oneWeekAgo.getWeekOfWeekyear())));
    			tabs.add(actionBar.newTab().setText(getString(R.string.semana, twoWeeksAgo.getWeekOfWeekyear())));
    			break;
    		}
    	}
    }
    
    /**
     * Returns null while detached; the cast needs the host activity to be a MainActivity.
     */
    final ActionBar getActionBar()
    {
    	return getActivity() != null 
    			? ((MainActivity)getActivity()).getSupportActionBar()
    			: null;
    }
    
    /**
     * Anula por reflexión el gestor de fragmentos hijos al desvincularse
     */
    @Override
    public void onDetach() 
    {
        super.onDetach();
        
        // Anular el gestor de fragmentos hijos
        try 
        {
            // Sets the support Fragment's private child manager to null by reflection, so a later
            // getChildFragmentManager call builds a new one rather than reusing the manager tied
            // to the detached activity. If the field is not found, the app stops with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } 
        catch (NoSuchFieldException ex)
        {
            throw new RuntimeException(ex);
        } 
        catch (IllegalAccessException ex)
        {
            throw new RuntimeException(ex);
        }
    }

	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        Log.i("ConcursosFragment", "Concursos - onCreateView()");
        // attachToRoot is false because the container adds the returned view itself.
        return inflater.inflate(R.layout.concursos_fragment, container, false);
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) 
    {
        super.onViewCreated(view, savedInstanceState);
        Log.i("ConcursosFragment", "Concursos - onViewCreated()");
        
        // The request is only sent while attached, since the listener needs the activity.
        if (isAdded())
        {
        	// Callback para cargar el concurso una vez que ha sido descargado del servidor
        	Activity activity = getActivity();
        	GhcRequestListener<ApiContest> listener = new GhcRequestListener<ApiContest>(activity)
        	{
				@Override
                public final void onResult(ApiContest result) 
				{
					// Stored before the attachment check so that the adapter's getItem can read it
					// later.
					contest = result;
					if (isAdded())
					{
						// Configurar el modo de navegación tras una ligera espera
						new Handler().postDelayed(new Runnable()
						{
							public final void run()
							{
								// Runs 500 ms after the result on the Handler's thread; the bar
								// may be gone by then, so null is checked again.
								ActionBar actionBar = getActionBar();
								if (actionBar != null)
								{
									actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
								}
							}
						}, 500);
						
			        	// Crear e inicializar el listener de las tabs
						tabListener = new ActionBar.TabListener()
						{
							public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }
							public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
							{
								pager.setCurrentItem(tab.getPosition());
							}
							public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { }
						};
						
						// Añadir las tabs a la action bar
						if (getActionBar().getTabCount() == 0)
						{
							// Tabs are attached only when the bar has none, so a repeated result
							// does not duplicate them. setupTabs runs again if onCreate found no
							// action bar.
							tabsAdded = true;
							if (tabs == null) setupTabs();
							for(ActionBar.Tab tab : tabs)
							{
								// The listener must be set before addTab, because adding the first
								// tab selects it.
								tab.setTabListener(tabListener);
								getActionBar().addTab(tab);
							}
						}
						
						// Inicializar el pager
				    	adapter = new ContestPagerAdapter(getChildFragmentManager());
				    	// The adapter uses the child fragment manager, so the pages are nested
				    	// inside this fragment.
				    	pager.setAdapter(adapter);
				    	
				    	// Registrar el Page Change Listener
				    	pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
				    	{
				    		@Override
				    		public final void onPageSelected(int position)
				    		{
				    			ActionBar actionBar = getActionBar();
				    			// Keeps the tab in step with a swiped page. Together with
				    			// tabListener this makes two-way sync, and reselecting the current
				    			// tab is a no-op.
				    			if (actionBar.getNavigationItemCount() > 0)
				    				actionBar.setSelectedNavigationItem(position);
				    		}
				    	});
					}
				}
			};
			
	        // Descargar el concurso desde el servidor
        	switch (contestType)
        	{
        	// Each request delivers an ApiContest to the same listener.
        	case REFERIDOS:
        		ContestReferralsRequest referralsRequest = new ContestReferralsRequest();
        		getSpiceManager().execute(referralsRequest, listener);
        		break;
        	case TAREAS:
        		ContestTasksRequest tasksRequest = new ContestTasksRequest();
        		getSpiceManager().execute(tasksRequest, listener);
        		break;
        	case VIDEOS:
        		ContestReferralsRequest videosRequest = new ContestReferralsRequest();
        		getSpiceManager().execute(videosRequest, listener);
        		break;
        	}
        }
    }
    
    @Override
    public void onResume()
    {
    	// Tab navigation is set again on every resume, in addition to the delayed switch made
    	// after the download.
    	super.onResume();
        Log.i("ConcursosFragment", "Concursos - onResume()");
        
        // El modo de navegación sea por tabs
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
        Log.i("ConcursosFragment", "Concursos - onPause()");
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
        Log.i("ConcursosFragment", "Concursos - onDestroy()");
        
        // Eliminar las tabs al destruirse la vista fragment
        ActionBar actionBar = getActionBar();
        // Tabs are cleared and navigation reset so that the next screen does not inherit this
        // fragment's tabs.
        if (actionBar.getTabCount() != 0)
        	actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
    
	/*
	 * Eventos de menú
	 * ---------------
	 */
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// action_info is always reported as handled; for VIDEOS no dialog is shown.
		boolean mustBeHandled = false;
		switch (item.getItemId())
		{
		case R.id.action_info: // Mostrar información del concurso
			final Context ctx = getActivity();
			if (contestType == ContestType.REFERIDOS)
			{
				Log.i("ConcursosFragment", "Mostrar información de concurso de referidos");
				// Objeto con configuración de la ventana de dialogo
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				// The dialog is created first and then set up directly through its own setters
				// rather than through the builder.
				AlertDialog alertDialog = builder.create();
				// Seteamos el título de la ventana de dialogo
				alertDialog.setTitle(getString(R.string.app_name));
				// Seteamos el mensaje de la ventana de dialogo
				alertDialog.setMessage(getString(R.string.informacion_concurso_referidos));
				// Seteamos el botón de la ventana de dialogo
				alertDialog.setButton(getString(R.string.cerrar), new DialogInterface.OnClickListener()
				{
					// Left empty because an AlertDialog button dismisses the dialog on its own
					// after a click.
					public void onClick(DialogInterface dialog, int which)
					{
						
					}
				});
				// Mostrar Dialogo
				alertDialog.show();
			}
			else if (contestType == ContestType.TAREAS)
			{
				Log.i("ConcursosFragment", "Mostrar información de concurso de tareas");
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				AlertDialog alertDialog = builder.create();
				// Seteamos el título de la ventana de dialogo
				alertDialog.setTitle(getString(R.string.app_name));
				// Seteamos el mensaje de la ventana de dialogo
				alertDialog.setMessage(getString(R.string.informacion_concurso_tareas));
				// Seteamos el botón de la ventana de dialogo
				alertDialog.setButton(getString(R.string.cerrar), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						
					}
				});
				// Mostrar Dialogo
				alertDialog.show();
			}
			// Esto debe ser manejado por nosotros
			mustBeHandled = true;
			break;
		default:
			// Esto no debe ser manejado por nosotros
			mustBeHandled = super.onOptionsItemSelected(item);
			break;
		}
		return mustBeHandled;
	}
	
	/**
	 * Carga el menú personalizado del fragment
	 */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
    	super.onCreateOptionsMenu(menu, inflater);
    	// Adds this screen's menu, which holds the action_info item, to the host's menu.
    	inflater.inflate(R.menu.concursos, menu);
    }
    
    /**
     * Se encarga de retornar los fragmentos para cada tab del concurso.
     */
    public final class ContestPagerAdapter extends FragmentStatePagerAdapter
    {
		/**
		 * Pages are kept by FragmentStatePagerAdapter, which saves a page's state and frees its
		 * fragment when the page is far from the current one.
		 */
		public ContestPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}
    	
    	/**
    	 * Page n reads content entry n, so the contest must be loaded and hold at least three
    	 * entries. Example: page 1 shows contest.getContent().get(1).getPositions() under this
    	 * fragment's type code.
    	 */
    	@Override
    	public final Fragment getItem(int position)
    	{	
    		Fragment fragment = null;
    		switch (position)
    		{
    		case 0:
				positions = contest.getContent().get(0).getPositions();
				fragment = ConcursosUsuariosFragment.newInstance(positions, contestType.code);
				break;
    		case 1:
				positions = contest.getContent().get(1).getPositions();
				fragment = ConcursosUsuariosFragment.newInstance(positions, contestType.code);
				break;
    		case 2:
				positions = contest.getContent().get(2).getPositions();
				fragment = ConcursosUsuariosFragment.newInstance(positions, contestType.code);
				break;
    		}
    		return fragment;
    	}
    	
		@Override
		public final int getCount()
		{
			// Fixed at three, matching the three tabs and the content entries 0 to 2.
			return 3;
		}
    }
}
