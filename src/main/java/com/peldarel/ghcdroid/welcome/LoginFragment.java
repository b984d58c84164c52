/*
 * Runs the login screen: the username and password fields are checked by annotation rules, and
 * only a passing check sends the credentials. The token reply is saved with no user, then a user
 * request is sent; its reply saves the token again with the user, records a tracking event, opens
 * the main screen and closes this activity. These two listeners must run in that order, because
 * the second reads the token from the account stored by the first. A forgotten-password dialog
 * sends the typed text as an email on its own request and reports the outcome with a toast.
 */
package com.peldarel.ghcdroid.welcome;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import account.GhcAccountManager;

import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

import com.peldarel.ghcdroid.UserSession;
import com.peldarel.ghcdroid.activities.MainActivity;
import com.peldarel.ghcdroid.api.ApiException;
import com.peldarel.ghcdroid.api.BackoffRetryPolicy;
import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiAuthToken;
import com.peldarel.ghcdroid.api.model.ApiCredentials;
import com.peldarel.ghcdroid.api.model.ApiInfo;
import com.peldarel.ghcdroid.api.model.ApiRecordar;
import com.peldarel.ghcdroid.api.model.ApiUser;
import com.peldarel.ghcdroid.api.result.ApiResultMeta;
import com.peldarel.ghcdroid.fragments.BaseFragment;
import com.peldarel.sponsokdo.R;
import com.mobileapptracker.MobileAppTracker;
import com.octo.android.robospice.SpiceManager;

import com.peldarel.ghcdroid.AppConfig;

import ui.dialog.CustomDialogBuilder;

import app.request.LoginRequest;
import app.request.RecordarPasswordRequest;
import app.request.UserRequest;

import roboguice.inject.InjectView;

