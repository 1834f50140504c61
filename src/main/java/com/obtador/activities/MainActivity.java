package com.obtador.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obtador.R;
import com.obtador.addbusinessmodel.AddBusinessListingFragment;
import com.obtador.constants.TabIds;
import com.obtador.fragments.EventsCategoriesFragment;
import com.obtador.fragments.FavoritesFragment;
import com.obtador.fragments.HomeFragment;
import com.obtador.fragments.SettingsFragment;
import com.obtador.intarfaces.DialogShower;
import com.obtador.utils.PreferenceConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Start screen: four tabs, each with its own stack of fragments shown in one frame. Only the
 * shown tab's top fragment is attached; the others are detached and keep their state.
 */
public class MainActivity extends FragmentActivity implements DialogShower {

	/**
	 * The add-listing screen while it is resumed; it receives the photos picked for it.
	 */
	public static AddBusinessListingFragment addBusinessListingFragment;

	private static final String STATE_TAB = "tab";
	private static final int[] TAB_BUTTONS = {R.id.tab_home, R.id.tab_favorites, R.id.tab_events, R.id.tab_settings};

	private final Map<String, List<Fragment>> mStacks = new HashMap<String, List<Fragment>>();
	private String mCurrentTabId = TabIds.HOME;
	private Dialog mDownloadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are built afresh rather than restored; only the shown tab is kept.
		super.onCreate(null);
		if (savedInstanceState != null) {
			mCurrentTabId = savedInstanceState.getString(STATE_TAB, TabIds.HOME);
		}

		// "true" shows the tour at every start; "a" (the App Tour button) shows it once, after
		// which the flag reads as the unchecked toggle does.
		String showTour = PreferenceConnector.readString(this, "show_Splash", "");
		if (savedInstanceState == null && (showTour.equals("true") || showTour.equals("a"))) {
			if (showTour.equals("a")) {
				PreferenceConnector.writeString(this, "show_Splash", "false");
			}
			setContentView(R.layout.tour);
			findViewById(R.id.button_tour_done).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTabs();
				}
			});
		} else {
			showTabs();
		}
	}

	private void showTabs() {
		setContentView(R.layout.activity_main);
		for (String tabId : new String[]{TabIds.HOME, TabIds.FAVORITES, TabIds.EVENTS, TabIds.SETTINGS}) {
			mStacks.put(tabId, new ArrayList<Fragment>());
		}
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab((String) v.getTag());
			}
		};
		for (int id : TAB_BUTTONS) {
			findViewById(id).setOnClickListener(listener);
		}
		String tabId = mCurrentTabId;
		mCurrentTabId = null;
		selectTab(tabId);
	}

	private Fragment newRootFragment(String tabId) {
		if (TabIds.FAVORITES.equals(tabId)) {
			return new FavoritesFragment();
		} else if (TabIds.EVENTS.equals(tabId)) {
			return new EventsCategoriesFragment();
		} else if (TabIds.SETTINGS.equals(tabId)) {
			return new SettingsFragment();
		}
		// HomeFragment stores its String as "code" and never reads it.
		return new HomeFragment(TabIds.HOME);
	}

	private Fragment top(String tabId) {
		List<Fragment> stack = mStacks.get(tabId);
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/**
	 * Shows the top of the tab's stack, creating its root the first time; the shown tab's top is
	 * detached. Selecting the shown tab does nothing.
	 */
	private void selectTab(String tabId) {
		if (tabId.equals(mCurrentTabId)) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentTabId != null) {
			transaction.detach(top(mCurrentTabId));
		}
		mCurrentTabId = tabId;
		Fragment fragment = top(tabId);
		if (fragment == null) {
			fragment = newRootFragment(tabId);
			mStacks.get(tabId).add(fragment);
			transaction.add(R.id.frame_tab_content, fragment);
		} else {
			transaction.attach(fragment);
		}
		transaction.commitAllowingStateLoss();
		for (int id : TAB_BUTTONS) {
			Button button = (Button) findViewById(id);
			boolean selected = tabId.equals(button.getTag());
			button.setSelected(selected);
			button.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	public String getCurrentTabId() {
		return mCurrentTabId;
	}

	/**
	 * Selects the tag's tab and shows the fragment on top of its stack. The tags "preference" and
	 * "addlisting" belong to the settings tab. With addToStack false the fragment takes the place
	 * of the current top instead of going above it.
	 */
	public void pushFragment(String tag, Fragment fragment, boolean addToStack) {
		String tabId = mStacks.containsKey(tag) ? tag : TabIds.SETTINGS;
		selectTab(tabId);
		List<Fragment> stack = mStacks.get(tabId);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (addToStack) {
			transaction.detach(top(tabId));
		} else {
			transaction.remove(stack.remove(stack.size() - 1));
		}
		stack.add(fragment);
		transaction.add(R.id.frame_tab_content, fragment).commitAllowingStateLoss();
	}

	/**
	 * Pops the shown tab's stack; at its root, or before the tabs are shown, it behaves as usual.
	 */
	@Override
	public void onBackPressed() {
		List<Fragment> stack = mStacks.get(mCurrentTabId);
		if (stack == null || stack.size() < 2) {
			super.onBackPressed();
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.remove(stack.remove(stack.size() - 1))
				.attach(top(mCurrentTabId))
				.commitAllowingStateLoss();
	}

	/**
	 * State loss is allowed, as some dialogs are shown from network answers. A dialog that is
	 * still shown, such as the one a confirmation goes back to, stays as it is.
	 */
	@Override
	public void showDialog(DialogFragment fragment) {
		if (!fragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
		}
	}

	/**
	 * Shows the one modal download dialog; a second show while it is shown changes nothing.
	 */
	public void showDownloadDialogFragment() {
		if (mDownloadDialog == null) {
			mDownloadDialog = new Dialog(this);
			mDownloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDownloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDownloadDialog.setContentView(R.layout.dialog_downloading);
			mDownloadDialog.setCancelable(false);
		}
		mDownloadDialog.show();
	}

	/**
	 * Hides the download dialog; without a shown one it does nothing.
	 */
	public void dismissDownloadDialogFragment() {
		if (mDownloadDialog != null) {
			mDownloadDialog.dismiss();
		}
	}

	/**
	 * Shows a listing section in the frame below the sections bar of fragment_major_details.
	 */
	public void replaceMinorFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_minor_details, fragment)
				.commitAllowingStateLoss();
	}

	/**
	 * Photos picked for the add-listing screen (request 555, started from this activity) go to its
	 * photo rows; other results, such as its logo picker's, reach their fragments through super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == AddBusinessListingFragment.IMAGE_PICKER_PHOTO) {
			if (resultCode == RESULT_OK && data != null && addBusinessListingFragment != null) {
				addBusinessListingFragment.addPhotos.onActivityResultPhoto(requestCode, resultCode, data);
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_TAB, mCurrentTabId);
	}

	@Override
	protected void onDestroy() {
		dismissDownloadDialogFragment();
		super.onDestroy();
	}
}
