/*
 * Builds every screen of a survey sign-up flow in code and drives it through REST calls made with
 * ApiClient. onCreate asks the server whether this client and IxtarelActivity.subId are
 * registered: a 200 status opens the code entry screen and a 401 opens an empty profile form. On
 * the code entry screen the user first requests a code, which stores a token, and then sends the
 * six-digit code with that token to fetch the stored profile, which pre-fills the form. The form
 * is checked by validateForm and then creates a profile, or updates one when registered is set,
 * and a registered user can also delete it. Each request runs in an AsyncTask that shows the
 * shared progressDialog, and the registered and token fields carry state between screens, which
 * showForm and showCodeEntry replace by calling setContentView.
 */
package com.ixtarel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.model.UserProfile;
import com.squareup.picasso.Picasso;
import network.ApiClient;

import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

public class SurveysActivity extends Activity {

    /**
     * Set to this in onCreate; createHeader, createButton, createLabel, createEditText and
     * showToast use it as their Context, so none of them work before onCreate has run.
     */
    private Activity activity;
    /**
     * Set to true by a 200 from the startup check, a successful create or a successful code
     * request, and set to false by a successful delete or a 401 on code request. showForm reads it
     * once while building, both to decide whether the delete controls are added and to choose
     * between update and create on send.
     */
    boolean registered;
    /**
     * Every user-visible string is looked up here by key, including the keys that validateForm
     * returns, so each key used in this class must exist in the bundle or ResourceBundle.getString
     * throws MissingResourceException.
     */
    ResourceBundle messages;
    /**
     * Holds the dialog from the most recent showProgressDialog call; each onPostExecute dismisses
     * whatever dialog is stored here when its request finishes.
     */
    ProgressDialog progressDialog;
    
    // variables necesarias para realizar las peticiones
    String token;
    /**
     * clientId is sent with clientSecret as credentials on every ApiClient call, and it also forms
     * part of the registration-check, create and code-request URLs.
     */
    String clientId = "YOUR_CLIENT_ID";
    String clientSecret = "YOUR_CLIENT_SECRET";
    
    
	/**
	 * messages and activity are set before the AsyncTask starts because onPreExecute calls
	 * showProgressDialog, which reads a message from the bundle.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.activity = this;
		// Looks up the "messages" bundle for the device's default locale, and ResourceBundle falls
		// back to the base bundle for keys that the locale's bundle lacks.
		messages = ResourceBundle.getBundle("messages", Locale.getDefault());
		
		
		// This runs the startup registration check. A 200 response opens the code entry screen and
		// a 401 opens the empty form. Any other status, a JSON error or no response shows a toast
		// and closes the activity, as no screen can be set.
		new AsyncTask<Void, Void, String>() {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the blocking dialog is
			// up before the request starts.
			showProgressDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread; the result is the raw response body, or null when
			// ApiClient threw.
			return request();
		}

		@Override
		protected void onPostExecute(String result) {
		    // The dialog is dismissed before any branch runs, so it is also closed on the paths
		    // that call finish.
		    if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		    
			if (result != null){
				
				try {
					
					// The body must be a JSON object with a "meta" object holding an int "status";
					// if either key is missing, getJSONObject or getInt throws and the catch below
					// closes the activity.
					JSONObject principal = new JSONObject(result);
					JSONObject meta = principal.getJSONObject("meta");
					Log.i("SurveysActivity", meta.toString());
					int status = meta.getInt("status");
					
					if(status == 200){
						Log.i("SurveysActivity", "Usuario registrado... mostrar opciones");
						// registered must be set before the code entry screen is shown, because a
						// later showForm call reads it to decide whether to show the delete
						// button.
						registered = true;
						showCodeEntry(SurveysActivity.this);
					}else if(status == 401){
						// With a null profile the form starts empty and keeps the how-to-win panel
						// visible.
						showForm(SurveysActivity.this,null);
					}else{
						showToast("no.hay.respuesta.del.servidor");
						finish();
					}
				} catch (JSONException e) {
					Log.e("SurveysActivity", "JSONException - " + e);
					showToast("no.hay.respuesta.del.servidor");
					finish();
				}
				
			}else{
				showToast("no.hay.respuesta.del.servidor");
				finish();
			}
		}

		private String request() {
			String response = null;
			try {
				// The URL is built from clientId and the static IxtarelActivity.subId, so both
				// must be set before this activity starts.
				String url = "https://www.surveys-app.example/api/v1/weeklySurveys/registered/" + clientId + "/" + IxtarelActivity.subId;
				// Any exception thrown by ApiClient is logged below and leaves response null,
				// which onPostExecute treats the same as no answer from the server.
				response = ApiClient.request(url,1,clientId,clientSecret);
			} catch (Exception e) {
				Log.e("SurveysActivity", "No ha sido posible realizar la petici\u00c3\u00b3n", e);
			}
			return response;
		}
	}.execute(null, null, null);

		FrameLayout fl = new FrameLayout(this);
		final ViewGroup.LayoutParams flParam = new ViewGroup.LayoutParams(
                                          ViewGroup.LayoutParams.MATCH_PARENT, 
                                          ViewGroup.LayoutParams.MATCH_PARENT);
		fl.setLayoutParams(flParam);
		
	}

	/**
	 * Takes a bundle key, not display text, and resolves it at call time; validateForm's return
	 * values are passed straight in here.
	 */
	private void showToast(String key){
		Toast.makeText(activity,messages.getString(key), Toast.LENGTH_SHORT).show();
	}

	/**
	 * A new non-cancelable dialog is created on every call, so the back key cannot dismiss it
	 * while a request is pending; only the matching onPostExecute closes it.
	 */
	private void showProgressDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(messages.getString("espere.por.favor"));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}


/**
 * Replaces the current screen with the profile form. With a null userProfile the fields are empty
 * and the how-to-win panel shows; with a profile the fields are pre-filled and the panel is
 * hidden. On send, the inputs go through validateForm and are then posted as a create or an
 * update, depending on activity.registered.
 */
