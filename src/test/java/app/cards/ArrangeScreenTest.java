/*
 * Plays whole rounds of the card game through the harness to check the player's arranging screen.
 * It checks that the screen mirrors the hand after drags and row swaps, and that finishing lets
 * the computer players finish and moves the round on to TINHTIEN. It also checks that an
 * instant-win hand is either reported from the screen or skips the screen. Rounds start fresh or
 * are restored from saved hands, with 10,000,000 in the balance and videos off.
 */
package app.cards;

import app.solitaire.Card;

import cardgame.CardDeck;
import cardgame.Player;
import cardgame.Table;

import com.badlogic.gdx.utils.Array;

import data.DeviceInfo;

import harness.GameHarness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static harness.GameHarness.*;
import static harness.RoundHelper.*;
import static org.junit.jupiter.api.Assertions.*;

/** The player's own arranging, opened by the deal. */
class ArrangeScreenTest {
    @BeforeAll
    static void startProgram() {
        harness.RoundHelper.start();
        GameHarness.platform.videoReady = false;
        DeviceInfo.setMoney(10_000_000);
    }

    /** What the screen shows matches the player's hand: card faces, row names and row-order marks. */
    static void showsTheHand(ArrangeScreen screen, Player human) {
        Array<cardgame.Card> cells = human.allCells();
        // Each of the 13 cells must show the face texture whose deck index matches the card in
        // that cell.
        for (int i = 0; i < 13; i++) assertTrue(shows(screen.cards[i], Card.faceTextureName(CardDeck.instance.indexOf(cells.get(i)))), "card " + i);
        Array<Integer> flags = human.computeFlags();
        for (int row = 0; row < 3; row++) {
            assertEquals(Table.instance.getHandTypeName(Table.instance.getHandType(human.lanes.get(row))), screen.rowLabels[row].getText().toString());
            // A row flag of 1 must show iconTrue; any other value must show iconFalse.
            assertTrue(shows(screen.checkIcons[row], flags.get(row) == 1 ? "iconTrue" : "iconFalse"), "row mark " + row);
        }
    }

    @Test
    void dragSwapRowsAndXepXongThenTheComputerPlayersHaveArrangedToo() {
        newRound(4);
        ArrangeScreen screen = ArrangeScreen.instance;
        Player human = Table.instance.getHumanPlayer();
        showsTheHand(screen, human);

        Array<cardgame.Card> before = human.allCells();
        // Dragging the first card onto the last swaps those two cells, which the identity checks
        // below confirm.
        drag(screen.cards[0], screen.cards[12]);
        assertSame(before.get(0), human.allCells().get(12));
        assertSame(before.get(12), human.allCells().get(0));
        showsTheHand(screen, human);

        // Copied, so the check compares the cards themselves rather than a lane array the swap may
        // change.
        Array<cardgame.Card> firstRow = new Array<>(human.lanes.get(0));
        // The swap button moves the first row's cards into the second row.
        tap(image(screen.content, "btSwap"));
        assertEquals(firstRow, human.lanes.get(1));
        showsTheHand(screen, human);

        assertFalse(human.finished);
        assertEquals(Table.Phase.XEPBAI, Table.instance.phase, "the comparison waits for the player");
        tap(screen.btnFinish);
        step(1);
        assertFalse(screen.hasParent());
        // After finishing, every seat is done, and each computer seat, any seat but 0, holds a
        // valid series.
        for (Player p : Table.instance.seatedPlayers) {
            assertTrue(p.finished);
            if (p.seat != 0) assertTrue(Table.instance.hasValidSeries(p.lanes), "computer player " + p.seat);
        }
        assertEquals(Table.Phase.TINHTIEN, Table.instance.phase);
        quitToMenu();
    }

    @Test
    void baoMauShowsForAnInstantWinHandAndReportsIt() {
        long money = DeviceInfo.getMoney();
        // Four hands of 13 cards, in rows of 5, 5 and 3 split by slashes, saved mid-arranging; the
        // first, the player's, has a single suit in each row.
        saveRound(Table.Phase.XEPBAI,
                "2S 5S 9S JS KS / 3H 6H 8H 10H QH / 4D 7D 9D",
                "AS AH AD AC 3S / KH KD KC 4S 4H / QS QD QC",
                "JH JD JC 7S 7H / 10S 10D 10C 6S 6D / 8S 8D 8C",
                "2H 2D 2C 3D 3C / 9C 7C 6C 5C 4C / 5H 9H 5D");
        continueRound();
        stepUntil(() -> top() instanceof ArrangeScreen, 5);
        step(0.5f);
        assertTrue(ArrangeScreen.instance.btnReport.isVisible());
        tap(ArrangeScreen.instance.btnReport);
        stepUntil(() -> top() instanceof DealScreen, 15);
        assertEquals(Table.BonusType.BATHUNG, Table.instance.getHumanPlayer().displayResult);
        stepUntilRoundEnds();
        // 3 THÙNG: 18 x 5,000 from each of the three, then Tính Át: none of the four aces (-4 x 5,000)
        assertEquals(270000 - 20000, Table.instance.getHumanPlayer().score);
        // The balance grows by exactly the round's score, 250,000.
        assertEquals(money + 250000, DeviceInfo.getMoney());
        quitToMenu();
    }

    @Test
    void handThatWinsAtOnceSkipsArrangingAndIsPaid() {
        // The player's hand is all thirteen hearts, 2 to ace.
        saveRound(Table.Phase.XEPBAI,
                "2H 3H 4H 5H 6H / 7H 8H 9H 10H JH / QH KH AH",
                "AS AC AD KS KC / QS QC QD JS JC / KD JD 10S",
                "9S 9C 9D 8S 8C / 7S 7C 7D 6S 6C / 10C 10D 8D",
                "5S 5C 5D 4S 4C / 3S 3C 3D 2S 2C / 4D 2D 6D");
        continueRound();
        stepUntil(() -> top() instanceof DealScreen, 15);
        // The screen may remain from an earlier round, so it counts as open only when it is
        // attached and touchable.
        assertFalse(ArrangeScreen.instance != null && ArrangeScreen.instance.hasParent() && ArrangeScreen.instance.isTouchable(), "no arranging");
        assertEquals(Table.BonusType.RONGLOC, Table.instance.getHumanPlayer().displayResult);
        stepUntilRoundEnds();
        // 72 x 5,000 from each of the three; Tính Át: one ace of four, nothing to pay
        assertEquals(1080000, Table.instance.getHumanPlayer().score);
        quitToMenu();
    }
}
