/*
 * Plays whole rounds through the user interface, starting from the main menu through the harness
 * helpers newRound, finishRound and quitToMenu, and checks both the drawn table and the stored
 * money. The tests share one program, started once in startProgram. The balance, the preferences
 * and the GameTable, Table and GameScreen singletons carry over from test to test, so each check
 * reads the balance just before it acts and compares against that. Seat 0 is the device's own
 * player, and its round score is what moves DeviceInfo's money.
 */
package app.solitaire;

import app.cards.ArrangeScreen;
import app.cards.GameScreen;
import app.cards.RewardScreen;
import app.menu.MainMenu;

import ca.MoneyFormat;
import ca.Prefs;

import cardgame.Player;
import cardgame.PlayerProfile;
import cardgame.Table;

import data.DeviceInfo;

import harness.GameHarness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static harness.GameHarness.*;
import static harness.RoundHelper.*;
import static org.junit.jupiter.api.Assertions.*;

/** Rounds played from the main menu's Start button. */
class GameTableTest {
    @BeforeAll
    static void startProgram() {
        // Runs once for the whole class and sets a known balance of 10,000,000, the video flag and
        // the isRate preference before any round starts.
        harness.RoundHelper.start();
        GameHarness.platform.videoReady = false;
        DeviceInfo.setMoney(10_000_000);
        Prefs.putBoolean("isRate", false);
    }

    static int seat0Score() {
        return Table.instance.seatedPlayers.get(0).score;
    }

    @Test
    void dealGivesThirteenCardsToEachSeatOfTwoThreeAndFourPlayers() {
        // Each row lists the layout slot expected for seats 0, 1, 2 and so on: two players sit in
        // slots 0 and 2, and three sit in 0, 1 and 3.
        int[][] layouts = {{0, 2}, {0, 1, 3}, {0, 1, 2, 3}};
        for (int[] layout : layouts) {
            newRound(layout.length);
            GameTable table = GameTable.instance;
            assertEquals(layout.length, Table.instance.seatedPlayers.size);
            int visible = 0;
            // Unused seat areas must stay hidden, so the count of visible areas equals the number
            // of players.
            for (PlayerArea area : table.allSeats) if (area.isVisible()) visible++;
            assertEquals(layout.length, visible);
            for (int i = 0; i < layout.length; i++) {
                PlayerArea seat = table.seats[i];
                Player player = Table.instance.seatedPlayers.get(i);
                PlayerProfile profile = table.players.get(i);
                assertEquals(layout[i], seat.layout);
                // Each seat is dealt thirteen cards, split 5, 5 and 3 over the three lanes.
                assertEquals(5, player.lanes.get(0).size);
                assertEquals(5, player.lanes.get(1).size);
                assertEquals(3, player.lanes.get(2).size);
                for (int pile = 0; pile < 3; pile++) {
                    assertEquals(player.lanes.get(pile).size, seat.topPiles[pile].cards.size);
                    // The device's own seat draws its cards at scale 1.2 and every other seat at
                    // 1.
                    for (Card card : seat.topPiles[pile].cards) assertEquals(i == 0 ? 1.2f : 1f, card.getScaleX(), "dealt and laid out");
                }
                assertEquals(profile.displayName, seat.panel.nameLabel.getText().toString());
                assertEquals(MoneyFormat.format(profile.balance), seat.panel.moneyLabel.getText().toString());
            }
            assertEquals(DeviceInfo.nickName, table.seats[0].panel.nameLabel.getText().toString());
            quitToMenu();
        }
    }

    @Test
    void roundResultIsKeptAndReplayNextRoundPauseAndMenuKeepTheTableUsable() {
        newRound(3);
        long money = DeviceInfo.getMoney();
        finishRound();
        // Seat 0's round score is added to the balance, stored under money and shown on the seat
        // panel; for example, 10,000,000 plus a score of 60,000 gives 10,060,000 in all three
        // places.
        assertEquals(money + seat0Score(), DeviceInfo.getMoney());
        assertEquals(DeviceInfo.getMoney(), Prefs.prefs.getLong("money"));
        assertEquals(MoneyFormat.format(DeviceInfo.getMoney()), GameTable.instance.seats[0].panel.moneyLabel.getText().toString());
        money = DeviceInfo.getMoney();
        int score = seat0Score();

        // Replay runs the finished comparison again: the button hides while it plays, the score
        // comes out the same and the balance is not paid a second time.
        tap(GameScreen.instance.replayButton);
        assertFalse(GameScreen.instance.replayButton.isVisible());
        stepUntilRoundEnds();
        assertEquals(score, seat0Score(), "the same comparison again");
        assertEquals(money, DeviceInfo.getMoney(), "not paid twice");

        // A reward granted between rounds must survive the next round's payout, so the balance is
        // read again after it has landed.
        RewardScreen.giveReward(1_000_000, true);
        step(3);
        money = DeviceInfo.getMoney();
        tap(GameScreen.instance.newGameButton);
        stepUntil(() -> top() instanceof ArrangeScreen, 5);
        finishRound();
        assertEquals(money + seat0Score(), DeviceInfo.getMoney(), "the reward between the rounds is kept");

        stepUntil(() -> top() instanceof GameScreen, 10);
        tap(GameScreen.instance.menuButton);
        // Choosing TIẾP TỤC from the pause menu returns to the same GameScreen with its new-game
        // button still shown.
        tapText("TIẾP TỤC");
        step(1);
        assertTrue(top() instanceof GameScreen);
        assertTrue(GameScreen.instance.newGameButton.isVisible());

        // A replay left after two steps must not stop the next round from dealing in full, placing
        // the dealer icon or being paid.
        tap(GameScreen.instance.replayButton);
        step(2);
        quitToMenu();
        assertTrue(top() instanceof MainMenu);
        money = DeviceInfo.getMoney();
        newRound(4);
        for (PlayerArea seat : GameTable.instance.seats)
            for (CardPile pile : seat.topPiles) assertTrue(pile.hasParent() && pile.cards.size > 0);
        assertTrue(GameTable.instance.dealerIcon.hasParent());
        finishRound();
        assertTrue(GameScreen.instance.newGameButton.isVisible() && GameScreen.instance.replayButton.isVisible());
        assertEquals(money + seat0Score(), DeviceInfo.getMoney(), "paid after a replay left halfway");
        quitToMenu();
        assertEquals(MoneyFormat.format(DeviceInfo.getMoney()), MainMenu.instance.moneyLabel.getText().toString());
    }
}
