/*
 * Holds only the two audio states, Playing and Paused.
 */
package com.myapp.Wolf.HdWallpaper;

/**
 * The audio player whose state broadcasts InterstitialHelperBase hears.
 */
public class AudioService {
    public enum State {
        Playing, Paused
    }
}
