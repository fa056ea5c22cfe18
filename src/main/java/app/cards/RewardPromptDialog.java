/*
 * Offers to multiply the winnings by watching a video, and shows nothing when no video is ready.
 * Declining, or a video that ends without a reward, shows the base winnings uncredited. A reward
 * credits the winnings times rewardMultiplier, so 2000 at the default of 5 gives 10,000.
 */
package app.cards;

import calmeVo.Translator;

import platform.Analytics;

public class RewardPromptDialog extends AdPromptDialog {

    public static int rewardMultiplier = Analytics.instance.getRemoteInt("percent_moneyWin",5);

    public static void showRewardDialog(int winnings) {
        if (Analytics.instance.isVideoReady()) new RewardPromptDialog(winnings);
    }

    public RewardPromptDialog(int winnings) {
        super("THẮNG LỚN",
            Translator.translate("XEM QUẢNG CÁO ĐỂ NHẬN") + " x"+rewardMultiplier+" "+Translator.translate("TIỀN THẮNG")+"?",
            ()-> onRewardCancel(winnings),
            ()-> onRewardConfirm(winnings));

    }


    public static void onRewardCancel(int winnings) {
        RewardScreen.giveReward(winnings, false);
    }

    public static void onRewardConfirm(int winnings) {
        RewardScreen.giveReward(winnings*rewardMultiplier, true);
    }
}
