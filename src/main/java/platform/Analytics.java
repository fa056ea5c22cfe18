/*
 * Abstract bridge through which the game calls platform services. The host supplies a subclass
 * through the static instance, and callers such as ShopScreen and PopupManager use it without a
 * null check, so it must be set before any of them run.
 */
package platform;

import java.util.function.Consumer;

/**
 * The platform's services as the game reaches them: ads and rewarded videos, remote config,
 * analytics events, the store pages and the floating tip beside the top popup. The host sets
 * instance before the game starts.
 */
public abstract class Analytics {
    public static Analytics instance;

    public abstract void initAds();

    public abstract int getRemoteInt(String key, int defaultValue);

    public abstract String getRemoteString(String key, String defaultValue);

    public abstract boolean isVideoReady();

    // Plays a rewarded video; the callback hears whether it was watched to the end.
    public abstract void showRewardedVideo(Consumer<Boolean> onClosed);

    public abstract void showInterstitial();

    public abstract boolean isConnected();

    public abstract void logEvent(String name);

    public abstract void logLevelComplete(int level);

    public abstract void onQuitPrompt();

    public abstract void rateApp();

    public abstract void openStore(String packageName);

    /**
     * Shows or hides the floating tip where it is; setShownAt also moves it.
     */
    public abstract void setShown(boolean shown);

    // x and y are screen coordinates, y down.
    public abstract void setShownAt(boolean shown, float x, float y);
}