static void showForm(final SurveysActivity activity, final UserProfile userProfile){

	LinearLayout topLayout_1 = new LinearLayout(activity);
	topLayout_1.setOrientation(LinearLayout.VERTICAL);
	final ViewGroup.LayoutParams topLayout_1Param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	  
	// The root view is installed first and children are added afterwards. Because setContentView
	// replaces whatever screen was showing, this method can be called again from the code entry
	// screen.
	activity.setContentView(topLayout_1, topLayout_1Param);
	
	
	// CABECERA
	LinearLayout header = activity.createHeader();
	topLayout_1.addView(header);
	
    //PARTE SUPERIOR - como ganar puntos
	final LinearLayout textAndImageLayout = new LinearLayout(activity);
    textAndImageLayout.setOrientation(LinearLayout.VERTICAL);
    ViewGroup.LayoutParams textAndImageLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    // The panel is a fixed 160 dp tall: a 50 dp title row and a 110 dp instructions row, as set
    // below.
    textAndImageLayoutParam.height = activity.dpToPx(160);
    textAndImageLayout.setLayoutParams(textAndImageLayoutParam);
    textAndImageLayout.setBackgroundColor(Color.parseColor("#1c1c1b"));
    
    
     // cabecera 
    RelativeLayout pointsWon = new RelativeLayout(activity);
    ViewGroup.LayoutParams pointsWonParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    pointsWonParam.height = activity.dpToPx(50);
    pointsWon.setGravity(Gravity.CENTER_VERTICAL);
    pointsWon.setLayoutParams(pointsWonParam);
     
    TextView howToWin_title = new TextView(activity);
    RelativeLayout.LayoutParams howToWin_titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT); 
    howToWin_titleParams.leftMargin = activity.dpToPx(10);
    howToWin_title.setLayoutParams(howToWin_titleParams);
    howToWin_title.setText(activity.messages.getString("como.ganar.points"));
    howToWin_title.setTextColor(Color.WHITE);
    howToWin_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
    howToWin_title.setTypeface(null, Typeface.ITALIC);
    howToWin_title.setGravity(Gravity.CENTER_VERTICAL);
    // The id exists only so the image below can use RIGHT_OF; it needs to be unique only among the
    // children of pointsWon.
    howToWin_title.setId(1);

    
    ImageView howToWinImage = new ImageView(activity);
    RelativeLayout.LayoutParams howToWinImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT); 
    // Places the image directly to the right of the title, which keeps its leftMargin of 10 dp.
    howToWinImageParams.addRule(RelativeLayout.RIGHT_OF, howToWin_title.getId());
    howToWinImage.setLayoutParams(howToWinImageParams);
    howToWinImage.setPadding(activity.dpToPx(15), activity.dpToPx(10), 0, activity.dpToPx(10));
    Picasso.with(activity).load("https://assets.surveys-app.example/app/vara.png").into(howToWinImage);
    
    
    // BOTON CERRAR HOW TO WIN POINTS
    final LinearLayout closeLayout = new LinearLayout(activity);
    RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
    // The close control is pinned to the right edge of the title row, independent of how wide the
    // title and image are.
    closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeLayoutParams.rightMargin = activity.dpToPx(10);
    closeLayoutParams.topMargin = activity.dpToPx(10);
    closeLayoutParams.bottomMargin= activity.dpToPx(10);
    closeLayout.setOrientation(LinearLayout.HORIZONTAL);
    closeLayout.setLayoutParams(closeLayoutParams);
    closeLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    
    GradientDrawable shape = new GradientDrawable();
    shape.setCornerRadius( 15 ); 
    shape.setColor(Color.TRANSPARENT);
    shape.setStroke(activity.dpToPx(1), Color.WHITE);
    closeLayout.setBackgroundDrawable(shape);
    // GONE, unlike INVISIBLE, removes the panel from layout, so the scrolling form moves up into
    // the 160 dp it used.
    closeLayout.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			textAndImageLayout.setVisibility(LinearLayout.GONE);
		}
	});
    
            
    TextView close = new TextView(activity);
    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT); 
    closeParams.rightMargin = activity.dpToPx(10);
    close.setLayoutParams(closeParams);
    close.setText("X");
    close.setGravity(Gravity.CENTER_VERTICAL);
    close.setTextColor(Color.WHITE);
    close.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
    close.setPadding(activity.dpToPx(10), activity.dpToPx(5), activity.dpToPx(10), activity.dpToPx(5));
     
    // body 
    LinearLayout rewardLevels = new LinearLayout(activity);
    rewardLevels.setOrientation(LinearLayout.HORIZONTAL);
    ViewGroup.LayoutParams rewardLevelsParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    rewardLevelsParam.height = activity.dpToPx(110);
    rewardLevels.setLayoutParams(rewardLevelsParam);
    
    // Width 0 with weights makes each child's width its share of the row. The three numbers weigh
    // 0.05 each and the three texts 0.28 each, 0.99 in all, so each number gets about 5% of the
    // row and each text about 28%, less the margins.
    LinearLayout.LayoutParams orderedListParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.05f);
    orderedListParams.width = 0;
    orderedListParams.leftMargin = activity.dpToPx(4);
    orderedListParams.gravity = Gravity.TOP;
    
    LinearLayout.LayoutParams messageRewardsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.28f);
    messageRewardsParams.width = 0;
    messageRewardsParams.leftMargin = activity.dpToPx(4);
    messageRewardsParams.rightMargin = activity.dpToPx(4);
    messageRewardsParams.gravity = Gravity.TOP;
    
    TextView lista_1 = new TextView(activity);
    // The three numbers share one LayoutParams instance and the three texts share another, so
    // changing a shared instance changes every view that uses it.
    lista_1.setLayoutParams(orderedListParams);
    lista_1.setText("1.");
    lista_1.setTextColor(Color.WHITE);
    lista_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

    TextView lista_2 = new TextView(activity);
    lista_2.setLayoutParams(orderedListParams);
    lista_2.setText("2.");
    lista_2.setTextColor(Color.WHITE);
    lista_2.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
    
    TextView lista_3 = new TextView(activity);
    lista_3.setLayoutParams(orderedListParams);
    lista_3.setText("3.");
    lista_3.setTextColor(Color.WHITE);
    lista_3.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
    
    TextView message_rewards_1 = new TextView(activity);
    message_rewards_1.setLayoutParams(messageRewardsParams);
    
    message_rewards_1.setText(activity.messages.getString("instruccion1"));
    message_rewards_1.setTextColor(Color.WHITE);
    message_rewards_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

    TextView message_rewards_2 = new TextView(activity);
    message_rewards_2.setLayoutParams(messageRewardsParams);
    message_rewards_2.setText(activity.messages.getString("instruccion2"));
    message_rewards_2.setTextColor(Color.WHITE);
    message_rewards_2.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
    
    TextView message_rewards_3 = new TextView(activity);
    message_rewards_3.setLayoutParams(messageRewardsParams);
    message_rewards_3.setText(activity.messages.getString("instruccion3"));
    message_rewards_3.setTextColor(Color.WHITE);
    message_rewards_3.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);

    pointsWon.addView(howToWin_title);
    pointsWon.addView(howToWinImage);
    
    closeLayout.addView(close);
    pointsWon.addView(closeLayout);
    
    
    rewardLevels.addView(lista_1);
    rewardLevels.addView(message_rewards_1);
    rewardLevels.addView(lista_2);
    rewardLevels.addView(message_rewards_2);
    rewardLevels.addView(lista_3);
    rewardLevels.addView(message_rewards_3);
    
     textAndImageLayout.addView(pointsWon);
     textAndImageLayout.addView(rewardLevels);
    
    topLayout_1.addView(textAndImageLayout);
    
    // Only the fields go inside the scroll view; the header and the panel above it stay fixed
    // while the form scrolls.
    final ScrollView scrollView = new ScrollView(activity);
    ViewGroup.LayoutParams sParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    scrollView.setLayoutParams(sParams);
    
    LinearLayout topLayout_2 = new LinearLayout(activity);
    topLayout_2.setOrientation(LinearLayout.VERTICAL);
    ViewGroup.LayoutParams topLayout_2Param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    topLayout_2.setLayoutParams(topLayout_2Param);
    topLayout_2.setBackgroundColor(Color.parseColor("#F6F4F5"));
    // These 10 pixels are raw pixels, not dp, unlike most of the spacing in this class.
    topLayout_2.setPadding(0, 10, 0, 0);

    
    final EditText firstName = activity.createEditText("nombre");
    firstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    final EditText lastName = activity.createEditText("apellidos");
    lastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    final EditText email = activity.createEditText("email");
    email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    
    LinearLayout.LayoutParams spinnersParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    spinnersParams.leftMargin = activity.dpToPx(10);
    spinnersParams.rightMargin = activity.dpToPx(10);
    spinnersParams.gravity = Gravity.CENTER_VERTICAL;
    
    final Spinner gender = new Spinner(activity);
    // The entries are localized labels. The send handler turns the selected label into a code
    // through GenderCodes.lookupCode, and pre-filling passes GenderCodes.lookupIndex to
    // setSelection as a position in this array, so the array order is what that position indexes.
    // The education and occupation spinners below work the same way.
    String[] genders = new String[] {activity.messages.getString("hombre"), activity.messages.getString("mujer")};
    final ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, genders);
    genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	gender.setAdapter(genderAdapter);
    gender.setLayoutParams(spinnersParams);
    
    final EditText zip = activity.createEditText("codigo.postal");
    // Plain text rather than a number type, because validateForm also accepts postal codes that
    // contain letters.
    zip.setInputType(InputType.TYPE_CLASS_TEXT);
    
    final EditText birthyear = activity.createEditText("ano.de.nacimiento");
    birthyear.setInputType(InputType.TYPE_CLASS_NUMBER);
    
    final Spinner educationLevel = new Spinner(activity);
    String[] educationLevels = new String[] {activity.messages.getString("sin.estudios"), activity.messages.getString("educacion.obligatoria"), activity.messages.getString("educacion.secundaria"), activity.messages.getString("educacion.universitaria")};
    final ArrayAdapter<String> educationLevelAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, educationLevels);
    educationLevelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	educationLevel.setAdapter(educationLevelAdapter);
    educationLevel.setLayoutParams(spinnersParams);
	
    final Spinner occupation = new Spinner(activity);
    String[] occupations = new String[] {activity.messages.getString("estudiante"), activity.messages.getString("trabajador.tiempo.completo"), 
    	    activity.messages.getString("trabajador.tiempo.parcial"), activity.messages.getString("trabajador.cuenta.propia"), activity.messages.getString("servicio.militar"),
    	    activity.messages.getString("permiso.maternidad.paternidad"), activity.messages.getString("jubilado"), activity.messages.getString("desempleado"), 
    	    activity.messages.getString("amo.casa"), activity.messages.getString("excedencia.laboral")};
    final ArrayAdapter<String> occupationAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, occupations);   
    occupationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    occupation.setAdapter(occupationAdapter);
    occupation.setLayoutParams(spinnersParams);
  
    final EditText phone = activity.createEditText("telefono");
    phone.setInputType(InputType.TYPE_CLASS_PHONE);
    
    // Keeps the default input type that createEditText leaves in place.
    final EditText address = activity.createEditText("direccion");
    
    topLayout_2.addView(activity.createLabel("nombre"));
    topLayout_2.addView(firstName);
    topLayout_2.addView(activity.createLabel("apellidos"));
    topLayout_2.addView(lastName);
    topLayout_2.addView(activity.createLabel("email"));
    topLayout_2.addView(email);
    topLayout_2.addView(activity.createLabel("genero"));
    topLayout_2.addView(gender);
    topLayout_2.addView(activity.createLabel("codigo.postal"));
    topLayout_2.addView(zip);
    topLayout_2.addView(activity.createLabel("ano.de.nacimiento"));
    topLayout_2.addView(birthyear);
    topLayout_2.addView(activity.createLabel("nivel.de.estudios"));
    topLayout_2.addView(educationLevel);
    topLayout_2.addView(activity.createLabel("ocupacion"));
    topLayout_2.addView(occupation);
    topLayout_2.addView(activity.createLabel("telefono"));
    topLayout_2.addView(phone);
    topLayout_2.addView(activity.createLabel("direccion"));
    topLayout_2.addView(address);
    
    TextView terms_msg = new TextView(activity);
    LinearLayout.LayoutParams terms_msgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    terms_msgParams.gravity = Gravity.CENTER_HORIZONTAL;
    terms_msg.setLayoutParams(terms_msgParams);
    terms_msg.setTextColor(Color.BLACK);
    terms_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    terms_msg.setText(activity.messages.getString("enviando.estos.datos.usted.acepta.nuestra"));
    terms_msg.setPadding(activity.dpToPx(10), activity.dpToPx(8), activity.dpToPx(5), activity.dpToPx(3));
    terms_msg.setGravity(Gravity.CENTER_HORIZONTAL);
    
    TextView terms_link = new TextView(activity);
    LinearLayout.LayoutParams terms_linkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    terms_linkParams.gravity = Gravity.CENTER_HORIZONTAL;
    terms_link.setLayoutParams(terms_linkParams);
    terms_link.setTextColor(Color.BLUE);
    terms_link.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    terms_link.setText(activity.messages.getString("politica.de.privacidad"));
    terms_link.setTypeface(null, Typeface.BOLD);
    terms_link.setPadding(activity.dpToPx(5), 0, activity.dpToPx(5), activity.dpToPx(10));
    terms_link.setGravity(Gravity.CENTER_HORIZONTAL);
    terms_link.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
    	    Intent browserTermsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.surveys-app.example/terms"));
    	    activity.startActivity(browserTermsIntent);
        }
    });
    
    topLayout_2.addView(terms_msg);
    topLayout_2.addView(terms_link);
    
    LinearLayout sendButton = activity.createButton("enviar");
    
    
    
    TextView delete_data_tip_msg = new TextView(activity);
    ViewGroup.LayoutParams delete_msgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    delete_data_tip_msg.setLayoutParams(delete_msgParams);
    delete_data_tip_msg.setTextColor(Color.BLACK);
    delete_data_tip_msg.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    delete_data_tip_msg.setText(activity.messages.getString("borrar.datos.tip"));
    delete_data_tip_msg.setPadding(activity.dpToPx(5), activity.dpToPx(15), activity.dpToPx(5), activity.dpToPx(5));
    delete_data_tip_msg.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout deleteData = activity.createButton("borrar");
    // The button gets createButton's orange style, and its background is then replaced with a red
    // gradient of the same shape.
    int[] deleteAccountColors = new int[] {Color.parseColor("#D80000"), Color.parseColor("#A50000")};
    GradientDrawable deleteAccount_shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, deleteAccountColors);
    deleteAccount_shape.setBounds(0, 0, 0, 4);
    deleteAccount_shape.setCornerRadius(8);
    deleteAccount_shape.setStroke(2, Color.parseColor("#720000") );
    Drawable[] deleteAccount_layer = {deleteAccount_shape};
    LayerDrawable deleteAccount_layerList = new LayerDrawable(deleteAccount_layer);
    deleteData.setBackgroundDrawable(deleteAccount_layerList);
    
    
    topLayout_2.addView(sendButton);
    // registered is read only once, here. If it changes while the form is showing, the delete
    // controls do not appear or disappear until showForm runs again.
    if(activity.registered){
    	topLayout_2.addView(delete_data_tip_msg);
    	topLayout_2.addView(deleteData);
    }
    
    scrollView.addView(topLayout_2);
    topLayout_1.addView(scrollView);
      

    // Deletion happens only after the user confirms in the dialog; the negative button does
    // nothing but close it.
    deleteData.setOnClickListener(new View.OnClickListener() { 
        public void onClick(View v) {
        	
        	AlertDialog.Builder alert = new AlertDialog.Builder(activity);
  
            alert.setTitle(activity.messages.getString("eliminacion.de.cuenta"));
            alert.setMessage(activity.messages.getString("estas.seguro.de.que.quieres.eliminar.tu.cuenta"));
            
        	alert.setPositiveButton(activity.messages.getString("si"), new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int whichButton) {
        	    	
        	    	new AsyncTask<Void, Void, String>() {
        			@Override
        			protected void onPreExecute() {
        				super.onPreExecute();
        				// The dialog is created from the activity, so its message comes from the
        				// same bundle used for every other screen.
        				activity.showProgressDialog();
        			}

        			@Override
        			protected String doInBackground(Void... params) {
        				return request();
        			}

        			@Override
        			protected void onPostExecute(String result) {
        			    if (activity.progressDialog.isShowing()) {
        					activity.progressDialog.dismiss();
        				}
        			    
        				if (result != null){
        					try {
        						
        						Log.i("SurveysActivity", "Respuesta: "+result.toString());
        						
        						JSONObject principal = new JSONObject(result);
        						JSONObject meta = principal.getJSONObject("meta");
        						Log.i("SurveysActivity", meta.toString());
        						int status = meta.getInt("status");
        						// The value is discarded, but a response without "message" throws
        						// here and reaches the catch, which only logs.
        						meta.getString("message");
        						
        						if(status == 200){
        							Log.i("SurveysActivity", "Usuario eliminado correctamente");
        		    				activity.showToast("usuario.eliminado.correctamente");
        		    				// registered is cleared before finish so that nothing still
        		    				// holding this activity sees a deleted profile as registered.
        		    				activity.registered = false;

        		    				activity.finish();
        						}else if(status == 401){
        							Log.i("SurveysActivity", "Error al eliminar usuario: 401");
        							activity.showToast("error.al.eliminar.usuario");
        						}else{
        							Log.i("SurveysActivity", "Error al eliminar usuario");
        							activity.showToast("error.al.eliminar.usuario");
        						}
        						
        					} catch (JSONException e) {
        						Log.e("SurveysActivity", "JSONException - " + e);
        					}
        					
        				}else{
        					activity.showToast("no.hay.respuesta.del.servidor");
        				}
        			}

        			private String request() {
        				String response = null;
        				try {
        					
        					// Delete and update address the profile by the token that a successful
        					// code request stored in activity.token.
        					String url = "https://www.surveys-app.example/api/v1/weeklySurveys/" + activity.token;
        					response = ApiClient.request(url,4,activity.clientId, activity.clientSecret);
        				
        				} catch (Exception e) {
        					Log.e("SurveysActivity", "No ha sido posible realizar la petici\u00c3\u00b3n", e);
        				}
        				return response;
        			}
        		}.execute(null, null, null);
        	    	
        	    }
        	});

        	alert.setNegativeButton(activity.messages.getString("ahora.no"), new DialogInterface.OnClickListener() {
        	    public void onClick(DialogInterface dialog, int whichButton) {
        	    }
        	});

        	alert.show();
        }
    });
    
    
    
    sendButton.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
        	
        	
        	// getSelectedItem is non-null here because each adapter is built from a non-empty
        	// array and a spinner selects its first item by default.
        	String genderLang = gender.getSelectedItem().toString();
        	String gender_code = GenderCodes.lookupCode(genderLang);
        	
        	String educationLevelLang = educationLevel.getSelectedItem().toString();
        	String educationLevel_code = EducationCodes.lookupCode(educationLevelLang);
        	
        	String occupationLang = occupation.getSelectedItem().toString();
        	String occupation_code = OccupationCodes.lookupCode(occupationLang);
        	
            Integer birthyearNumber;
            String birthyearNumberString = birthyear.getText().toString();
            // An empty field becomes null, which validateForm reports with its own
            // empty-birth-year message.
            if(birthyearNumberString.isEmpty()){
    		    birthyearNumber = null;
    	    }else{
    		    // The number input type limits entry to digits but not to a length. A value above
    		    // Integer.MAX_VALUE, such as "99999999999", is out of range as a year, so it is kept
    		    // as Integer.MAX_VALUE and validateForm reports the birth year as incorrect.
    		    try {
    		        birthyearNumber = Integer.valueOf(birthyearNumberString);
    		    } catch (NumberFormatException e) {
    		        birthyearNumber = Integer.MAX_VALUE;
    		    }
    	    }
            
        	UserProfile userData = new UserProfile(
    	    		email.getText().toString(),
    	    		gender_code,
    	    		birthyearNumber,
    	    		firstName.getText().toString(),
    	    		lastName.getText().toString(),
    	    		zip.getText().toString(),
    	    		educationLevel_code,
    	    		occupation_code,
    	    		phone.getText().toString(),
    	    		address.getText().toString());
    	
    		// Returns null when every check passes, or else the bundle key of the first failing
    		// check, which is shown as a toast.
    		String validationError = validateForm(userData);
    	    
    		if(validationError != null){
    			activity.showToast(validationError);
    		}else{
    			if(firstName.getText() != null && lastName.getText() != null && email.getText() != null && gender_code != null && zip.getText() != null && birthyear.getText() != null ){
    					
    				// The body uses the server's snake_case field names; birthyear is non-null
    				// here because validateForm rejects a null year.
    				final JSONObject requestBodyObject = new JSONObject();
    				try {
    					requestBodyObject.put("first_name", userData.getFirstName());
    					requestBodyObject.put("last_name", userData.getLastName());
    					requestBodyObject.put("email", userData.getEmail());
    					requestBodyObject.put("gender", userData.getGender());
    					requestBodyObject.put("zip", userData.getZip());
    					requestBodyObject.put("birthyear", userData.getBirthyear());
    					requestBodyObject.put("education_level", userData.getEducationLevel());
    					requestBodyObject.put("occupation", userData.getOccupation());
    					requestBodyObject.put("phone", userData.getPhone());
    					requestBodyObject.put("address", userData.getAddress());
    					
    					Log.i("SurveysActivity", "Datos a enviar: "+requestBodyObject.toString());
    					// A registered user's data is sent to the token URL with mode 3; otherwise
    					// a new profile is sent to the clientId/subId URL with mode 2.
    					if(activity.registered){

    						new AsyncTask<Void, Void, String>() {
    							@Override
    							protected void onPreExecute() {
    								super.onPreExecute();
    								activity.showProgressDialog();
    							}

    							@Override
    							protected String doInBackground(Void... params) {
    								return request();
    							}

    							@Override
    							protected void onPostExecute(String result) {
    							    if (activity.progressDialog.isShowing()) {
    									activity.progressDialog.dismiss();
    								}
    							    
    								if (result != null){
    									
    									try {
    										JSONObject principal = new JSONObject(result);
    										JSONObject meta = principal.getJSONObject("meta");
    										Log.i("SurveysActivity", meta.toString());
    										int status = meta.getInt("status");
    										meta.getString("message");
    										
    										
    										if(status == 200){
    											Log.i("SurveysActivity", "Datos modificados correctamente");
    											activity.showToast("datos.modificados.correctamente");
			    								// After a successful update the user goes back to
			    								// the code entry screen, which rebuilds the whole
			    								// content view.
			    								showCodeEntry(activity);
    										}else if(status == 401){
    											Log.i("SurveysActivity", "Error al modificar los datos");
    											activity.showToast("error.al.modificar.los.datos");
    										}else{
    											Log.i("SurveysActivity", "Error al modificar los datos");
    											activity.showToast("error.al.modificar.los.datos");
    										}
    										
    									} catch (JSONException e) {
    										Log.e("SurveysActivity", "JSONException - " + e);
    									}
    									
    								}else{
    									activity.showToast("no.hay.respuesta.del.servidor");
    								}
    							}

    							private String request() {
    								String response = null;
    								try {
    									
    									String url = "https://www.surveys-app.example/api/v1/weeklySurveys/" + activity.token;
    									response = ApiClient.requestWithBody(url,3,activity.clientId, activity.clientSecret,requestBodyObject);
    								} catch (Exception e) {
    									Log.e("SurveysActivity", "No ha sido posible realizar la petici\u00c3\u00b3n", e);
    								}
    								return response;
    							}
    						}.execute(null, null, null);
    						
    					}else{
    						new AsyncTask<Void, Void, String>() {
    				    	@Override
    				    	protected void onPreExecute() {
    				    		super.onPreExecute();
    				    		activity.showProgressDialog();
    				    	}

    				    	@Override
    				    	protected String doInBackground(Void... params) {
    				    		return request();
    				    	}

    				    	@Override
    				    	protected void onPostExecute(String result) {
    				    	    if (activity.progressDialog.isShowing()) {
    				    			activity.progressDialog.dismiss();
    				    		}
    				    	    
    				    		if (result != null){
    				    			try {
    				    				
    				    				Log.i("SurveysActivity", "Respuesta: "+result.toString());
    				    				
    				    				JSONObject principal = new JSONObject(result);
    				    				JSONObject meta = principal.getJSONObject("meta");
    				    				Log.i("SurveysActivity", meta.toString());
    				    				int status = meta.getInt("status");
    				    				meta.getString("message");
    				    				// Only a 200 changes state: registered becomes true and
    				    				// the code entry screen opens. Every other status is only
    				    				// logged, and the form stays as it is.
    				    				if(status == 200){
    				    					Log.i("SurveysActivity", "Usuario creado correctamente");
    			    	    				activity.showToast("usuario.creado.correctamente");
    			    	    				activity.registered = true;
    			    	    				showCodeEntry(activity);
    				    				}
    				    				
    				    				if(status == 401){
    				    					Log.i("SurveysActivity", "Error al crear usuario");
    				    				}else{
    				    					Log.i("SurveysActivity", "Error al crear usuario");
    				    				}
    				    				
    				    			} catch (JSONException e) {
    				    				Log.e("SurveysActivity", "JSONException - " + e);
    				    			}
    				    			
    				    		}else{
    				    			activity.showToast("no.hay.respuesta.del.servidor");
    				    		}
    				    	}

    				    	private String request() {
    				    		String response = null;
    				    		try {
    				    			// The create URL uses the same clientId and subId pair as the
    				    			// startup registration check.
    				    			String url = "https://www.surveys-app.example/api/v1/weeklySurveys/"+ activity.clientId + "/" + IxtarelActivity.subId;
    				    			
    				    			response = ApiClient.requestWithBody(url,2,activity.clientId,activity.clientSecret,requestBodyObject);
    				    		} catch (Exception e) {
    				    			Log.e("SurveysActivity", "No ha sido posible realizar la petici\u00c3\u00b3n", e);
    				    		}
    				    		return response;
    				    	}
    				    }.execute(null, null, null);
    						
    					}	
    				    	
    				    	
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
    				
    			}
    		}
        	
        }
    });
    
    // Pre-filling hides the how-to-win panel. A spinner keeps its first item when the lookup
    // returns null for an unknown code.
    if(userProfile != null){
		 textAndImageLayout.setVisibility(LinearLayout.GONE);
		 firstName.setText(userProfile.getFirstName());
		 lastName.setText(userProfile.getLastName());
		 email.setText(userProfile.getEmail());
		 Integer genderPosition = GenderCodes.lookupIndex(userProfile.getGender());
		 if(genderPosition != null){
			 gender.setSelection(genderPosition);
		 }
		 zip.setText(userProfile.getZip());
		 // getBirthyear must be non-null here; the profile built in showCodeEntry always sets it
		 // from getInt.
		 birthyear.setText(userProfile.getBirthyear().toString());
		 Integer educationLevelPosition = EducationCodes.lookupIndex(userProfile.getEducationLevel());
		 if(educationLevelPosition != null){
			 educationLevel.setSelection(educationLevelPosition);
		 }
		 
		 Integer occupationPosition = OccupationCodes.lookupIndex(userProfile.getOccupation());
		 if(occupationPosition != null){
			 occupation.setSelection(occupationPosition);
		 }
		 
		 // On Android, getString reads a JSON null as the text "null", so that text is treated
		 // like an empty phone and the field keeps its hint.
		 if(userProfile.getPhone().isEmpty() || userProfile.getPhone() == null || userProfile.getPhone().equals("null")){
		 }else{
			 phone.setText(userProfile.getPhone());
		 }
		 
		 // The address gets the same treatment as the phone: empty or the text "null" leaves the
		 // field blank.
		 if(userProfile.getAddress().isEmpty() || userProfile.getAddress() == null || userProfile.getAddress().equals("null")){
		 }else{
			 address.setText(userProfile.getAddress());
		 }
			
	 }

    
    
	}

