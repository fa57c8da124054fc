// Stand-in for the TopOn ad SDK (com.anythink, not served here; no ad service is rebuilt): the
// SDK's automatic reloading of rewarded videos. This stand-in never reloads by itself, so no
// placement is registered and removing one has nothing to undo.
package com.anythink.rewardvideo.api;

public class ATRewardVideoAutoAd {
    public static void removePlacementId(String... placementIds) {
    }
}
