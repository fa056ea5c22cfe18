/*
 * Shows a seven-day login reward grid and records claims. buildBoxes lays out the boxes and reads
 * the last claimed day index from Prefs. It marks claimed days done and dims the rest, and when
 * TimeUtil reports a new day it animates the next box and makes it clickable. A click claims at
 * once, or, when a video is ready, offers a normal or doubled claim. claimDay records today,
 * increments the stored index, pays the reward and rebuilds the grid.
 */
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

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Interpolation;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.cards.AdPromptDialog;
import app.cards.RewardScreen;

import app.menu.MainMenu;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import platform.Analytics;

public class DailyRewardScreen {
   /**
    * Prefs key for the index of the last claimed day, -1 when none; each claim adds one.
    */
   public static String COUNT_DAY_REWARD_KEY = "COUNT_DAY_REWARD";
   /**
    * Indexed by day 0 to 6 and refilled by every buildBoxes call.
    */
   public DailyRewardDaily[] dayBoxes = new DailyRewardDaily[7];
   public Table grid;

   public DailyRewardScreen(Actor actor, Group group) {
      this.grid = WidgetFactory.createEmptyGroupDefault(actor.getX(Align.center), actor.getY(Align.center) - 10.0F, Align.center, group);
      this.buildBoxes();
      if (TimeUtil.hasDayChanged()) {
         Sound.playDailyGift();
      }

   }

   public final void buildBoxes() {
      // Clearing first lets claimDay call buildBoxes again without stacking a second set of boxes.
      this.grid.clearChildren();
      int index = 0;

      int next;
      for(; index < 7; index = next) {
         DailyRewardDaily box = new DailyRewardDaily(index);
         this.grid.add(box).width(210.0F).height(225.0F);
         next = index + 1;
         // Breaks the row after the fourth box, giving a row of four and a row of three.
         if (next % 4 == 0) {
            this.grid.row();
         }

         box.setScale(0.0F);
         // Boxes start at scale 0 and pop in 0.1 s apart; box 3 starts at 0.3 s and takes 0.2 s to
         // reach full size.
         box.addAction(Actions.delay(index * 0.1F, Actions.scaleTo(1.0F, 1.0F, 0.2F, Interpolation.bounceOut)));
         this.dayBoxes[index] = box;
      }

      boolean changedDaily = TimeUtil.hasDayChanged();
      int lastClaimed = -1;
      int day = Prefs.getInt(COUNT_DAY_REWARD_KEY, -1);
      // After the last day has been claimed the streak starts over on a new day
      if (day >= 6 && changedDaily) {
         // Only Prefs is reset here; lastClaimed stays -1, so today's box becomes box 0.
         Prefs.putInt(COUNT_DAY_REWARD_KEY, -1);
      } else {
         lastClaimed = day;
      }

      // day is reused as the loop index. Example: a stored 2 marks boxes 0 to 2 done and dims
      // boxes 3 to 6 to 0.7 alpha.
      for(day = 0; day < this.grid.getChildren().size; ++day) {
         if (day <= lastClaimed) {
            DailyRewardDaily.getDoneIcon(this.dayBoxes[day]).setVisible(true);
         } else {
            this.dayBoxes[day].setAlpha(0.7F);
         }
      }

      if (changedDaily) {
         // Today's box is the one after the last claimed day. A stored 6 or more on a changed day
         // was reset above, so the index stays inside the seven boxes.
         DailyRewardScreen.DailyRewardDaily todayBox = this.dayBoxes[lastClaimed + 1];
         todayBox.getColor().a = 1.0F;
         DailyRewardDaily.getDoneIcon(todayBox).setVisible(false);
         // setAlpha(1) also restores full alpha on the children and enables touch on the box.
         todayBox.setAlpha(1.0F);
         // After 1 s the box hops 20 units up and down five times, pauses 2 s and repeats for as
         // long as the action runs.
         todayBox.addAction(Actions.delay(1.0F, Actions.forever(Actions.sequence(Actions.repeat(5, Actions.sequence(Actions.moveBy(0.0F, 20.0F, 0.1F), Actions.moveBy(0.0F, -20.0F, 0.1F))), Actions.delay(2.0F)))));
         new ParticleActor("ui_xunbao1", -40.0F, 0.0F, 2.0F, true, true, todayBox).toBack();
         // Read before the click, so the handler pays the amount for this build's day.
         int reward = GameConfig.bonusDailyLogin[lastClaimed + 1];
         ButtonUtil.onClick(todayBox, () -> {
            this.offerDoubleReward(reward);
         });
      }

   }

