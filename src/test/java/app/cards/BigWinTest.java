/*
 * Wins a saved round and checks the big-win offer. Watching the video credits five times the win
 * at once and shows it on seat 0's panel and in a "+ $" label. Declining shows the plain win with
 * no extra credit, and with no video no prompt appears. winRound restarts the program each time,
 * so the two tests share no state.
 */
package app.cards;

import app.solitaire.GameTable;

import ca.MoneyFormat;

import cardgame.Table;

import data.DeviceInfo;

import harness.GameHarness;
import harness.MoneyHelper;
import harness.RoundHelper;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** After a won round, the "THẮNG LỚN" offer to watch a video for percent_moneyWin times the win. */
class BigWinTest {
    /** Plays a saved round that the player wins; returns the win. */
    static int winRound(boolean video) {
        RoundHelper.start();
        MoneyHelper.toMenu();
        GameHarness.platform.videoReady = video;
        // The round is saved already in the TINHTIEN phase with fixed hands, so continuing it goes
        // straight to scoring and the human's score is a known positive win.
        RoundHelper.saveRound(Table.Phase.TINHTIEN, "7S 7D 7C 7H 2S / KS KD KC 5H 5S / AS AD AC", "9S 10S JS QS KH / 8S 8D 4C 4H QD / 3S 3D 2C");
        RoundHelper.continueRound();
        RoundHelper.stepUntilRoundEnds();
        int win = Table.instance.getHumanPlayer().score;
        assertTrue(win > 0);
        return win;
    }

    @Test
    void watchingTheVideoPaysFiveTimesTheWin() {
        int win = winRound(true);
        assertTrue(MoneyHelper.titled("THẮNG LỚN"));
        long money = DeviceInfo.getMoney();
        MoneyHelper.press("XEM");
        // 5L makes the product a long to match getMoney, while the label check below builds its
        // text from the int product.
        assertEquals(money + 5L * win, DeviceInfo.getMoney());
        assertEquals(MoneyFormat.format(DeviceInfo.getMoney()), GameTable.instance.seats[0].panel.moneyLabel.getText().toString());
        GameHarness.step(1);
        assertNotNull(GameHarness.label(GameHarness.top(), "+ $" + 5 * win));
    }

    @Test
    void decliningShowsTheWinUnpaidAndWithoutVideoNoOfferComes() {
        int win = winRound(true);
        long money = DeviceInfo.getMoney();
        MoneyHelper.press("KHÔNG");
        GameHarness.step(1);
        assertNotNull(GameHarness.label(GameHarness.top(), "+ $" + win));
        assertEquals(money, DeviceInfo.getMoney());

        winRound(false);
        GameHarness.step(3);
        // The prompt is searched for in the ui layer three seconds after the round, by which time
        // it would have been on screen had it been offered.
        assertNull(GameHarness.find(calmeVo.GameScreen.getLayer(calmeVo.GameScreen.Layer.ui), a -> a instanceof RewardPromptDialog));
    }
}
