/*
 * Starts the program with the music asset replaced by a Mockito mock, then checks through the main
 * menu's settings that the sound toggle stores its preferences and stops and restarts the music.
 */
package calmeVo;

import ca.Assets;
import ca.Prefs;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.menu.MainMenu;

import harness.GameHarness;
import harness.MenuHelper;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class SoundTest {
    static Music music = mock(Music.class);
    static MockedStatic<Assets> assets;

    // The headless backend's music records nothing: the start gets one that does.
    @BeforeAll
    static void startWithRecordedMusic() {
        // CALLS_REAL_METHODS keeps every other Assets method working, and only the music lookup is
        // stubbed. It has to be in place before start, because start plays the music.
        assets = mockStatic(Assets.class, CALLS_REAL_METHODS);
        assets.when(() -> Assets.getMusic(Sound.musicName)).thenReturn(music);
        GameHarness.start();
    }

    @AfterAll
    static void release() {
        // Closing the static mock deregisters it, so later test classes get the real Assets.
        assets.close();
    }

    @Test
    void startPlaysTheMusicLoopedAndTheSoundSettingIsKeptAndStopsAndRestartsIt() {
        verify(music).setLooping(true);
        verify(music).play();
        MenuHelper.backToMenu();
        GameHarness.tap(GameHarness.find(MainMenu.instance, a -> "btSetting".equals(a.getName())));
        Image sound = MenuHelper.image(GameHarness.top(), "btActive");
        GameHarness.tap(sound);
        // Each preference is read with the opposite default, so the check passes only if the key
        // was actually stored.
        assertTrue(Prefs.getBoolean("sound", false));
        assertTrue(Prefs.getBoolean("music", false));
        assertTrue(MenuHelper.shows(sound, "btUnActive"));
        verify(music).stop();
        GameHarness.tap(sound);
        assertFalse(Prefs.getBoolean("sound", true));
        assertFalse(Prefs.getBoolean("music", true));
        // play is counted twice: once at start and once when the toggle is turned back.
        verify(music, times(2)).play();
    }
}
