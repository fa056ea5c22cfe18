/*
 * Plays through the start button's saved-round check. A first start goes straight to the bet
 * screen, and a dealt round is saved with its hands and 52-card deck, so quitting and starting
 * again offers to continue. Continuing restores the same human lanes and each seat's 13 cards on
 * the table. Starting a new round instead charges four bets and clears the save, so the next start
 * skips the dialog.
 */
package app.cards;

import app.menu.MainMenu;
import app.solitaire.GameTable;
import app.solitaire.PlayerArea;

import cardgame.Card;
import cardgame.Player;
import cardgame.Table;

import com.badlogic.gdx.utils.Array;

import data.DeviceInfo;

import game.core.RewardParser;

import ca.Prefs;

import harness.GameHarness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static harness.GameHarness.*;
import static harness.RoundHelper.*;
import static org.junit.jupiter.api.Assertions.*;

class ContinueDialogTest {
    @BeforeAll
    static void startProgram() {
        harness.RoundHelper.start();
        GameHarness.platform.videoReady = false;
    }

    static void startButton() {
        tap(image(MainMenu.instance, "btStart"));
        step(0.5f);
    }

    @Test
    void startOffersTheSavedRoundTiepTucResumesItVanMoiDropsItForFourBets() {
        startButton();
        assertTrue(top() instanceof BetScreen, "no saved round yet");
        tap(image(BetScreen.instance, "btVanMoi"));
        stepUntil(() -> top() instanceof ArrangeScreen, 5);
        Array<Array<Card>> hand = new Array<>();
        // Each lane is copied into a new Array so the later comparison sees the cards as dealt,
        // not whatever the same arrays hold after the quit.
        for (Array<Card> lane : Table.instance.getHumanPlayer().lanes) hand.add(new Array<>(lane));
        Array<Array<Card>> others = new Array<>();
        for (Player p : Table.instance.seatedPlayers) others.add(p.allCells());
        Array<Card> deck = new Array<>();
        RewardParser.parseRewards(Prefs.prefs.getString("ListCardOnTable"), deck);
        // The saved deck string is parsed back into cards only to count them; 52 shows the full
        // deck is stored next to the hands.
        assertEquals(52, deck.size, "the deck is saved with the hands");
        quitToMenu();

        startButton();
        assertTrue(top() instanceof ContinueDialog);
        tapText("TIẾP TỤC");
        stepUntil(() -> top() instanceof ArrangeScreen, 5);
        assertEquals(hand, Table.instance.getHumanPlayer().lanes);
        for (int seat = 0; seat < 4; seat++) {
            Array<Card> cells = Table.instance.seatedPlayers.get(seat).allCells();
            // containsAll with identity true compares by reference, so each restored seat must
            // hold 13 of the very Card objects listed before the quit.
            assertTrue(cells.size == 13 && others.get(seat).containsAll(cells, true), "seat " + seat);
            PlayerArea area = GameTable.instance.seats[seat];
            assertEquals(13, area.topPiles[0].cards.size + area.topPiles[1].cards.size + area.topPiles[2].cards.size, "cards on the table");
        }

        long money = DeviceInfo.getMoney();
        quitToMenu();
        startButton();
        tapText("VÁN MỚI");
        step(0.5f);
        // Dropping the saved round costs four times the current bet, e.g. 40000 at a 10000 bet.
        assertEquals(money - 4 * BetScreen.getCurrentBet(), DeviceInfo.getMoney());
        assertTrue(top() instanceof BetScreen);
        back();
        startButton();
        assertTrue(top() instanceof BetScreen, "the saved round is gone");
    }
}
