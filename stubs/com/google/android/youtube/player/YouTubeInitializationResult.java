// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubeInitializationResult
// (not available here). Initialization of the stand-in player never fails, so no result is ever reported.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
