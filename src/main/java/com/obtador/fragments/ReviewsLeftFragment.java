/*
 * Shows the logged-in user's listings, fetched from one of two endpoints chosen by the "value"
 * argument: the reviews-left endpoint by default, or the likes/unlikes endpoint when value equals
 * LikeLeft (ignoring case). onCreateView reads the argument, inflates the layout and wires the
 * more button and title. It then either downloads the list or, for a guest, shows a login button
 * whose callback downloads after login. The whole result is kept in mFavorites, and only the first
 * mEndIndex items go to the adapter; each tap on more extends that prefix by ten. Tapping an item
 * pushes a listing detail fragment onto the main activity. The view switches between three states:
 * the list, the login prompt and the empty message.
 */
package com.obtador.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.adapters.ReviewLeftAdapter;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.dialogs.AuthChooserDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.models.UserModel;
import com.obtador.users.CurrentUser;
import com.obtador.utils.ToastUtils;

import java.util.List;

public class ReviewsLeftFragment extends ListFragment {

    /**
     * The first page holds up to this many items, and each tap on more adds up to this many again.
     */
    private static final int ELEMENTS_PORTION = 10;

    private ReviewLeftAdapter mAdapter;
    /**
     * The whole downloaded result; it stays null until the first download returns.
     */
    private List mFavorites;
    private MainActivity mActivity;
    private View mView;
    /**
     * Exclusive end of the shown prefix; after a reset or an increment it is never above
     * mFavorites.size().
     */
    private int mEndIndex;
    /**
     * An empty value selects the reviews endpoint and keeps the layout's own title and message.
     */
    private String value = "";

    /**
     * The framework recreates fragments through this no-argument constructor; the mode then comes
     * from the saved arguments.
     */
    public ReviewsLeftFragment() {

    }

    /**
     * The type is kept in the arguments, so a recreated fragment keeps its mode.
     */
    public ReviewsLeftFragment(String value) {
        Bundle args = new Bundle();
        args.putString("value", value);
        setArguments(args);
    }

    private void incrementEndIndex() {
        // Example: with 23 items, 10 becomes 20 and more stays visible; the next tap gives 30,
        // which is clamped to 23, and more is hidden.
        mEndIndex += ELEMENTS_PORTION;
        if (mEndIndex >= mFavorites.size()) {
            mEndIndex = mFavorites.size();
            mView.findViewById(R.id.button_more).setVisibility(View.GONE);
        } else {
            mView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
        }
    }

    private void initFavorites() {
        CurrentUser user = ApplicationController.getInstance().getCurrentUser
                ();
        // A guest gets the login prompt instead of a download.
        if (user.isAuthorized()) {
            startDownloadFavorites(user.getModel());
        }
        if (!user.isAuthorized()) {
            switchToAuthorizeMode();
        }
    }

