/*
 * Plays rounds until the rate prompt appears, with num_Rate set to 2 in the platform settings. No
 * prompt comes after the first round, the prompt comes after the second, and none comes after a
 * third once the player has rated. Rating asks the platform for the rating page and stores isRate
 * as false.
 */
package app.cards;

import ca.Prefs;

import data.DeviceInfo;

import harness.GameHarness;
import harness.MoneyHelper;
import harness.RoundHelper;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The rate prompt after num_Rate rounds (remote config, here 2), once. */
class RateTest {
    static void nextRound() {
        MoneyHelper.newGame();
        GameHarness.stepUntil(() -> GameHarness.top() instanceof ArrangeScreen, 5);
        RoundHelper.finishRound();
        // Three seconds let the end-of-round popups appear before the caller looks for the rate
        // dialog.
        GameHarness.step(3);
    }

    static boolean rateShown() {
        return GameHarness.find(calmeVo.GameScreen.getLayer(calmeVo.GameScreen.Layer.ui), a -> a instanceof RateDialog) != null;
    }

    @Test
    void rateIsAskedOnceAfterTheSetNumberOfRoundsAndOpensTheRatingPage() {
        RoundHelper.start();
        GameHarness.platform.settings.setProperty("num_Rate", "2");
        GameHarness.platform.videoReady = false;
        DeviceInfo.setMoney(10_000_000);
        MoneyHelper.playRound("money0");
        assertFalse(rateShown());
        nextRound();
        assertInstanceOf(RateDialog.class, GameHarness.top());
        MoneyHelper.press("ĐÁNH GIÁ");
        assertTrue(GameHarness.platform.asked.contains("rating page asked for", false));
        assertFalse(Prefs.getBoolean("isRate", true));

        MoneyHelper.closeOverTable();
        nextRound();
        assertFalse(rateShown());
    }
}
