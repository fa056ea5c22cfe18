package harness;

import app.menu.MainMenu;

import calmeVo.GameApp;
import calmeVo.GameScreen;
import calmeVo.Popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.nio.IntBuffer;

import platform.Analytics;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs the program headless through its start class, with a mocked GL20, a 1280x720 screen and
 * frames stepped by the test at 1/30 s each. One program per JVM (surefire forks per test class),
 * with its own preferences.
 */
public class GameHarness {
    public static final float FRAME = 1 / 30f;
    public static HeadlessApplication app;
    public static GameApp game;
    public static TestPlatform platform;

    static class Screen extends MockGraphics {
        @Override public int getWidth() { return 1280; }
        @Override public int getHeight() { return 720; }
        @Override public int getBackBufferWidth() { return 1280; }
        @Override public int getBackBufferHeight() { return 720; }
        @Override public float getDeltaTime() { return FRAME; }
    }

    /** Starts the program (once per JVM) and steps until the main menu is up. */
    public static void start() {
        if (app != null) return;
        platform = new TestPlatform();
        Analytics.instance = platform;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = ".prefs/test-" + ProcessHandle.current().pid() + "-" + System.nanoTime();
        game = new GameApp();
        // The test thread plays the render thread: the backend's own loop does nothing.
        app = new HeadlessApplication(game, config) {
            @Override
            protected void mainLoop() {
            }
        };
        Gdx.graphics = new Screen();
        Gdx.gl = Gdx.gl20 = mockGl();
        game.create();
        stepUntil(() -> MainMenu.instance != null, 30);
    }

    static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        return gl;
    }

    public static Stage stage() {
        return GameScreen.stage;
    }

    public static void step(float seconds) {
        for (float t = 0; t < seconds; t += FRAME) {
            app.executeRunnables();
            game.render();
        }
    }

    public static void stepUntil(BooleanSupplier done, float maxSeconds) {
        for (float t = 0; t < maxSeconds && !done.getAsBoolean(); t += FRAME) step(FRAME);
        if (!done.getAsBoolean()) throw new AssertionError("not reached in " + maxSeconds + " s");
    }

    /** A tap in the middle of the actor, through the stage: it reaches whatever is on top there. */
    public static void tap(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage().stageToScreenCoordinates(p);
        stage().touchDown((int) p.x, (int) p.y, 0, 0);
        stage().touchUp((int) p.x, (int) p.y, 0, 0);
        step(FRAME);
    }

    public static Popup top() {
        return Popup.getTopPopup();
    }

    /** The first visible label under the group whose text contains the given words. */
    public static Label label(Group group, String words) {
        return (Label) find(group, a -> a instanceof Label && a.isVisible() && ((Label) a).getText().toString().contains(words));
    }

    public static Actor find(Group group, Predicate<Actor> test) {
        for (Actor child : group.getChildren()) {
            if (test.test(child)) return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