/**
 * Replaces the screen with the code entry view. The request-code button must succeed first,
 * because it stores the token that the send button needs. A matching code then loads the stored
 * profile into showForm, and a 401 on request-code goes to the empty form.
 */
static void showCodeEntry(final SurveysActivity activity){

	LinearLayout topLayout_1 = new LinearLayout(activity);
	topLayout_1.setOrientation(LinearLayout.VERTICAL);
	final ViewGroup.LayoutParams topLayout_1Param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	  
	activity.setContentView(topLayout_1, topLayout_1Param);
	
	
	// CABECERA
	LinearLayout header = activity.createHeader();
	topLayout_1.addView(header);
	
	
    RelativeLayout topLayout_2 = new RelativeLayout(activity);
    RelativeLayout.LayoutParams topLayout_2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
    topLayout_2.setLayoutParams(topLayout_2Params);
    topLayout_2.setBackgroundColor(Color.parseColor("#F6F4F5"));
    
    ImageView img = new ImageView(activity);
    ViewGroup.LayoutParams imgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    img.setLayoutParams(imgParams);
    // Both children of the RelativeLayout fill it, and the code controls are added after the
    // image, so they draw on top; the 150 dp top padding pushes the image below them.
    img.setPadding(activity.dpToPx(40), activity.dpToPx(150), activity.dpToPx(40), activity.dpToPx(20));
    Picasso.with(activity).load("https://assets.surveys-app.example/app/send-email.png").into(img);
         
    LinearLayout layoutCode = new LinearLayout(activity);
    layoutCode.setOrientation(LinearLayout.VERTICAL);
    final ViewGroup.LayoutParams layoutCodeParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    layoutCode.setLayoutParams(layoutCodeParams);
    layoutCode.setPadding(0, 10, 0, 0);
    
    TextView label_code = new TextView(activity);
    RelativeLayout.LayoutParams label_codeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    label_code.setLayoutParams(label_codeParam);
    label_code.setTextColor(Color.parseColor("#ECA21B"));
    label_code.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    label_code.setText(activity.messages.getString("introduce.tu.codigo"));
    label_code.setTypeface(null, Typeface.BOLD);
    label_code.setPadding(activity.dpToPx(5), activity.dpToPx(5), activity.dpToPx(5), activity.dpToPx(5));
    
    final EditText codeText = activity.createEditText("codigo.6.digitos");
    codeText.setInputType(InputType.TYPE_CLASS_NUMBER);
    
    layoutCode.addView(label_code);
    layoutCode.addView(codeText);
    
    // botones
    LinearLayout sendCodeButton = activity.createButton("enviar");
    
    LinearLayout requestCodeButton = activity.createButton("pedir.codigo");

    sendCodeButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(final View v) {
			
			// A code can only be checked after request-code has stored a token in this activity
			// instance.
			if(activity.token != null){
					
				// The keyboard is hidden before the progress dialog appears; getCurrentFocus can
				// be null, and then there is no window token to pass.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			    if (activity.getCurrentFocus() != null) {
			    	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			    }
			    
			    final String code = codeText.getText().toString();
			    // The code must be exactly 6 characters, e.g. "12345" shows the length message and
			    // sends nothing.
			    if(code.length() == 6 && activity.token != null){
			    	// The token is copied now, so the URL uses the token that was current at the
			    	// tap even if the field changes before doInBackground runs.
			    	final String currentToken = activity.token;
			    	
			    	new AsyncTask<Void, Void, String>() {
				    	@Override
				    	protected void onPreExecute() {
				    		super.onPreExecute();
				    		activity.showProgressDialog();
				    	}

				    	@Override
				    	protected String doInBackground(Void... params) {
				    		return request();
				    	}

				    	@Override
				    	protected void onPostExecute(String result) {
				    	    if (activity.progressDialog.isShowing()) {
				    			activity.progressDialog.dismiss();
				    		}
				    	    
				    		if (result != null){
				    			try {
				    				JSONObject principal = new JSONObject(result);
				    				JSONObject meta = principal.getJSONObject("meta");
				    				Log.i("SurveysActivity", meta.toString());
				    				int status = meta.getInt("status");
				    				meta.getString("message");
				    				
				    				if(status == 200){
				    					Log.i("SurveysActivity", "Usuario registrado... mostrar datos en formulario");
				    					
				    					// Only the first element of "result" is read; an empty
				    					// array makes get(0) throw JSONException, which is only
				    					// logged.
				    					JSONArray resultArray = principal.getJSONArray("result");
				    					Log.i("SurveysActivity", resultArray.toString());
				    					JSONObject userData = (JSONObject) resultArray.get(0);
				    					
				    					UserProfile userProfile = new UserProfile(); 
				    					userProfile.setZip(userData.getString("zip"));
				    					userProfile.setPhone(userData.getString("phone"));
				    					userProfile.setOccupation(userData.getString("occupation"));
				    					userProfile.setCountry(userData.getString("country"));
				    					userProfile.setEducationLevel(userData.getString("education_level"));
				    					// getInt fails for a missing or non-numeric birthyear, so
				    					// a profile without a year never reaches showForm.
				    					userProfile.setBirthyear(userData.getInt("birthyear"));
				    					userProfile.setFirstName(userData.getString("first_name"));
				    					userProfile.setLastName(userData.getString("last_name"));
				    					userProfile.setAddress(userData.getString("address"));
				    					userProfile.setEmail(userData.getString("email"));
				    					userProfile.setGender(userData.getString("gender"));

				    					showForm(activity,userProfile);
				    				}else{
				    					// Any status other than 200, not just 401, is reported as
				    					// a wrong code.
				    					activity.showToast("codigo.incorrecto");
				    				}
				    			} catch (JSONException e) {
				    				Log.e("SurveysActivity", "JSONException - " + e);
				    			}
				    			
				    		}else{
				    			activity.showToast("no.hay.respuesta.del.servidor");
				    		}
				    	}

				    	private String request() {
				    		String response = null;
				    		try {
				    			String url = "https://www.surveys-app.example/api/v1/weeklySurveys/"+ currentToken + "/" + code ;
				    			response = ApiClient.request(url,1,activity.clientId,activity.clientSecret);
				    		} catch (Exception e) {
				    			Log.e("SurveysActivity", "No ha sido posible realizar la petici\u00c3\u00b3n", e);
				    		}
				    		return response;
				    	}
				    }.execute(null, null, null);
			    		
			    }else{
			    	activity.showToast("codigo.longitud.incorrecta");
			    }

			}else{
				activity.showToast("antes.necesario.solicitar.codigo");
			}
		}
	});
	
  
    
    // Requests a code for this clientId and subId and, on a 200, keeps the returned token for the
    // send-code step.
    requestCodeButton.setOnClickListener(new View.OnClickListener() {

    	public void onClick(View v) {
    		new AsyncTask<Void, Void, String>() {
		    	@Override
		    	protected void onPreExecute() {
		    		super.onPreExecute();
		    		activity.showProgressDialog();
		    	}

		    	@Override
		    	protected String doInBackground(Void... params) {
		    		return request();
		    	}

		    	@Override
		    	protected void onPostExecute(String result) {
		    	    if (activity.progressDialog.isShowing()) {
		    			activity.progressDialog.dismiss();
		    		}
		    	    
		    		if (result != null){
		    			try {
		    				JSONObject principal = new JSONObject(result);
		    				JSONObject meta = principal.getJSONObject("meta");
		    				Log.i("SurveysActivity", meta.toString());
		    				int status = meta.getInt("status");
		    				meta.getString("message");
		    				if(status == 200){
		    					Log.i("SurveysActivity", "Usuario registrado... mostrar opciones");
		    					JSONObject resultObject = principal.getJSONObject("result");
		    					Log.i("SurveysActivity", resultObject.toString());
		    					
		    					// Overwrites any earlier token, so only the code from the latest
		    					// request can be checked.
		    					activity.token = resultObject.getString("token");
		    					
		    					activity.registered = true;
		    					
				    			activity.showToast("codigo.enviado");
				    			
		    				}
		    				// A 401 means no profile exists for this pair, so the empty form is
		    				// shown and registered is cleared so that sending creates a profile.
		    				if(status == 401){
		    					activity.registered = false;
		    					showForm(activity,null);
		    				}
		    				
		    			} catch (JSONException e) {
		    				Log.e("SurveysActivity", "JSONException - " + e);
		    			}
		    			
		    		}else{
		    			activity.showToast("no.hay.respuesta.del.servidor");
		    		}
		    	}

		    	private String request() {
		    		String response = null;
		    		try {
		    			String url = "https://www.surveys-app.example/api/v1/weeklySurveys/token/" + activity.clientId + "/" + IxtarelActivity.subId;
		    			response = ApiClient.request(url,1,activity.clientId,activity.clientSecret);
		    		} catch (Exception e) {
		    			Log.e("SurveysActivity", "No ha sido posible realizar la petici\u00c3\u00b3n", e);
		    		}
		    		return response;
		    	}
		    }.execute(null, null, null);

	    	
    	}
    });
    
    layoutCode.addView(sendCodeButton);
    layoutCode.addView(requestCodeButton);
    
    topLayout_2.addView(img);
    topLayout_2.addView(layoutCode);
    
    topLayout_1.addView(topLayout_2);
	  
	}

