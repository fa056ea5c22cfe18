/*
 * Drives the whole program inside the test JVM. start builds a headless application whose own loop
 * is empty, puts a fixed-size screen and a GL that draws nothing into Gdx, creates the game, and
 * steps frames until the main menu exists. From then on the test thread is the only one rendering:
 * step runs posted runnables and renders one frame per 1/30 s, stepUntil repeats that until a
 * condition holds, and tap and find reach actors on GameScreen's stage. All helpers share the
 * static app, game and platform, so start must run before any of them.
 */
package harness;

import app.menu.MainMenu;

import calmeVo.GameApp;
import calmeVo.GameScreen;
import calmeVo.Popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import platform.Analytics;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;


/**
 * Runs the program headless through its start class, with a mocked GL20, a 1280x720 screen and
 * frames stepped by the test at 1/30 s each. One program per JVM (surefire forks per test class),
 * with its own preferences.
 */
public class GameHarness {
    /**
     * Game time per stepped frame; Screen reports it as the delta time, so animations advance by
     * the same amount on every step.
     */
    public static final float FRAME = 1 / 30f;
    public static HeadlessApplication app;
    public static GameApp game;
    /**
     * Also installed as Analytics.instance, so a test can read from platform.asked what the game
     * logged.
     */
    public static TestPlatform platform;

    /**
     * Gives a fixed 1280x720 size and the constant frame delta, whatever real time passes between
     * steps.
     */
    static class Screen extends MockGraphics {
        @Override public int getWidth() { return 1280; }
        @Override public int getHeight() { return 720; }
        @Override public int getBackBufferWidth() { return 1280; }
        @Override public int getBackBufferHeight() { return 720; }
        @Override public float getDeltaTime() { return FRAME; }
    }

    /** Starts the program (once per JVM) and steps until the main menu is up. */
    public static void start() {
        // Later calls return at once, so every test class can call start in its @BeforeAll.
        if (app != null) return;
        // Deals and opponents are random: the same seed each run makes every run play the same game.
        MathUtils.random.setSeed(1);
        platform = new TestPlatform();
        Analytics.instance = platform;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A new folder for each process and start time, so a run never reads preferences left by
        // an earlier run or by another fork.
        File prefsDir = new File(System.getProperty("prefs.dir", "target/prefs"), "test-" + ProcessHandle.current().pid() + "-" + System.nanoTime());
        game = new GameApp();
        // The test thread plays the render thread: the backend's own loop does nothing.
        app = new HeadlessApplication(game, config) {
            @Override
            protected void mainLoop() {
            }

            // Under the build directory (surefire's prefs.dir), not in the user's home.
            @Override
            public Preferences getPreferences(String name) {
                return new HeadlessPreferences(new FileHandle(new File(prefsDir, name)));
            }
        };
        // Replaces the MockGraphics that the backend set up, so sizes and delta time are the fixed
        // ones.
        Gdx.graphics = new Screen();
        Gdx.gl = Gdx.gl20 = mockGl();
        // The emptied mainLoop is where the backend would call create, so create runs here on the
        // test thread, after Gdx.graphics and Gdx.gl point at the fixed screen and the mock GL.
        game.create();
        // Allows 30 s of game time, and at least 30 s of wall time, for the menu to appear; if it
        // does not, start fails with an AssertionError.
        stepUntil(() -> MainMenu.instance != null, 30);
    }

    /**
     * A GL that draws nothing: shaders and programs compile and link, every other call answers
     * zero. A plain proxy, because a recording mock slows the thousands of calls of each frame.
     */
    static GL20 mockGl() {
        // Every GL20 method goes through this one handler, which picks the case by method name.
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glCreateShader": case "glCreateProgram": return 1;
                // Writes 1 into the status slot, so every shader query, compile status included,
                // reports success.
                case "glGetShaderiv": ((IntBuffer) args[2]).put(0, 1); return null;
                // Only the link-status query answers 1; every other program query answers 0.
                case "glGetProgramiv": ((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_LINK_STATUS ? 1 : 0); return null;
            }
            Class<?> type = method.getReturnType();
            // Any other call returns zero or false for int, boolean and float results, and null
            // for everything else, void calls included.
            return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
        });
    }

    public static Stage stage() {
        return GameScreen.stage;
    }

    public static void step(float seconds) {
        // Renders roughly seconds / FRAME frames, rounded up: step(0.5f) renders about 15 and
        // step(FRAME) exactly one.
        for (float t = 0; t < seconds; t += FRAME) {
            // Runnables posted with Gdx.app.postRunnable run before the frame is rendered.
            app.executeRunnables();
            game.render();
        }
    }

    /**
     * Steps until done, for at most maxSeconds of game time, and at least that long in real time
     * when not done: assets and downloads load on threads of their own.
     */
    public static void stepUntil(BooleanSupplier done, float maxSeconds) {
        long end = System.currentTimeMillis() + (long) (maxSeconds * 1000);
        // Gives up only when both limits have passed: with maxSeconds 5, a condition that waits on
        // a loader thread gets at least 150 frames and at least 5 s of wall time, whichever ends
        // later.
        for (float t = 0; !done.getAsBoolean() && (t < maxSeconds || System.currentTimeMillis() < end); t += FRAME) step(FRAME);
        // Checked once more, so a condition met on the last frame still passes.
        if (!done.getAsBoolean()) throw new AssertionError("not reached in " + maxSeconds + " s");
    }

    /** A tap in the middle of the actor, through the stage: it reaches whatever is on top there. */
    public static void tap(Actor actor) {
        // The actor's centre goes to stage coordinates and then to screen coordinates, because the
        // stage's touch methods take screen coordinates.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage().stageToScreenCoordinates(p);
        // Uses pointer 0 and button 0; the tap goes to whatever actor is topmost at that point,
        // which need not be this one.
        stage().touchDown((int) p.x, (int) p.y, 0, 0);
        stage().touchUp((int) p.x, (int) p.y, 0, 0);
        // One frame lets the actions started by the tap run.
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
        // Searches depth first in child order and stops at the first match: a matching parent wins
        // over its children, the group itself is never tested, and null means nothing matched.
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
