package desktop;

import com.badlogic.gdx.Gdx;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.Consumer;

import platform.Analytics;

/**
 * Desktop stand-in for the phone's platform services (ads, rewarded video, remote config,
 * analytics, store pages, the floating tip). Remote config answers from stubs/remote-config.properties,
 * else the caller's default. The rewarded video is ready and counts as watched, unless the program
 * is started with -Dads.video=none. Everything else is only logged.
 */
public class DesktopPlatform extends Analytics {
    public static String settingsFile = "stubs/remote-config.properties";
    public Properties settings = new Properties();
    public boolean videoReady = !"none".equals(System.getProperty("ads.video"));

    public DesktopPlatform() {
        try (Reader in = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
            settings.load(in);
        } catch (Exception e) {
            System.out.println("Platform: no settings in " + settingsFile + ", remote config gives the defaults");
        }
    }

    public void log(String message) {
        Gdx.app.log("Platform", message);
    }

    @Override
    public void initAds() {
        log("ads ready");
    }

    @Override
    public int getRemoteInt(String key, int defaultValue) {
        return Integer.parseInt(settings.getProperty(key, String.valueOf(defaultValue)).trim());
    }

    @Override
    public String getRemoteString(String key, String defaultValue) {
        return settings.getProperty(key, defaultValue);
    }

    @Override
    public boolean isVideoReady() {
        return videoReady;
    }

    @Override
    public void showRewardedVideo(Consumer<Boolean> onClosed) {
        log(videoReady ? "rewarded video watched" : "no rewarded video");
        onClosed.accept(videoReady);
    }

    @Override
    public void showInterstitial() {
        log("interstitial");
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public void logEvent(String name) {
        log("event " + name);
    }

    @Override
    public void logLevelComplete(int level) {
        log("round " + level + " complete");
    }

    @Override
    public void onQuitPrompt() {
        log("quit prompt");
    }

    @Override
    public void rateApp() {
        log("rating page asked for");
    }

    @Override
    public void openStore(String packageName) {
        log("store page asked for: " + packageName);
    }

    @Override
    public void setShown(boolean shown) {
        log("tip " + (shown ? "shown" : "hidden"));
    }

    @Override
    public void setShownAt(boolean shown, float x, float y) {
        log("tip " + (shown ? "shown" : "hidden") + " at " + (int) x + "," + (int) y);
    }
}
