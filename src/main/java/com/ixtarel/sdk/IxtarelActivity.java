/*
 * Builds a screen entirely in code: a gradient bar holding a title and an outlined button that
 * opens SurveysActivity, above a list of offers. onCreate reads the credentials from the intent
 * extras and then starts an AsyncTask. The task shows a modal progress dialog and requests the
 * offer list through ApiClient on a background thread. Back on the main thread, it parses the JSON
 * array into Offer2 objects for an OffersAdapter. A null response shows a toast instead of filling
 * the list.
 */
package com.ixtarel.sdk;

import static android.graphics.Typeface.SANS_SERIF;
import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Offer2;
import adapter.OffersAdapter;
import network.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the offer list for the credentials passed as intent extras "apiKey", "apiSecret", "subId"
 * and "category", the same keys IxtarelLauncher puts.
 */
public class IxtarelActivity extends Activity {

	/* Components */
	ListView offersList;

	/**
	 * Copied from the extras in onCreate before the task is started, so the background request
	 * always sees them set.
	 */
	String apiKey;
	String apiSecret;
	/**
	 * Public and static, so it holds the value from the most recently created instance and can be
	 * read without one.
	 */
	public static String subId;
	String category;

	/**
	 * Kept for use inside the anonymous listener and task, where this refers to those objects
	 * instead.
	 */
	Activity activity;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, but only while it is still showing.
	 */
	ProgressDialog progressDialog;
	ResourceBundle messages;

	/**
	 * onPostExecute is posted to the main thread, so it cannot run until onCreate returns; the
	 * list view therefore exists before results arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		activity = this;

		// The extras are read further down without a null check, so this activity must be started
		// with an extras bundle, as IxtarelLauncher does.
		Bundle extras = getIntent().getExtras();

		// Loads the messages file
		messages = ResourceBundle.getBundle("messages", Locale.getDefault());

		/* ACTIVITY */

		LinearLayout mainLayout;
		LinearLayout actionBar;
		LinearLayout emailSurveysButton;
		TextView vcf_label, emailSurveysTextView;

