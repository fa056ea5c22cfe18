/*
 * Runs a gift that can be claimed in one of two daily hour windows taken from GameConfig.hourGift.
 * The current slot's start hour is kept in Prefs. currentSlotHour fills it in when unset,
 * advanceSlot moves it to the other slot after a claim, and the constructor realigns it with the
 * clock. Outside the window the panel shows the slot and a countdown that an action updates each
 * frame. Once the hour falls inside the window, that action shows the claim button and ends. A
 * claim pays the amount, doubled when chosen after an ad prompt, and then restarts the countdown.
 */
package app.ixrerio;

import game.core.GameConfig;
import game.core.TimeUtil;

import ca.ButtonUtil;
import ca.ColorText;
import ca.MoneyFormat;
import ca.Prefs;
import ca.WidgetFactory;

import calmeVo.Translator;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.cards.AdPromptDialog;
import app.cards.RewardScreen;

import app.menu.MainMenu;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import platform.Analytics;

public class HourGiftPanel {
   public static int claimAmount = GameConfig.bonusGiftHour;
   /**
    * isInClaimWindow includes the last hour, so with a slot at 10 the gift is open from 10:00
    * through 12:59.
    */
   public static int hourWindowHours = 2;
   /**
    * The code below treats slots[0] as the earlier start hour.
    */
   public static int[] hourSlots;
   public Group claimButton;
   public Group panel;
   public Label countdownLabel;
   public Label messageLabel;

   static {
      // Copies only the first two configured hours.
      int[] slots = new int[2];
      int[] configured = GameConfig.hourGift;
      slots[0] = configured[0];
      slots[1] = configured[1];
      hourSlots = slots;
   }

   public HourGiftPanel(Actor actor, Group group) {
      this.panel = new Group();
      group.addActor(this.panel);
      this.claimButton = WidgetFactory.createTitledBoxDefault(Translator.translate("OK"), Color.WHITE, 1.3F, "btGreen", actor.getX(Align.center), actor.getY(Align.bottom) + 40.0F, Align.bottom, 326, 115, this.panel);
      // Stays hidden until the hour falls inside the window.
      this.claimButton.setVisible(false);
      ButtonUtil.onClick(this.claimButton, () -> {
         this.onClaimClicked();
      });
      this.messageLabel = WidgetFactory.createScaledLabel(describeClaim(false, currentSlotHour()), Color.WHITE, 1.5F, actor.getX(Align.center), actor.getY(Align.center) + 50.0F, Align.center, actor.getWidth() * 0.95F, 160.0F, this.panel);
      this.countdownLabel = WidgetFactory.createPlainLabel("", Color.WHITE, 1.3F, actor.getX(Align.center), this.messageLabel.getY(Align.bottom), Align.top, this.panel);
      if (isInClaimWindow()) {
         // The button was hidden just above, so this toggle shows it.
         this.claimButton.setVisible(this.claimButton.isVisible() ^ true);
         this.messageLabel.setText(describeClaim(true, -1));
         this.countdownLabel.setVisible(false);
      } else {
         // Bring the saved slot in line with the current hour of the day
         int savedHour = savedSlotHour();
         int[] slots;
         // Saved hours of 12 or less, including an unset -1, snap to the first slot; 13 or more
         // snap to the second.
         if (savedHour <= 12) {
            slots = hourSlots;
            if (savedHour != slots[0]) {
               saveSlotHour(slots[0]);
            }
         }

         if (savedHour >= 13) {
            slots = hourSlots;
            if (savedHour != slots[1]) {
               saveSlotHour(slots[1]);
            }
         }

         slots = hourSlots;
         // The clock then decides. Before the first slot the first is due, strictly between the
         // slots the second, and after the second the next day's first. Example: with slots 10 and
         // 20, hour 15 stores 20.
         if (TimeUtil.getHourOfDay() < slots[0]) {
            saveSlotHour(hourSlots[0]);
         }

         if (TimeUtil.getHourOfDay() > hourSlots[0] && TimeUtil.getHourOfDay() < hourSlots[1]) {
            saveSlotHour(hourSlots[1]);
         }

         if (TimeUtil.getHourOfDay() > hourSlots[1]) {
            saveSlotHour(hourSlots[0]);
         }

         this.messageLabel.setText(describeClaim(false, currentSlotHour()));
         this.startCountdown();
      }

   }

   public final void claim(boolean doubled) {
      RewardScreen.giveReward(claimAmount * (doubled ? 2 : 1), true);
      // Clears the old countdown action before a new one starts, so only one action updates the
      // label.
      this.countdownLabel.clearActions();
      this.countdownLabel.setVisible(true);
      this.claimButton.setVisible(false);
      // The saved slot moves on before the new text and countdown read it.
      advanceSlot();
      this.messageLabel.setText(describeClaim(false, currentSlotHour()));
      this.startCountdown();
      // With the hourly gift claimed, the menu badge shows only for a new day's gift.
      MainMenu.setGiftVisible(TimeUtil.hasDayChanged());
   }

   private void claimNormal() {
      this.claim(false);
   }

