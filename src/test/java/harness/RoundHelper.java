/*
 * Plays rounds through the real screens. newRound goes from the main menu through the bet screen
 * to the arrange screen, finishRound ends the round and waits until it is settled, and quitToMenu
 * goes back by the back key and the pause menu. saveRound instead writes a round straight into
 * Prefs in its stored form, for continueRound to pick up from Start. Hands given as text are
 * turned into the deck's own Card objects by cards, so everything depends on CardDeck.instance
 * being set up by the started program.
 */
package harness;

import app.cards.ArrangeScreen;
import app.cards.BetScreen;
import app.cards.ContinueDialog;
import app.cards.GameScreen;
import app.menu.InfoPopup;
import app.menu.MainMenu;
import app.solitaire.GameTable;

import ca.Assets;
import ca.Prefs;

import calmeVo.Translator;

import cardgame.Card;
import cardgame.CardDeck;
import cardgame.Table;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import game.core.RewardParser;

import static harness.GameHarness.*;

/**
 * Plays rounds the way a user does, from the main menu's Start button to the end of the round.
 * Hands are written like "7S 7D 7C 7H 2S / KS KD KC 5H 5S / AS AD AC" (chi 1 / chi 2 / chi 3;
 * ranks A 2..10 J Q K, suits S C D H).
 */
public class RoundHelper {
    /** Starts the program and closes the first-run profile prompt. */
    public static void start() {
        GameHarness.start();
        // Only hides a popup when an InfoPopup is on top; a later call in the same JVM usually
        // finds the main menu there instead.
        if (top() instanceof InfoPopup) top().hide();
        step(1);
    }

    /** The visible image under the group drawn with the named texture. */
    public static Image image(Group group, String texture) {
        // Only the image's own visibility is checked: a visible image inside a hidden group still
        // matches.
        return (Image) find(group, a -> a.isVisible() && shows(a, texture));
    }

    /** Whether the actor is an image drawn with the named texture (localized names resolved). */
    public static boolean shows(Actor actor, String texture) {
        // Keys found in assetInfos are used as given, and other names go through
        // Assets.resolveTextureName first. The match is by Texture, so an image of another region
        // on the same texture also matches.
        Texture t = Assets.getTextureRegion(Assets.assetInfos.containsKey(texture) ? texture : Assets.resolveTextureName(texture)).getTexture();
        return actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == t;
    }

    /** Taps the label of the top popup that shows exactly the translation of the key (a dialog button). */
    public static void tapText(String key) {
        String text = Translator.translate(key);
        // When no label matches, find returns null and tap fails on it.
        tap(find(top(), a -> a instanceof Label && a.isVisible() && ((Label) a).getText().toString().equals(text)));
    }

    /**
     * From the main menu: Start (VÁN MỚI if a saved round is offered), the player count, confirm;
     * returns when the arrange screen is up.
     */
    public static void newRound(int players) {
        tap(image(MainMenu.instance, "btStart"));
        step(0.5f);
        // With a saved round, Start opens the continue dialog first, and VÁN MỚI picks a new round
        // over it.
        if (top() instanceof ContinueDialog) {
            tapText("VÁN MỚI");
            step(0.5f);
        }
        // Taps at most twice, toward the wanted count: going from 4 players to 2 takes two btSub
        // taps, and a count further off than that is not reached.
        for (int i = 0; i < 2 && BetScreen.playerCount != players; i++) tap(image(BetScreen.instance, players < BetScreen.playerCount ? "btSub" : "btPlus"));
        tap(image(BetScreen.instance, "btVanMoi"));
        // Waits up to 5 s for the deal, then half a second more for the arrange screen to settle.
        stepUntil(() -> top() instanceof ArrangeScreen, 5);
        step(0.5f);
    }

    /** Taps "Xếp xong" and steps until the round is over and the table's buttons are back. */
    public static void finishRound() {
        tap(ArrangeScreen.instance.btnFinish);
        stepUntilRoundEnds();
    }

    public static void stepUntilRoundEnds() {
        // Done only when the table is in TINHTIENXONG and the new-game button is visible again; up
        // to 120 s of game and wall time are allowed.
        stepUntil(() -> Table.instance.phase == Table.Phase.TINHTIENXONG && GameScreen.instance.newGameButton.isVisible(), 120);
    }

