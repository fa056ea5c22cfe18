/*
 * Resumes rounds saved at the comparison phase, plays them to the end frame by frame, and checks
 * what each seat was paid and what the table showed along the way. settle saves and continues a
 * round and hooks every seated player's total listener to record each amount shown. It also calls
 * look on every step, which gathers icon names, labels and seat states into seen. The tests
 * compare shown against amounts worked out at a base bet of 10 and scaled by amounts. The static
 * shown and seen are refilled by every settle call, and each test sets the shared static
 * BetScreen.isCalcEnabled first.
 */
package app.solitaire;

import app.cards.BetScreen;
import app.cards.DealScreen;
import app.cards.GameScreen;

import ca.MoneyFormat;
import ca.Prefs;

import calmeVo.Translator;

import cardgame.Player;
import cardgame.Table;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import data.DeviceInfo;

import gameLogic.view.rank.IconRank;

import harness.GameHarness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static harness.GameHarness.*;
import static harness.RoundHelper.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Settlement of saved rounds continued from the main menu, with hands whose payments are worked
 * out by hand at a base bet of 10. The bet is 5,000, so every amount is 500 times that.
 */
class SettlementTest {
    /**
     * Four hands listed by seat, with each chi separated by a slash (five cards, five, then
     * three), each card written as rank then suit letter. Seat 0 holds four sevens, a full house
     * of kings and three aces, which beat the other three seats in every chi.
     */
    static final String[] EXAMPLE = {
            "7S 7D 7C 7H 2S / KS KD KC 5H 5S / AS AD AC",
            "9S 10S JS QS KH / 8S 8D 4C 4H QD / 3S 3D 2C",
            "2H 6H 9H JH QH / 6C 6D 10C 10D 3C / 8C 5C 4D",
            "9D 9C JD JC AH / QC 10H 8H 6S 4S / 3H 2D 5D"};

    /** Every amount each seat was shown, in order (the per-stage popups, then the round's total). */
    static List<List<Integer>> shown;
    /** Words seen on the table while the round played: status icons, banners, seat labels and badges. */
    static Set<String> seen;

    /**
     * Runs once for the class, so the balance and preferences carry across the tests.
     */
    @BeforeAll
    static void startProgram() {
        harness.RoundHelper.start();
        GameHarness.platform.videoReady = false;
        DeviceInfo.setMoney(10_000_000);
        Prefs.putBoolean("isRate", false);
    }

    /** Continues the saved round at the comparison and plays it to its end. */
    static void settle(String... hands) {
        // The balance before the round, kept to check the payout against at the end.
        long money = DeviceInfo.getMoney();
        saveRound(Table.Phase.TINHTIEN, hands);
        continueRound();
        shown = new ArrayList<>();
        // Each listener is wrapped rather than replaced: the amount is recorded first, then the
        // original view listener still runs so the popups and labels update. The wrapping happens
        // before the first step, so no stage is missed.
        for (Player p : Table.instance.seatedPlayers) {
            List<Integer> amounts = new ArrayList<>();
            shown.add(amounts);
            Player.TotalListener view = p.onTotalChange;
            p.setOnTotalChange(k -> { amounts.add(k); view.onTotal(k); });
        }
        seen = new LinkedHashSet<>();
        // look runs on every step while waiting, up to 60 steps, for the settled phase with the
        // new-game button back.
        stepUntil(() -> {
            look();
            return Table.instance.phase == Table.Phase.TINHTIENXONG && GameScreen.instance.newGameButton.isVisible();
        }, 60);
        // Another 45 frames catch the words and badges that appear after the round is marked
        // settled.
        for (int i = 0; i < 45; i++) {
            step(FRAME);
            look();
        }
        // The last amount recorded for seat 0 is the round's total, and it is the only sum added
        // to the balance.
        assertEquals(money + shown.get(0).get(shown.get(0).size() - 1), DeviceInfo.getMoney());
        assertEquals(Table.instance.state.ordinal(), Prefs.prefs.getInteger("GameState"), "the saved game state");
    }

