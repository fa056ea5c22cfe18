/*
 * A popup for a big win that offers a multiplied reward for watching a video, with a countdown
 * that starts the video on its own. Both buttons go through dismissAndRun, so the dialog hides
 * before their action runs, while the countdown calls the watch action directly. Every path ends
 * in RewardScreen.giveReward, either with the base winnings uncredited or with the multiplied
 * amount credited.
 */
package app.cards;

import screens.BaseScreen;

import calmeVo.Translator;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import platform.Analytics;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import ca.ActorUtils;
import ca.WidgetFactory;

public class CountdownAdDialog extends BaseScreen {



    public Label countdownLabel;

    public static String orangeButtonTexture = "btOrange";
    public static String greenVideoButtonTexture = "btGreen_Video";



    public CountdownAdDialog(int winnings) {
        super("THẮNG LỚN");
        dimBackground.setVisible(false);

        setMessage(Translator.translate("XEM QUẢNG CÁO ĐỂ NHẬN") + " x" + RewardPromptDialog.rewardMultiplier + " "+Translator.translate("TIỀN THẮNG")+"?");

        createButton(Translator.translate("BỎ QUA"), orangeButtonTexture, -200, ()->onSkip(winnings));

        Runnable onWatch = ()->onWatchAd(winnings);
        // The label inside the watch button serves as the countdown display and carries the timer
        // action.
        this.countdownLabel = ActorUtils.findLabel(createButton(countdownText(5), greenVideoButtonTexture, 200, onWatch));

        // starts the ad on its own once the countdown runs out
        countdownLabel.addAction(new Action() {

            // Starts at 6 so that the first frame's subtraction truncates to 5; the int cast drops
            // the fraction, so 4.7 shows as 4.
            public float remaining = 5 + 1;

            @Override
            public boolean act(float delta) {
                // Once the timer runs out, the label shows 0s, the watch action runs, and
                // returning true removes this action so it fires only once.
                if (remaining <= 0) {
                    getCountdownLabel(CountdownAdDialog.this).setText(countdownText(0));
                    onWatch.run();
                    return true;
                }

                remaining -= delta;

                getCountdownLabel(CountdownAdDialog.this).setText(countdownText((int) remaining));

                return false;
            }

        });

        // Shifted 58 units right and scaled down. The text set here is replaced every frame by the
        // timer.
        countdownLabel.moveBy(58, 0);
        countdownLabel.setFontScale(0.55f);
        ActorUtils.setText(countdownLabel, adCountdownText(5));
    }

    public static String countdownText(int remainingSeconds) {
        return adCountdownText(remainingSeconds);
    }

    public static Label getCountdownLabel(CountdownAdDialog dialog) {
        return dialog.countdownLabel;
    }

    /**
     * Every button hides the dialog first and passes its action to ActorUtils.post instead of running it
     * inline.
     */
    private void dismissAndRun(Runnable action) {
        hide();
        ActorUtils.post(action);
    }


    /**
     * Shows the base winnings without crediting them. Clearing the actions stops the timer so it
     * cannot start the video after the dialog is gone.
     */
    private void onSkip(int winnings) {
        RewardScreen.giveReward(winnings, false);
        countdownLabel.clearActions();
    }

    private void onWatchAd(int winnings) {
        // Stops the timer first so a manual tap and the timeout cannot both start a video.
        countdownLabel.clearActions();
        // The callback receives whether the ad was viewed, and onRewardResult pays out from that.
        Analytics.instance.showRewardedVideo((viewedAd)->onRewardResult(winnings, viewedAd));
    }

    private void onRewardResult(int winnings, boolean viewedAd) {
        // Only a completed view credits money, multiplied by rewardMultiplier: 1000 at 5 gives 5000.
        // Otherwise the base amount is shown without being credited.
        if (viewedAd) RewardScreen.giveReward(winnings * RewardPromptDialog.rewardMultiplier, true);
        else RewardScreen.giveReward(winnings, false);
        // The timeout path reaches this hide without having gone through dismissAndRun.
        hide();
    }

    public static String adCountdownText(int remainingSeconds) {
        return Translator.translate("Quảng cáo sau")+" " + remainingSeconds + "s";
    }

    /**
     * Places a button deltaDist from the screen centre, 40 units above the panel bottom. Its click
     * goes through dismissAndRun rather than calling run directly.
     */
    public final Group createButton(String text, String buttonBackground, float deltaDist, Runnable run) {
        return WidgetFactory.createButton(text, buttonBackground, (screenWidth / 2) + deltaDist, panel.getY(Align.bottom)+40, Align.bottom, 1.1f, 1.1f, content, ()->dismissAndRun(run));
    }

    public final void setMessage(String msg) {
        // The message sits 80 units below the panel top, is 70 units narrower than the panel, and
        // wraps.
        Label messageLabel = WidgetFactory.createLabelTyped("", Align.center, Color.WHITE, 1.3f, panel.getX(Align.center), panel.getY(Align.top)-80, Align.top, panel.getWidth()-70, 250, content);
        ActorUtils.setWrappedText(messageLabel, msg);
    }
}
