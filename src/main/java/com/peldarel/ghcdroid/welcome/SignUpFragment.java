/*
 * Collects a new user's username, email, password and optional referral code, checks them with
 * Saripaar annotations, and on success runs three network requests in a row through the fragment's
 * SpiceManager. Validation starts from the sign-up button or from the referral field's editor
 * action. onValidationSucceeded sends a RegisterRequest, RegisterCallback then logs in with the
 * same username and password, AuthTokenCallback stores the token and asks for the user, and
 * UserInfoCallback stores the user, reports the registration to MobileAppTracker and opens
 * MainActivity. registerCredentials and accountManager are fields because later callbacks read
 * what earlier steps set.
 */
package com.peldarel.ghcdroid.welcome;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

import com.mobsandgeeks.saripaar.annotation.Checked;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.mobsandgeeks.saripaar.annotation.Required;


import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import account.GhcAccountManager;
import com.peldarel.ghcdroid.AppConfig;
import com.peldarel.ghcdroid.AppConfig.Variant;
import app.request.LoginRequest;
import app.request.RegisterRequest;
import app.request.UserRequest;

import com.peldarel.ghcdroid.UserSession;
import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.api.ApiException;
import com.peldarel.ghcdroid.api.BackoffRetryPolicy;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiAuthToken;
import com.peldarel.ghcdroid.api.model.ApiCredentials;
import com.peldarel.ghcdroid.api.model.ApiInfo;
import com.peldarel.ghcdroid.api.model.ApiRegisterCredentials;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.api.result.ApiResultMeta;
import com.peldarel.ghcdroid.fragments.BaseFragment;
import com.peldarel.sponsokdo.R;
import com.mobileapptracker.MobileAppTracker;
import com.octo.android.robospice.SpiceManager;
import ui.dialog.CustomDialogBuilder;

import java.util.Locale;

import roboguice.inject.InjectView;

/**
 * Fragmento usado para registrar nuevos usuarios.
 */
