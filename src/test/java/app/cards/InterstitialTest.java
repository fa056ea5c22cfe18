/*
 * Checks that starting a new round from inside a game first asks the platform for an interstitial
 * and then reaches the arrange screen; the request log is cleared after the first round, so its
 * first entry must come from newGame.
 */
package app.cards;

import harness.GameHarness;
import harness.MoneyHelper;
import harness.RoundHelper;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** "Ván mới" in a game asks the platform for an interstitial, and the next round starts. */
class InterstitialTest {
    @Test
    void newGameShowsAnInterstitialAndDealsTheNextRound() {
        RoundHelper.start();
        MoneyHelper.playRound("money0");
        GameHarness.platform.asked.clear();
        MoneyHelper.newGame();
        assertEquals("interstitial", GameHarness.platform.asked.first());
        GameHarness.stepUntil(() -> GameHarness.top() instanceof ArrangeScreen, 5);
    }
}
