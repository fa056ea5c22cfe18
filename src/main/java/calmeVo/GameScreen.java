/*
 * Builds the single scene2d Stage on a virtual screen size that is computed once from the device
 * size, splits the stage into one Group per Layer, and routes input to it. Other code reaches the
 * layers through static methods, and these need the constructor to have run first, since stage
 * stays null until then.
 */
package calmeVo;

import ca.ActorUtils;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import platform.Analytics;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class GameScreen {
    public static Stage stage;
    public static int screenWidth;
    public static int screenHeight;

    // Fits the design resolution to the device's aspect ratio.
    static {
        float designWidth = 720f;
        float designHeight = 1280f;
        if (ActorUtils.isLargeScreen()) {
            designWidth = 972f;
            designHeight = 1728f;
        }
        float deviceWidth = ActorUtils.screenWidth();
        float deviceHeight = ActorUtils.screenHeight();
        // A device wider than the design ratio scales by its height, otherwise by its width: a
        // 1200x1600 device gives scale 720/1600 = 0.45 and about 540x720.
        float scale = deviceWidth / deviceHeight > designWidth / designHeight ?
                designWidth / deviceHeight :
                designHeight / deviceWidth;
        screenWidth = (int) (deviceWidth * scale);
        screenHeight = (int) (deviceHeight * scale);
    }

    public GameScreen() {
        stage = new Stage(new ExtendViewport(screenWidth, screenHeight), new PolygonSpriteBatch(20000));
        // Groups are added in Layer order. This lets getLayer index the stage's actors by ordinal,
        // and later layers, such as adfly, draw above earlier ones.
        for (int i = 0; i < Layer.values().length; i++) {
            stage.addActor(new Group());
        }
        Gdx.input.setInputProcessor(stage);
        // key code 4 is the back key
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Analytics.instance.initAds();
    }

    public static void updateStage() {
        stage.act(ActorUtils.deltaTime());
    }

    public static void addToLayer(Layer layer, Actor actor) {
        getLayer(layer).addActor(actor);
    }

    public static Group getLayer(Layer layer) {
        return (Group) stage.getActors().get(layer.ordinal());
    }

    public static void drawStage() {
        stage.draw();
    }

    public static void resizeViewport(int width, int height) {
        stage.getViewport().update(width, height);
    }

    public static Stage getStage() {
        return stage;
    }

    public enum Layer {
        game,
        ui,
        other,
        adfly,
    }
}
