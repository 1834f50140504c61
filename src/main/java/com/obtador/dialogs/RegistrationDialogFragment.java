/*
 * A dialog that collects a username, a password, the password repeated and an email, checks them
 * on the device, then sends a registration request through ApiCore. onCreateView inflates the
 * layout into mView, and every field reader and validator looks its views up there, so the
 * listeners only work after that call. On submit, isFieldsCorrect runs all five checks and shows
 * one toast for the first one that fails. Only when every check passes does it hide the keyboard
 * and call registerUser. Success shows a toast and dismisses the dialog; an error shows the server
 * message and leaves the dialog open for another try.
 */
package com.obtador.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.core.ApiCore;
import com.obtador.models.UserModel;
import com.obtador.utils.StringUtils;

public class RegistrationDialogFragment extends DialogFragment {

    /**
     * Root of the inflated layout, set in onCreateView and read by every helper that looks up an
     * EditText or button.
     */
    private View mView;

    /**
     * Inclusive minimum: a 6-character password passes, a 5-character one fails.
     */
    private static final int REQUIRED_PASSWORD_LENGTH = 6;


    /**
     * Returns the raw text without trimming, so leading or trailing spaces are sent to the server
     * as typed.
     */
    private String getData(int viewId) {
        return ((EditText) mView.findViewById(viewId)).getText().toString();
    }

    /**
     * Lets a tap outside the dialog cancel it, and clears the window background so only the
     * layout's own drawing shows.
     */
    private void initDialog() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initListeners() {
        mView.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result has already shown its toast in isFieldsCorrect, so a failed
                // submit does nothing more here.
                if (isFieldsCorrect()) {
                    hideKeyboard();
                    registerUser();
                }
            }
        });

        mView.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view in the activity has focus. Nothing is done when
     * no view is focused, and any exception is caught so that registration still goes ahead.
     */
    private void hideKeyboard() {
        try {
            View view = this.getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    private boolean isEditTextEmpty(int viewId) {
        return ((EditText) mView.findViewById(viewId)).getText().toString().isEmpty();
    }

    private boolean isEmailValid() {
        String email = ((EditText) mView.findViewById(R.id.edit_email)).getText().toString();
        return StringUtils.isEmail(email);
    }

    /**
     * Every check is computed before the toast so that showToast can pick the first failure in its
     * own order. For example, an empty username with mismatched passwords reports only the
     * username.
     */
    private boolean isFieldsCorrect() {
        boolean isUsernameEmpty = isEditTextEmpty(R.id.edit_username);
        boolean isPasswordLengthCorrect = isPasswordLengthCorrect();
        boolean isPasswordsEquals = isPasswordsEquals();
        boolean isEmailEmpty = isEditTextEmpty(R.id.edit_email);
        boolean isEmailValid = isEmailValid();

        showToast(isUsernameEmpty, isPasswordLengthCorrect, isPasswordsEquals, isEmailEmpty, isEmailValid);

        // Submission needs all five conditions at once; one failure blocks the request.
        return !isUsernameEmpty && isPasswordLengthCorrect && isPasswordsEquals && !isEmailEmpty && isEmailValid;
    }

    private boolean isPasswordLengthCorrect() {
        String password = ((EditText) mView.findViewById(R.id.edit_password)).getText().toString();
        return password.length() >= REQUIRED_PASSWORD_LENGTH;
    }

    /**
     * Exact, case-sensitive comparison of the two raw strings, so "abc123" and "abc123 " differ.
     */
    private boolean isPasswordsEquals() {
        EditText passwordEdit = (EditText) mView.findViewById(R.id.edit_password);
        EditText confirmPasswordEdit = (EditText) mView.findViewById(R.id.edit_repeated_password);
        return passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString());
    }

    /**
     * Fields are read in one order but passed to ApiCore as username, email, password, matching
     * the parameter order of registerUser.
     */
    private void registerUser() {
        String username = getData(R.id.edit_username);
        String password = getData(R.id.edit_password);
        String email = getData(R.id.edit_email);

        ApiCore.registerUser(username, email, password, getActivity(), new ApiCore.OnUserAuthListener() {
            @Override
            public void onRegistered(UserModel userModel) {
                Toast.makeText(getActivity(), R.string.registration_success, Toast.LENGTH_SHORT).show();
                // Dismisses only after the server confirms; the returned UserModel is not kept
                // here.
                dismiss();
            }
        }, new ApiCore.OnErrorListener() {
            @Override
            public void onError(String message) {
                // The error text comes straight from ApiCore, so what the user sees depends on the
                // server or client message.
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows at most one toast, for the first failing check in this order: username, password
     * length, password match, empty email, invalid email. Nothing is shown when all pass.
     */
    private void showToast(boolean isUsernameEmpty, boolean isPasswordLengthCorrect, boolean isPasswordsEquals, boolean isEmailEmpty, boolean isEmailValid) {
        FragmentActivity activity = getActivity();
        if (isUsernameEmpty) {
            Toast.makeText(activity, R.string.type_username, Toast.LENGTH_SHORT).show();
        } else if (!isPasswordLengthCorrect) {
            Toast.makeText(activity, R.string.password_incorrect, Toast.LENGTH_SHORT).show();
        } else if (!isPasswordsEquals) {
            Toast.makeText(activity, R.string.passwords_not_equal, Toast.LENGTH_SHORT).show();
        } else if (isEmailEmpty) {
            Toast.makeText(activity, R.string.email_empty, Toast.LENGTH_SHORT).show();
        } else if (!isEmailValid) {
            Toast.makeText(activity, R.string.invalid_email, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be assigned before initListeners, since the listeners are attached to buttons
        // found inside it.
        mView = inflater.inflate(R.layout.dialog_registration, null);

        initListeners();

        initDialog();

        return mView;
    }
}
