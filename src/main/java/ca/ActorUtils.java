/*
 * Static wrappers over libGDX and scene2d calls that the screens share. They cover running code
 * later or guarded against exceptions, placing and sizing actors, swapping image textures and
 * label text, random numbers, screen metrics and fixed platform flags. Apart from the log tag,
 * nothing here holds state, so any method can be called from any screen in any order.
 */
package ca;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

/**
 * Static helpers for actors, timers and the platform that the screens share.
 */
public class ActorUtils {
    /**
     * Tag written with every log and debug line from this class.
     */
    public static String tag = "Game";

    /**
     * Runs r after t seconds as an action on the actor, so it only ticks while the actor is on
     * the stage and is dropped when the actor's actions are cleared.
     */
    public static void delay(Actor actor, float t, Runnable r) {
        // With t of 0 the runnable still waits for the actor's next act, never running inside this
        // call.
        actor.addAction(Actions.delay(t, Actions.run(r)));
    }

    // Not tied to an actor: it still runs when the popup that asked for it is gone.
    public static void schedule(float t, final Runnable r) {
        // The task runs once, t seconds from now, whether or not any actor still exists.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                r.run();
            }
        }, t);
    }

    public static void post(Runnable r) {
        // Queues r for the start of a later frame, so the current handler finishes first;
        // ConfirmDialog uses this to hide before its action runs.
        Gdx.app.postRunnable(r);
    }

    /**
     * A failing r is logged with the label and swallowed, and the caller carries on as if it had
     * run. Only Exception is caught, so Errors still propagate.
     */
    public static void runLogged(Runnable r, String label) {
        try {
            r.run();
        } catch (Exception e) {
            log(label + ": " + e);
        }
    }

    // For optional steps, e.g. JSON keys that may be absent: a failure is only a debug message.
    public static void runSafely(Runnable r) {
        try {
            r.run();
        } catch (Exception e) {
            Gdx.app.debug(tag, String.valueOf(e));
        }
    }

    /**
     * fallback runs only when r throws an Exception, after whatever part of r already ran; any
     * work done before the throw is not undone.
     */
    public static void tryOrElse(Runnable r, Runnable fallback) {
        try {
            r.run();
        } catch (Exception e) {
            fallback.run();
        }
    }

    public static void log(String msg) {
        Gdx.app.log(tag, msg);
    }

    /**
     * Sizes the actor only when a size is given (0 by 0 keeps its own), positions it by the align
     * point and adds it to the parent when there is one.
     */
    public static void place(Actor actor, float x, float y, int align, float w, float h, Group parent) {
        // Only 0 by 0 keeps the size: w of 0 with h of 50 sets the actor to 0 wide and 50 high.
        if (w != 0 || h != 0) actor.setSize(w, h);
        actor.setPosition(x, y, align);
        if (parent != null) parent.addActor(actor);
    }

    /**
     * The pixel size of the named region as packed, not of any actor that shows it.
     */
    public static int textureWidth(String name) {
        return textureWidth(Assets.getTextureRegion(name));
    }

    public static int textureHeight(String name) {
        return textureHeight(Assets.getTextureRegion(name));
    }

    public static int textureWidth(TextureRegion region) {
        return region.getRegionWidth();
    }

    public static int textureHeight(TextureRegion region) {
        return region.getRegionHeight();
    }

    public static void setScale(Actor actor, float scale) {
        actor.setScale(scale);
    }

    // Changes the size, not the scale, so the new width and height can be read at once.
    public static void scaleSize(Actor actor, float factor) {
        actor.setSize(actor.getWidth() * factor, actor.getHeight() * factor);
    }

    public static void setRotation(Actor actor, float degrees) {
        actor.setRotation(degrees);
    }

    public static void rotate(Actor actor, float degrees) {
        // Adds to the current rotation, where setRotation replaces it: two rotate calls of 90 give
        // 180.
        actor.rotateBy(degrees);
    }

    public static void setText(Label label, String text) {
        label.setText(text);
    }

    public static void setWrappedText(Label label, String text) {
        // Wrap is switched on before the text is set, so the text is laid out wrapped to the
        // label's width.
        label.setWrap(true);
        label.setText(text);
    }

    // Shrinks the font scale until the text fits the label's size; it never grows it.
    public static void fitLabel(Label label, String text) {
        label.setText(text);
        // Both ratios are taken against the preferred size at the current font scale. A label 200
        // by 50 with a preferred size of 400 by 40 gives min(0.5, 1.25) = 0.5, so the scale
        // halves.
        float fit = Math.min(label.getWidth() / label.getPrefWidth(), label.getHeight() / label.getPrefHeight());
        if (fit < 1) label.setFontScale(label.getFontScaleX() * fit);
    }

    // Sizes the label to its text, keeping its centre.
    public static void sizeLabel(Label label, String text) {
        float x = label.getX(Align.center), y = label.getY(Align.center);
        label.setText(text);
        label.setSize(label.getPrefWidth(), label.getPrefHeight());
        label.setPosition(x, y, Align.center);
    }

    public static Label getLabel(Group group, int index) {
        // Casts the child at index: a non-Label there throws ClassCastException, and an index out
        // of range throws from the array.
        return (Label) group.getChildren().get(index);
    }

    public static Label findLabel(Group group) {
        // Returns the first direct child that is a Label, without looking inside nested groups, or
        // null when there is none.
        for (Actor child : group.getChildren()) {
            if (child instanceof Label) return (Label) child;
        }
        return null;
    }

    // Swaps the texture and keeps the size.
    public static void setDrawable(Image image, String name) {
        image.setDrawable(new TextureRegionDrawable(Assets.getTextureRegion(name)));
    }

    // Swaps the texture and takes its size.
    public static void setImage(Image image, String name) {
        setDrawable(image, name);
        image.setSize(image.getPrefWidth(), image.getPrefHeight());
    }

    public static void setImageAt(Image image, String name, float x, float y) {
        setImage(image, name);
        // Centred only after setImage has taken the texture's size, so the centre is computed for
        // the new size.
        image.setPosition(x, y, Align.center);
    }

    public static void setTexture(Image image, String name, int w, int h) {
        setDrawable(image, name);
        // w and h replace the texture's own size.
        image.setSize(w, h);
    }

    public static void prepareTexture(Texture texture) {
        // Linear filtering for both shrinking and enlarging, so scaled textures are smoothed
        // rather than blocky.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    public static int randomInt(int min, int max) {
        // Both bounds are inclusive for int and long: randomInt(1, 3) can return 1, 2 or 3.
        return MathUtils.random(min, max);
    }

    public static long randomLong(long min, long max) {
        return MathUtils.random(min, max);
    }

    public static float randomFloat(float min, float max) {
        // The float range includes min but not max.
        return MathUtils.random(min, max);
    }

    public static float screenWidth() {
        // The window size in pixels, not the stage's world units.
        return Gdx.graphics.getWidth();
    }

    public static float screenHeight() {
        return Gdx.graphics.getHeight();
    }

    public static float deltaTime() {
        // Seconds since the previous frame.
        return Gdx.graphics.getDeltaTime();
    }

    // The tablet design (972x1728) is not used: every build takes the phone design.
    public static boolean isLargeScreen() {
        return false;
    }

    // Dev mode would rewrite the config file from the defaults; shipped builds read it.
    public static boolean isDevMode() {
        return false;
    }

    public static boolean isH5() {
        // True only on the WebGL backend.
        return Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    // A web build has no store page to rate.
    public static boolean shouldSkipRate() {
        return isH5();
    }

    public static void exitGame() {
        Gdx.app.exit();
    }

    // Sizes the group to the actor and centres the actor in it, so the group scales about its middle.
    public static void centerIn(Group group, Actor actor) {
        group.setSize(actor.getWidth(), actor.getHeight());
        group.setOrigin(Align.center);
        actor.setPosition(group.getWidth() / 2, group.getHeight() / 2, Align.center);
    }
}
