/*
 * Lets the player pick a bet level, a player count and the isTinhAt toggle before a round, and
 * stores each choice in Prefs. The settings live in static fields so other screens can read them
 * without an instance, while instance points at the latest screen so checkBalance and
 * updateBalanceLabel can update its labels. Playing a level costs ten times its amount, except
 * index 0, which is always allowed. buildUi runs validateBet before the chips are made, so the
 * highlighted chip matches the adjusted index. Confirming starts a round through GameScreen and
 * GameTable.
 */
package app.cards;

import app.menu.MainMenu;

import app.solitaire.GameTable;

import cardgame.Table;

import game.core.GameConfig;

import data.DeviceInfo;

import calmeVo.Fonts;
import calmeVo.Popup;
import calmeVo.Translator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import platform.Analytics;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import ca.ActorUtils;
import ca.Assets;
import ca.ButtonUtil;
import ca.ColorText;
import ca.MoneyFormat;
import ca.Prefs;
import ca.WidgetFactory;

public class BetScreen extends Popup {

    public static BetScreen instance;
    public Label betTitleLabel;
    public Label balanceLabel;
    public Actor confirmButton;
    public Image selectedBetChip;

    public static Image backButton;

    /**
     * Kept between 2 and 4 by changePlayers; defaults to 4 when nothing is stored.
     */
    public static int playerCount = Prefs.getInt("num_Player", 4);
    public static boolean isCalcEnabled = Prefs.getBoolean("isTinhAt", true);

    /**
     * betIndex is the level used for play, and savedBetIndex is the last level tapped, even an
     * unaffordable one, which the shortfall message names. Both start from the stored "index_bet".
     */
    public static int betIndex;
    public static int savedBetIndex = betIndex = Prefs.getInt("index_bet", 0);
    /**
     * Six levels, one per chip built in buildUi; Prefs stores positions in this array, not
     * amounts.
     */
    public static int [] betAmounts = new int[] {5000, 10_000, 20_000, 50_000, 100_000, 200_000};

    public BetScreen() {
        instance = this;
        buildUi();
    }

    public static void toggleCalc(Image btCalcAT) {
        toggleCalcState(btCalcAT);
    }

    /**
     * Below GameConfig.minMoney the out-of-money flow runs and this screen stays open. Otherwise
     * this screen and the main menu close before GameScreen.start, and the table's players are
     * cleared before a new, non-resumed round starts.
     */
    private void onConfirm() {

        if (DeviceInfo.getMoney() < GameConfig.minMoney) {
            DonateHelper.checkOutOfMoney();
            return;
        }

        this.hide();
        MainMenu.instance.hide();
        GameScreen.start();
        GameTable.clearPlayers();
        GameTable.instance.startGame(false);
    }

    /**
     * Flips and persists the flag, then swaps the button image to the texture calcButtonStyle
     * picks for the new state.
     */
    public static void toggleCalcState(Image btCalcAT) {
        isCalcEnabled = !isCalcEnabled;
        Prefs.putBoolean("isTinhAt", isCalcEnabled);
        ActorUtils.setImage(btCalcAT, calcButtonStyle());
    }

    public static void updateBalanceLabel() {
        // Returns early when no screen or label exists yet, so callers can use it before the bet
        // screen has been built.
        if (instance == null || instance.balanceLabel == null) return;
        instance.balanceLabel.setText(Translator.translate("TIỀN HIỆN CÓ")+": $" + MoneyFormat.format(DeviceInfo.getMoney()) );
    }

    public static void openOptions() {
        new BetScreen();
        Analytics.instance.logEvent("OptionScreen");
    }

    /**
     * When the chosen level is unaffordable, this picks the first level i whose next level costs
     * at least the balance. With 150,000, level 1 costs 100,000, which is below the balance, so
     * the loop moves on; level 2 costs 200,000, so betIndex becomes 1. If the balance exceeds
     * every cost checked, the index is left unchanged. The result is stored, copied to
     * savedBetIndex and passed to checkBalance so the message matches it.
     */
    public static void validateBet() {
        if (!checkBalance(betIndex)) {
            for (int i=0; i<betAmounts.length-1; i++) {
                if (DeviceInfo.getMoney() > getBetCost(i+1)) continue;
                betIndex = i;
                break;
            }
        }
        Prefs.putInt("index_bet", betIndex);
        savedBetIndex = betIndex;
        checkBalance(betIndex);
    }



