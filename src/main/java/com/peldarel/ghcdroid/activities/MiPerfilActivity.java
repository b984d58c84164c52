/*
 * Shows a user's profile. The user arrives serialized in the launching intent, and its info fills
 * a header with name, join date, sponsor, country and a round avatar. A ViewPager below holds four
 * tabbed fragments built for that user. The inner adapter creates those fragments, records each by
 * position as a scroll holder and hands each the activity as listener. When a page is selected,
 * the activity tells that page how much header is still showing. Tapping the sponsor name goes
 * through PadrinoClickListener and PadrinoUserCallback, which open another instance of this screen
 * for the sponsor.
 */
package com.peldarel.ghcdroid.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import com.nineoldandroids.view.ViewHelper;

import com.peldarel.ghcdroid.AppConfig;

import com.peldarel.ghcdroid.AnalyticsUtils;
import com.peldarel.ghcdroid.api.model.ApiInfo;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.fragments.PerfilOfertasFragment;
import com.peldarel.ghcdroid.fragments.PerfilPedidosFragment;
import com.peldarel.ghcdroid.fragments.PerfilPuntosFragment2;
import com.peldarel.ghcdroid.fragments.PerfilReferidosFragment;
import com.astuetz.PagerSlidingTabStrip;
import com.peldarel.ghcdroid.ui.flavienlaurent.notboringactionbar.AlphaForegroundColorSpan;
import com.peldarel.ghcdroid.ui.flavienlaurent.notboringactionbar.KenBurnsSupportView;
import com.peldarel.ghcdroid.ui.kmshack.newsstand.ScrollTabHolder;
import com.peldarel.ghcdroid.ui.kmshack.newsstand.ScrollTabHolderFragment;
import com.peldarel.ghcdroid.util.DisplayUtils;
import com.peldarel.sponsokdo.R;

import roboguice.inject.InjectView;

/**
 * Implements the tab strip's page listener and the scroll-holder contract, but of their callbacks
 * only onPageSelected does any work here; click, long click and back all close the screen.
 */
