/*
 * Static helper that runs a fireworks effect on one shared group. playShow attaches layer to the
 * "other" layer of calmeVo.GameScreen and spawns a particle at a random spot each second. It also
 * hands resetOtherLayer to ActorUtils.delay with 3 seconds; that reset clears the actions, which
 * stops the spawn loop, removes the children and detaches layer. resetLayer does the same clearing
 * but detaches from app.cards.GameScreen.mainGroup.
 */
package app.solitaire;

import ca.ActorUtils;
import ca.ParticleActor;

import calmeVo.GameScreen;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Fireworks {
    public static Group layer = new Group();

    public static void resetLayer() {
        layer.clearActions();
        layer.clearChildren();
        layer.setVisible(false);
        app.cards.GameScreen.mainGroup.removeActor(layer);
    }

    public static void spawnFirework() {
        // Keeps a 200 px margin from every edge; MathUtils.random(int, int) includes both ends, so
        // a 1280 px width gives x in 200–1080.
        new ParticleActor("firework", MathUtils.random(200, GameScreen.screenWidth - 200), MathUtils.random(200, GameScreen.screenHeight - 200), 3.0f, false, true, layer);
    }

    public static void resetOtherLayer() {
        layer.clearActions();
        layer.clearChildren();
        layer.setVisible(false);
        GameScreen.getLayer(GameScreen.Layer.other).removeActor(layer);
    }

    public static void playShow() {
        GameScreen.getLayer(GameScreen.Layer.other).addActor(layer);
        layer.setVisible(true);
        // Each inner step waits 1 s and then spawns, so one firework appears per second for as
        // long as the forever action stays on the layer.
        layer.addAction(Actions.forever(Actions.repeat(10, Actions.delay(1.0f, Actions.run(new Runnable() {
            @Override
            public final void run() {
                Fireworks.spawnFirework();
            }
        })))));
        ActorUtils.delay(layer, 3.0f, new Runnable() {
            @Override
            public final void run() {
                Fireworks.resetOtherLayer();
            }
        });
    }
}