public class LoginFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * Order 1 makes this rule run before the password rule; its message comes from the given
     * string resource.
     */
    @Required(order = 1, messageResId = R.string.campo_obligatorio)
    @InjectView(R.id.loginUserName)
    EditText userNameInput;

    /**
     * Checked second, after the username rule.
     */
    @Password(order = 2, messageResId = R.string.password_obligatorio)
    @InjectView(R.id.loginPassword)
    EditText passwordInput;

    @InjectView(R.id.forgottenPassword)
    TextView forgottenPassword;

    @InjectView(R.id.attemptLogin)
    Button attemptLoginButton;

    @InjectView(R.id.conectarLogo)
    ImageView logo;

    private Validator validator;

    private GhcAccountManager accountManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before any view exists, because both request listeners call accountManager.
        accountManager = GhcAccountManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The injected view fields are read only after this super call.
        super.onViewCreated(view, savedInstanceState);

        // The logo is made visible only for the sponsokdo variant; other variants keep the
        // layout's own visibility.
        if (AppConfig.variant == AppConfig.Variant.sponsokdo) {
            logo.setVisibility(View.VISIBLE);
        }

        // Setup the login form.
        validator = new Validator(this);
        // The validator reports back to this fragment through onValidationSucceeded or
        // onValidationFailed.
        validator.setValidationListener(this);

        // Set up the form.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any editor action on the password field starts validation, and returning true
                // consumes the event.
                validator.validate();
                return true;
            }
        });

        // The resource text is rendered as HTML markup.
        forgottenPassword.setText(Html.fromHtml(String.format(getString(R.string.pass_olvidado))));

        attemptLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validator.validate();
            }
        });

        forgottenPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // A fresh EditText is built on each click and is read when the positive button is
                // pressed.
                final EditText input = new EditText(getActivity());

                CustomDialogBuilder customDialog = (CustomDialogBuilder) new CustomDialogBuilder(getActivity())
                        .setTitleText(getString(R.string.direccion_email))
                        .setTitleColor(getResources().getColor(R.color.defaulttheme_color))
                        .setDividerColor(getResources().getColor(R.color.defaulttheme_color))
                        .setCustomView(input)
                        .hideCloseButton()
                        .setPositiveButton(getString(R.string.recordar),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Trimmed text is sent as the email whether it holds an
                                        // email or a username; empty input is still sent.
                                        String usernameOrEmail = input.getText().toString().trim();
                                        // SEND post recordarPassword request
                                        
                                        ApiRecordar recordarPassword = new ApiRecordar();
                                        recordarPassword.setEmail(usernameOrEmail);
                                        RecordarPasswordRequest request = new RecordarPasswordRequest(recordarPassword);
                                        // Either outcome only shows a long toast; the login form
                                        // is left untouched.
                                        final class RecordarPasswordListener implements RequestListener {
                                            @Override
                                            public void onRequestSuccess(Object result) {
                                                
                                                Log.i("LoginFragment", "PostRecordarPassword - Success");
                                                Toast.makeText(getActivity(), getString(R.string.email_enviado), Toast.LENGTH_LONG).show();
                                                
                                            }
                                            
                                            @Override
                                            public void onRequestFailure(SpiceException ex) {
                                                
                                                Log.e("LoginFragment",
                                                        "PostRecordarPasswordRequestListener.onRequestFailure() "
                                                                + ex.getLocalizedMessage());
                                                // en caso de fallo
                                                Toast.makeText(getActivity(), getString(R.string.email_no_enviado), Toast.LENGTH_LONG).show();
                                                
                                            }
                                        }
                                        // Unlike login, this request is sent even while other
                                        // requests are pending.
                                        getSpiceManager().execute(request, new RecordarPasswordListener());
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });

                customDialog.show();

            }
        });
    }

    @Override
    public final void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // An EditText gets focus and an inline error; any other view gets a short toast instead.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onValidationSucceeded() {
        final SpiceManager spiceManager = getSpiceManager();

        // number of requests still being processed
        boolean hasPendingRequests = spiceManager.getPendingRequestCount() > 0;

        // While any request is in flight, including a password reminder, a second tap or editor
        // action does nothing.
        if (hasPendingRequests) {
            return;
        }

        // Neither field is trimmed, so surrounding spaces are sent as typed.
        String username = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();

        ApiCredentials credentials = new ApiCredentials(username, password);

        LoginRequest loginRequest = new LoginRequest(credentials);

        AuthTokenListener listener = new AuthTokenListener();

        loginRequest.setRetryPolicy(new BackoffRetryPolicy((byte) 0));

        spiceManager.execute(loginRequest, listener);
    }

    /**
     * Second step of login: it receives the user once the token is already stored.
     */
    private final class UserInfoListener extends GhcRequestListener<ApiUser> {

        public UserInfoListener() {
            super(getActivity());
            this.loading = true;
        }

        @Override
        public final void onResult(ApiUser user) {

            // The session read here is the one that AuthTokenListener.onResult stored with a null
            // user, so it already holds the token.
            UserSession session = accountManager.getAccount();
            accountManager.login(session.getToken(), user);
            
            try {

                // Any failure here is only logged, so tracking never blocks opening the main
                // screen.
                ApiInfo info = user.getInfo();
                MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
                mobileAppTracker.setUserEmail(info.getEmail());
                mobileAppTracker.setUserName(info.getUsername());
                mobileAppTracker.setUserId(String.valueOf(info.getId()));
                mobileAppTracker.measureAction("login");

            } catch (Exception e) {
                Log.e("LoginFragment","MobileAppTracker - Error al registrar login");
            }

            Intent mainActivityIntent = new Intent(getActivity(), MainActivity.class);
            // CLEAR_TOP, together with finish below, keeps this login screen out of the back stack
            // once the main screen opens.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);

            getActivity().finish();
        }

    }

    /**
     * First step of login: it receives the token reply, or shows the API error message.
     */
    private final class AuthTokenListener extends GhcRequestListener<ApiAuthToken> {

        public AuthTokenListener() {
            super(getActivity());
        }

        @Override
        public final void onApiError(final ApiException apiException) {

            // Status, message and code are only logged; the user sees getUserMessage in the
            // dialog.
            ApiResultMeta meta = apiException.getMeta();

            Log.e("LoginFragment", "Error en la autenticación: "
                    + meta.getStatus()
                    + " - " + meta.getMessage()
                    + " " + meta.getCode());
            // Any exception while building or showing the dialog is logged and swallowed, so an
            // error reply never crashes the screen.
            try {

                CustomDialogBuilder customDialog = (CustomDialogBuilder) new CustomDialogBuilder(getActivity())
                        .setTitleText(getString(R.string.app_name))
                        .setTitleColor(getResources().getColor(R.color.defaulttheme_color))
                        .setDividerColor(getResources().getColor(R.color.defaulttheme_color))
                        .setMessageText(apiException.getUserMessage())
                        .setCancelable(false);

                customDialog.show();

            } catch (Exception e) {
                Log.i("LoginFragment", "[HANDLED] Error al mostrar la alerta de error al iniciar sesión: ",e);
            }
        }

        @Override
        public final void onResult(ApiAuthToken authToken) {

            // The token is stored before the user request is sent, because UserInfoListener reads
            // it back from the account.
            accountManager.login(authToken.getToken(), null);

            UserRequest userRequest = new UserRequest();
            userRequest.setRetryPolicy(new BackoffRetryPolicy((byte) 0));

            final SpiceManager spiceManager = getSpiceManager();
            // Starts the second step; the main screen opens only when this request succeeds.
            spiceManager.execute(userRequest, new UserInfoListener());

        }

    }
}