/**
 * Returns a new 50 dp header each time it is called, with the title taking 0.75 of the width and
 * the back button 0.25, both with width 0 so the weights decide.
 */
final LinearLayout createHeader(){
    LinearLayout headerLayout = new LinearLayout(activity);
    headerLayout.setOrientation(LinearLayout.HORIZONTAL);
    final ViewGroup.LayoutParams headerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    headerLayoutParams.height = dpToPx(50);
    headerLayout.setLayoutParams(headerLayoutParams);
    
    int[] headerLayoutColors = new int[] {Color.parseColor("#E58D23"), Color.parseColor("#ECA21B")};
    GradientDrawable headerShape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, headerLayoutColors);
    // setBounds has no lasting effect here, because the view resets its background's bounds to its
    // own size whenever it draws it.
    headerShape.setBounds(0, 0, 0, 4);
    Drawable[] headerLayout_layer = {headerShape};
    LayerDrawable headerLayout_layerList = new LayerDrawable(headerLayout_layer);
    headerLayout.setBackgroundDrawable(headerLayout_layerList);
    
    TextView headerTitle = new TextView(activity);
	LinearLayout.LayoutParams headerTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0.75f);
	headerTitleParams.width = 0;
	headerTitleParams.leftMargin = dpToPx(10);
	headerTitleParams.gravity = Gravity.CENTER_VERTICAL;
    headerTitle.setLayoutParams(headerTitleParams);
    headerTitle.setText(messages.getString("encuestas.por.email.caps"));
    headerTitle.setTypeface(null, Typeface.BOLD);
    headerTitle.setTextColor(Color.parseColor("#ffffff"));
    headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    

    LinearLayout backButton = new LinearLayout(activity);
    LinearLayout.LayoutParams backButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0.25f);
    backButtonParams.width = 0;
	backButtonParams.rightMargin = dpToPx(10);
	backButtonParams.topMargin = dpToPx(10);
	backButtonParams.bottomMargin = dpToPx(10);
	backButtonParams.gravity = Gravity.CENTER_VERTICAL;
	backButton.setOrientation(LinearLayout.HORIZONTAL);
    backButton.setLayoutParams(backButtonParams);
    backButton.setGravity(Gravity.CENTER_HORIZONTAL);
    
    
    GradientDrawable shape = new GradientDrawable();
    shape.setCornerRadius( 15 ); 
    shape.setColor(Color.TRANSPARENT);
    shape.setStroke(dpToPx(1), Color.WHITE);
    backButton.setBackgroundDrawable(shape);
    // The back button closes the activity from either screen; it does not return from the form to
    // the code entry screen.
    backButton.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View v) {
			activity.finish(); 
		}
	});
            
    TextView backText = new TextView(activity);
    LinearLayout.LayoutParams backTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    backTextParams.gravity = Gravity.CENTER_VERTICAL;
    backText.setLayoutParams(backTextParams);
    backText.setGravity(Gravity.CENTER);
    backText.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
    backText.setText(messages.getString("volver"));
    backText.setTextColor(Color.WHITE);
    backText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
    
    backButton.addView(backText);
    
    headerLayout.addView(headerTitle);
    headerLayout.addView(backButton);
    
    return headerLayout;
    }

