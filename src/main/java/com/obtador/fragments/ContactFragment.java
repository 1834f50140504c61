/*
 * A contact form: the user enters a name, an email and a message, and submit sends them through
 * ApiCore.contact. Submit first runs isFieldsCorrect, which stops at the first bad field and shows
 * a toast. Only when every check passes does performRequest show a non-cancelable progress dialog
 * and send the request. Both callbacks close the dialog and toast the returned message; only
 * success leaves the screen through back.
 */
package com.obtador.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.obtador.R;
import com.obtador.core.ApiCore;
import com.obtador.utils.StringUtils;
import com.obtador.utils.ToastUtils;

public class ContactFragment extends BaseFragment {


   /**
    * Inflated root, stored so that the click handlers can read the input fields after onCreateView
    * has returned.
    */
   private View mView;

   private void initListeners(View view) {

      mView.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mActivity.onBackPressed();
         }
      });

      mView.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (isFieldsCorrect(mView))
               performRequest(mView);
         }
      });
   }


   /**
    * Checks run in this order: username present, email present, email format, text present. For
    * example, an empty username with an empty email toasts only the username prompt and returns
    * false.
    */
   private boolean isFieldsCorrect(View view) {

      EditText editUsername = (EditText) mView.findViewById(R.id.edit_username);
      String username = editUsername.getText().toString();

      if (username.isEmpty()) {
         ToastUtils.show(mActivity, R.string.type_username);
         return false;
      }

      EditText editEmail = (EditText) mView.findViewById(R.id.edit_email);
      String email = editEmail.getText().toString();

      if (email.isEmpty()) {
         ToastUtils.show(mActivity, R.string.type_email);
         return false;
      }

      // The format check runs only on a non-empty email, so an empty field gets the more specific
      // prompt.
      if (!StringUtils.isEmail(email)) {
         ToastUtils.show(mActivity, R.string.invalid_email);
         return false;
      }

      EditText editText = (EditText) view.findViewById(R.id.edit_text);
      String text = editText.getText().toString();

      if (text.isEmpty()) {
         ToastUtils.show(mActivity, R.string.type_text);
         return false;
      }

      return true;
   }

   private void performRequest(View view) {

      final Dialog dialog = new Dialog(getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      dialog.setContentView(R.layout.dialog_downloading);
      // Not cancelable, so the dialog stays up until one of the two callbacks dismisses it.
      dialog.setCancelable(false);
      dialog.show();

      // The fields are read again here, after validation has passed, rather than being passed in
      // from isFieldsCorrect.
      EditText editUsername = (EditText) view.findViewById(R.id.edit_username);
      String username = editUsername.getText().toString();

      EditText editEmail = (EditText) view.findViewById(R.id.edit_email);
      String email = editEmail.getText().toString();

      EditText editText = (EditText) view.findViewById(R.id.edit_text);
      String text = editText.getText().toString();

      ApiCore.OnTextListener onTextListener = new ApiCore.OnTextListener() {
         @Override
         public void onResponse(String result) {
            dialog.dismiss();
            ToastUtils.show(mActivity, result);
            // The form is left only on success; on error the entered values stay in place for
            // another attempt.
            mActivity.onBackPressed();
         }
      };

      ApiCore.OnErrorListener onErrorListener = new ApiCore.OnErrorListener() {
         @Override
         public void onError(String errorMessage) {
            dialog.dismiss();
            ToastUtils.show(mActivity, errorMessage);
         }
      };

      ApiCore.contact(username, email, text, mActivity, onTextListener, onErrorListener);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      mView = inflater.inflate(R.layout.fragment_contact, null);

      initListeners(mView);

      return mView;
   }
}
