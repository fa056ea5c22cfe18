/*
 * Decides when to offer free money and which dialog to show. The donation amounts are read from
 * remote config once, at class load, with defaults of 500,000 for the plain donation and 5,000,000
 * for the video donation. A player below the minimum gets a dialog every time: a free donation
 * when no video is ready, otherwise an ad offer whose decline or unrewarded video still pays the
 * plain donation.
 */
package app.cards;

import game.core.GameConfig;

import data.DeviceInfo;

import dialog.ConfirmDialog;

import calmeVo.Translator;

import platform.Analytics;

import ca.MoneyFormat;

public class DonateHelper {

    public static int donateAmount = Analytics.instance.getRemoteInt("donate",500_000);
    public static int donateVideoAmount = Analytics.instance.getRemoteInt("donate_video",5_000_000);

    /**
     * Uses the bet in play when gamePlay is set, otherwise the last tapped level. The player is
     * short below ten times the bet: 50,000 needs 500,000. Returns true whenever the player is
     * short, even when no video is ready and so no dialog appears. Declining during gameplay
     * reopens the bet screen.
     */
    public static boolean checkNotEnough(boolean gamePlay) {
        int currentBet = (gamePlay ? BetScreen.getCurrentBet() : BetScreen.getSavedBet());
        if (DeviceInfo.getMoney() < currentBet * 10) {
            if (Analytics.instance.isVideoReady()) {
                new WatchAdDonateDialog("KHÔNG ĐỦ TIỀN", gamePlay ? ()->openOptions() : null);
                Analytics.instance.logEvent("NotEnoughMoney_" + (gamePlay ? "GamePlay" : "Option"));
            }
            return true;
        }
        return false;
    }

    public static void checkOutOfMoney() {
        if (DeviceInfo.getMoney() < GameConfig.minMoney) {
            if (!Analytics.instance.isVideoReady()) new OutOfMoneyDialog();
            else new WatchAdDonateDialog("HẾT TIỀN", ()->giveDonate());
            Analytics.instance.logEvent("OutOfMoney");
        }
    }

    public static int getVideoDonate() {
        return donateVideoAmount;
    }

    public static int getDonate() {
        return donateAmount;
    }

    public static void openOptions() {
        BetScreen.openOptions();
    }

    public static void giveDonate() {
        RewardScreen.giveReward(donateAmount, true);
    }

    public static class WatchAdDonateDialog extends AdPromptDialog {
        public WatchAdDonateDialog(String header, Runnable onDecline) {
            super(header, Translator.translate("XEM QUẢNG CÁO ĐỂ NHẬN")+" " + MoneyFormat.format(getVideoDonate())+" ?", onDecline, ()->giveVideoDonation());
        }

        public static void giveVideoDonation() {
            RewardScreen.giveReward(getVideoDonate(), true);
        }
    }

    public static class OutOfMoneyDialog extends ConfirmDialog {
        public OutOfMoneyDialog() {
            super("HẾT TIỀN", Translator.translate("BẠN ĐƯỢC NHẬN")+" "+ MoneyFormat.format(getDonate())+" "+Translator.translate("MIỄN PHÍ")+"!", "OK", ()->giveDonation());
        }

        public static void giveDonation() {
            RewardScreen.giveReward(getDonate(), true);
        }
    }


}