   private void claimDoubledHour() {
      this.claim(true);
   }

   // Start hour of the next slot, or -1 while a slot is open
   public final int computeNextHour() {
      // Example with slots 10 and 20 at hour 22, outside a window: neither earlier check returns,
      // and the method gives 34, which is 10 on the next day.
      int hour = TimeUtil.getHourOfDay();
      int fallback = -1;
      if (!isInClaimWindow()) {
         int[] slots = hourSlots;
         if (hour < slots[0]) {
            return slots[0];
         }
      }

      if (!isInClaimWindow()) {
         int[] slots = hourSlots;
         if (hour < slots[1]) {
            return slots[1];
         }
      }

      int nextHour;
      if (!isInClaimWindow()) {
         int[] slots = hourSlots;
         nextHour = fallback;
         if (hour >= slots[1]) {
            nextHour = slots[0] + 24;
         }
      } else {
         nextHour = -1;
      }

      return nextHour;
   }

   public static String describeClaim(boolean claimable, int slotHour) {
      String text;
      if (!claimable) {
         // Example: slot 10 with a two-hour window shows 10h-12h.
         text = Translator.translate("Nhận quà hằng ngày vào khung giờ") + " " + ColorText.colorize(slotHour + "h-" + (slotHour + hourWindowHours) + "h") + "\n" + Translator.translate("Thời gian còn lại");
      } else {
         text = Translator.translate("BẠN ĐƯỢC NHẬN") + " " + ColorText.colorize("$" + MoneyFormat.format(claimAmount)) + " " + Translator.translate("MIỄN PHÍ");
      }

      return text;
   }

   public static int currentSlotHour() {
      // Picks and saves a slot the first time, so later reads agree.
      int saved = savedSlotHour();
      int slotHour = saved;
      if (saved == -1) {
         slotHour = pickSlotHour();
         saveSlotHour(slotHour);
      }

      return slotHour;
   }

   public static int pickSlotHour() {
      int hour = TimeUtil.getHourOfDay();
      int[] slots = hourSlots;
      // Hours up to the first slot pick it. Hours between the slots, and the second slot's own
      // hour, pick the second. After the second slot, the first slot of the next day is picked.
      if (hour <= slots[0]) {
         return slots[0];
      } else {
         return hour > slots[1] ? slots[0] : slots[1];
      }
   }

   public static void advanceSlot() {
      int saved = savedSlotHour();
      int[] slots = hourSlots;
      // A saved second slot or later wraps to the first, and a saved first slot moves to the
      // second. A saved value below slots[0], such as -1, is left as it is.
      if (saved >= slots[1]) {
         saveSlotHour(slots[0]);
      } else if (saved >= slots[0]) {
         saveSlotHour(slots[1]);
      }

   }

   public static boolean isInClaimWindow() {
      int hour = TimeUtil.getHourOfDay();
      // Each currentSlotHour call may write Prefs when no slot is saved.
      if (hour >= currentSlotHour() && hour <= currentSlotHour() + hourWindowHours) {
         return true;
      } else {
         return false;
      }
   }

   private void onClaimClicked() {
      // Without a ready video the gift is paid once at once; otherwise the prompt picks a normal
      // or doubled claim.
      if (!Analytics.instance.isVideoReady()) {
         this.claim(false);
      } else {
         AdPromptDialog.showAdPrompt("TIỀN THƯỞNG", "Xem video để x2 tiền!", () -> {
            this.claimNormal();
         }, () -> {
            this.claimDoubledHour();
         });
      }
   }

   public static int savedSlotHour() {
      // Returns -1 when no slot has been saved.
      return Prefs.getInt("Hour_CountDown", -1);
   }

   public static void saveSlotHour(int hour) {
      Prefs.putInt("Hour_CountDown", hour);
   }

   public final void startCountdown() {
      this.countdownLabel.addAction(new Action() {
         @Override
         public boolean act(float delta) {
            if (HourGiftPanel.isInClaimWindow()) {
               // Flips the hidden button to visible when the window opens.
               HourGiftPanel.this.claimButton.setVisible(HourGiftPanel.this.claimButton.isVisible() ^ true);
               HourGiftPanel.this.messageLabel.setText(HourGiftPanel.describeClaim(true, -1));
               HourGiftPanel.this.countdownLabel.setVisible(false);
               // Returning true removes the action, which stops the countdown.
               return true;
            } else {
               // Counts whole hours up to the hour before the next slot, then the minutes and
               // seconds to the end of the current hour. Example: at 15:20:10 with next slot 20 it
               // shows 4, 39 and 49.
               int hoursLeft = HourGiftPanel.this.computeNextHour() - 1 - TimeUtil.getHourOfDay();
               HourGiftPanel.this.countdownLabel.setText(TimeUtil.formatTime(hoursLeft, 59 - TimeUtil.getMinute(), 59 - TimeUtil.getSecond()));
               return false;
            }
         }
      });
   }

   public void toggleVisibility() {
      this.panel.setVisible(this.panel.isVisible() ^ true);
   }
}
