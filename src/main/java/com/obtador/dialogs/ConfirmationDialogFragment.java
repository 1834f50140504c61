/*
 * Shows a message with confirm and back buttons and runs an Actionable when the user confirms. The
 * text travels in the fragment arguments from newInstance to onCreate. The action and the
 * back-target dialog live only in fields, so setOnConfirmAction and setOnBackPressDialog must be
 * called before the dialog is shown. BaseDialogFragment.showConfirmation sets both and passes the
 * calling dialog as the back target, so pressing back shows that dialog again.
 */
package com.obtador.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.intarfaces.Actionable;

public class ConfirmationDialogFragment extends BaseDialogFragment {

	private static final String TEXT = "text";

	private String mText;
	private Actionable mOnConfirm;
	private DialogFragment mOnBackPressDialog;

	private void initListeners(View view) {
		view.findViewById(R.id.button_confirm)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// The action runs before dismiss, so if it throws, the dialog stays open.
						// A missing action comes out as a NullPointerException whose message names
						// the setter.
						try {
							mOnConfirm.perform();
							dismiss();
						} catch (NullPointerException e) {
							throw new NullPointerException("You must call setOnConfirmAction at first");
						}
					}
				});
		
		view.findViewById(R.id.button_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						// With no back target set, back only closes this dialog.
						if (mOnBackPressDialog != null)
							mDialogShower.showDialog(mOnBackPressDialog);
						dismiss();
					}
				});
	}
	
	private void initView(View view) {
		TextView textView = (TextView) view.findViewById(R.id.text_text);
		textView.setText(mText);
	}

	public static ConfirmationDialogFragment newInstance(String text) {
		Bundle bundle = new Bundle();
		bundle.putString(TEXT, text);

		ConfirmationDialogFragment f = new ConfirmationDialogFragment();
		f.setArguments(bundle);
		return f;
	}

	public ConfirmationDialogFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		mText = bundle.getString(TEXT);
		// A dialog made again by the system has lost its action, so it closes.
		if (mOnConfirm == null)
			dismiss();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_confirmation, null);

		initView(view);
		initListeners(view);

		return view;
	}
	
	public void setOnBackPressDialog(DialogFragment backPressDialog) {
		mOnBackPressDialog = backPressDialog;
	}

	public void setOnConfirmAction(Actionable onConfirm) {
		mOnConfirm = onConfirm;
	}
}
