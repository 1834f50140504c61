/*
 * Shows a read-only title and text with a back button that closes the dialog. newInstance puts
 * both strings in the arguments and onCreate reads them, so they survive the fragment being
 * recreated. onCreateView then fills the two TextViews, wires the button and styles the dialog
 * window.
 */
package com.obtador.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;

public class DetailDialogFragment extends DialogFragment {

	private static final String TITLE = "title";
	private static final String TEXT = "text";

	private String mTitle;
	private String mText;

	private void initDialog() {
		Dialog dialog = getDialog();
		// Tapping outside the dialog closes it, just as the back button does.
		dialog.setCanceledOnTouchOutside(true);
		// The window background is made transparent so only the layout shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initListeners(View view) {
		view.findViewById(R.id.button_back)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						dismiss();
					}
				});
	}

	private void initView(View view) {
		TextView textView = (TextView) view.findViewById(R.id.text_title);
		textView.setText(mTitle);

		textView = (TextView) view.findViewById(R.id.text_text);
		textView.setText(mText);
	}

	/**
	 * Either string may be null; Bundle.getString then returns null and the TextView shows no
	 * text.
	 */
	public static DetailDialogFragment newInstance(String title, String text) {
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putString(TEXT, text);

		DetailDialogFragment f = new DetailDialogFragment();
		f.setArguments(bundle);
		return f;
	}

	public DetailDialogFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be built through newInstance, since that is what supplies these
		// arguments.
		Bundle bundle = getArguments();

		mTitle = bundle.getString(TITLE);
		mText = bundle.getString(TEXT);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_detail, null);

		initView(view);
		initListeners(view);
		initDialog();

		return view;
	}
}