    /**
     * Also writes the amount into Table.baseBet, so every call keeps the table's base bet in step
     * with betIndex.
     */
    public static int getCurrentBet() {
        Table.baseBet = betAmounts[betIndex];
        return betAmounts[betIndex];
    }

    public static int getSavedBet() {
        return betAmounts[savedBetIndex];
    }

    public static String calcButtonStyle() {
        return isCalcEnabled ? "btActive" : "btUnActive";
    }

    /**
     * Ten times the bet: level 2 (20,000) needs a balance of 200,000.
     */
    public static int getBetCost(int i) {
        return betAmounts[i] * 10;
    }

    /**
     * Index 0 always passes. The title shows the shortfall text built from savedBetIndex, not from
     * index, and is set to an empty string when the balance suffices.
     */
    public static boolean checkBalance(int index) {
        boolean enough = (index == 0 || DeviceInfo.getMoney() >= getBetCost(index));
        if (instance != null)  {
            ActorUtils.setText(instance.betTitleLabel, (!enough ? Translator.translate("BẠN CẦN")+ ColorText.colorize(" $" + MoneyFormat.format(getBetCost(savedBetIndex))) + " "+Translator.translate("ĐỂ CHƠI MỨC CƯỢC") +" "+ ColorText.colorize(MoneyFormat.format(betAmounts[savedBetIndex])) : "" ));
        }
        return enough;
    }

    private void onBack() {
        hide();
    }

    /**
     * Handles a tap on a chip. After the selection attempt, DonateHelper checks the saved bet and
     * may offer an ad donation when it is unaffordable.
     */
    private void selectBet(int index, Image chip) {
        selectBetInternal(index, chip, false);
        DonateHelper.checkNotEnough(false);
    }

    private void decreasePlayers(Label countLabel) {
        changePlayers(countLabel, false);
    }

    private void increasePlayers(Label countLabel) {
        changePlayers(countLabel, true);
    }

    /**
     * Steps outside the range 2 to 4 are ignored: at 4 an increase does nothing, and from 3 a
     * decrease stores 2. The compound assignment updates the field and Prefs together.
     */
    public final void changePlayers(Label countLabel, boolean increase) {
        if (increase && playerCount >= 4) return;
        if (!increase && playerCount <= 2) return;
        Prefs.putInt("num_Player", playerCount += (increase ? 1 : -1) );
        countLabel.setText(""+playerCount);
    }

    /**
     * The image passed in is the overlay behind a chip. While building (firstTime), only the
     * overlay for betIndex is shown and remembered as selectedBetChip. On a tap, savedBetIndex
     * changes first so a failing checkBalance names the tapped level, and an unaffordable or
     * already selected level leaves betIndex alone. Relies on selectedBetChip having been set
     * while building.
     */
    public final void selectBetInternal(int index, Image chip, boolean firstTime) {
        if (firstTime) {
            chip.setVisible(betIndex == index);
            if (betIndex == index) selectedBetChip = chip;
            return;
        }
        savedBetIndex = index;
        if (!checkBalance(index)) return;

        if (selectedBetChip == chip) return;

        betIndex = index;
        Prefs.putInt("index_bet", index);
        selectedBetChip.setVisible(false);
        selectedBetChip = chip;
        chip.setVisible(true);
    }

