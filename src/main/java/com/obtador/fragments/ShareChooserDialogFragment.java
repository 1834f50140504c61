/*
 * Shows a list dialog of four share channels for one item whose fields are filled through the
 * setters before the dialog appears. Picking an entry logs an analytics event when a share type is
 * set, then builds channel-specific text from the stored fields and hands it to ShareUtils. The
 * host must be a MainActivity, which onAttach checks and keeps for those ShareUtils calls.
 */
package com.obtador.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.utils.ShareUtils;
import com.obtador.utils.StringUtils;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class ShareChooserDialogFragment extends DialogFragment {
	/**
	 * Positions of the entries in R.array.share_chooser_items, matched against which in the click
	 * listener, so they must follow the array's order.
	 */
	private static final int FACEBOOK = 0;
	private static final int TWITTER = 1;
	private static final int EMAIL = 2;
	private static final int SMS = 3;

	private MainActivity mActivity;
	private String mProperty;
	private String mTitle;
	private String mTime;
	private String mText;
	private String mAddress;
	private String mNumber;
	private String mPicture;
	private String mLink;
	private String mTypeOfShare;

	private void shareWithEmail() {
		// mTitle must be set, since the StringBuilder constructor throws on null. Non-empty fields
		// follow, each after " \n\n "; for example title "Cafe" with only number "555" gives "Cafe
		// \n\n 555", then the promo text and store link.
		StringBuilder stringBuilder = new StringBuilder(mTitle);
		appendNewLineIfNotNull(stringBuilder, mAddress);
		appendNewLineIfNotNull(stringBuilder, mNumber);
		appendNewLineIfNotNull(stringBuilder, mText);

		appendNewLineIfNotNull(stringBuilder, mTime);
		appendNewLineIfNotNull(stringBuilder, getString(R.string.app_share_text_more));
		appendNewLineIfNotNull(stringBuilder, getString(R.string.google_play_link));
		ShareUtils.shareWithEmail(mActivity, mTitle, stringBuilder.toString());

	}

	/**
	 * Null and empty values add nothing, not even a separator; the same builder is returned.
	 */
	private static StringBuilder appendNewLineIfNotNull(StringBuilder stringBuilder, String stringToAppend) {
		if (stringToAppend != null && !stringToAppend.isEmpty()) {
			stringBuilder.append(" \n\n ");
			stringBuilder.append(stringToAppend);
		}
		return stringBuilder;
	}

	private void shareWithFacebook() {
		// Built like the email text but without the time; the result is the caption, while title,
		// link and picture go to ShareUtils as separate arguments.
		StringBuilder stringBuilder = new StringBuilder(mTitle);
		appendNewLineIfNotNull(stringBuilder, mAddress);
		appendNewLineIfNotNull(stringBuilder, mNumber);
		appendNewLineIfNotNull(stringBuilder, mText);
		appendNewLineIfNotNull(stringBuilder, getString(R.string.app_share_text_more));
		appendNewLineIfNotNull(stringBuilder, getString(R.string.google_play_link));
		String caption = stringBuilder.toString();
		Log.v("FacebookShare", caption);
		ShareUtils.shareWithFacebook(mActivity, mTitle, mLink, caption, mPicture);

	}

	private void shareWithSms() {
		StringBuilder stringBuilder = new StringBuilder();

		// Address and number are used only when both are non-null; otherwise just the title
		// precedes the shared text, so a number without an address is left out.
		if ((mAddress!=null)&&(mNumber!=null))
		{
		stringBuilder.append(mTitle).append(",").append("\n").append(mAddress).append("\n").append(mNumber).append("\n")
				.append(ShareUtils.buildSharedText(mActivity));
		}
		else
		{
			stringBuilder.append(mTitle).append("\n")
			.append(ShareUtils.buildSharedText(mActivity));	
		}
		ShareUtils.shareWithSms(mActivity, stringBuilder.toString());
	}

	private void shareWithTwitter() {
		// Null fields are replaced with "" in place, so the tweet shows an empty "Address : " line
		// rather than the word null.
		if (mAddress == null) {
			mAddress = "";
		}
		if (mTime == null) {
			mTime = "";
		}
		if (mNumber == null) {
			mNumber = "";
		}

		ShareUtils.shareWithTwitter(mActivity,
				new StringBuilder().append(mTitle).append("\nAddress : ").append(mAddress).append("\n").append(mTime)
						.append(".\n").append(ShareUtils.buildSharedText(mActivity)).toString());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mActivity = (MainActivity) activity;
		} catch (ClassCastException ex) {
			throw new ClassCastException(activity.toString() + " must implement " + MainActivity.class.toString());
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.app_name);
		builder.setItems(R.array.share_chooser_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case FACEBOOK: {
						// The event name comes from the share type: type "Event" logs "Event
						// Shared" with "Event Name" set to the title. With no type set nothing is
						// logged, but the share still happens.
						if (mTypeOfShare != null) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put(mTypeOfShare + " Name", mTitle);
							params.put("Shared via", "Shared via Facebook");
							FlurryAgent.logEvent(mTypeOfShare + " Shared", params);
						}
						shareWithFacebook();
						break;
					}
					case TWITTER: {
						if (mTypeOfShare != null) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put(mTypeOfShare + " Name", mTitle);
							params.put("Shared via", "Shared via Twitter");
							FlurryAgent.logEvent(mTypeOfShare + " Shared", params);
						}
						shareWithTwitter();
						break;
					}
					case EMAIL: {
						if (mTypeOfShare != null) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put(mTypeOfShare + " Name", mTitle);
							params.put("Shared via", "Shared via Email");
							FlurryAgent.logEvent(mTypeOfShare + " Shared", params);
						}
						shareWithEmail();
						break;
					}
					case SMS: {
						if (mTypeOfShare != null) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put(mTypeOfShare + " Name", mTitle);
							params.put("Shared via", "Shared via SMS");
							FlurryAgent.logEvent(mTypeOfShare + " Shared", params);
						}
						shareWithSms();
						break;
					}
					default:
						break;
				}
			}
		});
		return builder.create();
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public void setLink(String link) {
		mLink = link;
	}

	/**
	 * Stored already passed through StringUtils.reformatPhoneNumber, so every share channel uses
	 * the reformatted number.
	 */
	public void setNumber(String number) {
		mNumber = StringUtils.reformatPhoneNumber(number);
	}

	public void setText(String text) {
		mText = text;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Adds a prefix; a null time stays null, so the email text leaves the line out.
	 */
	public void setTime(String time) {
		mTime = time == null ? null : "Start date: " + time;
	}

	public void setPicture(String picture) {
		mPicture = picture;

	}

	public void setProperty(String property) {
		mProperty = property;

	}

	public void setTypeOfShare(String mTypeOfShare) {
		this.mTypeOfShare = mTypeOfShare;
	}
}