		// Main background
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.parseColor("#F6F4F5"));
		setContentView(mainLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Action Bar

		actionBar = new LinearLayout(this);
		actionBar.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams actionBarLP = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Only the height is taken from these params: the bar is 50 dp tall, e.g. 100 px at
		// density 2.0.
		actionBarLP.height = dpToPx(50);
		actionBar.setLayoutParams(actionBarLP);

		int[] colors = { Color.parseColor("#E58D23"), Color.parseColor("#ECA21B") };
		GradientDrawable gradient = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, colors);
		gradient.setBounds(0, 0, 0, 4);
		LayerDrawable layerDrawable = new LayerDrawable(
				new Drawable[] { gradient });
		actionBar.setBackgroundDrawable(layerDrawable);

		// VCF
		vcf_label = new TextView(this);
		LinearLayout.LayoutParams vcfLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.55f);
		// Zero width with weights 0.55 and 0.45 splits the space left after margins, e.g. a 1080
		// px bar at density 3 loses 60 px to margins, leaving about 561 px for the title and 459
		// px for the button.
		vcfLP.width = 0;
		vcfLP.leftMargin = dpToPx(10);
		vcfLP.gravity = Gravity.CENTER_VERTICAL;
		vcf_label.setLayoutParams(vcfLP);
		vcf_label.setText(messages.getString("gana.points"));
		vcf_label.setTypeface(SANS_SERIF, Typeface.BOLD);
		vcf_label.setTextColor(Color.WHITE);
		vcf_label.setTextSize(COMPLEX_UNIT_SP, 18);

		// Email Surveys Button
		emailSurveysButton = new LinearLayout(this);
		LinearLayout.LayoutParams emailSurveyButtonLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.45f);
		emailSurveyButtonLP.width = 0;
		emailSurveyButtonLP.rightMargin = dpToPx(10);
		emailSurveyButtonLP.topMargin = dpToPx(10);
		emailSurveyButtonLP.bottomMargin = dpToPx(10);
		emailSurveyButtonLP.gravity = Gravity.CENTER_VERTICAL;
		emailSurveysButton.setOrientation(LinearLayout.HORIZONTAL);
		emailSurveysButton.setLayoutParams(emailSurveyButtonLP);
		emailSurveysButton.setGravity(Gravity.RIGHT);
		GradientDrawable shape = new GradientDrawable();
		// The corner radius is in raw pixels, unlike the stroke width, which goes through dpToPx.
		shape.setCornerRadius(15);
		shape.setColor(Color.TRANSPARENT);
		shape.setStroke(dpToPx(1), Color.WHITE);
		emailSurveysButton.setBackgroundDrawable(shape);
		emailSurveysButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the surveys screen without extras, so the credentials are not passed
				// along through this intent.
				Intent activityIntent = new Intent(IxtarelActivity.this,
						SurveysActivity.class);
				activity.startActivity(activityIntent);
			}
		});

		emailSurveysTextView = new TextView(this);
		emailSurveysTextView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		emailSurveysTextView.setText(messages.getString("encuestas.por.email"));
		emailSurveysTextView.setTextColor(Color.WHITE);
		emailSurveysTextView.setTextSize(COMPLEX_UNIT_SP, 13);
		emailSurveysTextView.setTypeface(SANS_SERIF, Typeface.NORMAL);
		emailSurveysTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		emailSurveysTextView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5),
				dpToPx(5));

		/* Setting Views */
		actionBar.addView(vcf_label);
		actionBar.addView(emailSurveysButton);
		emailSurveysButton.addView(emailSurveysTextView);

		mainLayout.addView(actionBar);

		/* Lista de Ofertas */
		offersList = new ListView(this);
		// With MATCH_PARENT height in the vertical layout, the list takes the space left below the
		// 50 dp bar.
		LayoutParams offersListLP = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		offersList.setLayoutParams(offersListLP);
		offersList.setVerticalScrollBarEnabled(false);
		// These two calls remove the divider lines, so any spacing between rows comes from the
		// rows the adapter builds.
		offersList.setDivider(null);
		offersList.setDividerHeight(0);
		offersList.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
		mainLayout.addView(offersList);

		// getString returns null for an absent key, and string concatenation then puts the text
		// "null" into the request URL.
		apiKey = extras.getString("apiKey");
		apiSecret = extras.getString("apiSecret");
		subId = extras.getString("subId");
		category = extras.getString("category");

		// Raw AsyncTask: the result travels as an Object and is cast back to a String in
		// onPostExecute.
		new AsyncTask() {
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new ProgressDialog(IxtarelActivity.this);
				progressDialog
						.setMessage(messages.getString("espere.por.favor"));
				// Not cancelable, so the back key cannot close the dialog before the request
				// finishes.
				progressDialog.setCancelable(false);
				progressDialog.show();
			};

			@Override
			protected Object doInBackground(Object[] params) {
				// Runs off the main thread; its String result, or null on any failure, is handed
				// to onPostExecute.
				return fetchOffers();
			}

			private String fetchOffers() {

				String result = null;
				try {
					// Values are appended exactly as given; the country is the default locale's
					// country code, which is empty when that locale has no country.
					String requestUrl = "https://api.ixtarel.com/v2/offers?api_key="
							+ apiKey
							+ "&api_secret="
							+ apiSecret
							+ "&sub_id="
							+ subId
							+ "&category="
							+ category
							+ "&device=android&country="
							+ Locale.getDefault().getCountry();

					// The secret is masked so it never reaches the log
					Log.i("IxtarelActivity", "Ixtarel Url: "
							+ requestUrl.replace("&api_secret=" + apiSecret,
									"&api_secret=***"));
					// Any exception thrown while building or sending the request is caught below,
					// leaving result null.
					result = ApiClient
							.request(requestUrl, 1, apiKey, apiSecret);
				} catch (Exception e) {
					Log.e("IxtarelActivity",
							"No ha sido posible realizar la petici\u00c3\u00b3n", e);
				}

				return result;
			}

			protected void onPostExecute(Object result) {
				String successString = (String) result;

				// The dialog is closed first, so it goes away even when the parsing below fails.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();

				if (successString != null) {
					// A JSONException ends the loop where it occurs; offers parsed before that
					// stay in this list and are still shown.
					List<Offer2> offers = new ArrayList<Offer2>();

					try {
						JSONArray jsonOffers = new JSONArray(successString);

						Log.i("IxtarelActivity", jsonOffers.toString());

						for (int x = 0; x < jsonOffers.length(); x++) {
							JSONObject jsonOffer = jsonOffers.getJSONObject(x);
							
							Log.i("IxtarelActivity", "jSonOffers - " + jsonOffers.length());
							
							Offer2 offer = new Offer2();
							// getString and getInt throw JSONException when a key is absent, so
							// each offer must carry every key read here.
							offer.setId(jsonOffer.getString("id"));
							offer.setName(jsonOffer.getString("title"));
							offer.setDescription(jsonOffer
									.getString("description"));
							offer.setCurrency(jsonOffer
									.getString("virtual_currency"));
							offer.setCurrencyValue(jsonOffer
									.getString("virtual_currency_value"));
							offer.setImage(jsonOffer
							.getString("img_url"));
							offer.setCategoryId("");

							JSONArray categoriesArray = jsonOffer.getJSONArray("categories");
							String categoriesString = "";
							if (categoriesArray != null) {
								if (categoriesArray.length() > 0) {

									// Joins the category values with ", ", e.g. ["a","b"] gives
									// "a, b"; an empty array leaves the empty string.
									for (int i = 0; i < categoriesArray
											.length(); i++) {
										categoriesString += categoriesArray
												.get(i);

										if (i < categoriesArray.length() - 1) {
											categoriesString += ", ";
										}
									}
								}
							}

							offer.setCategoryString(categoriesString);
							// getInt accepts a JSON number or a numeric string and throws for
							// anything else.
							offer.setCompletedTimes(jsonOffer.getInt("completed"));
							offer.setPaymentRequiredId("");
							offer.setPaymentRequiredString(
									jsonOffer.getString("payment_required"));


							offer.setConversionPoint(jsonOffer
									.getString("conversion_point"));
							offer.setConversionTime(jsonOffer
									.getString("conversion_time"));
							offer.setTrackingUrl(jsonOffer
									.getString("offer_url"));

							offers.add(offer);
						}
					} catch (JSONException exception) {
						Log.e("IxtarelActivity", "JSONException - " + exception);
					}

					// Successful execution
					offersList.setAdapter(new OffersAdapter(activity, offers));

				} else {
					// Connection error
					Toast.makeText(
							activity, messages
									.getString("no.hay.respuesta.del.servidor"),
							Toast.LENGTH_SHORT).show();
				}
			};
		}.execute(null, null, null);
		
		/* Fragment Container */
		FrameLayout fragmentContainer = new FrameLayout(this);
		LayoutParams fragmentContainerParam = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fragmentContainer.setLayoutParams(fragmentContainerParam);
	}

	/* Functions */
	private int dpToPx(int dp) {
		// Scales by the display density and truncates toward zero, e.g. 10 dp at density 1.5 gives
		// 15 px and 5 dp gives 7 px.
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		double logicalDensity = metrics.density;
		return (int) (logicalDensity * dp);
	}
}
