package com.obtador.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obtador.dialogs.AuthChooserDialogFragment;
import com.obtador.fragments.FacebookAuthFragment;
import com.facebook.Session;

/**
 * The app's Facebook login: shows FacebookAuthFragment with the login chooser's callback, opens
 * the Facebook session with the fragment's status callback, and ends when the dialog goes.
 */
public class HelloFacebookSampleActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FragmentManager fragmentManager = getSupportFragmentManager();
		// The dialog is on the back stack, so its dismissal empties the stack and ends this screen.
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (fragmentManager.getBackStackEntryCount() == 0) {
					finish();
				}
			}
		});
		if (savedInstanceState == null) {
			FacebookAuthFragment fragment = new FacebookAuthFragment();
			fragment.setCallback(AuthChooserDialogFragment.getCallback());
			fragment.show(fragmentManager.beginTransaction().addToBackStack(null), "facebook");
			fragmentManager.executePendingTransactions();
			Session.openActiveSession(this, true, fragment.statusCallback);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}
}
