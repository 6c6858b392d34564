package com.talsalia.Aerobic.Exercise.Dance.Exercise;

/**
 * STAND-IN: the ad unit names the screens pass to AdHelper. No ad service runs here.
 */
public final class AdIds {

    private AdIds() {
    }

    public static final class BannerIds {
        public static final String CONTENT = "content";

        private BannerIds() {
        }
    }
}
