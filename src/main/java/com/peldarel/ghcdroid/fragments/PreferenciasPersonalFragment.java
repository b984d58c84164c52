/*
 * Edits the user's personal data: first name, last name, gender and birth date. onViewCreated
 * wires the save button to the Saripaar validator and fills the fields from the stored
 * preferences. onValidationSucceeded builds a fresh ApiPreferences from the fields, the spinner
 * and the stored values, and sends it as a ProfileUpdateRequest through the spice manager. A
 * failed rule is shown on the field at fault, and the result goes to PersonalUpdateListener. Apart
 * from creating the validator, all of this setup runs only when settings exist.
 */
package com.peldarel.ghcdroid.fragments;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;

import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.mobsandgeeks.saripaar.annotation.Regex;
import com.mobsandgeeks.saripaar.annotation.Required;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.peldarel.ghcdroid.api.GhcRequestListener;
import com.peldarel.ghcdroid.api.model.ApiPreferences;
import com.peldarel.sponsokdo.R;

import roboguice.inject.InjectView;

import app.request.ProfileUpdateRequest;

public class PreferenciasPersonalFragment extends BaseFragment implements Validator.ValidationListener {

    /**
     * Rule orders 1 to 6 check the first name, then the last name, then the date; the gender
     * spinner has no rule. Both name fields accept 2 to 30 characters.
     */
    @InjectView(R.id.preferenciasNombre)
    @Required(order = 1, messageResId = R.string.campo_obligatorio)
    @TextRule(order = 2, minLength = 2, maxLength = 30, messageResId = R.string.minimo_2_maximo_22_caracteres)
    EditText firstNameField;

    @InjectView(R.id.preferenciasApellidos)
    @Required(order = 3, messageResId = R.string.campo_obligatorio)
    @TextRule(order = 4, minLength = 2, maxLength = 30, messageResId = R.string.minimo_2_maximo_40_caracteres)
    EditText lastNameField;

    @InjectView(R.id.preferenciasGenero)
    Spinner genderSpinner;

    /**
     * Must be present and must match the pattern held in the date_regex string resource.
     */
    @InjectView(R.id.preferenciasFecha)
    @Required(order = 5, messageResId = R.string.campo_obligatorio)
    @Regex(order = 6, patternResId = R.string.date_regex, messageResId = R.string.formato_fecha_incorrecto)
    EditText dateField;


    @InjectView(R.id.preferenciasGuardarPersonal)
    Button saveButton;

    private Validator validator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preferencias_personal_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        validator = new Validator(this);
        validator.setValidationListener(this);


        if (getSettings() != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    validator.validate();
                }
            });

            // Load user's preferences
            ApiPreferences preferences = getSettings().getUser().getPreferences();
            if (preferences != null) {
                firstNameField.setText(preferences.getFirstName());
                lastNameField.setText(preferences.getLastName());
                // A stored gender locks the spinner at that index. Without one the spinner starts
                // at index 2, which onValidationSucceeded does not send as a gender.
                if (preferences.getGender() != null) {
                    genderSpinner.setEnabled(false);
                    genderSpinner.setSelection(preferences.getGender());
                } else genderSpinner.setSelection(2);

                // A stored, non-empty date is made read-only by removing the key listener and the
                // movement method. Otherwise the field holds the text YYYY-MM-DD, which goes
                // through the regex check like any other input if it is left unchanged.
                if (preferences.getDate() != null && !preferences.getDate().isEmpty()) {
                    dateField.setKeyListener(null);
                    dateField.setMovementMethod(null);
                    dateField.setText(preferences.getDate());

                } else dateField.setText("YYYY-MM-DD");

            }
        }

    }

    @Override
    public final void onValidationSucceeded() {
        ApiPreferences apiPreferences = new ApiPreferences();
        // Null for a user who has no stored preferences.
        ApiPreferences stored = getSettings().getUser().getPreferences();
        apiPreferences.setFirstName(firstNameField.getText().toString());
        apiPreferences.setLastName(lastNameField.getText().toString());

        // Only positions 0 and 1 are taken from the spinner. At position 2, a user whose stored
        // gender is 1 sends 1 again.
        if ((genderSpinner.getSelectedItemPosition() == 0)
                || (genderSpinner.getSelectedItemPosition() == 1)) {
            apiPreferences.setGender(genderSpinner.getSelectedItemPosition());
        } else {
            // A user with no stored preferences sends no gender.
            apiPreferences.setGender(stored != null ? stored.getGender() : null);

        }
        // The date is sent as typed, after it has passed the regex check.
        apiPreferences.setDate(dateField.getText().toString());
        // Language cannot be edited on this screen. It is copied from the stored preferences, if
        // any, so the update carries it unchanged.
        apiPreferences.setLanguage(stored != null ? stored.getLanguage() : null);

        ProfileUpdateRequest request = new ProfileUpdateRequest(apiPreferences);
        getSpiceManager().execute(request, new PersonalUpdateListener());

    }

    @Override
    public final void onValidationFailed(View failedView, final Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the update result. Only the success path is written here; everything else comes from
     * GhcRequestListener.
     */
    final class PersonalUpdateListener extends GhcRequestListener {

        public PersonalUpdateListener() {
            super(PreferenciasPersonalFragment.this.getActivity());
            // Sets the inherited loading flag in the constructor, before the request is executed.
            loading = true;
        }

        @Override
        public final void onResult(Object o) {
            Log.i("PreferenciasPersonalFragment", "Preferencias actualizadas");
            Toast.makeText(PreferenciasPersonalFragment.this.getActivity(),
                    PreferenciasPersonalFragment.this.getString(R.string.informacion_guardada), Toast.LENGTH_SHORT).show();
        }

    }
}