    private void initListeners() {
        mView.findViewById(R.id.button_more).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until a download has stored the list.
                if (mFavorites != null) {
                    incrementEndIndex();
                    notifyAdapter(mFavorites.subList(0, mEndIndex));
                    // Both heights are read from the same list view, so the offset works out to
                    // zero and the last item is scrolled to the top over 8 milliseconds.
                    int screenHeight = getListView().getHeight();
                    int listHeight = getListView().getHeight();
                    getListView().smoothScrollToPositionFromTop(mAdapter.getCount() - 1,
                            (screenHeight / 2 - listHeight / 2),
                            8);
                }
            }
        });
        // Only the like mode replaces the title and message; the reviews mode keeps the texts from
        // the layout.
        if (value.equalsIgnoreCase("LikeLeft")) {
            TextView title = (TextView) mView.findViewById(R.id.image_favorites);
            title.setText("Like/Unlike left");
            TextView tv = (TextView) mView.findViewById(R.id.text_favorites_message);
            tv.setText(getResources().getString(R.string.Like_Left_message));
        }

    }

    private void notifyAdapter(List list) {
        // The first call creates the adapter and attaches it to the list; later calls only swap
        // its data.
        if (mAdapter == null) {
            mAdapter = new ReviewLeftAdapter(mActivity, list,
                    new ReviewLeftAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(String listingId) {
                            // Tapping an item opens that listing's details on the main activity's
                            // fragment stack.
                            mActivity.pushFragment("settings",
                                    ListingDetailFragment.newInstance(listingId), true);
                        }
                    });
            setListAdapter(mAdapter);
        } else {
            mAdapter.setData(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void resetEndIndex() {
        mEndIndex = ELEMENTS_PORTION;
        // Example: with 7 items the end becomes 7; with 15 items it stays at 10.
        if (mEndIndex > mFavorites.size()) {
            mEndIndex = mFavorites.size();
        }
    }

    private void startDownloadFavorites(UserModel userModel) {
        // A failure to show the progress dialog is logged and ignored, so the download still
        // starts.
        try {
            mActivity.showDownloadDialogFragment();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String endpoint = "reviews_left.php";
        // The like mode switches to the like/unlike endpoint; every other value uses the reviews
        // endpoint.
        if (value.equalsIgnoreCase("LikeLeft")) {
            endpoint = "like_unlike_left.php";
        }
        ApiCore.Left(mActivity, endpoint, new
                ApiCore.OnListingsDownloadedListener() {
                    @Override
                    public void onDownloaded(List listings) {

                        Log.e("list", listings + "");
                        try {
                            mActivity.dismissDownloadDialogFragment();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        mFavorites = listings;
                        // A non-empty result shows the first page, and an empty one shows the
                        // message state.
                        if (mFavorites.size() > 0) {
                            switchToAuthorizedMode();
                            resetEndIndex();
                            notifyAdapter(mFavorites.subList(0, mEndIndex));
                            // More is visible only when items remain past the first page; for
                            // example 11 items show it and 10 hide it.
                            if (mFavorites.size() > ELEMENTS_PORTION) {
                                mView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
                            } else {
                                mView.findViewById(R.id.button_more).setVisibility(View.GONE);
                            }
                        } else {
                            switchToEmptyMode();
                        }
                    }
                }, new ApiCore.OnErrorListener() {
            @Override
            public void onError(String error) {
                Log.e("list", error);
                try {
                    mActivity.dismissDownloadDialogFragment();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // On error the view keeps its current state, and only the error toast is added.
                ToastUtils.show(mActivity, error);
            }
        });
    }

    private void switchToAuthorizeMode() {
        View loginButton = mView.findViewById(R.id.button_login);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthChooserDialogFragment dialog = new AuthChooserDialogFragment();
                dialog.setOnLoginCallback(new Actionable() {
                    @Override
                    public void perform(Object[] objects) {
                        UserModel userModel = (UserModel) objects[0];
                        // The download starts with the user passed back by the login chooser, and
                        // the list state is shown at once.
                        startDownloadFavorites(userModel);
                        switchToAuthorizedMode();
                    }
                });
                mActivity.showDialog(dialog);
            }
        });
        mView.findViewById(android.R.id.list).setVisibility(View.GONE);
        mView.findViewById(R.id.button_more).setVisibility(View.GONE);
        mView.findViewById(R.id.text_favorites_message).setVisibility(View.VISIBLE);
    }

    private void switchToAuthorizedMode() {
        mView.findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        // More is shown unconditionally here; the download callback later sets its actual
        // visibility.
        mView.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.button_login).setVisibility(View.GONE);
        mView.findViewById(R.id.text_favorites_message).setVisibility(View.GONE);
    }

    private void switchToEmptyMode() {
        mView.findViewById(android.R.id.list).setVisibility(View.GONE);
        mView.findViewById(R.id.button_more).setVisibility(View.GONE);
        mView.findViewById(R.id.button_login).setVisibility(View.GONE);
        mView.findViewById(R.id.text_favorites_message).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to MainActivity, whose dialog and fragment-stack helpers this class
        // uses throughout.
        mActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            value = getArguments().getString("value");
        }
        // The argument is read before inflating because initListeners and initFavorites both
        // depend on the mode.
        mView = inflater.inflate(R.layout.fragment_review_left, null);
        initListeners();

        initFavorites();
        return mView;
    }

}
