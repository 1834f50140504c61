/*
 * Stand-in for the YouTube player API YouTubePlayer: records what callers ask of it; no video is
 * played and the YouTube app is not needed.
 */
package com.google.android.youtube.player;

/**
 * A player that keeps the cued video id.
 */
public class YouTubePlayer {

    /** Styles of the player's controls. */
    public enum PlayerStyle {
        DEFAULT,
        MINIMAL
    }

    /** Something that can initialize a player. */
    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Receives the result of initializing a player. */
    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    private String mCuedVideoId;

    YouTubePlayer() {
    }

    /** Loads the video without playing it. */
    public void cueVideo(String videoId) {
        mCuedVideoId = videoId;
    }

    /**
     * The style is ignored here, whereas the real player changes its controls.
     */
    public void setPlayerStyle(PlayerStyle style) {
    }

    /** Test hook: the id of the last cued video, or null. */
    public String getCuedVideoId() {
        return mCuedVideoId;
    }
}