/**
 * The MATCH_PARENT and WRAP_CONTENT given to the constructor are overwritten just below, so every
 * button is a fixed 150 × 35 dp, centered horizontally.
 */
final LinearLayout createButton(String key){
	LinearLayout buttonLayout = new LinearLayout(activity);
	LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	buttonLayoutParam.height = dpToPx(35);
	buttonLayoutParam.width = dpToPx(150);
	buttonLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;    
	// The side and bottom margins are 5 raw pixels, while the top margin is converted from dp.
	buttonLayoutParam.setMargins(5, dpToPx(10), 5, 5);
	buttonLayout.setLayoutParams(buttonLayoutParam);
    int[] colors = new int[] {Color.parseColor("#E58D23"), Color.parseColor("#ECA21B")};
    GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
    shape.setBounds(0, 0, 0, 4);
    shape.setCornerRadius(8);
    shape.setStroke(2, Color.parseColor("#ffe18112"));
    Drawable[] layer = {shape};
    LayerDrawable layerList = new LayerDrawable(layer);
    buttonLayout.setBackgroundDrawable(layerList);

    TextView title = new TextView(activity);
    // The title fills the button, so CENTER gravity centers the text in it.
    LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    title.setLayoutParams(title_params);
    title.setTextColor(Color.WHITE);
    title.setTypeface(null, Typeface.BOLD);
    title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    title.setText(messages.getString(key));
    title.setGravity(Gravity.CENTER);
    
    buttonLayout.addView(title);
    return buttonLayout;   
}

