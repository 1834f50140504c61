/*
 * Stand-in for the YouTube player API YouTubeInitializationResult: the outcome of a player
 * initialization.
 */
package com.google.android.youtube.player;

/**
 * Outcomes of initializing a player.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    /**
     * The real enum has many more values.
     */
    SERVICE_MISSING
}
