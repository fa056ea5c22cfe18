/*
 * A confirm dialog that offers a rewarded video. Its watch button hands both callbacks to
 * PopupManager.showVideo, so the decline callback also runs when the video ends without a reward.
 */
package app.cards;

import dialog.ConfirmDialog;

import popup.PopupManager;

public class AdPromptDialog extends ConfirmDialog {


    public static void showAdPrompt(String title, String message, Runnable onDecline, Runnable onReward) {
        new AdPromptDialog(title, message, onDecline, onReward);
    }

    public AdPromptDialog(String title, String message, Runnable onDecline, Runnable onReward) {
        super(title, message, "KHÔNG", "XEM", onDecline, ()->{
            runWatchAdAction(onDecline, onReward);
        });
    }

    public static void runWatchAdAction(Runnable onNotRewarded, Runnable onRewarded) {
        PopupManager.instance.showVideo(onNotRewarded, onRewarded);

    }
}
