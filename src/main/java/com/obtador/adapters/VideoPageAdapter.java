/*
 * Feeds a pager exactly one page, a YouTube player fragment that cues the single video id given to
 * the constructor. The context is kept only to read the player key from string resources when the
 * page is built.
 */
package com.obtador.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obtador.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoPageAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private String mVideoId;

    public VideoPageAdapter(FragmentManager fm, Context context, String videoId) {
        super(fm);
        mContext = context;
        mVideoId = videoId;
    }

    @Override
    public int getCount() {
        // The pager always has one page, so getItem is only asked for position 0.
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh player fragment is built on each call. The state pager adapter decides when to
        // call this again.
        YouTubePlayerSupportFragment videoFragment = YouTubePlayerSupportFragment.newInstance();
        videoFragment.initialize(mContext.getString(R.string.google_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                // cueVideo loads the video without starting it, so playback waits for the user.
                // The minimal style set just before it applies to this player.
                youTubePlayer.cueVideo(mVideoId);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }
        });
        return videoFragment;
    }
}
