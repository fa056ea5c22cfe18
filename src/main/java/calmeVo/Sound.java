/*
 * Plays sound effects and looping music by asset name, gated by the sound and music settings kept
 * in Prefs. Each public play call checks its setting, then runs the playback through
 * ActorUtils.runLogged with a label such as "Sound: sfx_Click". Playback uses libGDX Sound and
 * Music objects from Assets, or hands the asset path to H5 when ActorUtils.isH5() holds.
 */
package calmeVo;

import ca.ActorUtils;
import ca.Assets;
import ca.Prefs;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.audio.Music;

public class Sound {
    public static String musicName = "ms_Music";

    public static void playOpenGift() {
        playSfx("sfx_OpenGift");
    }

    public static void playPlayCard() {
        playSfx("sfx_PlayCard");
    }

    public static void playSpin(Actor actor, float dt) {
        playSfxAt(actor, dt, "sfx_Spin");
    }

    public static void playStart() {
        playSfx("sfx_Start");
    }

    public static void playClap() {
        // MathUtils.random(0, 1) includes both ends, so this picks sfx_Clap0 or sfx_Clap1.
        playSfx("sfx_Clap" + MathUtils.random(0, 1));
    }

    public static void toggleSetting(Image actor, SoundSetting key) {
        // The stored flag means disabled, so storing its negation flips the setting; the button
        // image is then picked from the new state.
        Prefs.putBoolean(key.name(), !isSettingDisabled(key));
        ActorUtils.setDrawable(actor, getButtonState(key));
        if (key == SoundSetting.music) {
            // Turning music off stops the main track at once; turning it on restarts it through
            // playMainMusic, which checks the setting again.
            if (isSettingDisabled(key)) {
                Assets.getMusic(musicName).stop();
            } else {
                playMainMusic();
            }
        }
    }

    public static void playMusic(String name, float volume) {
        if (!ActorUtils.isH5()) {
            Music clip = Assets.getMusic(name);
            // Looping is set before play so the track repeats from its first run.
            clip.setLooping(true);
            clip.play();
            clip.setVolume(volume);
        } else {
            H5.playMusic(Assets.getPath(name));
        }
    }

    public static void playSoundNow(String name, float volume) {
        if (!ActorUtils.isH5()) {
            com.badlogic.gdx.audio.Sound sound = Assets.getSound(name);
            sound.play(volume);
        } else {
            H5.playSound(Assets.getPath(name));
        }
    }

    public static void stopSound(com.badlogic.gdx.audio.Sound sound) {
        sound.stop();
    }

    // Plays the sound and stops it after the given delay on the actor.
    public static void playSoundOnAction(String name, Actor actor, float dt) {
        if (!ActorUtils.isH5()) {
            com.badlogic.gdx.audio.Sound sound = Assets.getSound(name);
            sound.play(1);
            // play starts one instance at full volume and loop starts a second, looping one. The
            // delayed stopSound stops every instance of that sound, since Sound.stop() with no id
            // does so.
            sound.loop();

            ActorUtils.delay(actor, dt, () -> stopSound(sound));
        } else {
            // The H5 path takes only the asset path, so volume and the stop delay do not apply
            // there.
            H5.playSound(Assets.getPath(name));
        }
    }

    public static void playMainMusic() {
        playMusicTrack(musicName);
    }

    public static boolean isSettingDisabled(SoundSetting key) {
        // An unset preference reads false, so every setting starts enabled.
        return Prefs.getBoolean(key.name(), false);
    }

    public static String getButtonState(SoundSetting key) {
        return isSettingDisabled(key) ? "btUnActive" : "btActive";
    }

    public static void playMusicTrack(String name) {
        queueMusic(name, 1);
    }

    public static void queueMusic(String name, float volume) {
        if (isSettingDisabled(SoundSetting.music)) {
            return;
        }
        ActorUtils.runLogged(() -> playMusic(name, volume), "Music: " + name);
    }

    public static void playSfx(String name) {
        queueSfx(name, 1);
    }

    public static void queueSfx(String name, float volume) {
        if (isSettingDisabled(SoundSetting.sound)) {
            return;
        }
        ActorUtils.runLogged(() -> playSoundNow(name, volume), "Sound: " + name);
    }

    public static void playSfxAt(Actor actor, float dt, String name) {
        if (isSettingDisabled(SoundSetting.sound)) {
            return;
        }
        ActorUtils.runLogged(() -> playSoundOnAction(name, actor, dt), "Sound: " + name);
    }

    public static void playAnTrang() {
        playSfx("sfx_AnTrang");
    }

    public static void playClick() {
        playSfx("sfx_Click");
    }

    public static void playCoin() {
        playSfx("sfx_Coin");
    }

    public static void playDailyGift() {
        playSfx("sfx_IxreRio");
    }

    public static void playDownCard() {
        playSfx("sfx_DownCard");
    }

    public static void playAn() {
        playSfx("sfx_An");
    }

    public static void playIcon() {
        // The only effect played at half volume.
        queueSfx("sfx_Icon", 0.5f);
    }

    public static void playIconKetQua() {
        playSfx("sfx_IconKetQua");
    }

    public static void playLose() {
        playSfx("sfx_Lose");
    }

    public static void playWin() {
        playSfx("sfx_Win");
    }

    public enum SoundSetting {
        sound,
        music,
        vibrate,
    }
}
