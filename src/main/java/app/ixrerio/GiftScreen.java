/*
 * Builds the gift popup: a daily reward panel and an hourly panel share one frame, and two rotated
 * tabs at the frame's left edge switch between them. The constructor creates both panels, hides
 * the hour panel, then builds the tabs and leaves the daily one selected. A tap on a tab runs
 * selectTab, which slides the old tab back and the new one out, flips both panels' visibility and
 * realigns the tip. selectedTab and the panels must change together, because the panels are
 * toggled rather than set.
 */
package app.ixrerio;

import ca.ActorUtils;
import ca.ButtonUtil;
import ca.WidgetFactory;

import calmeVo.Translator;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import screens.BaseScreen;

import app.solitaire.TipManager;

public class GiftScreen extends BaseScreen {
   public static GiftScreen instance;
   public DailyRewardScreen dailyPanel;
   public HourGiftPanel hourPanel;
   public Group dailyTab;
   public Group hourTab;
   /**
    * The tab that is currently slid out; selectTab compares against it by identity.
    */
   public Actor selectedTab;

   public GiftScreen() {
      super("QUÀ HẰNG NGÀY");
      // instance always points at the latest screen. open() builds a new screen on every call.
      instance = this;
      this.dailyPanel = new DailyRewardScreen(this.panel, this.content);
      this.hourPanel = new HourGiftPanel(this.panel, this.content);
      // The hour panel starts hidden. selectTab flips both panels together, so exactly one stays
      // visible.
      this.hourPanel.toggleVisibility();
      this.dailyTab = this.createTab("NGÀY", "btIxreRio", this.panel.getX(Align.left) + 65.0F, this.panel.getY(Align.center) + 50.0F, Align.bottomRight);
      // The daily tab's bottom edge sits 50 above the frame's centre and the hour tab's top edge
      // 50 below it, leaving a 100-unit gap, and both share the daily tab's centre x.
      this.hourTab = this.createTab("GIỜ", "btHourGift", this.dailyTab.getX(Align.center), this.panel.getY(Align.center) - 50.0F, Align.top);
      this.selectedTab = this.dailyTab;
      // Only the hour tab is put in the unselected state. The daily tab is selected without this
      // call.
      this.setTabSelected(this.hourTab, false);
   }

   /**
    * Each call builds a fresh screen; no earlier one is reused, and the constructor repoints
    * instance.
    */
   public static void open() {
      new GiftScreen();
   }

   public final Group createTab(String title, String imageName, float x, float y, int align) {
      Group tab = new Group();
      // 205.7 by 112.2 before the quarter turn, so on screen the tab stands taller than it is
      // wide.
      tab.setSize(205.7F, 112.200005F);
      tab.setPosition(x, y, align);
      // Turned about its centre, so it stays where it was placed.
      tab.setOrigin(Align.center);
      ActorUtils.rotate(tab, 90.0F);
      this.content.addActor(tab);
      // The image fills the whole tab and is centred in it.
      Actor image = WidgetFactory.createImageSized(imageName, tab.getWidth() / 2.0F, tab.getHeight() / 2.0F, Align.center, (int)tab.getWidth(), (int)tab.getHeight(), tab);
      // The label takes the image's centre and size, so the title stays centred on the tab and
      // turns with it.
      WidgetFactory.createScaledLabel(Translator.translate(title), Color.WHITE, 1.2F, image.getX(Align.center), image.getY(Align.center), Align.center, image.getWidth(), image.getHeight(), tab);
      // Moved to the start of content's children, so it draws behind the rest of the popup's
      // content.
      tab.toBack();
      ButtonUtil.onClick(tab, () -> {
         this.onTabTapped(tab);
      });
      return tab;
   }

   private void onTabTapped(Group tab) {
      this.selectTab(tab);
   }

   public final void selectTab(Actor tab) {
      // Tapping the tab that is already selected does nothing, so the panels never flip out of
      // step with the tabs.
      if (this.selectedTab != tab) {
         // The old tab is deselected before selectedTab is reassigned, so each switch slides
         // exactly one tab in and one tab out.
         this.setTabSelected(this.selectedTab, false);
         this.selectedTab = tab;
         this.setTabSelected(this.selectedTab, true);
         this.dailyPanel.toggleVisibility();
         this.hourPanel.toggleVisibility();
         TipManager.alignToSlot();
      }
   }

   // Slides the tab sideways: out when selected, back when not
   public final void setTabSelected(Actor tab, boolean selected) {
      // Any slide still running on this tab is cleared first, so two moves never run on it at
      // once.
      tab.clearActions();
      byte direction;
      if (selected) {
         direction = -1;
      } else {
         direction = 1;
      }

      // An offset of -27 is used when selected and +27 otherwise, so selecting and then
      // deselecting a tab returns it to its start.
      tab.addAction(Actions.moveBy(direction * 27, 0.0F, 0.2F));
   }
}
