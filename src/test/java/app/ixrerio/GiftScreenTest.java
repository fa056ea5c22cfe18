/*
 * Tests the daily and hourly gift tabs against the prefs they keep. The daily streak is held in
 * COUNT_DAY_REWARD_KEY as the index of the last claimed day and is unlocked by a last-login stamp
 * from the day before. The hourly tab works from a static list of slot hours and a saved slot.
 * hour is read before each test so that slots can be built around the current hour, and
 * rebuildMenu recreates the menu so its gift badge is worked out from the prefs just set.
 */
package app.ixrerio;

import app.cards.RewardScreen;
import app.menu.MainMenu;

import ca.MoneyFormat;
import ca.Prefs;

import calmeVo.Translator;

import data.DeviceInfo;

import game.core.GameConfig;
import game.core.TimeUtil;

import harness.MenuHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static harness.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

class GiftScreenTest {
    static int hour;

    @BeforeAll
    static void startProgram() {
        start();
    }

    @BeforeEach
    void backToMenu() {
        MenuHelper.backToMenu();
        hour = TimeUtil.getHourOfDay();
    }

    static void rebuildMenu() {
        MainMenu.instance.hide();
        step(1);
        MainMenu.start();
    }

    static GiftScreen open() {
        tap(MainMenu.instance.giftButton.button);
        step(0.6f);
        return (GiftScreen) top();
    }

    @Test
    void todaysBoxPaysOnceAndTheNextDayTheNextBox() {
        platform.videoReady = false;
        // -1 means no day has been claimed yet, and a last login of yesterday makes today a new
        // day, so box 0 is open and the badge shows.
        Prefs.putInt(DailyRewardScreen.COUNT_DAY_REWARD_KEY, -1);
        Prefs.putInt(TimeUtil.lastLoginKey, TimeUtil.todayStamp() - 1);
        rebuildMenu();
        assertTrue(MainMenu.instance.giftButton.badge.isVisible());
        long before = DeviceInfo.getMoney();
        int day1 = GameConfig.bonusDailyLogin[0], day2 = GameConfig.bonusDailyLogin[1];
        GiftScreen screen = open();
        tap(screen.dailyPanel.dayBoxes[0]);
        assertInstanceOf(RewardScreen.class, top());
        assertEquals(before + day1, DeviceInfo.getMoney());
        assertEquals(MoneyFormat.format(before + day1), MainMenu.instance.moneyLabel.getText().toString());
        assertFalse(MainMenu.instance.giftButton.badge.isVisible());
        stepUntil(() -> top() == screen, 5);
        assertTrue(screen.dailyPanel.dayBoxes[0].doneIcon.isVisible());
        // Tapping the claimed box again, or tomorrow's box, on the same day pays nothing, and the
        // balance stays at before + day1.
        tap(screen.dailyPanel.dayBoxes[0]);
        tap(screen.dailyPanel.dayBoxes[1]);
        assertEquals(before + day1, DeviceInfo.getMoney());

        Prefs.putInt(TimeUtil.lastLoginKey, TimeUtil.todayStamp() - 1);
        MenuHelper.backToMenu();
        platform.videoReady = true;
        GiftScreen next = open();
        assertTrue(next.dailyPanel.dayBoxes[0].doneIcon.isVisible());
        tap(next.dailyPanel.dayBoxes[1]);
        step(0.6f);
        tap(MenuHelper.text(top(), Translator.translate("XEM")));
        step(0.1f);
        // With a video ready, watching doubles the day's bonus to before + day1 + 2 × day2, and
        // the count moves to 1.
        assertEquals(before + day1 + 2 * day2, DeviceInfo.getMoney());
        assertTrue(platform.asked.contains("rewarded video watched", false));
        assertEquals(1, Prefs.getInt(DailyRewardScreen.COUNT_DAY_REWARD_KEY, -1));
    }

    @Test
    void afterTheSeventhDayTheStreakStartsOver() {
        platform.videoReady = false;
        // A count of 6 is the seventh day, so the next claim pays box 0 and writes the count back
        // to 0.
        Prefs.putInt(DailyRewardScreen.COUNT_DAY_REWARD_KEY, 6);
        Prefs.putInt(TimeUtil.lastLoginKey, TimeUtil.todayStamp() - 1);
        long before = DeviceInfo.getMoney();
        tap(open().dailyPanel.dayBoxes[0]);
        assertEquals(before + GameConfig.bonusDailyLogin[0], DeviceInfo.getMoney());
        assertEquals(0, Prefs.getInt(DailyRewardScreen.COUNT_DAY_REWARD_KEY, -1));
    }