    /**
     * Each call adds to seen: the stage icon now on iconChi, the labels of a DealScreen on top,
     * each visible pile label, the badge labels, a count of badges showing SẬP 3 CHI as "n swept",
     * each seat's face icon, and "aces shown" when a bottom pile holds cards.
     */
    static void look() {
        for (String icon : new String[] {"iconChi1", "iconChi2", "iconChi3", "iconTinhAt", "iconKetThuc"})
            if (GameScreen.instance.iconChi.isVisible() && shows(GameScreen.instance.iconChi, icon)) seen.add(icon);
        if (top() instanceof DealScreen) words(top());
        for (PlayerArea seat : GameTable.instance.seats)
            for (CardPile pile : seat.topPiles) if (pile.label.hasParent() && pile.label.isVisible()) seen.add(pile.label.getText().toString());
        int swept = 0;
        for (IconRank.IconView badge : IconRank.rankViews) {
            words(badge);
            if (label(badge, Translator.translate("SẬP 3 CHI")) != null) swept++;
        }
        if (swept > 0) seen.add(swept + " swept");
        for (int i = 0; i < Table.instance.seatedPlayers.size; i++) {
            PlayerArea seat = GameTable.instance.seats[i];
            // The seat index is kept in the entry, as in "0 smiles"; an icon showing neither
            // texture is recorded with a question mark.
            if (seat.icon.isVisible()) seen.add(i + (shows(seat.icon, "iconSmile0") ? " smiles" : shows(seat.icon, "iconCry0") ? " cries" : " ?"));
            for (CardPile pile : seat.bottomPiles) if (pile.isVisible() && pile.hasChildren()) seen.add("aces shown");
        }
    }

    static void words(Group group) {
        // The predicate always returns false, so find walks the whole group, and only the side
        // effect of collecting label texts matters.
        find(group, a -> {
            if (a instanceof Label) seen.add(((Label) a).getText().toString());
            return false;
        });
    }

    /**
     * Scales amounts worked at base bet 10 up to the bet of 5,000; for example, 240 becomes
     * 120,000.
     */
    static List<Integer> amounts(int... baseAmounts) {
        List<Integer> amounts = new ArrayList<>();
        for (int a : baseAmounts) amounts.add(a * 500);
        return amounts;
    }

    @Test
    void roundIsComparedChiByChiPaysEachStageAndEndsWithTheResults() {
        BetScreen.isCalcEnabled = true;
        settle(EXAMPLE);
        // chi 1, chi 2, chi 3, sập 3 chi, bắt sập làng, Tính Át, then the round's total
        assertEquals(amounts(240, 120, 600, 960, 1920, 80, 3920), shown.get(0));
        // Seat 0's list ends with the sum of its stages: 240 + 120 + 600 + 960 + 1920 + 80 = 3920.
        // The sweep stage repeats the three chi (240 + 120 + 600 = 960), and the stage after it
        // doubles that (1920). Each stage sums to zero over the four seats; for chi 1, 240 − 80 −
        // 60 − 100 = 0.
        assertEquals(amounts(-80, -40, -180, -290, -640, -40, -1270), shown.get(1));
        assertEquals(amounts(-60, -20, -200, -290, -640, -40, -1250), shown.get(2));
        assertEquals(amounts(-100, -60, -220, -380, -640, 0, -1400), shown.get(3));
        for (String word : new String[] {"iconChi1", "iconChi2", "iconChi3", "iconTinhAt", "iconKetThuc",
                Translator.translate("Tứ Quý"), Translator.translate("Cù Lũ Chi 2"), Translator.translate("Sám Cô Át"),
                Translator.translate("SẬP 3 CHI"), Translator.translate("BẮT SẬP LÀNG"), Translator.translate("CHIẾN THẮNG"),
                "aces shown", "0 smiles", "1 cries", "2 cries", "3 cries", "3 swept"})
            assertTrue(seen.contains(word), word + " in " + seen);
        assertFalse(seen.contains("4 swept"), "only the three who lost all three chi to seat 0");
        // Chi 1 pays seat 0 240 × 500 = 120,000, and the popup gives it as 24 chi, the base amount
        // divided by the base bet of 10.
        assertEquals("+$120000\n" + Translator.translate("Thắng") + " 24 " + Translator.translate("Chi"),
                GameTable.instance.popups.first().getText().toString(), "chi 1 popup of seat 0");
        Array<String> results = new Array<>();
        // The first label in each badge holds the result word, and only seat 0 gets the winning
        // one.
        for (IconRank.IconView badge : IconRank.rankViews) results.add(((Label) find(badge, a -> a instanceof Label)).getText().toString());
        String win = Translator.translate("THẮNG"), lose = Translator.translate("THUA");
        assertEquals(new Array<>(new String[] {win, lose, lose, lose}), results);
        // No card may still show the back texture once the round is over.
        for (PlayerArea seat : GameTable.instance.seats)
            for (CardPile pile : seat.topPiles)
                for (Card card : pile.cards) assertFalse(shows(card, Card.backTextureName()), "every hand shown at the end");
        assertEquals(MoneyFormat.format(DeviceInfo.getMoney()), GameTable.instance.seats[0].panel.moneyLabel.getText().toString());
        assertEquals(DeviceInfo.getMoney(), Prefs.prefs.getLong("money"));
        quitToMenu();
    }

