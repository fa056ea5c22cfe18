/*
 * Shows a modal panel in a stage layer. The popup is a Group holding an optional dim background
 * and a content group with the panel; fadeIn animates the content in and hideAnimated animates it
 * out. A panel whose width differs from the screen width also scales in and out about the
 * content's centre, while a screen-wide panel or no panel only fades. Showing notifies TipManager
 * and hiding dequeues the popup from it, and particle actors registered through addToCurrent are
 * removed when their popup hides.
 */
package calmeVo;

import ca.ParticleActor;
import ca.WidgetFactory;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.solitaire.TipManager;

public class Popup extends Group {
    /**
     * Copied from GameScreen when this class initialises, which makes GameScreen's static sizing
     * run first.
     */
    public static int screenWidth = GameScreen.screenWidth;
    public static int screenHeight = GameScreen.screenHeight;
    public Image dimBackground;
    public Group content = new Group();
    public Image panel;
    public Array<Actor> attachedActors = new Array<>();

    public Popup() {
        createBackground();
        initLayer();
    }

    public static void addToCurrent(ParticleActor particleActor) {
        // Needs a popup on top of the ui layer: getTopPopup returns null for an empty layer, and
        // it casts the last child there to Popup.
        getTopPopup().attachedActors.add(particleActor);
    }

    public static Popup getTopPopup() {
        GameScreen.Layer layer = GameScreen.Layer.ui;
        return GameScreen.getLayer(layer).getChildren().isEmpty() ? null : (Popup) GameScreen.getLayer(layer).getChildren().peek();
    }

    public void hide() {
        hideAnimated(true);
    }

    public final void hideAnimated(boolean animated) {
        setTouchable(Touchable.disabled);
        // Cancels a running show animation so it cannot conflict with the hide.
        content.clearActions();

        // A panel narrower than the screen also shrinks while fading out.
        Action hideAction;
        if (panel != null && screenWidth != (int) panel.getWidth()) {
            // The finishing callback runs after the longer 0.6 second fade, by which time the 0.4
            // second shrink has already ended.
            hideAction = Actions.parallel(Actions.fadeOut(0.6f), Actions.scaleTo(0.0f, 0.0f, 0.4f, Interpolation.swingIn));
        } else {
            hideAction = Actions.fadeOut(0.4f);
        }

        content.addAction(Actions.sequence(hideAction, Actions.run(() -> {
            onHideDone(animated);
        })));

        if (dimBackground != null) {
            dimBackground.addAction(Actions.fadeOut(0.4f));
        }

        // Attached actors are removed at once rather than after the fade.
        for (Actor actor : attachedActors) {
            actor.remove();
        }
        TipManager.dequeue(this);
    }

    private void onHideDone(boolean animated) {
        if (animated) {
            remove();
        } else {
            // With animated false the popup stays in its layer and is only hidden, so fadeIn can
            // show it again; with true it leaves the stage.
            setVisible(false);
        }
    }

    public final void initLayer() {
        initWith(GameScreen.Layer.ui);
    }

    public final void initWith(GameScreen.Layer layer) {
        GameScreen.addToLayer(layer, this);
        content.setSize(screenWidth, screenHeight);
        // Centred on the screen with a centred origin, so the scale animations grow and shrink
        // from the middle.
        content.setPosition(screenWidth / 2, screenHeight / 2, Align.center);
        content.setOrigin(Align.center);

        addActor(content);

        setVisible(false);
        content.getColor().a = 0.0f;
        // Runs during construction: the String constructor sets panel before this, so it can scale
        // in, while Popup(TextureRegion) sets panel afterwards and its first show only fades.
        fadeIn();
    }

    public final void createBackground() {
        Color color = new Color(0.0f, 0.0f, 0.0f, 0.7f);
        dimBackground = WidgetFactory.createTintedImage(color, screenWidth / 2, screenHeight / 2, Align.center, screenWidth, screenHeight, this);
    }

    public void fadeIn() {
        fadeInTo(0.7f);
    }

    public void fadeInTo(float dimValue) {
        content.clearActions();
        setVisible(true);
        setTouchable(Touchable.enabled);

        if (panel != null && screenWidth != (int) panel.getWidth()) {
            // Scale starts at 0 and swings out to full size over 0.5 seconds, while alpha reaches
            // 1 in 0.2 seconds.
            content.setScale(0.0f);
            content.addAction(Actions.parallel(Actions.fadeIn(0.2f), Actions.scaleTo(1.0f, 1.0f, 0.5f, Interpolation.swingOut)));
        } else {
            content.addAction(Actions.fadeIn(0.2f));
        }

        if (dimBackground != null) {
            dimBackground.getColor().a = 0.0f;
            dimBackground.addAction(Actions.alpha(dimValue, 0.4f));
        }
        TipManager.show(this);
    }

    public Popup(TextureRegion textureRegion) {
        initLayer();
        // This constructor creates no dim background, and the panel is screen-sized, so later
        // shows of this popup only fade.
        panel = WidgetFactory.createRegionImage(textureRegion, screenWidth / 2, screenHeight / 2, Align.center, screenWidth, screenHeight, content);
    }

    public Popup(String textureName) {
        this(GameScreen.Layer.ui, textureName);
    }

    // Textures whose name starts with "bg" fill the screen and get no dim background.
    public Popup(GameScreen.Layer layer, String textureName) {
        if (!textureName.startsWith("bg")) {
            createBackground();
            panel = WidgetFactory.createImageAtSize(textureName, screenWidth / 2, screenHeight / 2, Align.center, content);
        } else {
            panel = WidgetFactory.createImageSized(textureName, screenWidth / 2, screenHeight / 2, Align.center, screenWidth, screenHeight, content);
        }
        initWith(layer);
    }
}
