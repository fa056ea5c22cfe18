/*
 * Calls Table's rule methods directly on the live Table singleton after a normal start, with the
 * static base bet set to 10 so amounts match the worked figures in the settlement tests. Hands are
 * card codes parsed by cards, with slashes splitting them into chi for lanes, and each helper
 * assertion puts the hand in its failure message. The tests write shared static state,
 * BetScreen.isCalcEnabled and the bot and human Player objects, and restore or clear it
 * afterwards.
 */
package cardgame;

import app.cards.BetScreen;

import cardgame.Table.BonusType;
import cardgame.Table.HandType;

import com.badlogic.gdx.utils.Array;

import harness.GameHarness;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static harness.RoundHelper.cards;
import static org.junit.jupiter.api.Assertions.*;

/** The hand rules (hand types, chi comparison, foul, chi amounts, instant wins) on the program's own Table (base bet 10). */
class TableRulesTest {
    static Table table;

    @BeforeAll
    static void startProgram() {
        GameHarness.start();
        table = Table.instance;
        // Every amount checked below is in units of this base bet, where a plain chi win is 10.
        Table.baseBet = 10;
    }

    static Array<Array<Card>> lanes(String hand) {
        Array<Array<Card>> lanes = new Array<>();
        for (String lane : hand.split("/")) lanes.add(cards(lane));
        return lanes;
    }

    static void type(HandType type, String hand) {
        assertEquals(type, table.getHandType(cards(hand)), hand);
    }

    /**
     * The result is 1 when a wins, −1 when b wins and 0 for an exact tie.
     */
    static void compare(int result, String a, String b) {
        assertEquals(result, table.compareHands(cards(a), cards(b)), a + " vs " + b);
    }

    @Test
    void handTypes() {
        type(HandType.THUNGPHASANH, "AS KS QS JS 10S");
        type(HandType.THUNGPHASANH, "AH 2H 3H 4H 5H");
        type(HandType.SANH, "AS 2D 3C 4H 5S");
        type(HandType.SANH, "10S JD QC KH AS");
        type(HandType.MAUTHAU, "JS QD KC AH 2S");
        type(HandType.TUQUY, "7S 7C 7D 7H KS");
        type(HandType.CULU, "7S 7C 7D KS KH");
        type(HandType.THUNG, "2H 5H 9H JH KH");
        type(HandType.XAMCO, "7S 7C 7D 2H KS");
        type(HandType.THU, "9S 9C 4D 4H KS");
        type(HandType.DOI, "9S 9C 4D 5H KS");
        // Three-card chi have only three of a kind, pair or high card, so a run or three cards of
        // one suit count as MAUTHAU.
        type(HandType.XAMCO, "7S 7C 7D");
        type(HandType.DOI, "7S 7C KD");
        type(HandType.MAUTHAU, "7S 8D 9C");
        type(HandType.MAUTHAU, "2H 5H 9H");
    }

    @Test
    void chiComparison() {
        // An ace-low straight ranks below every other straight, including the ace-high one.
        compare(-1, "AS 2D 3C 4H 5S", "2S 3D 4C 5H 6S");
        compare(-1, "AS 2D 3C 4H 5S", "10S JD QC KH AH");
        // Equal two pairs are decided by the kicker (K over Q), while a higher second pair beats
        // any kicker.
        compare(1, "9S 9C 4D 4H KS", "9D 9H 4S 4C QS");
        compare(-1, "9S 9C 4D 4H KS", "9D 9H 5S 5C 2S");
        compare(0, "9S 9C 4D 5H KS", "9D 9H 4S 5C KD");
        compare(-1, "7S 7C 7D 2H KS", "8S 8C 8D 2S 3H");
        compare(1, "AS KD 9C 5H 3S", "AD KC 9H 5S 2D");
        compare(-1, "KH JH 9H 5H 2H", "KS JS 9S 5S 3S");
        compare(1, "7S 7C KD", "7D 7H QS");
        // Full houses compare by the three matching cards first, so queens beat jacks even though
        // the jacks come with aces.
        compare(1, "QS QC QD 2H 2S", "JS JC JD AH AS");
        compare(-1, "7S 7C 7D 7H 2S", "AS AC AD AH 3S");
        // A five-card chi against a three-card one compares the shared top cards first. When those
        // match, the five-card chi wins, but a higher third card (10 over 9) decides before length
        // does.
        compare(1, "9S 9C KD 5H 2S", "9D 9H KS");
        compare(1, "AS KD 9C 5H 3S", "AD KC 9H");
        compare(-1, "AS KD 9C 5H 3S", "AD KC 10H");
        compare(1, "AH 2H 3H 4H 5H", "9S 10S JS QS KS");
    }

    @Test
    void rowsMustNotGrowStrongerTowardsChiThreeOrTheHandIsFoul() {
        // A hand is valid only when chi 1 is at least as strong as chi 2, and chi 2 at least as
        // strong as chi 3. Here the three of a kind in chi 3 beats the pair in chi 2.
        assertFalse(table.hasValidSeries(lanes("9S 9C 4D 4H KS / 8S 8C 2D 5H QD / 7S 7C 7D")), "THU / DOI / XAMCO");
        assertTrue(table.hasValidSeries(lanes("9S 9C KD 5H 2S / 9D 9H KS 4C 3S / AS 8D 6C")));
        assertTrue(table.hasValidSeries(lanes("AS KD 9C 5H 2S / AD KC 9H 5S 2D / AH KS 9D")), "an exact tie is allowed");
    }

