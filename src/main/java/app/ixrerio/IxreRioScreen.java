package app.ixrerio;

import ca.ActorUtils;
import ca.ButtonUtil;
import ca.WidgetFactory;

import calmeVo.Translator;

import m3.b_2;
import m3.e_2;

import n3.a_2;

import screens.BaseScreen;

import app.solitaire.TipManager;

public class IxreRioScreen extends BaseScreen {
   public static IxreRioScreen instance;
   public DailyRewardScreen dailyPanel;
   public HourGiftPanel hourPanel;
   public e_2 dailyTab;
   public e_2 hourTab;
   public b_2 selectedTab;

   public IxreRioScreen() {
      super("QUÀ HẰNG NGÀY");
      // instance always points at the latest screen. open() builds a new screen on every call.
      instance = this;
      this.dailyPanel = new DailyRewardScreen(this.anchor, this.parent);
      this.hourPanel = new HourGiftPanel(this.anchor, this.parent);
      // The hour panel starts hidden. selectTab flips both panels together, so exactly one stays
      // visible.
      this.hourPanel.toggleVisibility();
      this.dailyTab = this.createTab("NGÀY", "btIxreRio", this.anchor.L(8) + 65.0F, this.anchor.N(1) + 50.0F, 20);
      this.hourTab = this.createTab("GIỜ", "btHourGift", this.dailyTab.L(1), this.anchor.N(1) - 50.0F, 2);
      this.selectedTab = this.dailyTab;
      // Only the hour tab is put in the unselected state. The daily tab is selected without this
      // call.
      this.setTabSelected(this.hourTab, false);
   }

   public static void open() {
      new IxreRioScreen();
   }

   public final e_2 createTab(String title, String imageName, float x, float y, int align) {
      e_2 tab = new e_2();
      tab.r0(205.7F, 112.200005F);
      tab.n0(x, y, align);
      ActorUtils.rotate(tab, 90.0F);
      this.parent.C0(tab);
      // The image fills the whole tab and is centred in it.
      b_2 image = WidgetFactory.createImageSized(imageName, tab.J() / 2.0F, tab.y() / 2.0F, 1, (int)tab.J(), (int)tab.y(), tab);
      WidgetFactory.createScaledLabel(Translator.translate(title), u2.b_2.e, 1.2F, image.L(1), image.N(1), 1, image.J(), image.y(), tab);
      tab.A0();
      ButtonUtil.onClick(tab, () -> {
         this.onTabTapped(tab);
      });
      return tab;
   }

   private void onTabTapped(e_2 tab) {
      this.selectTab(tab);
   }

   public final void selectTab(b_2 tab) {
      // Tapping the tab that is already selected does nothing, so the panels never flip out of
      // step with the tabs.
      if (this.selectedTab != tab) {
         this.setTabSelected(this.selectedTab, false);
         this.selectedTab = tab;
         this.setTabSelected(this.selectedTab, true);
         this.dailyPanel.toggleVisibility();
         this.hourPanel.toggleVisibility();
         TipManager.alignToSlot();
      }
   }

   // Slides the tab sideways: out when selected, back when not
   public final void setTabSelected(b_2 tab, boolean selected) {
      tab.o();
      byte direction;
      if (selected) {
         direction = -1;
      } else {
         direction = 1;
      }

      // An offset of -27 is used when selected and +27 otherwise, so selecting and then
      // deselecting a tab returns it to its start.
      tab.k(a_2.i(direction * 27, 0.0F, 0.2F));
   }
}
