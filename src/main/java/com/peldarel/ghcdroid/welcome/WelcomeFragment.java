/*
 * Shows the welcome screen: a ViewPager of intro slides with previous and next arrows and dot
 * indicators, plus login and sign-up buttons. onViewCreated adjusts for the variant, attaches
 * SlidesAdapter and wires the listeners, and each page change calls updateSlideIndicators to mark
 * the current dot and show or hide the arrows. The login and sign-up buttons hide this fragment's
 * view and add LoginFragment or SignUpFragment over it in the activity's content frame as
 * back-stack entries. In the sponsokdo variant the pager has a single slide and the indicators are
 * hidden.
 */
package com.peldarel.ghcdroid.welcome;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldarel.ghcdroid.AppConfig;
import com.peldarel.ghcdroid.AppConfig.Variant;

import com.peldarel.ghcdroid.adaptaciones.slides.SponsokdoInfoSlideFragment;
import com.peldarel.ghcdroid.welcome.slides.Slide1Fragment;
import com.peldarel.ghcdroid.welcome.slides.Slide2Fragment;
import com.peldarel.ghcdroid.welcome.slides.Slide3Fragment;
import com.peldarel.ghcdroid.welcome.slides.Slide4Fragment;
import com.peldarel.ghcdroid.welcome.slides.Slide5Fragment;
import com.peldarel.sponsokdo.R;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class WelcomeFragment extends RoboFragment {

    /**
     * SlidesAdapter.getCount reads this field, and the default of 5 matches Slide1 to Slide5 and
     * the five indicators. Because it is static, setting it to 1 for sponsokdo applies to every
     * instance in the process.
     */
    private static int slideCount = 5;

    @InjectView(R.id.loginButton)
    Button loginButton;

    @InjectView(R.id.signUpButton)
    Button signUpButton;


    @InjectView(R.id.welcomePager)
    ViewPager welcomePager;

    @InjectView(R.id.slideIndicator1)
    ImageView indicator1;
    @InjectView(R.id.slideIndicator2)
    ImageView indicator2;
    @InjectView(R.id.slideIndicator3)
    ImageView indicator3;
    @InjectView(R.id.slideIndicator4)
    ImageView indicator4;
    @InjectView(R.id.slideIndicator5)
    ImageView indicator5;

    @InjectView(R.id.welcomePrevSlideButton)
    ImageView prevSlideButton;

    @InjectView(R.id.welcomeNextSlideButton)
    ImageView nextSlideButton;

    @InjectView(R.id.slideIndicatorsLayout)
    RelativeLayout slideIndicatorsLayout;

    private PagerAdapter pagerAdapter;

    private Typeface titleTypeface;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Personalizando según la variante empleada
        if (AppConfig.variant == Variant.sponsokdo) {
            // The single slide leaves the indicators with nothing to show, so the whole indicator
            // layout is hidden along with indicators 2 to 5.
            slideCount = 1;
            slideIndicatorsLayout.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            indicator3.setVisibility(View.GONE);
            indicator4.setVisibility(View.GONE);
            indicator5.setVisibility(View.GONE);
        }

        titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/BebasNeue.ttf");
        // The child fragment manager is used because the slides are nested inside this fragment,
        // which ties their saved state to its lifecycle.
        pagerAdapter = new SlidesAdapter(getChildFragmentManager());
        welcomePager.setAdapter(pagerAdapter);
        welcomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateSlideIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Manejando el click en el botón de Login
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // add (not replace) keeps this fragment alive underneath, so its view is hidden
                // here, and WelcomeFragmentActivity.onBackPressed makes it visible again.
                getView().setVisibility(View.GONE);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.welcome_content_frame,
                        new LoginFragment()).addToBackStack(null).commit();
            }
        });

        // Manejando el click en el botón de Sign Up
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getView().setVisibility(View.GONE);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.welcome_content_frame,
                        new SignUpFragment()).addToBackStack(null).commit();
            }
        });

        prevSlideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentSlide = welcomePager.getCurrentItem();
                // There is no wrap-around, so on the first slide the previous arrow does nothing.
                if (currentSlide > 0) {
                    welcomePager.setCurrentItem(currentSlide - 1);
                }
            }
        });

        nextSlideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentSlide = welcomePager.getCurrentItem();
                // 4 is the last index of five slides, so from slide 3 next goes to 4, and at 4 it
                // does nothing. With sponsokdo's limit of 0, next never moves off the single
                // slide.
                int maxSlides = 4;
                if (AppConfig.variant == Variant.sponsokdo) {
                    maxSlides = 0;
                    if (currentSlide < maxSlides) {
                        welcomePager.setCurrentItem(currentSlide + 1);
                    }
                } else {
                    if (currentSlide < maxSlides) {
                        welcomePager.setCurrentItem(currentSlide + 1);
                    }
                }
            }
        });
        // Sets up the first slide's indicators and arrows explicitly, since selecting the initial
        // page does not call onPageSelected.
        updateSlideIndicators(0);

    }

    /**
     * Método para actualizar los indicadores de pantalla
     */
    private void updateSlideIndicators(int index) {
        // Clearing all five dots first leaves exactly one selected for any index from 0 to 4.
        indicator1.setSelected(false);
        indicator2.setSelected(false);
        indicator3.setSelected(false);
        indicator4.setSelected(false);
        indicator5.setSelected(false);
        // Only index 0 exists for sponsokdo, which hides the previous arrow and shows the next
        // arrow.
        if (AppConfig.variant == Variant.sponsokdo) {
            switch (index) {
                case 0:
                    indicator1.setSelected(true);
                    prevSlideButton.setVisibility(View.GONE);
                    nextSlideButton.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Each case changes only some arrows and leaves the rest as they were. For example, 0
            // hides previous, 4 hides next, 3 shows next again when stepping back from 4, and 1
            // shows previous again when leaving 0.
            switch (index) {
                case 0:
                    indicator1.setSelected(true);
                    prevSlideButton.setVisibility(View.GONE);

                    break;
                case 1:
                    indicator2.setSelected(true);
                    prevSlideButton.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    indicator3.setSelected(true);
                    prevSlideButton.setVisibility(View.VISIBLE);
                    nextSlideButton.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    indicator4.setSelected(true);
                    nextSlideButton.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    indicator5.setSelected(true);
                    nextSlideButton.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Adaptador encargado de pasar todas las imágenes del slide
     */
    private final class SlidesAdapter extends FragmentStatePagerAdapter {

        public SlidesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created for each call, and FragmentStatePagerAdapter calls this
            // only for pages it has no saved instance for. The default branches return the first
            // slide for positions outside the expected range.
            Fragment f = null;
            if (AppConfig.variant == Variant.sponsokdo) {
                switch (position) {
                    case 0:
                        f = new SponsokdoInfoSlideFragment();
                        break;
                    default:
                        f = new SponsokdoInfoSlideFragment();
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        f = new Slide1Fragment();
                        break;
                    case 1:
                        f = new Slide2Fragment();
                        break;
                    case 2:
                        f = new Slide3Fragment();
                        break;
                    case 3:
                        f = new Slide4Fragment();
                        break;
                    case 4:
                        f = new Slide5Fragment();
                        break;
                    default: f = new Slide1Fragment();
                }
            }
            return f;
        }

        @Override
        public int getCount() {
            return slideCount;
        }
    }
}