    /**
     * Closes what is open over the table, then the pause menu's MENU (opened by the back key,
     * which works over the arrange screen too): back to the main menu.
     */
    public static void quitToMenu() {
        // Up to five back presses close whatever is over the table; the next press opens the pause
        // menu, whose MENU label leads back to the main menu.
        for (int i = 0; i < 5 && !(top() instanceof GameScreen || top() instanceof ArrangeScreen); i++) back();
        back();
        tapText("MENU");
        step(1);
    }

    /** The back key; waits until a popup it closes is gone. */
    public static void back() {
        // Only keyDown is sent, followed by a second of frames.
        stage().keyDown(Input.Keys.ESCAPE);
        step(1);
    }

    /** Drags the actor with the first pointer and drops it on the middle of the target. */
    public static void drag(Actor actor, Actor target) {
        // Both points are turned into screen coordinates, which the stage's touch methods take.
        Vector2 from = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        Vector2 to = stage().stageToScreenCoordinates(target.localToStageCoordinates(new Vector2(target.getWidth() / 2, target.getHeight() / 2)));
        // Gdx.input is swapped for the drag, so code that reads the pointer from Gdx.input sees
        // the drop point; the real input is put back before stepping.
        Input input = Gdx.input;
        Gdx.input = new MockInput() {
            @Override public int getX() { return (int) to.x; }
            @Override public int getY() { return (int) to.y; }
        };
        stage().touchDown((int) from.x, (int) from.y, 0, 0);
        // A single drag event jumps straight from the start point to the target.
        stage().touchDragged((int) to.x, (int) to.y, 0);
        stage().touchUp((int) to.x, (int) to.y, 0, 0);
        Gdx.input = input;
        step(0.5f);
    }

    /**
     * Leaves a saved round in the given phase with these hands, one per seat, the way the game
     * stores it; Start then offers to continue it.
     */
    public static void saveRound(Table.Phase phase, String... hands) {
        // The player count follows the number of hands, one hand per seat.
        BetScreen.playerCount = hands.length;
        // The whole deck is stored under ListCardOnTable with the same writer that stores the
        // hands.
        RewardParser.saveRewards(CardDeck.instance.cards, "ListCardOnTable");
        for (int seat = 0; seat < hands.length; seat++) {
            // Each hand needs three lanes separated by "/". Lane and seat form the key, so seat
            // 1's first lane goes to Chi0Player1.
            String[] lanes = hands[seat].split("/");
            for (int lane = 0; lane < 3; lane++) RewardParser.saveRewards(cards(lanes[lane]), "Chi" + lane + "Player" + seat);
            Prefs.putInt("AnTrang" + seat, 0);
        }
        // The phase is stored by its ordinal, so reordering Table.Phase changes what a saved value
        // means.
        Prefs.putInt("PlayState", phase.ordinal());
        Prefs.putInt("GameState", 0);
        Prefs.putString("ListHost", "");
        GameTable.setEndGame(false);
    }

    /** Start, then TIẾP TỤC in the continue dialog. */
    public static void continueRound() {
        tap(image(MainMenu.instance, "btStart"));
        step(0.5f);
        // Assumes the continue dialog is up after half a second; with no saved round there is no
        // such label, and tapText fails.
        tapText("TIẾP TỤC");
        step(0.1f);
    }

    public static Array<Card> cards(String text) {
        Array<Card> cards = new Array<>();
        // Tokens are split on any whitespace; the last character is the suit and the rest is the
        // rank.
        for (String c : text.trim().split("\\s+")) {
            String r = c.substring(0, c.length() - 1);
            // For "10H", the rank text "10" is parsed as a number and H is found at index 3 of
            // SCDH, which is then compared with the suit ordinals.
            int rank = r.equals("A") ? 1 : r.equals("J") ? 11 : r.equals("Q") ? 12 : r.equals("K") ? 13 : Integer.parseInt(r);
            // A suit letter outside SCDH gives -1, which matches no card, so that card is left out
            // of the result without an error.
            int suit = "SCDH".indexOf(c.charAt(c.length() - 1));
            // Adds the deck's own Card objects, every one that matches, so saved hands refer to
            // the cards in CardDeck.instance.cards.
            for (Card card : CardDeck.instance.cards) if (card.rank == rank && card.suit.ordinal() == suit) cards.add(card);
        }
        return cards;
    }
}