    public final void buildUi() {
        Actor titleImage;


        //back button
        backButton = WidgetFactory.createImageAtSize("btX", (screenWidth - 70), (screenHeight - 65), Align.topRight, content);
        ButtonUtil.onClick(backButton, ()->onBack());
        //bet money panel
        betTitleLabel = WidgetFactory.createLabel(Fonts.fontUi, " ", Align.center, Color.ORANGE, 1, (screenWidth / 2), (screenHeight - 10), Align.top, screenWidth - 10, 40, content);

        // Each widget below takes its position from the bottom of the one above, so reordering
        // these steps moves the layout.
        titleImage = WidgetFactory.createImageAtSize(Assets.resolveTextureName("txtMucCuoc"), (screenWidth / 2), betTitleLabel.getY(Align.bottom), Align.top, content);

        balanceLabel = WidgetFactory.createLabel(Fonts.fontUi, "", Align.center, Color.valueOf("#ffff33"), 1.6f, (screenWidth / 2), titleImage.getY(Align.bottom)+7, Align.top, screenWidth, 60, content);
        updateBalanceLabel();

        // Must follow the creation of betTitleLabel, since checkBalance writes into it, and
        // precede the chip loop, which highlights betIndex.
        validateBet();

        //init 6 bet chips
        com.badlogic.gdx.scenes.scene2d.ui.Table betGrid = WidgetFactory.createEmptyGroup((screenWidth / 2), (balanceLabel.getY(Align.bottom) - 10), Align.top, 500,250, content);

        // Six chips in a 500 by 250 table; the row break after the third chip gives two rows of
        // three.
        for (int i=0; i<6; i++) {
            Group group = new Group();
            group.setSize(150, 130);
            Image overlay = WidgetFactory.createImageAtSize("overlay_betMoney", group.getWidth()/2, group.getHeight()/2, Align.center, group);
            ActorUtils.setScale(overlay, 1.05f);
            Image chipButton = WidgetFactory.createImageAtSize("money" + i,  overlay.getX(Align.center), overlay.getY(Align.center), Align.center, group);
            betGrid.add(group);
            if (i == 2) betGrid.row();
            selectBetInternal(i, overlay, true);

            // A copy made in each iteration, so each click handler keeps its own index.
            int chipIndex = i;
            ButtonUtil.onClick(chipButton, ()-> selectBet(chipIndex, overlay));
        }

        Color textColor = Color.WHITE;

        //player count panel
        Actor playerTitle = WidgetFactory.createLocalizedPlainLabel("SỐ NGƯỜI CHƠI", textColor, 1.3f, (screenWidth/2) - 165, betGrid.getY(Align.bottom)-5, Align.top, 400, 70, content);
        Label playerCountLabel = WidgetFactory.createScaledLabel(""+playerCount, textColor, 1.5f, playerTitle.getX(Align.right)+50, playerTitle.getY(Align.center), Align.left, 200, playerTitle.getHeight(), content);

        // The minus button is right-aligned to the count label's left edge and the plus button is
        // left-aligned to its right edge.
        Image btSub = WidgetFactory.createImageSized("btSub", playerCountLabel.getX(Align.left), playerCountLabel.getY(Align.center), Align.right, 39,59,content);
        Image btPlus = WidgetFactory.createImageSized("btPlus", playerCountLabel.getX(Align.right), playerCountLabel.getY(Align.center), Align.left, 39,59,content);

        ButtonUtil.onClick(btSub, ()-> decreasePlayers(playerCountLabel));
        ButtonUtil.onClick(btPlus, ()-> increasePlayers(playerCountLabel));

        //calculate at label
        Actor calcTitle = WidgetFactory.createLocalizedPlainLabel("TÍNH ÁT", textColor, 1.3f, (screenWidth/2) - 80, playerTitle.getY(Align.bottom)+12, Align.top, 200, 100, content);
        // The starting texture reflects the stored isCalcEnabled value.
        Image btCalcAT = WidgetFactory.createImageAtSize(calcButtonStyle(), calcTitle.getX(Align.right) + 50, calcTitle.getY(Align.center), Align.left,content);
        ButtonUtil.onClick(btCalcAT, ()->toggleCalc(btCalcAT));

        //confirm button
        confirmButton = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btVanMoi"), (screenWidth / 2), 15, Align.bottom, content);
        ButtonUtil.onClick(confirmButton, ()-> onConfirm());
    }

}
