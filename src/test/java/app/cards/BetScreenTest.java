/*
 * Drives the bet screen through the shared harness. A start below the minimum opens the
 * out-of-money dialog, and a chip is refused unless the balance is ten times its value. The player
 * count stops at a floor of two and is saved, and the calc toggle flips a static flag. Confirming
 * then deals a round with the chosen seats and bet. Everything runs in one test because the screen
 * keeps its choices in static fields that carry from one step to the next.
 */
package app.cards;

import app.menu.MainMenu;

import ca.MoneyFormat;
import ca.Prefs;

import calmeVo.Translator;

import cardgame.Table;

import data.DeviceInfo;

import harness.GameHarness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static harness.GameHarness.*;
import static harness.RoundHelper.*;
import static org.junit.jupiter.api.Assertions.*;

class BetScreenTest {
    @BeforeAll
    static void startProgram() {
        harness.RoundHelper.start();
        // With no video ready, the money shortages show plain dialogs instead of video offers,
        // which the instanceof check at the out-of-money step relies on.
        GameHarness.platform.videoReady = false;
    }

    @Test
    void chipPlayersTinhAtAndConfirmStartTheRoundButBelowTheMinimumMoneyRunsOut() {
        DeviceInfo.setMoney(5000);
        tap(image(MainMenu.instance, "btStart"));
        step(0.5f);
        BetScreen bet = BetScreen.instance;
        tap(image(bet, "btVanMoi"));
        step(0.5f);
        assertTrue(top() instanceof DonateHelper.OutOfMoneyDialog);
        back();
        assertSame(bet, top());

        // 100000 is exactly ten times the 10K chip but short of the 200K the 20K chip needs, so
        // money2 is refused: betIndex stays 0 and the title asks for more money.
        DeviceInfo.setMoney(100000);
        tap(image(bet, "money2"));
        assertEquals(0, BetScreen.betIndex, "20K needs 200K");
        assertTrue(bet.betTitleLabel.getText().toString().startsWith(Translator.translate("BẠN CẦN")));
        tap(image(bet, "money1"));
        assertEquals(1, BetScreen.betIndex);
        assertTrue(bet.selectedBetChip.isVisible() && bet.selectedBetChip.getParent() == image(bet, "money1").getParent());

        // Three taps down stop at two, the floor; one tap up then gives three, which is also
        // written to prefs under num_Player.
        for (int i = 0; i < 3; i++) tap(image(bet, "btSub"));
        assertEquals(2, BetScreen.playerCount);
        tap(image(bet, "btPlus"));
        assertEquals(3, BetScreen.playerCount);
        assertEquals(3, Prefs.getInt("num_Player", 0));

        tap(image(bet, "btActive"));
        assertFalse(BetScreen.isCalcEnabled);
        assertNotNull(image(bet, "btUnActive"));
        tap(image(bet, "btUnActive"));
        assertTrue(BetScreen.isCalcEnabled);

        // The seated count comes from the three players set above and baseBet 10000 from chip
        // money1, both shown in the round's bet label.
        tap(image(bet, "btVanMoi"));
        stepUntil(() -> top() instanceof ArrangeScreen, 5);
        assertEquals(3, Table.instance.seatedPlayers.size);
        assertEquals(10000, Table.baseBet);
        assertEquals(Translator.translate("MỨC CƯỢC") + ": " + MoneyFormat.format(10000), GameScreen.betLabel.getText().toString());
    }
}