    @Test
    void chiWinAmountsDependOnTheRowAndOnTinhAt() {
        // isCalcEnabled is a shared static, so its value is saved here and put back at the end.
        boolean calc = BetScreen.isCalcEnabled;
        BetScreen.isCalcEnabled = true;
        // The amount depends on the chi: the same straight flush pays 100 in chi 1 and 200 in chi
        // 2, and a full house pays 10 in chi 1 but 40 in chi 2. With Tính Át on, four or three
        // aces pay 200 instead of the 80 and 60 of other quads or trips.
        assertEquals(100, table.getBonusAmount(cards("AS KS QS JS 10S"), 0));
        assertEquals(200, table.getBonusAmount(cards("AS KS QS JS 10S"), 1));
        assertEquals(80, table.getBonusAmount(cards("7S 7C 7D 7H KS"), 0));
        assertEquals(160, table.getBonusAmount(cards("7S 7C 7D 7H KS"), 1));
        assertEquals(200, table.getBonusAmount(cards("AS AC AD AH KS"), 0));
        assertEquals(10, table.getBonusAmount(cards("7S 7C 7D KS KH"), 0));
        assertEquals(40, table.getBonusAmount(cards("7S 7C 7D KS KH"), 1));
        assertEquals(60, table.getBonusAmount(cards("7S 7C 7D"), 2));
        assertEquals(200, table.getBonusAmount(cards("AS AC AD"), 2));
        assertEquals(10, table.getBonusAmount(cards("2H 5H 9H JH KH"), 0));
        BetScreen.isCalcEnabled = false;
        assertEquals(80, table.getBonusAmount(cards("AS AC AD AH KS"), 0));
        assertEquals(160, table.getBonusAmount(cards("AS AC AD AH KS"), 1));
        assertEquals(60, table.getBonusAmount(cards("AS AC AD"), 2));
        BetScreen.isCalcEnabled = calc;
    }

    @Test
    void bestArrangementMayPutAnyThreeOfTheLeftoverCardsInChiThree() {
        // The straight flush and the straight use ten of the cards, and chi 3 must then hold both
        // aces.
        Array<Array<Card>> best = table.findBestArrangement(cards("2S 3S 4S 5S 6S 7D 8D 9D 10D JC 4H AC AD"));
        assertEquals(HandType.THUNGPHASANH, table.getHandType(best.get(0)));
        assertEquals(HandType.SANH, table.getHandType(best.get(1)));
        assertTrue(best.get(2).containsAll(cards("AC AD"), true), "the pair of aces in chi 3: " + best.get(2));
    }

    /**
     * clearAll drops the player's earlier lanes and results first, so each call classifies only
     * the hand given, and the result is read from displayResult.
     */
    static BonusType classify(Player p, String hand) {
        p.clearAll();
        p.lanes = lanes(hand);
        table.classifyBonus(p);
        return p.displayResult;
    }

    @Test
    void instantWinsAreFoundInTheirOrderAndPayTheirMultiple() {
        // These checks run on a bot seat, where a found instant win lands directly in
        // displayResult.
        Player bot = table.players.get(1);
        assertEquals(BonusType.RONGLOC, classify(bot, "2H 3H 4H 5H 6H / 7H 8H 9H 10H JH / QH KH AH"));
        assertEquals(BonusType.SANHRONG, classify(bot, "AS 2D 3C 4H 5S / 6D 7C 8H 9S 10D / JC QH KS"));
        assertEquals(BonusType.CUNGMAU13, classify(bot, "2S 2C 4S 7C 9C / JS QC KS AS 5S / 8C 10C 6S"));
        assertEquals(BonusType.CUNGMAU12, classify(bot, "2S 2C 4S 7C 9C / JS QC KS AS 5S / 8C 10C 6D"));
        // The one red card is the ace, which sorts first and anchors the colour: no win (kept as it is).
        assertEquals(BonusType.KHONGANTRANG, classify(bot, "2S 2C 4S 7C 9C / JS QC KS AD 5S / 8C 10C 6S"));
        assertEquals(BonusType.BATHUNG, classify(bot, "2S 5S 9S JS KS / 3H 6H 8H 10H QH / 4D 7D 9D"));
        assertEquals(BonusType.BASANH, classify(bot, "9D 10C JH QS KD / AS 2D 3C 4H 5S / QC KH AD"));
        assertEquals(BonusType.LUCPHE, classify(bot, "QS QD 3C 3H KD / 9S 9D 4C 4H KS / 7S 7D 2C"));
        assertEquals(BonusType.LUCPHE, classify(bot, "QS QD 3C 3H KD / 9S 9D 4C 4H KS / 7S 7D KC"));
        assertEquals(BonusType.KHONGANTRANG, classify(bot, "9S 9D 9C 4H 4S / QS QD 3C 3H KD / 7S 7D KC"));

        Player human = table.players.get(0);
        assertEquals(BonusType.KHONGANTRANG, classify(human, "2S 5S 9S JS KS / 3H 6H 8H 10H QH / 4D 7D 9D"));
        assertEquals(BonusType.BATHUNG, human.pendingResult, "the player's own 3 THÙNG waits for Báo Mậu");

        // Payment multiples in base-bet units; 3 THÙNG at 180 gives the −90,000 per payer seen at
        // a bet of 5,000 (180 × 500).
        assertArrayEquals(new int[] {720, 360, 180, 180, 180, 300, 240}, new int[] {
                table.getBonusScore(BonusType.RONGLOC), table.getBonusScore(BonusType.SANHRONG), table.getBonusScore(BonusType.LUCPHE),
                table.getBonusScore(BonusType.BATHUNG), table.getBonusScore(BonusType.BASANH), table.getBonusScore(BonusType.CUNGMAU13),
                table.getBonusScore(BonusType.CUNGMAU12)});
        // Both players are cleared so the lanes set here do not leak into later tests that share
        // the Table.
        bot.clearAll();
        human.clearAll();
    }
}