   public final void claimDay(int amount) {
      TimeUtil.recordToday();
      // Starting from the -1 default, the first claim stores 0.
      Prefs.putInt(COUNT_DAY_REWARD_KEY, Prefs.getInt(COUNT_DAY_REWARD_KEY, -1) + 1);
      RewardScreen.giveReward(amount, true);
      // Rebuilding redraws the grid from the updated index and day record.
      this.buildBoxes();
      MainMenu.setGiftVisible(false);
   }

   private void offerDoubleReward(int amount) {
      // Without a ready video the plain amount is claimed at once. Otherwise the prompt's first
      // callback claims it unchanged and the second claims it doubled.
      if (!Analytics.instance.isVideoReady()) {
         this.claimDay(amount);
      } else {
         AdPromptDialog.showAdPrompt("TIỀN THƯỞNG", "Xem video để x2 tiền!", () -> {
            this.claimNormal(amount);
         }, () -> {
            this.claimDoubled(amount);
         });
      }
   }

   private void claimNormal(int amount) {
      this.claimDay(amount);
   }

   private void claimDoubled(int amount) {
      // Example: a 500 reward claims 1000.
      this.claimDay(amount * 2);
   }

   public void toggleVisibility() {
      // XOR with true flips the flag.
      this.grid.setVisible(this.grid.isVisible() ^ true);
   }

   /**
    * One day's box: a background, the day icon, a day label, the reward amount and a done icon
    * that starts hidden.
    */
   public static class DailyRewardDaily extends Group {
      public Image doneIcon;

      public DailyRewardDaily(int day) {
         Actor background = WidgetFactory.createImageDefault("boxGiftDay", this);
         // The constructor takes a 0-based index. From here day is 1-based for the icon name and
         // label, and day - 1 indexes the reward table, so index 0 shows iconDaily_1 with
         // bonusDailyLogin[0].
         ++day;
         WidgetFactory.createImageAtSize("iconDaily_" + day, background.getX(Align.center), background.getY(Align.center) + 20.0F, Align.center, this);
         addBoxItem(Fonts.fontUi, 0.65F, Translator.translate("NGÀY") + " " + day, "boxDay_Daily", background.getX(Align.center), background.getY(Align.bottom) + 25.0F, Align.bottom, 0.0F, 0.0F, this);
         addBoxItem(Fonts.fontMoneyDaily, 0.8F, MoneyFormat.format(GameConfig.bonusDailyLogin[day - 1]), "boxMoney_Daily", background.getX(Align.center), background.getY(Align.bottom) + 5.0F, Align.center, -4.0F, 3.0F, this);
         this.doneIcon = WidgetFactory.createImageAtSize("iconDoneDaily", background.getX(Align.center), background.getY(Align.center) - 7.0F, Align.center, this);
         this.doneIcon.setVisible(false);
      }

      /**
       * Places an image and centres a label on it, shifted by offsetX and offsetY.
       */
      public static void addBoxItem(BitmapFont font, float scale, String text, String imageName, float x, float y, int align, float offsetX, float offsetY, Group parent) {
         Actor image = WidgetFactory.createImageAtSize(imageName, x, y, align, parent);
         WidgetFactory.createLabelDefault(font, text, Color.WHITE, scale, image.getX(Align.center) + offsetX, image.getY(Align.center) + offsetY, Align.center, parent);
      }

      public static Image getDoneIcon(DailyRewardScreen.DailyRewardDaily box) {
         return box.doneIcon;
      }

      public void setAlpha(float alpha) {
         Iterator<Actor> iterator = this.getChildren().iterator();

         while(iterator.hasNext()) {
            // Only direct children change alpha; the group's own colour is left as it is.
            iterator.next().getColor().a = alpha;
         }

         // Only alpha 1 calls setTouchable with enabled. A lower alpha leaves the earlier setting as
         // it was.
         if (alpha == 1.0F) {
            this.setTouchable(Touchable.enabled);
         }

      }
   }
}
