package app.ixrerio;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import game.core.GameConfig;
import game.core.TimeUtil;

import ca.ButtonUtil;
import ca.MoneyFormat;
import ca.ParticleActor;
import ca.Prefs;
import ca.WidgetFactory;

import calmeVo.Fonts;
import calmeVo.Sound;
import calmeVo.Translator;

import j3.f_2;

import java.util.Iterator;

import m3.b_2;
import m3.e_2;
import m3.i_2;

import app.cards.AdPromptDialog;
import app.cards.RewardScreen;

import app.menu.MainMenu;

import n3.a_2;

import o3.d_2;
import o3.o_2;

import services.Analytics;

public class DailyRewardScreen {
   public static String COUNT_DAY_REWARD_KEY = "COUNT_DAY_REWARD";
   public DailyRewardDaily[] dayBoxes = new DailyRewardDaily[7];
   public o_2 stage;

   public DailyRewardScreen(b_2 actor, e_2 group) {
      this.stage = WidgetFactory.createEmptyGroupDefault(actor.L(1), actor.N(1) - 10.0F, 1, group);
      this.buildBoxes();
      if (TimeUtil.hasDayChanged()) {
         Sound.playIxreRio();
      }

   }

   public final void buildBoxes() {
      this.stage.G0();
      int index = 0;

      int next;
      for(; index < 7; index = next) {
         DailyRewardDaily box = new DailyRewardDaily(index);
         this.stage.Z0(box).o(210.0F).n(225.0F);
         next = index + 1;
         // A new row starts after every fourth box, so the seven days lay out as four then three.
         if (next % 4 == 0) {
            this.stage.m1();
         }

         box.p0(0.0F);
         box.k(a_2.e(index * 0.1F, a_2.y(1.0F, 1.0F, 0.2F, f_2.i)));
         this.dayBoxes[index] = box;
      }

      boolean changedDaily = TimeUtil.hasDayChanged();
      int lastClaimed = -1;
      // The saved value is the index of the last claimed day, from 0 to 6. The default -1 means no
      // day has been claimed yet.
      int day = Prefs.getInt(COUNT_DAY_REWARD_KEY, -1);
      // After the last day has been claimed the streak starts over on a new day
      if (day >= 6 && changedDaily) {
         // lastClaimed stays -1 after the reset, so the first box becomes today's box again.
         Prefs.putInt(COUNT_DAY_REWARD_KEY, -1);
      } else {
         lastClaimed = day;
      }

      for(day = 0; day < this.stage.N0().size; ++day) {
         // Boxes up to and including the last claimed day show the done icon. Later boxes are
         // dimmed to 0.7.
         if (day <= lastClaimed) {
            DailyRewardDaily.getDoneIcon(this.dayBoxes[day]).v0(true);
         } else {
            this.dayBoxes[day].setAlpha(0.7F);
         }
      }

      if (changedDaily) {
         // A saved 6 or more is reset to -1 on a new day, so for saved values from -1 to 5 this
         // index runs 0 to 6.
         DailyRewardScreen.DailyRewardDaily todayBox = this.dayBoxes[lastClaimed + 1];
         todayBox.w().d = 1.0F;
         DailyRewardDaily.getDoneIcon(todayBox).v0(false);
         todayBox.setAlpha(1.0F);
         todayBox.k(a_2.e(1.0F, a_2.h(a_2.A(a_2.o(5, a_2.A(a_2.i(0.0F, 20.0F, 0.1F), a_2.i(0.0F, -20.0F, 0.1F))), a_2.d(2.0F)))));
         new ParticleActor("ui_xunbao1", -40.0F, 0.0F, 2.0F, true, true, todayBox).A0();
         // The amount is read once per build, e.g. lastClaimed 2 pays bonusDailyLogin[3], shown as
         // day 4.
         int reward = GameConfig.bonusDailyLogin[lastClaimed + 1];
         ButtonUtil.onClick(todayBox, () -> {
            this.offerDoubleReward(reward);
         });
      }

   }

   public final void claimDay(int amount) {
      // Today is recorded and the counter advanced before buildBoxes runs, because buildBoxes
      // reads both.
      TimeUtil.recordToday();
      // Starting from the default -1, the first claim stores 0.
      Prefs.putInt(COUNT_DAY_REWARD_KEY, Prefs.getInt(COUNT_DAY_REWARD_KEY, -1) + 1);
      RewardScreen.giveReward(amount, true);
      this.buildBoxes();
      MainMenu.setGiftVisible(false);
   }

   private void offerDoubleReward(int amount) {
      // Without a rewarded video the normal amount is paid straight away and no prompt is shown.
      if (!Analytics.instance.hasRewardedVideo()) {
         this.claimDay(amount);
      } else {
         // The first callback pays the normal amount and the second pays double.
         AdPromptDialog.showAdPrompt("TIỀN THƯỞNG", "Xem video để x2 tiền!", () -> {
            this.claimDoubledFallback(amount);
         }, () -> {
            this.claimDoubled(amount);
         });
      }
   }

   private void claimDoubledFallback(int amount) {
      this.claimDay(amount);
   }

   private void claimDoubled(int amount) {
      this.claimDay(amount * 2);
   }

   public void toggleVisibility() {
      this.stage.v0(this.stage.R() ^ true);
   }

   public static class DailyRewardDaily extends e_2 {
      public d_2 doneIcon;

      public DailyRewardDaily(int day) {
         b_2 background = WidgetFactory.createImageDefault("boxGiftDay", this);
         ++day;
         WidgetFactory.createImageAtSize("iconDaily_" + day, background.L(1), background.N(1) + 20.0F, 1, this);
         // day is 1-based from here on, so labels and icon names run 1 to 7 while bonusDailyLogin
         // is read at day - 1.
         addBoxItem(Fonts.fontUi, 0.65F, Translator.translate("NGÀY") + " " + day, "boxDay_Daily", background.L(1), background.N(4) + 25.0F, 4, 0.0F, 0.0F, this);
         addBoxItem(Fonts.fontMoneyDaily, 0.8F, MoneyFormat.format(GameConfig.bonusDailyLogin[day - 1]), "boxMoney_Daily", background.L(1), background.N(4) + 5.0F, 1, -4.0F, 3.0F, this);
         this.doneIcon = WidgetFactory.createImageAtSize("iconDoneDaily", background.L(1), background.N(1) - 7.0F, 1, this);
         this.doneIcon.v0(false);
      }

      public static void addBoxItem(BitmapFont font, float scale, String text, String imageName, float x, float y, int align, float offsetX, float offsetY, e_2 parent) {
         b_2 image = WidgetFactory.createImageAtSize(imageName, x, y, align, parent);
         WidgetFactory.createLabelDefault(font, text, u2.b_2.e, scale, image.L(1) + offsetX, image.N(1) + offsetY, 1, parent);
      }

      public static d_2 getDoneIcon(DailyRewardScreen.DailyRewardDaily box) {
         return box.doneIcon;
      }

      public void setAlpha(float alpha) {
         Iterator iterator = this.N0().iterator();

         while(iterator.hasNext()) {
            ((b_2)iterator.next()).w().d = alpha;
         }

         // Only alpha 1 calls t0 with enabled. A lower alpha leaves the earlier setting as it was.
         if (alpha == 1.0F) {
            this.t0(i_2.enabled);
         }

      }
   }
}
