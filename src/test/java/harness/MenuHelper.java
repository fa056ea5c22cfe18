/*
 * Finds menu actors by what they show, an image by the Texture of a named region and a label by
 * its exact visible text, through GameHarness.find. It sends keys and hides popups with frames
 * stepped after each action, so the stage has reacted before the test looks again.
 */
package harness;

import app.menu.MainMenu;

import ca.Assets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/** Menu tests: finding images by texture, the back key, closing popups. */
public class MenuHelper {
    /** The first image under the group that shows the named texture. */
    public static Image image(Group group, String texture) {
        // The comparison is by Texture, not by region: an image that draws another region of the
        // same texture matches too.
        Texture t = Assets.getTextureRegion(texture).getTexture();
        return (Image) GameHarness.find(group, a -> a instanceof Image && shows((Image) a, t));
    }

    /** The first visible label under the group whose whole text is the given one. */
    public static Label text(Group group, String text) {
        return (Label) GameHarness.find(group, a -> a instanceof Label && a.isVisible() && ((Label) a).getText().toString().equals(text));
    }

    public static boolean shows(Image image, String texture) {
        return shows(image, Assets.getTextureRegion(texture).getTexture());
    }

    static boolean shows(Image image, Texture t) {
        // Images with any drawable other than a TextureRegionDrawable never match.
        return image.getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture() == t;
    }

    /** A key pressed and released, as the platform hands it to the stage. */
    public static void key(int keycode) {
        // Goes straight to the stage's keyDown and keyUp, without passing through Gdx.input.
        GameHarness.stage().keyDown(keycode);
        GameHarness.stage().keyUp(keycode);
        GameHarness.step(GameHarness.FRAME);
    }

    /** Hides every popup above the main menu and waits until they are gone. */
    public static void backToMenu() {
        // Hides at most ten popups, stepping one second after each, so a popup that keeps coming
        // back cannot loop forever; in that case the menu may still be covered when this returns.
        for (int i = 0; i < 10 && GameHarness.top() != MainMenu.instance; i++) {
            GameHarness.top().hide();
            GameHarness.step(1);
        }
    }
}