@SuppressLint("NewApi")
public class MiPerfilActivity extends RoboSpiceActionBarActivity implements ViewPager.OnPageChangeListener, ScrollTabHolder, View.OnClickListener,
		View.OnLongClickListener {

	private static AccelerateDecelerateInterpolator sSmoothInterpolator = new AccelerateDecelerateInterpolator();

	private ImageLoader imageLoader;

	/**
	 * Profile being shown: read from the intent in onCreate, passed to every tab fragment, and
	 * replaced by PadrinoUserCallback when a sponsor is fetched.
	 */
	ApiUser user;
	/**
	 * Info part of user, used for the header texts and read by PadrinoClickListener for the
	 * sponsor id.
	 */
	ApiInfo info;

	@InjectView(R.id.header_logo)
	ImageView headerLogo;

	@InjectView(R.id.perfilNombre)
	TextView nameText;

	@InjectView(R.id.perfilMiembroDesde)
	TextView memberSinceText;

	@InjectView(R.id.perfilInvitadoPor)
	TextView sponsorText;

	@InjectView(R.id.perfilPais)
	TextView countryText;

	@InjectView(R.id.miembroDesdeTitle)
	TextView memberSinceTitle;

	@InjectView(R.id.invitadoPorTitle)
	TextView sponsorTitle;

	@InjectView(R.id.paisTitle)
	TextView countryTitle;

	private View mHeader;
	private KenBurnsSupportView mHeaderPicture;

	private PagerSlidingTabStrip mPagerSlidingTabStrip;

	private PagerAdapter mPagerAdapter;

	private ViewPager mViewPager;
	private int mActionBarHeight;
	private int mMinHeaderHeight;
	private int mHeaderHeight;
	/**
	 * Derived in onCreate as action bar height minus minimum header height.
	 */
	private int mMinHeaderTranslation;

	private SpannableString mSpannableString;
	private AlphaForegroundColorSpan mAlphaForegroundColorSpan;

	private RectF mRect1 = new RectF();
	private RectF mRect2 = new RectF();

	private TypedValue mTypedValue = new TypedValue();

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		imageLoader = ImageLoader.getInstance();

		Intent i = getIntent();
		// Precondition: the intent carries an ApiUser under the key "ApiUser", the same key
		// PadrinoUserCallback writes, because the next line dereferences it.
		user = (ApiUser) i.getSerializableExtra("ApiUser");
		info = user.getInfo();

		mMinHeaderHeight = getResources().getDimensionPixelSize(R.dimen.min_header_height);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.header_height);

		// Action bar height is resolved from the theme once and cached
		int actionBarHeight;
		if (mActionBarHeight != 0) {
			actionBarHeight = mActionBarHeight;
		} else {
			// The test is strictly greater, so API 11 itself takes the support library attribute
			// and only later versions read the platform one.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				getTheme().resolveAttribute(android.R.attr.actionBarSize, mTypedValue, true);
			} else {
				getTheme().resolveAttribute(R.attr.actionBarSize, mTypedValue, true);
			}
			mActionBarHeight = TypedValue.complexToDimensionPixelSize(mTypedValue.data, getResources().getDisplayMetrics());
			actionBarHeight = mActionBarHeight;
		}
		// Example: a minimum header of 200 px and an action bar of 56 px give -144.
		mMinHeaderTranslation = -mMinHeaderHeight + actionBarHeight;

		// The injected views are used only after this point.
		setContentView(R.layout.perfil_activity);

		mHeaderPicture = (KenBurnsSupportView) findViewById(R.id.header_picture);
		mHeaderPicture.setBackgroundResource(R.drawable.fondo_perfil);

		mHeader = findViewById(R.id.header);

		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// A limit of 4 covers the three other pages, so once created all four fragments are kept
		// rather than destroyed off-screen.
		mViewPager.setOffscreenPageLimit(4);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		// Set before setAdapter so that every fragment getItem creates already receives the
		// listener.
		mPagerAdapter.setScrollTabListener(this);

		mViewPager.setAdapter(mPagerAdapter);

		mPagerSlidingTabStrip.setViewPager(mViewPager);
		// The strip takes over the pager's page listener and forwards events to this delegate,
		// which is how onPageSelected gets called.
		mPagerSlidingTabStrip.delegatePageListener = this;

		mSpannableString = new SpannableString(info.getUsername());
		mAlphaForegroundColorSpan = new AlphaForegroundColorSpan();

		this.getSupportActionBar().setHomeButtonEnabled(false);
		this.getSupportActionBar().hide();

		// getInstance runs before the static variant field is read.
		AppConfig.getInstance();
		// Only the sponsokdo variant turns the titles white; other variants keep the layout's
		// colour.
		if (AppConfig.variant == AppConfig.Variant.sponsokdo) {
			memberSinceTitle.setTextColor(Color.WHITE);
			sponsorTitle.setTextColor(Color.WHITE);
			countryTitle.setTextColor(Color.WHITE);
		}

		nameText.setText(info.getUsername());
		memberSinceText.setText(info.getJoined());
		sponsorText.setText(info.getPadrinoUsername());
		// The listener fetches the sponsor by id and opens the sponsor's profile.
		sponsorText.setOnClickListener(new PadrinoClickListener(this));
		countryText.setText(info.getCountry());

		// The same profile icon shows while loading, for an empty avatar URI and on failure;
		// corners are rounded with a 50 dp radius converted to pixels, and images are cached in
		// memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_profile)
				.showImageForEmptyUri(R.drawable.icon_profile).showImageOnFail(R.drawable.icon_profile)
				.displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(50.0F, this)))
				.cacheInMemory().cacheOnDisc().build();

		imageLoader.displayImage(info.getAvatar(), headerLogo, options);

		AnalyticsUtils.sendScreenView(getApplication(), this);
	}

	@Override
	public void adjustScroll(final int scrollHeight) {
		// nothing
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		// nothing
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// nothing
	}

	@Override
	public void onPageSelected(final int position) {
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
		// The holders are keyed by page position.
		ScrollTabHolder currentHolder = scrollTabHolders.get(position);

		// Pages that getItem has not created yet have no holder, so the null check skips them.
		if (currentHolder != null && mHeader != null) {
			// Passes the visible header height, full height plus its translation: a 300 px header
			// translated by -100 gives 200.
			currentHolder.adjustScroll((int) (mHeader.getHeight() + ViewHelper.getTranslationY(mHeader)));
		}
	}

	@Override
	public final void updatePageScroll(final AbsListView view, final int pagePosition) {
		// nothing
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onClick(final View v) {
		this.finish();
	}

	@Override
	public boolean onLongClick(final View v) {
		this.finish();
		// Returning false leaves the long click unconsumed.
		return false;
	}

	/**
	 * Custom PagerAdapter.
	 */
	public final class PagerAdapter extends FragmentPagerAdapter {

		/**
		 * Filled at construction from the activity's strings; its length of four sets getCount and
		 * must match the cases in getItem.
		 */
		private final String[] TITLES = new String[] {getString(R.string.puntos), getString(R.string.referidos_caps), getString(R.string.ultimas_ofertas_caps), getString(R.string.pedidos_recientes_caps)};

		private ScrollTabHolder mListener;
		/**
		 * Fragments keyed by page position as getItem creates them; onPageSelected looks them up
		 * here.
		 */
		private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

		public PagerAdapter(final FragmentManager fm) {
			super(fm);
			mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
		}

		public final void setScrollTabListener(final ScrollTabHolder listener) {
			mListener = listener;
		}

		@Override
		public final CharSequence getPageTitle(final int position) {
			return TITLES[position];
		}

		@Override
		public final int getCount() {
			return TITLES.length;
		}

		@Override
		public final Fragment getItem(final int position) {
			ScrollTabHolderFragment fragment = null;

			// Positions 0 to 3 follow the order of TITLES, and each fragment gets its position and
			// the current user.
			switch (position) {
				case 0:
					fragment = (ScrollTabHolderFragment) PerfilPuntosFragment2.newInstance(position, user);
					break;
				case 1:
					fragment = (ScrollTabHolderFragment) PerfilReferidosFragment.newInstance(position, user);
					break;
				case 2:
					fragment = (ScrollTabHolderFragment) PerfilOfertasFragment.newInstance(position, user);
					break;
				case 3:
					fragment = (ScrollTabHolderFragment) PerfilPedidosFragment.newInstance(position, user);
					break;
			}

			// A fragment created again for a position replaces the earlier entry.
			mScrollTabHolders.put(position, fragment);
			if (mListener != null) {
				fragment.setScrollTabHolder(mListener);
			}

			return fragment;
		}

		public final SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
			return mScrollTabHolders;
		}

	}

}
