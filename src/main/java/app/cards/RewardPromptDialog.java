package app.cards;

import calmeVo.Translator;

import platform.Analytics;

public class RewardPromptDialog extends AdPromptDialog {

    /**
     * Read once when the class initializes, default 5. It stays fixed afterwards, and
     * CountdownAdDialog uses the same value.
     */
    public static int rewardPercent = Analytics.instance.getRemoteInt("percent_moneyWin",5);

    public static void showRewardDialog(int tienThuong) {
        // Without a ready video nothing is shown and no reward of any kind is given.
        if (Analytics.instance.isVideoReady()) new RewardPromptDialog(tienThuong);
    }

    public RewardPromptDialog(int tienThuong) {
        super("THẮNG LỚN",
            Translator.translate("XEM QUẢNG CÁO ĐỂ NHẬN") + " x"+rewardPercent+" "+Translator.translate("TIỀN THẮNG")+"?",
            ()-> onRewardCancel(tienThuong),
            ()-> onRewardConfirm(tienThuong));

    }


    public static void onRewardCancel(int tienCuoc) {
        RewardScreen.giveReward(tienCuoc, false);
    }

    public static void onRewardConfirm(int tienCuoc) {
        RewardScreen.giveReward(tienCuoc*rewardPercent, true);
    }
}
