/*
 * The in-game overlay, with a bet box, a status icon, and menu, replay and new-game buttons. start
 * builds at most one screen at a time, guarded by initialized, which hide resets. Its widgets live
 * in two static groups shared by every instance, and hide clears them so the next instance fills
 * them again. A new round first passes money and bet checks, which can send the player to donation
 * dialogs or to the bet screen instead.
 */
package app.cards;

import app.solitaire.GameTable;

import cardgame.Table;

import game.core.GameConfig;

import data.DeviceInfo;

import calmeVo.Popup;
import calmeVo.Translator;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import platform.Analytics;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import ca.ActorUtils;
import ca.Assets;
import ca.ButtonUtil;
import ca.MoneyFormat;
import ca.WidgetFactory;

public class GameScreen extends Popup {

    public static GameScreen instance;
    public Image iconChi;
    public Image replayButton;
    public Image newGameButton;
    public Image menuButton;

    public static Label betLabel;
    /**
     * Set by start and cleared by hide; while it is true, start does nothing.
     */
    public static boolean initialized;

    /**
     * Static groups that are reused across instances; each constructor adds them to its own
     * content.
     */
    public static Group mainGroup = new Group();
    public static Group betGroup = new Group();


    public GameScreen() {
        super("bgGame");
        instance = this;
        Image decorFrame = WidgetFactory.createImageAtSize("bgGame_decor", screenWidth / 2, screenHeight / 2, Align.center,  content);
        WidgetFactory.createImageAtActor(Assets.resolveTextureName("txt_game") , decorFrame, content);

        //create UI
        content.addActor(betGroup);
        content.addActor(mainGroup);
        createButtons();
        createIcon();
    }

    public static void start() {
        if (!initialized) {
            initialized = true;
            new GameScreen();
        }
    }

    public static void openMenu() {
        ExitDialog.show();
    }

    /**
     * Turns off auto play and pauses the table before clearAndDeal, and hides both buttons during
     * the redeal.
     */
    private void replay() {
        Table.autoPlay = false;
        Table.instance.paused = true;
        replayButton.setVisible(false);
        newGameButton.setVisible(false);
        Table.instance.clearAndDeal();
    }

    private void newGame() {
        // The interstitial is requested before any check, so it is asked for even when no round
        // starts.
        Analytics.instance.showInterstitial();

        if (DeviceInfo.getMoney() < GameConfig.minMoney) {
            DonateHelper.checkOutOfMoney();
            return;
        }

        // When the bet is unaffordable, the bet screen opens directly if no video is ready;
        // otherwise checkNotEnough(true) offers the ad donation, whose decline opens the bet
        // screen.
        if (!BetScreen.checkBalance(BetScreen.betIndex)) {
            if (!Analytics.instance.isVideoReady()) BetScreen.openOptions();
            else DonateHelper.checkNotEnough(true);
            return;
        }

        newGameButton.setVisible(false);
        GameTable.instance.startGame(false);
    }

    @Override
    public void hide() {
        // initialized is cleared so start can build a new screen. Actions are cleared before
        // children so running animations stop on widgets that are about to be dropped.
        initialized = false;
        betGroup.clearActions();
        mainGroup.clearActions();
        betGroup.clearChildren();
        mainGroup.clearChildren();
        super.hide();
    }

    public void showIconMessage(String status) {

        // Swaps the texture while keeping the icon's centre, then pops it from scale 0 to 1 over
        // 0.5 s.
        ActorUtils.setImageAt(iconChi, Assets.resolveTextureName(status), iconChi.getX(Align.center), iconChi.getY(Align.center));
        iconChi.setVisible(true);
        iconChi.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut)));
    }

    public void hideIcon(boolean animation) {
        iconChi.setVisible(false);
    }

    public final void createIcon() {
        iconChi = WidgetFactory.createImageAtSize(Assets.resolveTextureName("iconChi1"),(screenWidth - 10), 20, Align.bottomRight,  betGroup);
        // A centre origin makes the pop in showIconMessage scale around the middle.
        iconChi.setOrigin(Align.center);
    }

    public final void createButtons() {
        //bet panel
        Actor bgBetBox = WidgetFactory.createImageAtSize("boxCuoc", 20, screenHeight, Align.topLeft,betGroup);
        // Placed right-aligned, 20 units inside the box's right edge, with a height of 0.
        betLabel = WidgetFactory.createLabelTyped(Translator.translate("MỨC CƯỢC") + ": ", Align.left, Color.LIGHT_GRAY, 1, bgBetBox.getX(Align.right) - 20, bgBetBox.getY(Align.center), Align.right, bgBetBox.getWidth() - 70, 0, betGroup);


        //top right buttons in main panel
        menuButton = WidgetFactory.createImageAtSize("btMenu", (screenWidth - 20), (screenHeight - 10), Align.topRight, mainGroup);
        ButtonUtil.onClick(menuButton, ()-> openMenu());

        replayButton = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btXemLai"),  (screenWidth - 250), (screenHeight - 10), Align.topRight, mainGroup);
        ButtonUtil.onClick(replayButton, ()-> replay());

        //start game buttons
        newGameButton = WidgetFactory.createImageSized(Assets.resolveTextureName("btVanMoi"), (screenWidth / 2), (screenHeight / 2), Align.center, 252,119, mainGroup);
        ButtonUtil.onClick(newGameButton, ()-> newGame());

    }

    public void updateBetLabel() {
        // getCurrentBet also updates Table.baseBet.
        ActorUtils.setText(betLabel, Translator.translate("MỨC CƯỢC") + ": " + MoneyFormat.format(BetScreen.getCurrentBet()));
    }

}
