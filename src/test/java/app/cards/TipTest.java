/*
 * Reads the platform's tip requests back from the harness log to check where the floating tip is
 * placed as popups open and close. lastTip scans from the newest entry, so a later hide wins over
 * an earlier show, and onScreen turns an actor's local point into screen pixels for comparison.
 * The test follows the tip from beside the bet screen's confirm button, to under the
 * not-enough-money dialog, to hidden on the reward screen, and back to the button.
 */
package app.cards;

import data.DeviceInfo;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import harness.GameHarness;
import harness.MoneyHelper;
import harness.RoundHelper;

import org.junit.jupiter.api.Test;

import screens.BaseScreen;

import static org.junit.jupiter.api.Assertions.*;

/** The floating tip follows the top popup through the platform, and taps go on working. */
class TipTest {
    /** The last tip request: {x, y} on the screen (y down), or null when it was to hide. */
    static int[] lastTip() {
        for (int i = GameHarness.platform.asked.size - 1; i >= 0; i--) {
            String s = GameHarness.platform.asked.get(i);
            if (s.equals("tip hidden")) return null;
            if (s.startsWith("tip shown at ")) {
                // "tip shown at " is 13 characters, so e.g. "tip shown at 640,360" gives {640,
                // 360}.
                String[] xy = s.substring(13).split(",");
                return new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
            }
        }
        return null;
    }

    static Vector2 onScreen(Actor a, float x, float y) {
        return GameHarness.stage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
    }

    @Test
    void tipStandsBesideTheTopPopupAndComesBackWhenItCloses() {
        RoundHelper.start();
        GameHarness.platform.videoReady = true;
        DeviceInfo.setMoney(60_000);
        MoneyHelper.openBetScreen();
        Actor confirm = BetScreen.instance.confirmButton;
        int[] tip = lastTip();
        // The tip stands right of the confirm button's right edge and level with its vertical
        // centre, within a pixel.
        assertTrue(tip[0] > onScreen(confirm, confirm.getWidth(), 0).x);
        assertEquals(onScreen(confirm, 0, confirm.getHeight() / 2).y, tip[1], 1);

        GameHarness.tap(RoundHelper.image(BetScreen.instance, "money5"));
        // Tapping the unaffordable chip hides the tip at once, before the dialog has finished
        // opening.
        assertNull(lastTip());
        GameHarness.step(1);
        Actor panel = ((BaseScreen) GameHarness.top()).panel;
        tip = lastTip();
        assertEquals(onScreen(panel, panel.getWidth() / 2, 0).x, tip[0], 1);
        // Screen y grows downward and the panel's local (0, 0) is its bottom edge, so a larger y
        // puts the tip below the panel.
        assertTrue(tip[1] > onScreen(panel, 0, 0).y);

        MoneyHelper.press("XEM");
        assertInstanceOf(RewardScreen.class, GameHarness.top());
        GameHarness.step(1);
        assertNull(lastTip());
        GameHarness.step(3);
        assertSame(BetScreen.instance, GameHarness.top());
        assertEquals(onScreen(confirm, 0, confirm.getHeight() / 2).y, lastTip()[1], 1);
    }
}