public class SignUpFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * Hidden by default in the layout unless the sponsokdo variant makes it visible in
     * onViewCreated.
     */
    @InjectView(R.id.registerLogo)
    ImageView logoImage;

    /**
     * Saripaar runs the rules by their order values, so an empty username gets the required
     * message before the length check, and a name of 3 characters such as "abc" fails the
     * 4-character minimum.
     */
    @Required(order= 1,messageResId=R.string.campo_obligatorio)
    @TextRule(order= 2,minLength=4,messageResId=R.string.minimo_4_caracteres)
    @InjectView(R.id.signupUsername)
    EditText usernameInput;

    /**
     * An empty email fails the required rule first, and only a non-empty value is checked for
     * email format.
     */
    @Required(order= 3,messageResId=R.string.campo_obligatorio)
    @Email(order= 4,messageResId=R.string.email_incorrecto)
    @InjectView(R.id.signupEmail)
    EditText emailInput;

    /**
     * The password must be present and at least 6 characters, so "12345" fails with the
     * minimum-length message.
     */
    @Required(order= 5,messageResId=R.string.password_obligatorio)
    @TextRule(order= 6,minLength=6,messageResId=R.string.minimo_6_caracteres)
    @InjectView(R.id.signupPassword)
    EditText passwordInput;

    /**
     * There is no required rule here, so an empty referral code passes, while a 7-character code
     * such as "ABC1234" fails the 6-character maximum.
     */
    @TextRule(order= 8,maxLength=6,messageResId=R.string.maximo_6_caracteres)
    @InjectView(R.id.signupReferralCode)
    EditText referralCodeInput;

    /**
     * Registration is blocked while this box is unchecked, and onViewCreated ticks it before the
     * user sees the form.
     */
    @Checked(order = 8, messageResId = R.string.aceptar_terminos)
    @InjectView(R.id.termsOfService)
    CheckBox termsCheckBox;

    @InjectView(R.id.termsOfServiceText)
    TextView termsText;

    @InjectView(R.id.attemptSignUp)
    Button signUpButton;

    private Validator validator;
    /**
     * Built in onValidationSucceeded and read again in RegisterCallback.onResult for the login
     * username and password, so the login always uses exactly what was registered.
     */
    private ApiRegisterCredentials registerCredentials;
    /**
     * Stays null until a registration succeeds, and the token and user callbacks depend on it
     * having been set by then.
     */
    private GhcAccountManager accountManager;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sign_up_fragment,container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mostrando el logo según la variante
        if (AppConfig.variant == Variant.sponsokdo ) {
            logoImage.setVisibility(View.VISIBLE);
            view.findViewById(R.id.fondo_arboles_sign_up).setVisibility(View.GONE);
        }
        // The fragment is both the validated form and its listener, so onValidationSucceeded and
        // onValidationFailed receive the outcome of validate.
        validator = new Validator(this);
        validator.setValidationListener(this);

        // Creando el texto de términos
        termsText.setText(Html.fromHtml(String.format(getString(R.string.terms_of_service))));
        // The IME action on the last field, the referral code, submits the form just as the button
        // does, and returning true consumes the action.
        referralCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                validator.validate();
                return true ;
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validate();
            }
        });

        // Pre-checked, so the @Checked rule passes unless the user unticks the box.
        termsCheckBox.setChecked(true);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms URL from resources in whichever app handles ACTION_VIEW for it.
                Intent browserTermsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url)));
                startActivity(browserTermsIntent);
            }
        });
    }

    /**
     * Envía el registro para que sea procesado.
     */
    @Override
    public final void onValidationSucceeded() {
        // A new object is built on each successful validation, replacing any credentials from an
        // earlier attempt.
        registerCredentials = new ApiRegisterCredentials();
        registerCredentials.setUsername(usernameInput.getText().toString());
        registerCredentials.setPassword(passwordInput.getText().toString());
        registerCredentials.setEmail(emailInput.getText().toString());
        // An empty referral field yields an empty string in both branches, so the referral code is
        // never left unset.
        if (referralCodeInput.getText() != null) {
            registerCredentials.setReferralCode(referralCodeInput.getText().toString());
        } else {
            registerCredentials.setReferralCode("");
        }
        // The install referrer is attached only when a tracker instance exists and reports one,
        // and otherwise refSite is left unset.
        MobileAppTracker mat = MobileAppTracker.getInstance();
        if (mat != null) {
            String refSite = mat.getInstallReferrer();
            if (refSite != null) {
                registerCredentials.setRefSite(refSite);
            }
        }
        // Sends the device locale's language code, for example "es" for a Spanish locale.
        registerCredentials.setLanguage(Locale.getDefault().getLanguage());

        RegisterRequest registerRequest = new RegisterRequest(registerCredentials);
        registerRequest.setRetryPolicy(new BackoffRetryPolicy((byte) 0));
        // The server's answer arrives in RegisterCallback, which either continues to login or
        // shows an error dialog.
        getSpiceManager().execute(registerRequest, new RegisterCallback());
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // The failure message comes from the messageResId of whichever annotated rule failed.
        String message = failedRule.getFailureMessage();
        // Text fields get focus and an inline error, while the only non-EditText annotated view,
        // the terms checkbox, reports its failure as a toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  Callback del registro.
     */
    final class RegisterCallback extends GhcRequestListener<ApiRegisterCredentials> {

        public RegisterCallback() {
            super(SignUpFragment.this.getActivity(), (byte) 0);
            loading = true;
        }

        @Override
        public final void onResult(final ApiRegisterCredentials registered) {
            Log.i(SignUpFragment.class.getSimpleName(), "Registrado correctamente");

            // accountManager is set here, before the login request runs, because AuthTokenCallback
            // and UserInfoCallback both use it.
            SpiceManager spiceManager = getSpiceManager();
            accountManager = GhcAccountManager.getInstance(getActivity());
            // Logs in with the username and password held in registerCredentials rather than
            // reading the inputs again.
            ApiCredentials credentials = new ApiCredentials(
                    registerCredentials.getUsername(),
                    registerCredentials.getPassword());
            LoginRequest loginRequest = new LoginRequest(credentials);
            AuthTokenCallback authTokenCallback = new AuthTokenCallback();
            loginRequest.setRetryPolicy(new BackoffRetryPolicy((byte) 0));
            spiceManager.execute(loginRequest, authTokenCallback);
        }

        @Override
        public final void onApiError(final ApiException apiException) {
            // Logs the status, message and code from the response meta, then shows the server's
            // user-facing message in a dialog that is not cancelable.
            ApiResultMeta meta = apiException.getMeta();
            Log.e(SignUpFragment.class.getSimpleName(), "Error en el registro: " +
                    meta.getStatus() + " - " +
                    meta.getMessage() + " " +
                    meta.getCode());
            CustomDialogBuilder dialog = (CustomDialogBuilder) new CustomDialogBuilder(getActivity())
                    .setTitleText(getString(R.string.app_name))
                    .setTitleColor(getResources().getColor(R.color.defaulttheme_color))
                    .setDividerColor(getResources().getColor(R.color.defaulttheme_color))
                    .setMessageText(apiException.getUserMessage()).setCancelable(false);
            dialog.show();
        }

    }

    /**
     * Callback para pedir la autorización.
     */
    private final class AuthTokenCallback extends GhcRequestListener<ApiAuthToken> {

        public AuthTokenCallback() {
            super(SignUpFragment.this.getActivity(), (byte) 0);
        }

        @Override
        public final void onResult(final ApiAuthToken apiAuthToken) {
            // Stores the token with no user yet, and UserInfoCallback later reads it back through
            // getAccount to log in again with the full user.
            accountManager.login(apiAuthToken.getToken(), null);
            UserRequest request = new UserRequest();
            // The user fetch starts only after the token is stored, which keeps login, token
            // storage and user loading in that order.
            getSpiceManager().execute(request, new UserInfoCallback());
        }
        @Override
        public final void onApiError(final ApiException apiException) {
            ApiResultMeta meta = apiException.getMeta();
            Log.e(SignUpFragment.class.getSimpleName(), "Error en la autenticaci\u00f3n: " +
                    meta.getStatus() + " - " +
                    meta.getMessage() + " " +
                    meta.getCode());
            CustomDialogBuilder dialog = (CustomDialogBuilder) new CustomDialogBuilder(getActivity())
                    .setTitleText(getString(R.string.app_name))
                    .setTitleColor(getResources().getColor(R.color.defaulttheme_color))
                    .setDividerColor(getResources().getColor(R.color.defaulttheme_color))
                    .setMessageText(apiException.getUserMessage()).setCancelable(false);
            dialog.show();

        }
    }

    /**
     * Manejador para el login del usuario.
     */
    private final class UserInfoCallback extends GhcRequestListener<ApiUser> {

        public UserInfoCallback() {
            super(SignUpFragment.this.getActivity(), (byte) 0);
            loading = true;
        }

        @Override
        public final void onResult(final ApiUser apiUser) {
            // Pairs the token saved in AuthTokenCallback with the fetched user, completing the
            // account login.
            UserSession session = accountManager.getAccount();
            accountManager.login(session.getToken(), apiUser) ;

            MobileAppTracker tracker = MobileAppTracker.getInstance();
            ApiInfo userInfo = apiUser.getInfo();
            // Tracking needs both the user info and a tracker instance, and navigation to
            // MainActivity happens even when either one is missing.
            if (userInfo != null && tracker != null) {
                tracker.setUserEmail(userInfo.getEmail());
                tracker.setUserName(userInfo.getUsername());
                tracker.setUserId(String.valueOf(userInfo.getId()));

                tracker.measureAction("registration");
            }

            Intent i = new Intent(getActivity(), MainActivity.class);
            // CLEAR_TOP together with finish() removes the welcome activity, so pressing back from
            // MainActivity does not return to sign-up.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }

    }

}
