/*
 * Drives the libGDX lifecycle. create builds the GameScreen and the translations, shows the
 * loading screen, starts asset loading with onLoaded as its callback, and routes the back and
 * escape keys to onBack. render clears to black, lets Assets update, then acts and draws the stage
 * each frame. When loading ends, onLoaded builds the fonts, the table and the main menu, hides the
 * loading screen and starts the music.
 */
package calmeVo;

import app.cards.ArrangeScreen;
import app.cards.ExitDialog;
import app.cards.MenuScreen;
import app.menu.InfoPopup;
import app.menu.MainMenu;
import app.menu.QuitDialog;
import app.solitaire.GameTable;

import ca.Assets;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * The program's start. The host sets platform.Analytics.instance before create runs.
 */
public class GameApp implements ApplicationListener {
    public MenuScreen loading;

    @Override
    public void create() {
        // Runs before this method's first use of GameScreen.stage.
        new GameScreen();
        Translator.loadTranslations();
        loading = new MenuScreen();
        Assets.load(this::onLoaded);
        GameScreen.stage.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Other keys return false, so the stage keeps passing them on; back and escape are
                // marked as handled.
                if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE) return false;
                onBack();
                return true;
            }
        });
    }

    public void onLoaded() {
        new Fonts();
        new GameTable();
        loading.hide();
        MainMenu.start();
        Sound.playMainMusic();
        InfoPopup.showIfNotRegistered();
    }

    // Back closes the top popup; on the main menu it asks to quit, in a game it pauses.
    public static void onBack() {
        Popup top = Popup.getTopPopup();
        // With no popup, or with the loading screen on top, back is ignored, so it never closes
        // the loading screen.
        if (top == null || top instanceof MenuScreen) return;
        if (top instanceof MainMenu) QuitDialog.showQuitDialog();
        else if (top instanceof app.cards.GameScreen || top instanceof ArrangeScreen) ExitDialog.show();
        else top.hide();
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Assets.update();
        // The stage acts before it draws, so actors are drawn in this frame's state.
        GameScreen.updateStage();
        GameScreen.drawStage();
    }

    @Override
    public void resize(int width, int height) {
        GameScreen.resizeViewport(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
