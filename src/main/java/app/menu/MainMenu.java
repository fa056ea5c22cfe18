/*
 * Builds the game's main menu on top of a Popup and sends its buttons to other screens and
 * dialogs. The constructor stores the new menu in the static instance field before buildMenu lays
 * out the widgets. Each widget is placed relative to ones created earlier, so the order of
 * creation fixes the layout. Static helpers let other code show or hide the badges on the gift and
 * lucky-spin buttons through that instance, and they do nothing while no menu exists. Most
 * handlers are static one-line forwards, and startGame uses GameTable state to choose between
 * resuming a game and starting a new bet.
 */
package app.menu;

import app.anim.CharacterActor;
import app.cards.BetScreen;
import app.cards.ContinueDialog;
import app.ixrerio.GiftScreen;
import app.ixrerio.HourGiftPanel;
import platform.Analytics;
import data.DeviceInfo;
import app.solitaire.GameTable;
import ca.ActorUtils;
import ca.Assets;
import ca.ButtonUtil;
import ca.MoneyFormat;
import ca.ParticleActor;
import ca.WidgetFactory;

import game.core.TimeUtil;

import calmeVo.Fonts;
import calmeVo.Popup;
import calmeVo.Sound;
import calmeVo.Translator;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MainMenu extends Popup {
   /**
    * Holds the most recently constructed menu; each constructor call replaces it, and both badge
    * setters read it.
    */
   public static MainMenu instance;
   public Image avatarImage;
   public Label moneyLabel;
   public Label nameLabel;
   /**
    * giftButton and luckySpinButton are assigned partway through buildMenu and stay null until it
    * reaches them.
    */
   public MainMenu.MenuButton giftButton;
   public MainMenu.MenuButton luckySpinButton;

   // Spawns a star sparkle on the actor after the given delay.
   public final void addStarEffect(Actor actor, float delay) {
      // The action runs after delay seconds on the actor's own action queue, and spawnStar reads
      // the actor's centre when it fires, not when it is scheduled.
      actor.addAction(Actions.delay(delay, Actions.run(() -> spawnStar(actor))));
   }

   public static void openMoreGame() {
      MoreGame.openScreen();
   }

   private void spawnStar(Actor actor) {
      // The particle is parented to content, so the actor's centre coordinates land in the same
      // space as the menu widgets.
      new ParticleActor("eff_star", actor.getX(Align.center), actor.getY(Align.center), 1.0F, false, true, content);
   }

   public static void openLuckySpin() {
      SpinWheelPopup.show();
   }

   public static void openGift() {
      GiftScreen.open();
   }

   public static void openProfile() {
      InfoPopup.show();
   }

   public static void rateGame() {
      Analytics.instance.rateApp();
   }

   public static void start() {
      new MainMenu();
   }

   public static void setLuckySpinVisible(boolean visible) {
      // instance is null when no menu has been built; the call is then ignored instead of failing.
      MainMenu menu = instance;
      if (menu != null) {
         MainMenu.MenuButton.setCircleVisibleOf(menu.luckySpinButton, visible);
      }

   }

   public static void setGiftVisible(boolean visible) {
      MainMenu menu = instance;
      if (menu != null) {
         MainMenu.MenuButton.setCircleVisibleOf(menu.giftButton, visible);
      }

   }

   public static void openLanguage() {
      Translator.switchLanguage();
   }

   public static void openSetting() {
      SettingsPopup.show();
   }

   public MainMenu() {
      super("bgMenu");
      // This must come before buildMenu, because buildMenu calls setGiftVisible and
      // setLuckySpinVisible, which find the menu through instance; otherwise the badges would be
      // skipped or applied to a previous menu.
      instance = this;
      Sound.playStart();
      buildMenu();
   }

   // Creates an image button with a translated caption image placed above it.
   public final Image createButtonWithLabel(String imageName, String labelKey, float x, float y, int align, float labelOffsetX, Runnable action) {
      Image button = WidgetFactory.createImageAtSize(imageName, x, y, align, content);
      // The caption sits 30 above the button's bottom edge and 15 left of its centre, plus
      // labelOffsetX; the next line makes it untouchable so taps on it reach the button
      // underneath.
      Actor label = WidgetFactory.createImageAtSize(Assets.resolveTextureName(labelKey), button.getX(Align.center) - 15.0F + labelOffsetX, button.getY(Align.bottom) + 30.0F, Align.bottom, content);
      label.setTouchable(Touchable.disabled);
      Translator.bindText(label, labelKey, "menu");
      ButtonUtil.onClick(button, action);
      return button;
   }

   public final void buildMenu() {
      // The start button is right-aligned to the screen's right edge, 85 above the vertical
      // centre; the more-game button hangs from a point 30 left of its left edge and gets its
      // sparkle one second later.
      Actor startBtn = createButtonWithLabel("btStart", "txt_start", Popup.screenWidth, Popup.screenHeight / 2 + 85, Align.right, 0.0F, () -> startGame());
      addStarEffect(startBtn, 0.0F);
      addStarEffect(createButtonWithLabel("btMoreGame", "txt_moregame", startBtn.getX(Align.left) - 30.0F, startBtn.getY(Align.bottom), Align.topLeft, 4.0F, () -> openMoreGame()), 1.0F);

      int width = Popup.screenWidth;
      // The header spans the full screen width, is 127 high and hangs from the top edge; the
      // setting and language buttons are chained leftward along its centre line.
      Actor header = WidgetFactory.createImageSized("headerMenu", width / 2, Popup.screenHeight, Align.top, width, 127, content);
      Actor settingBtn = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btSetting"), Popup.screenWidth - 30, header.getY(Align.center) + 15.0F, Align.right, content);
      Translator.bindText(settingBtn, "btSetting", "menu");
      Actor languageBtn = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btLanguage"), settingBtn.getX(Align.left) - 30.0F, settingBtn.getY(Align.center), Align.right, content);
      Translator.bindText(languageBtn, "btLanguage", "menu");
      ButtonUtil.onClick(languageBtn, () ->
         openLanguage()
      );
      Actor moneyBox = WidgetFactory.createImageAtSize("boxMoneyMenu", Popup.screenWidth / 2, languageBtn.getY(Align.center), Align.center, content);
      // The label shows the balance read when the menu is built; DeviceInfo.setMoney refreshes it.
      this.moneyLabel = WidgetFactory.createLabel(Fonts.fontMoney, MoneyFormat.format(DeviceInfo.getMoney()), Align.center, Color.WHITE, 0.85F, moneyBox.getX(Align.right) - 10.0F, moneyBox.getY(Align.center) + 3.0F, Align.right, moneyBox.getWidth() - 70.0F, moneyBox.getHeight(), content);
      Actor avatarBox = WidgetFactory.createImageSized("boxAva", header.getX(Align.left) + 10.0F, header.getY(Align.top), Align.topLeft, 100, 100, content);
      // The 100 by 100 avatar frame is pinned 10 in from the header's left edge; the avatar is 20
      // smaller each way, so 80 by 80, centred in the frame.
      this.avatarImage = WidgetFactory.createImageSized(DeviceInfo.avatar, avatarBox.getX(Align.center), avatarBox.getY(Align.center), Align.center, (int)avatarBox.getWidth() - 20, (int)avatarBox.getHeight() - 20, content);
      this.nameLabel = WidgetFactory.createLabelTyped(DeviceInfo.nickName, Align.left, Color.WHITE, 1.0F, this.avatarImage.getX(Align.right) + 10.0F, this.avatarImage.getY(Align.center), Align.left, 240.0F, 80.0F, content);

      Actor footer = WidgetFactory.createImageAtSize("footerMenu", 0.0F, 0.0F, Align.bottomLeft, content);
      ActorUtils.scaleSize(footer, 0.85F);
      // After scaling to 0.85 the position is reset so the footer's bottom-left corner stays at
      // the origin.
      footer.setPosition(0.0F, 0.0F);
      Actor shopBtn = WidgetFactory.createImageAtSize("btShop", 0.0F, footer.getY(Align.bottom), Align.bottomLeft, content);
      // The footer row runs left to right: spin, gift, rate and guide each start at the previous
      // button's right edge plus a gap (20 after shop, then 40), all centred vertically on the
      // shop button.
      this.luckySpinButton = this.new MenuButton("btLuckySpin", 0.4F, shopBtn.getX(Align.right) + 20.0F, shopBtn.getY(Align.center), Align.left, 5.0F, -5.0F, content, () -> {
         openLuckySpin();
      });
      this.giftButton = this.new MenuButton("btGift", 0.4F, MainMenu.MenuButton.getButton(this.luckySpinButton).getX(Align.right) + 40.0F, shopBtn.getY(Align.center), Align.left, 5.0F, -5.0F, content, () -> {
         openGift();
      });
      Actor rateBtn = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btRate"), MainMenu.MenuButton.getButton(this.giftButton).getX(Align.right) + 40.0F, shopBtn.getY(Align.center), Align.left, content);
      Translator.bindText(rateBtn, "btRate", "menu");
      Image guideBtn = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btGuide"), rateBtn.getX(Align.right) + 40.0F, shopBtn.getY(Align.center), Align.left, content);
      Translator.bindText(guideBtn, "btGuide", "menu");
      ButtonUtil.onClick(this.avatarImage, () ->
         openProfile()
      );
      ButtonUtil.onClick(settingBtn, () ->
         openSetting()
      );
      ButtonUtil.onClick(guideBtn, () ->
         openGuide()
      );
      ButtonUtil.onClick(rateBtn, () ->
         rateGame()
      );
      ButtonUtil.onClick(shopBtn, () ->
         openShop()
      );
      boolean giftAvailable;
      // The gift badge shows when the day has changed or an hourly claim window is open; it is
      // hidden only when neither holds.
      if (!TimeUtil.hasDayChanged() && !HourGiftPanel.isInClaimWindow()) {
         giftAvailable = false;
      } else {
         giftAvailable = true;
      }

      setGiftVisible(giftAvailable);
      boolean hasSpins;
      // Any positive count of spins left shows the badge; zero or below hides it.
      if (SpinWheelPopup.loadSpinsLeft() > 0) {
         hasSpins = true;
      } else {
         hasSpins = false;
      }

      setLuckySpinVisible(hasSpins);
      new LeaderboardPopup(-50.0F, Popup.screenHeight / 2 - 5, content);
      // This is the midpoint between 204 and startBtn's left edge, shifted right by 130. For example,
      // a left edge of 804 gives (804 - 204) / 2 + 204 + 130 = 634.
      float characterX = (startBtn.getX(Align.left) - 204.0F) / 2.0F + 204.0F + 130.0F;
      CharacterActor character = new CharacterActor("Character_casio", characterX, footer.getY(Align.top) - 30.0F, true, content);
      // This moves the character to index 1 among content's children, so every later sibling is
      // drawn in front of it.
      character.setZIndex(1);
   }

   public static void startGame() {
      // While the current table has not ended the player is offered to continue it; otherwise a
      // new game starts from the bet options.
      if (!GameTable.endGame) {
         ContinueDialog.show();
      } else {
         BetScreen.openOptions();
      }

   }

   public static void openGuide() {
      RulesScreen.showRules();
   }

   public static void openShop() {
      ShopScreen.show();
   }

   /**
    * Pairs a menu button with a small circle badge near its top-left corner; the badge starts
    * hidden and is toggled through setCircleVisible.
    */
   public class MenuButton {
      public Image button;
      public Image badge;

      public MenuButton(String name, float badgeScale, float x, float y, int align, float badgeOffsetX, float badgeOffsetY, Group parent, Runnable action) {
         super();
         Translator.bindText(this.button = WidgetFactory.createImageAtSize(Assets.resolveTextureName(name), x, y, align, parent), name, "menu");
         ButtonUtil.onClick(this.button, action);
         // The badge is centred on the button's top-left corner shifted by the given offsets, then
         // scaled by badgeScale, which is 0.4 for both menu buttons.
         this.badge = WidgetFactory.createImageAtSize("circle", this.button.getX(Align.left) + badgeOffsetX, this.button.getY(Align.top) + badgeOffsetY, Align.center, parent);
         ActorUtils.scaleSize(this.badge, badgeScale);
         this.badge.setVisible(false);
      }

      public static Image getButton(MainMenu.MenuButton menuButton) {
         return menuButton.button;
      }

      public static void setCircleVisibleOf(MainMenu.MenuButton menuButton, boolean visible) {
         menuButton.setCircleVisible(visible);
      }

      public final void setCircleVisible(boolean visible) {
         this.badge.setVisible(visible);
      }
   }
}