    @Test
    void withoutTinhAtThereIsNoAceStageAndAcesPayPlainly() {
        BetScreen.isCalcEnabled = false;
        settle(EXAMPLE);
        assertFalse(seen.contains("iconTinhAt"));
        // Without Tính Át, chi 3 pays 180 instead of 600 because three aces pay 60 rather than 200
        // against each of the three seats, which is 3 × 140 = 420 less. The sweep stage becomes
        // 240 + 120 + 180 = 540 and doubles to 1080, and the ace stage is gone from the list.
        assertEquals(amounts(240, 120, 180, 540, 1080, 2160), shown.get(0));
        BetScreen.isCalcEnabled = true;
        quitToMenu();
    }

    @Test
    void foulHandPaysTwiceEachValidHandsChiAndSitsOutTheComparison() {
        BetScreen.isCalcEnabled = true;
        String[] hands = EXAMPLE.clone();
        // Seat 1's first two chi are swapped, so the straight now sits in chi 2 above the two pair
        // in chi 1, which breaks the row order and fouls the hand.
        hands[1] = "8S 8D 4C 4H QD / 9S 10S JS QS KH / 3S 3D 2C";
        settle(hands);
        assertTrue(seen.contains(Translator.translate("BINH LỦNG")), "binh lủng badge");
        assertTrue(shown.get(1).size() <= 2, "no chi compared for the foul hand: " + shown.get(1));
        // The foul is paid at once, before the comparison: +640 / -760 / +60 / +60 at a base bet of 10.
        Table t = Table.instance;
        // The foul payment is not among the recorded stages, so it is recovered as each player's
        // final score minus the sum of every recorded amount except the closing total. The four
        // results sum to zero: 640 − 760 + 60 + 60.
        int[] rest = new int[4];
        for (int s = 0; s < 4; s++) for (int a : shown.get(s).subList(0, shown.get(s).size() - 1)) rest[s] += a;
        int[] foul = new int[4];
        for (int s = 0; s < 4; s++) foul[s] = t.seatedPlayers.get(s).score - rest[s];
        assertArrayEquals(new int[] {640 * 500, -760 * 500, 60 * 500, 60 * 500}, foul);
        quitToMenu();
    }

    @Test
    void instantWinIsPaidWithItsBannerAndTheOthersStillCompare() {
        BetScreen.isCalcEnabled = true;
        settle("AS AH AD AC 3S / KH KD KC 4S 4H / QS QD QC",
                "2S 5S 9S JS KS / 3H 6H 8H 10H QH / 4D 7D 9D",
                "JH JD JC 7S 7H / 10S 10D 10C 6S 6D / 8S 8D 8C",
                "2H 2D 2C 3D 3C / 9C 7C 6C 5C 4C / 5H 9H 5D");
        assertTrue(seen.contains(Translator.translate("3 THÙNG")), "3 THÙNG banner in " + seen);
        // The 3 THÙNG winner takes 180 from each of the three others, so 3 × 180 × 500 = 270,000,
        // and each payer's first amount is −90,000.
        assertEquals(270000, shown.get(1).get(0));
        for (int s : new int[] {0, 2, 3}) assertEquals(-90000, shown.get(s).get(0));
        assertTrue(seen.contains("iconChi3"), "the other three compared");
        quitToMenu();
    }

    @Test
    void twoInstantWinsLeaveOneComparisonOfTheOthers() {
        BetScreen.isCalcEnabled = true;
        settle("AS AH AD AC 3S / KH KD KC 4S 4C / QS QC 6S",
                "2S 5S 9S JS KS / 3H 6H 8H 10H QH / 4D 7D 9D",
                "JH JD 2H 2D 10S / 5H 5D 8S 8C 3C / 10C 7S 6C",
                "3D 6D 8D 10D QD / 2C 5C 7C 9C JC / 4H 7H 9H");
        // Seats 1 and 3 take their 3 THÙNG; seats 0 and 2 compare once, chi by chi.
        assertEquals(amounts(-360, 200, 40, 10, 250, 120, 260), shown.get(0));
        // Each of seats 0 and 2 first pays 2 × 180 = 360 for the two 3 THÙNG, then the chi stages
        // follow. Each total is the sum of its stages: −360 + 200 + 40 + 10 + 250 + 120 = 260 for
        // seat 0, and −900 for seat 2.
        assertEquals(amounts(-360, -200, -40, -10, -250, -40, -900), shown.get(2));
        quitToMenu();
    }
}
