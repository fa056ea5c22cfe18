/*
 * Covers the money-shortage dialogs from the bet screen and from a running game, with the program
 * restarted before each test and a video ready unless a test turns it off. Below the minimum, OK
 * or declining pays a free 500_000 and watching pays 5_000_000. A chip worth more than a tenth of
 * the balance offers the video, and without a video the chip is simply not taken. Each case is
 * checked through the balance, the shown label and the events the platform stub records.
 */
package app.cards;

import app.menu.MainMenu;

import data.DeviceInfo;

import harness.GameHarness;
import harness.MoneyHelper;
import harness.RoundHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The video donation offers when out of money and when short of ten times the bet, from the bet screen. */
class DonateTest {
    @BeforeEach
    void menu() {
        RoundHelper.start();
        MoneyHelper.toMenu();
        GameHarness.platform.videoReady = true;
    }

    /**
     * 5_000 is below the minimum to play, so confirming opens the out-of-money title instead of
     * dealing.
     */
    void startBelowMinimum() {
        DeviceInfo.setMoney(5_000);
        MoneyHelper.openBetScreen();
        GameHarness.tap(RoundHelper.image(BetScreen.instance, "btVanMoi"));
        GameHarness.step(1);
        assertTrue(MoneyHelper.titled("HẾT TIỀN"));
    }

    @Test
    void outOfMoneyWithoutVideoPaysTheFreeDonation() {
        GameHarness.platform.videoReady = false;
        startBelowMinimum();
        assertInstanceOf(DonateHelper.OutOfMoneyDialog.class, GameHarness.top());
        MoneyHelper.press("OK");
        // 5_000 plus the free donation of 500_000 gives 505_000, shown on the menu as 505K.
        assertEquals(505_000, DeviceInfo.getMoney());
        assertEquals("505K", MainMenu.instance.moneyLabel.getText().toString());
        assertTrue(GameHarness.platform.asked.contains("event OutOfMoney", false));
    }

    @Test
    void outOfMoneyWithVideoPaysTheVideoDonationAndDecliningTheFreeOne() {
        startBelowMinimum();
        MoneyHelper.press("XEM");
        // The video donation is 5_000_000, so 5_000 + 5_000_000 = 5_005_000.
        assertEquals(5_005_000, DeviceInfo.getMoney());
        assertTrue(GameHarness.platform.asked.contains("rewarded video watched", false));

        MoneyHelper.toMenu();
        startBelowMinimum();
        MoneyHelper.press("KHÔNG");
        // Declining the video still pays the free donation, the same 505_000 as the no-video case.
        assertEquals(505_000, DeviceInfo.getMoney());
    }

    @Test
    void notEnoughForTheBetOffersTheVideoAndDecliningStaysOnTheBetScreen() {
        // 60_000 is short of ten times the money5 chip, so tapping it raises the offer rather than
        // selecting the chip.
        DeviceInfo.setMoney(60_000);
        MoneyHelper.openBetScreen();
        GameHarness.tap(RoundHelper.image(BetScreen.instance, "money5"));
        GameHarness.step(1);
        assertTrue(MoneyHelper.titled("KHÔNG ĐỦ TIỀN"));
        MoneyHelper.press("KHÔNG");
        GameHarness.step(1);
        assertSame(BetScreen.instance, GameHarness.top());
        assertEquals(60_000, DeviceInfo.getMoney());

        GameHarness.tap(RoundHelper.image(BetScreen.instance, "money5"));
        GameHarness.step(1);
        MoneyHelper.press("XEM");
        assertEquals(5_060_000, DeviceInfo.getMoney());
        // The formatted 5_060_000 in the balance label ends in "$5M".
        assertTrue(BetScreen.instance.balanceLabel.getText().toString().endsWith("$5M"));
        assertTrue(GameHarness.platform.asked.contains("event NotEnoughMoney_Option", false));
    }

    @Test
    void withoutVideoAnUnaffordableChipOffersNothingAndIsNotChosen() {
        GameHarness.platform.videoReady = false;
        DeviceInfo.setMoney(60_000);
        MoneyHelper.openBetScreen();
        GameHarness.tap(RoundHelper.image(BetScreen.instance, "money5"));
        GameHarness.step(1);
        assertSame(BetScreen.instance, GameHarness.top());
        assertNotEquals(5, BetScreen.betIndex);
        assertFalse(GameHarness.platform.asked.contains("event NotEnoughMoney_Option", false));
    }

    @Test
    void inGameNewGameBelowTheMinimumIsOutOfMoney() {
        DeviceInfo.setMoney(100_000);
        // A round is played first so newGame is called from inside a game rather than from the bet
        // screen; the balance is cut only afterwards.
        MoneyHelper.playRound("money0");
        DeviceInfo.setMoney(5_000);
        MoneyHelper.newGame();
        assertTrue(MoneyHelper.titled("HẾT TIỀN"));
        MoneyHelper.press("XEM");
        assertEquals(5_005_000, DeviceInfo.getMoney());
    }

    @Test
    void inGameNewGameShortForTheBetOffersTheVideoOrTheBetScreen() {
        // money1 is the 10K chip, so 50_000 falls short of the 100_000 it needs, and the in-game
        // path logs NotEnoughMoney_GamePlay rather than the bet screen's event.
        DeviceInfo.setMoney(1_000_000);
        MoneyHelper.playRound("money1");
        DeviceInfo.setMoney(50_000);
        MoneyHelper.newGame();
        assertTrue(MoneyHelper.titled("KHÔNG ĐỦ TIỀN"));
        MoneyHelper.press("XEM");
        assertEquals(5_050_000, DeviceInfo.getMoney());
        assertTrue(GameHarness.platform.asked.contains("event NotEnoughMoney_GamePlay", false));
        MoneyHelper.closeOverTable();

        // Without a video the same shortage skips the dialog and goes back to the bet screen to
        // pick a smaller chip.
        DeviceInfo.setMoney(50_000);
        GameHarness.platform.videoReady = false;
        MoneyHelper.newGame();
        assertSame(BetScreen.instance, GameHarness.top());
        // The balance is raised only to reselect money1 and leave, so the next newGame is short
        // for that bet again, this time with a video ready.
        DeviceInfo.setMoney(1_000_000);
        GameHarness.tap(RoundHelper.image(BetScreen.instance, "money1"));
        GameHarness.tap(BetScreen.backButton);
        DeviceInfo.setMoney(50_000);
        GameHarness.platform.videoReady = true;
        MoneyHelper.newGame();
        MoneyHelper.press("KHÔNG");
        GameHarness.step(1);
        assertSame(BetScreen.instance, GameHarness.top());
        assertEquals(50_000, DeviceInfo.getMoney());
    }
}