/**
 * Resolves the key and appends a colon, e.g. the key "nombre" shows its translated text followed
 * by ":".
 */
final TextView createLabel(String key){
    TextView label = new TextView(activity);
    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    label.setLayoutParams(labelParams);
    label.setTextColor(Color.parseColor("#ECA21B"));
    label.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
    label.setText(messages.getString(key)+":");
    label.setTypeface(null, Typeface.BOLD);
    label.setPadding(dpToPx(7), dpToPx(8), 0, dpToPx(5));
    return label;
}

/**
 * The key gives only the hint; callers set the input type themselves after creating the field.
 */
final EditText createEditText(String key){
    LinearLayout.LayoutParams editTextsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    editTextsLayoutParams.leftMargin = dpToPx(10);
    editTextsLayoutParams.rightMargin = dpToPx(10);
    editTextsLayoutParams.gravity = Gravity.CENTER_VERTICAL;
    
    EditText editText = new EditText(activity);
    editText.setLayoutParams(editTextsLayoutParams);
    editText.setHint(messages.getString(key));
    editText.setTextColor(Color.DKGRAY);
    editText.setHintTextColor(Color.parseColor("#C6C4C5"));
    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    
    return editText;  
}

static String validateForm(UserProfile userData){
	Pattern postal_code_pattern_1 = Pattern.compile("^[0-9]{5}$"); // 5 digits
	Pattern postal_code_pattern_2 = Pattern.compile("^([a-hA-H]|[j-nJ-N]|[p-zP-Z])[0-9]{4}$"); // a letter other than I or O followed by 4 digits
	Pattern postal_code_pattern_3 = Pattern.compile("^[0-9]{4}$"); // 4 digits
	Pattern postal_code_pattern_4 = Pattern.compile("^[0-9]{7}$|^[0]{1}$"); // 7 digits or a single 0
	Pattern postal_code_pattern_5 = Pattern.compile("^[0-9]{6}$"); // 6 digits
	Pattern postal_code_pattern_6 = Pattern.compile("^[0-9]{6}$|^[0]{1}$"); // 6 digits or a single 0
	Pattern postal_code_pattern_7 = Pattern.compile("^[\\w]{2,4}$"); // 2 to 4 word characters
	Pattern postal_code_pattern_9 = Pattern.compile("^[0-9]{4}$|^[0]{1}$"); // 4 digits or a single 0
	
// Text from an EditText is never null, so isEmpty is enough for these fields.
if(userData.getFirstName().isEmpty())
	return "el.campo.de.nombre.no.puede.estar.vacio";
else if(userData.getLastName().isEmpty())
	return "el.campo.de.apellidos.no.puede.estar.vacio";
else if(userData.getEmail().isEmpty())
	return "el.campo.de.email.no.puede.estar.vacio";
else if(!(userData.getEmail().contains("@") && userData.getEmail().contains(".")))
	return "no.has.escrito.una.direccion.de.correo.electronico.valida";
else if(userData.getGender().isEmpty())
	return "el.campo.de.genero.no.puede.estar.vacio";

else if(userData.getZip().isEmpty())
	return "el.campo.de.codigo.postal.no.puede.estar.vacio";
else if (
		!postal_code_pattern_1.matcher(userData.getZip()).matches() && 
		!postal_code_pattern_2.matcher(userData.getZip()).matches() &&
		!postal_code_pattern_3.matcher(userData.getZip()).matches() &&
		!postal_code_pattern_4.matcher(userData.getZip()).matches() &&
		!postal_code_pattern_5.matcher(userData.getZip()).matches() &&
		!postal_code_pattern_6.matcher(userData.getZip()).matches() &&
		!postal_code_pattern_7.matcher(userData.getZip()).matches() &&
		!postal_code_pattern_9.matcher(userData.getZip()).matches()
		){
    return "codigo.postal.incorrecto";
}

// validaciones numericas
else if(userData.getBirthyear() == null){
	return "el.campo.de.ano.de.nacimiento.no.puede.estar.vacio";
}else if(!(userData.getBirthyear() >=0 && userData.getBirthyear() <= (new Date().getYear())+1900)){
	return "la.fecha.de.nacimiento.introducida.no.es.correcta";
}else{
	return null;
}

}


/**
 * Multiplies by the display density and truncates: at density 2.0, 50 dp gives 100 px, and at 1.5,
 * 35 dp gives 52 px from 52.5. It calls getWindowManager, so it only works once the activity is
 * attached to a window.
 */
@SuppressWarnings("deprecation")
private int dpToPx(int dp){
        Display display = getWindowManager().getDefaultDisplay(); 
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        double screenDensity = displaymetrics.density;
        return (int)(dp * screenDensity);
}

}