    @Test
    void hourTabPaysInItsWindowThenCountsDownToTheNextSlot() {
        // The saved slot equals the current hour and today is recorded, so only the hourly gift
        // can light the badge.
        HourGiftPanel.hourSlots = new int[]{hour, hour + 5};
        HourGiftPanel.saveSlotHour(hour);
        TimeUtil.recordToday();
        rebuildMenu();
        assertTrue(MainMenu.instance.giftButton.badge.isVisible());
        platform.videoReady = false;
        GiftScreen screen = open();
        tap(screen.hourTab);
        HourGiftPanel panel = screen.hourPanel;
        assertTrue(panel.panel.isVisible());
        assertFalse(screen.dailyPanel.grid.isVisible());
        assertTrue(panel.claimButton.isVisible());
        assertEquals(HourGiftPanel.describeClaim(true, -1), panel.messageLabel.getText().toString());
        long before = DeviceInfo.getMoney();
        tap(panel.claimButton);
        assertEquals(before + HourGiftPanel.claimAmount, DeviceInfo.getMoney());
        assertFalse(panel.claimButton.isVisible());
        assertFalse(MainMenu.instance.giftButton.badge.isVisible());
        assertEquals(hour + 5, HourGiftPanel.savedSlotHour());
        // The next slot is hour + 5 and part of the current hour has passed, so between four and
        // five hours remain, e.g. 04:40:00 at twenty past.
        assertTrue(panel.countdownLabel.getText().toString().matches("04:\\d\\d:\\d\\d"));
        HourGiftPanel.saveSlotHour(hour);
        // Saving the current hour again and stepping a single frame is enough for the panel to
        // show the claim button again.
        step(FRAME);
        assertTrue(panel.claimButton.isVisible());
    }

    @Test
    void claimWindowIsTheSlotHourAndTwoMore() {
        // Relative to the saved slot, the current hour is +3, +2, 0 and -1, so the window is open
        // on the slot hour and the two after it and closed before and later.
        int[] saved = {hour - 3, hour - 2, hour, hour + 1};
        boolean[] open = {false, true, true, false};
        for (int i = 0; i < saved.length; i++) {
            HourGiftPanel.saveSlotHour(saved[i]);
            assertEquals(open[i], HourGiftPanel.isInClaimWindow(), "slot " + saved[i]);
        }
    }

    @Test
    void slotsArePickedAndAdvancedAroundTheHour() {
        // A slot at the current hour is picked, and one an hour past is passed over for the next;
        // when every slot is past, the first one is taken.
        int[][] slots = {{hour, hour + 5}, {hour - 1, hour + 5}, {hour - 5, hour - 1}};
        int[] picked = {hour, hour + 5, hour - 5};
        for (int i = 0; i < slots.length; i++) {
            HourGiftPanel.hourSlots = slots[i];
            assertEquals(picked[i], HourGiftPanel.pickSlotHour());
        }
        HourGiftPanel.hourSlots = new int[]{hour + 1, hour + 5};
        HourGiftPanel.saveSlotHour(hour + 1);
        // Advancing moves from the last slot back to the first, and a saved -1 stays -1.
        HourGiftPanel.advanceSlot();
        assertEquals(hour + 5, HourGiftPanel.savedSlotHour());
        HourGiftPanel.advanceSlot();
        assertEquals(hour + 1, HourGiftPanel.savedSlotHour());
        HourGiftPanel.saveSlotHour(-1);
        HourGiftPanel.advanceSlot();
        assertEquals(-1, HourGiftPanel.savedSlotHour());
    }

    @Test
    void nextSlotIsLaterTodayOrTheFirstOneTomorrow() {
        HourGiftPanel.hourSlots = new int[]{hour + 1, hour + 5};
        HourGiftPanel.saveSlotHour(hour + 1);
        HourGiftPanel panel = open().hourPanel;
        assertEquals(hour + 1, panel.computeNextHour());
        HourGiftPanel.hourSlots = new int[]{hour - 9, hour - 5};
        HourGiftPanel.saveSlotHour(hour - 9);
        // With every slot already past, the next one is the first slot tomorrow, so 24 is added to
        // it.
        assertEquals(hour - 9 + 24, panel.computeNextHour());
    }
}
