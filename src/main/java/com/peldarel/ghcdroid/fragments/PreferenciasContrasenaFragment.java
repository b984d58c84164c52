/*
 * Lets the user change the password. The three fields carry Saripaar annotations, and the save
 * button, wired only when settings exist, starts the validator, which calls back
 * onValidationSucceeded or onValidationFailed. On success the two new entries must match before
 * the values are copied into an ApiPassword and sent as an UpdatePasswordRequest through the spice
 * manager. A progress dialog is shown for the request, and PasswordUpdateListener dismisses it on
 * every outcome before showing a toast.
 */
package com.peldarel.ghcdroid.fragments;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.mobsandgeeks.saripaar.annotation.Required;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;

import com.octo.android.robospice.request.listener.RequestListener;

import com.peldarel.ghcdroid.api.model.ApiPassword;
import com.peldarel.ghcdroid.api.result.ApiResult;
import com.peldarel.sponsokdo.R;

import roboguice.inject.InjectView;

import app.request.UpdatePasswordRequest;

public class PreferenciasContrasenaFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * The order values set the sequence in which the validator checks the rules: for the current,
     * new and confirmation fields in turn, the field is required and then must have at least six
     * characters.
     */
    @InjectView(R.id.preferenciasContrasenaActual)
    @Required(order = 1, messageResId = R.string.campo_obligatorio)
    @TextRule(order = 2, minLength = 6, messageResId = R.string.minimo_6_caracteres)
    EditText currentPasswordField;

    @InjectView(R.id.preferenciasContrasenaNueva)
    @Required(order = 3, messageResId = R.string.campo_obligatorio)
    @TextRule(order = 4, minLength = 6, messageResId = R.string.minimo_6_caracteres)
    EditText newPasswordField;

    @InjectView(R.id.preferenciasContrasenaConfirmar)
    @Required(order = 5, messageResId = R.string.campo_obligatorio)
    @TextRule(order = 6, minLength = 6, messageResId = R.string.minimo_6_caracteres)
    EditText confirmPasswordField;

    @InjectView(R.id.preferenciasContrasenaGuardar)
    Button saveButton;

    /**
     * Created once per view and reused; each save overwrites all three of its fields before the
     * request is built.
     */
    private ApiPassword passwordRequest;
    private Validator validator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preferencias_contrasena_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        passwordRequest = new ApiPassword();

        validator = new Validator(this);
        validator.setValidationListener(this);


        // Without settings the button gets no listener, so tapping it does nothing.
        if (getSettings() != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    validator.validate();
                }
            });
        }


    }

    @Override
    public final void onValidationSucceeded() {
        // compare two new passwords
        if (newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
            passwordRequest.setPasswordCurrent(currentPasswordField.getText().toString());
            passwordRequest.setPassword(newPasswordField.getText().toString());
            passwordRequest.setPasswordConfirmation(confirmPasswordField.getText().toString());

            ProgressDialog progress = ProgressDialog.show(getActivity(), getString(R.string.guardar_contrasena), getString(R.string.guardando_contrasena));
            UpdatePasswordRequest request = new UpdatePasswordRequest(passwordRequest);
            getSpiceManager().execute(request, new PasswordUpdateListener(progress));
        } else {
            Toast.makeText(getActivity(), getString(R.string.contrasena_diferente), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public final void onValidationFailed(View failedView, final Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        // A text field gets the message as an inline error and takes focus; any other view gets a
        // toast.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the dialog shown for one request, so each request dismisses its own dialog.
     */
    final class PasswordUpdateListener implements RequestListener {

        final ProgressDialog dialog;

        PasswordUpdateListener(final ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onRequestSuccess(Object o) {
            ApiResult result = (ApiResult) o;

            // Success means a meta status of 200. Any other status takes the error branch, even
            // though the request itself returned a result.
            if (result.getMeta().getStatus() == 200) {
                Log.i("PreferenciasContrasenaFragment", "Contraseña actualizada");
                dialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.contrasena_actualizada), Toast.LENGTH_SHORT).show();
            } else {
                Log.i("PreferenciasContrasenaFragment", "Error al actualizar contraseña: " + result.getMeta().getStatus());
                dialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.contrasena_actualizacion_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public final void onRequestFailure(SpiceException exception) {
            Log.e("PreferenciasContrasenaFragment", "PostUpdatePasswordRequestListener.onRequestFailure() " + exception.getLocalizedMessage());
            dialog.dismiss();
            Toast.makeText(getActivity(), getString(R.string.error_guardado), Toast.LENGTH_SHORT).show();
        }
    }
}
