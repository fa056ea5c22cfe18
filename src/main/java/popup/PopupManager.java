/*
 * One shared instance wraps the reward flows. showResult opens the win-multiplier dialog for a
 * score, and showVideo turns the platform's watched-or-not callback into a choice between two
 * runnables.
 */
package popup;

import app.cards.RewardPromptDialog;

import platform.Analytics;

public class PopupManager {
    public static PopupManager instance = new PopupManager();

    // After a won round: the big-win offer to watch a video for a multiple of the winnings.
    public void showResult(int score) {
        RewardPromptDialog.showRewardDialog(score);
    }

    // Plays a rewarded video, then runs onRewarded if it was watched, else onNotRewarded; either may be null.
    public void showVideo(Runnable onNotRewarded, Runnable onRewarded) {
        Analytics.instance.showRewardedVideo(viewed -> {
            // Exactly one of the two is chosen per callback, and a null choice means nothing runs
            // for that outcome.
            Runnable next = viewed ? onRewarded : onNotRewarded;
            if (next != null) next.run();
        });
    }
}
