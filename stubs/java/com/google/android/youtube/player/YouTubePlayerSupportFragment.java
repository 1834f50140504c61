/*
 * Stand-in for the YouTube player API YouTubePlayerSupportFragment: initializes a stand-in
 * player at once; its view is an empty FrameLayout.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment holding one player.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer mPlayer;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** Makes the player and hands it to the listener's onInitializationSuccess. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The key is ignored and success comes at once, whereas the real one may fail.
        mPlayer = new YouTubePlayer();
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    /** Test hook: the initialized player, or null before initialize. */
    public YouTubePlayer getPlayer() {
        return mPlayer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
