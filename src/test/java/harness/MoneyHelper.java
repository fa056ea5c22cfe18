/*
 * Walks the money and ad dialogs the way a user meets them. Rounds are started from the bet
 * screen, buttons are found by their translated caption on the top popup, and taps are aimed at a
 * point where the actor is not covered. It relies on GameHarness for stepping and finding, and on
 * RoundHelper for images, finishing a round and leaving a game. Each method assumes the stage is
 * already in the state its comment names, either the main menu or the game table.
 */
package harness;

import app.cards.ArrangeScreen;
import app.cards.BetScreen;
import app.cards.GameScreen;
import app.menu.MainMenu;

import calmeVo.Translator;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** The money and ad dialogs as a user meets them: buttons found by their (translated) caption. */
public class MoneyHelper {
    /** Leaves a game by its pause menu, closes what is open over the main menu, and waits for it to settle. */
    public static void toMenu() {
        // Three seconds first, so animations and popups that are already under way settle before
        // the checks.
        GameHarness.step(3);
        // A game that was entered is left through its pause menu first; the loop then hides
        // whatever is still above the main menu, with no limit on how many times it goes round.
        if (GameScreen.initialized) RoundHelper.quitToMenu();
        while (GameHarness.top() != MainMenu.instance) {
            GameHarness.top().hide();
            GameHarness.step(1);
        }
    }

    /** From the main menu: a two-player round at the bet of the chip, played to its end; what it opens over the table is closed. */
    public static void playRound(String chip) {
        openBetScreen();
        // The chip sets the bet; the player count is then lowered to two, one btSub tap at a time.
        GameHarness.tap(RoundHelper.image(BetScreen.instance, chip));
        while (BetScreen.playerCount > 2) GameHarness.tap(RoundHelper.image(BetScreen.instance, "btSub"));
        // btVanMoi starts the round, and the arrange screen can take up to five seconds to appear.
        GameHarness.tap(RoundHelper.image(BetScreen.instance, "btVanMoi"));
        GameHarness.stepUntil(() -> GameHarness.top() instanceof ArrangeScreen, 5);
        RoundHelper.finishRound();
        closeOverTable();
    }

    /** Closes what a round's end opened over the table (result, offers, rewards). */
    public static void closeOverTable() {
        GameHarness.step(3);
        // Hides one popup per second of frames until GameScreen is on top again, with no limit on
        // how many.
        while (GameHarness.top() != GameScreen.instance) {
            GameHarness.top().hide();
            GameHarness.step(1);
        }
    }

    /** In a game: Ván mới. */
    public static void newGame() {
        GameHarness.tap(GameScreen.instance.newGameButton);
        // One second lets the new deal begin before the next check.
        GameHarness.step(1);
    }

    /** From the main menu: Start, to the bet screen. */
    public static void openBetScreen() {
        GameHarness.tap(RoundHelper.image(MainMenu.instance, "btStart"));
        GameHarness.step(1);
        // Fails at once and names the class that is on top instead, so later lookups do not fail
        // on a null.
        if (!(GameHarness.top() instanceof BetScreen)) throw new AssertionError("no bet screen: " + GameHarness.top().getClass());
    }

    /** The button (a group) on the top popup whose caption is the translation of the key. */
    public static Actor button(String key) {
        String text = Translator.translate(key);
        // A caption counts only if its parent has a listener, so a title with the same text is
        // skipped; the parent, which takes the tap, is returned.
        Actor caption = GameHarness.find(GameHarness.top(), a -> a instanceof Label && a.isVisible() && ((Label) a).getText().toString().equals(text)
                && a.getParent().getListeners().size > 0);
        if (caption == null) throw new AssertionError("no button " + text + " on " + GameHarness.top().getClass());
        return caption.getParent();
    }

    /** Taps the button with that caption on the top popup, then lets its action run. */
    public static void press(String key) {
        GameHarness.tap(button(key));
        // 0.2 s, about six frames, for the button's action to start.
        GameHarness.step(0.2f);
    }

    /** The title of the top popup's dialog is the translation of the key. */
    public static boolean titled(String key) {
        // Any visible label that contains the translation counts, so a longer text that includes
        // it also passes.
        return GameHarness.label(GameHarness.top(), Translator.translate(key)) != null;
    }

    /** Taps the actor at a point where it shows (not covered by another actor), like a user would. */
    public static void tapShown(Actor actor) {
        // Tries a 5x5 grid at 10, 30, 50, 70 and 90 percent of width and height, bottom row first,
        // and taps the first point where hit finds the actor or one of its children.
        for (float fy = 0.1f; fy < 1; fy += 0.2f)
            for (float fx = 0.1f; fx < 1; fx += 0.2f) {
                Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
                // With touchable set to true, only actors that take touches are hit, so an overlay
                // that takes no touches is seen through.
                Actor hit = GameHarness.stage().hit(p.x, p.y, true);
                if (hit != null && hit.isDescendantOf(actor)) {
                    GameHarness.stage().stageToScreenCoordinates(p);
                    GameHarness.stage().touchDown((int) p.x, (int) p.y, 0, 0);
                    GameHarness.stage().touchUp((int) p.x, (int) p.y, 0, 0);
                    GameHarness.step(GameHarness.FRAME);
                    return;
                }
            }
        // None of the 25 points reached the actor.
        throw new AssertionError(actor + " is covered");
    }
}
