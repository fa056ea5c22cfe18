/*
 * Claims the first daily box with no video ready and checks the reward screen. The balance and the
 * menu label change at once, and after a second the gift box has grown to 1.5 scale and the amount
 * label shows. Two seconds later the gift screen is back on top.
 */
package app.cards;

import app.ixrerio.GiftScreen;
import app.menu.MainMenu;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import data.DeviceInfo;

import harness.GameHarness;
import harness.MoneyHelper;
import harness.RoundHelper;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The reward screen, reached by claiming the daily reward with no video ready. */
class RewardTest {
    @Test
    void rewardShowsTheGiftAndTheAmountAndCreditsTheBalanceAtOnce() {
        RoundHelper.start();
        GameHarness.platform.videoReady = false;
        GameHarness.tap(MainMenu.MenuButton.getButton(MainMenu.instance.giftButton));
        GameHarness.step(1);
        GameHarness.tap(GiftScreen.instance.dailyPanel.dayBoxes[0]);

        assertInstanceOf(RewardScreen.class, GameHarness.top());
        Image gift = RoundHelper.image(GameHarness.top(), "boxGift");
        assertEquals(500_000, DeviceInfo.getMoney());
        assertEquals("500K", MainMenu.instance.moneyLabel.getText().toString());

        GameHarness.step(1);
        assertEquals(1.5f, gift.getScaleX());
        assertNotNull(GameHarness.label(GameHarness.top(), "+ $400000"));
        GameHarness.step(2);
        assertSame(GiftScreen.instance, GameHarness.top());
    }
}
