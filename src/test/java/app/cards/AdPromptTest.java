/*
 * Drives the gift screen and the spin wheel from the main menu, starting with a zero balance and a
 * video ready, and checks the money paid for each answer to the watch-a-video prompts. Each test
 * taps widgets, steps the game clock, presses dialog buttons by their text and reads the balance
 * back from DeviceInfo.
 */
package app.cards;

import app.ixrerio.GiftScreen;
import app.menu.MainMenu;
import app.menu.SpinWheelPopup;

import ca.Prefs;

import data.DeviceInfo;

import game.core.TimeUtil;

import harness.GameHarness;
import harness.MoneyHelper;
import harness.RoundHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The watch-a-video prompts of the hourly gift and the spin wheel. */
class AdPromptTest {
    @BeforeEach
    void menu() {
        RoundHelper.start();
        MoneyHelper.toMenu();
        GameHarness.platform.videoReady = true;
        DeviceInfo.setMoney(0);
    }

    void openGift() {
        GameHarness.tap(MainMenu.MenuButton.getButton(MainMenu.instance.giftButton));
        GameHarness.step(1);
    }

    void claimHourlyGift() {
        // Hour_CountDown is set to the current hour before the screen opens; the claim below is
        // then expected to reach the TIỀN THƯỞNG dialog.
        Prefs.putInt("Hour_CountDown", TimeUtil.getHourOfDay());
        openGift();
        // tapShown is used because the hour tab sits behind the content and the daily panel is the
        // one showing first.
        MoneyHelper.tapShown(GiftScreen.instance.hourTab);
        GameHarness.tap(GiftScreen.instance.hourPanel.claimButton);
        GameHarness.step(1);
        assertTrue(MoneyHelper.titled("TIỀN THƯỞNG"));
    }

    @Test
    void hourlyGiftPaysThePlainAmountWhenDeclinedOrWhenTheVideoIsNotWatched() {
        claimHourlyGift();
        MoneyHelper.press("KHÔNG");
        // Declining pays the plain gift: 1,000,000 from a zero balance.
        assertEquals(1_000_000, DeviceInfo.getMoney());

        MoneyHelper.toMenu();
        claimHourlyGift();
        // The video is switched off after the prompt has appeared. Pressing XEM then still pays
        // the plain amount, taking the balance to 2,000,000, and the platform records the missing
        // video.
        GameHarness.platform.videoReady = false;
        MoneyHelper.press("XEM");
        assertEquals(2_000_000, DeviceInfo.getMoney());
        assertTrue(GameHarness.platform.asked.contains("no rewarded video", false));
    }

    @Test
    void spinPrizeWatchedPaysDoubleAndAnExtraSpinIsOfferedForAVideo() {
        GameHarness.tap(MainMenu.MenuButton.getButton(MainMenu.instance.luckySpinButton));
        GameHarness.step(1);
        GameHarness.tap(SpinWheelPopup.instance.spinButton);
        GameHarness.step(7);
        // The prize is looked up from the stored result slot, so the test need not know where the
        // wheel stopped.
        int prize = SpinWheelPopup.instance.getPrizeValue(Prefs.getInt(SpinWheelPopup.RESULT_KEY, 0));
        MoneyHelper.press("XEM");
        // Watching doubles the prize.
        assertEquals(2L * prize, DeviceInfo.getMoney());

        GameHarness.step(3);
        GameHarness.tap(SpinWheelPopup.instance.spinButton);
        GameHarness.step(1);
        assertTrue(MoneyHelper.titled("VÒNG QUAY"));
        // Declining the video for a second spin leaves the wheel on top and the balance unchanged.
        MoneyHelper.press("KHÔNG");
        GameHarness.step(7);
        assertSame(SpinWheelPopup.instance, GameHarness.top());
        assertEquals(2L * prize, DeviceInfo.getMoney());

        GameHarness.tap(SpinWheelPopup.instance.spinButton);
        GameHarness.step(1);
        // Accepting the video for the extra spin lets the wheel spin again and reach the reward
        // dialog.
        MoneyHelper.press("XEM");
        GameHarness.step(7);
        assertTrue(MoneyHelper.titled("TIỀN THƯỞNG"));
    }
}
