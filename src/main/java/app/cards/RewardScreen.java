/*
 * Plays a reward animation and can credit money. giveReward builds a fresh screen, points instance
 * at it and runs the gift animation, and adds money only when giveMoney is set, so callers pass
 * false to show an amount without crediting it. The gift pops in with fireworks and coins at 0.5
 * s. The amount text appears half a second later and rises 300 units, and the screen closes 2 s
 * after the fireworks start.
 */
package app.cards;

import data.DeviceInfo;

import calmeVo.Fonts;
import calmeVo.Popup;
import calmeVo.Sound;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

import ca.ActorUtils;
import ca.ParticleActor;
import ca.WidgetFactory;

public class RewardScreen extends Popup {

    public static RewardScreen instance;

    public RewardScreen() {
        instance = this;
    }

    public static void giveReward(int reward, boolean giveMoney) {

        new RewardScreen();
        instance.showGift(reward);
        Sound.playCoin();

        if (giveMoney) DeviceInfo.setMoney(DeviceInfo.getMoney() + reward);
    }

    /**
     * A plain integer with no MoneyFormat, so 5000 shows as "+ $5000".
     */
    public static void showRewardText(Label amountLabel, int reward) {
        amountLabel.setText("+ $" + reward);
        Sound.playCoin();
    }

    private void close() {
        hide();
    }

    private void playFireworks(Image gift, int reward) {
        ParticleActor fireworks = new ParticleActor("fireworks2", screenWidth/2, screenHeight/2, 3, false, true, content);
        ParticleActor coinEffect = new ParticleActor("eff_coin", screenWidth/2, screenHeight/2, 1.2f, false, true, content);

        // Grows from scale 0 to 1.5 in 0.2 s, then fades over 1 s after a 1.5 s delay.
        gift.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.2f, Interpolation.bounceOut), Actions.delay(1.5f, Actions.fadeOut(1))));

        Label amountLabel = WidgetFactory.createLabel(Fonts.getFontGold(), " ", Align.center, Color.YELLOW, 2.3f, screenWidth/2, screenHeight/2 - 150, Align.center, screenWidth, 300, content);
        amountLabel.addAction(Actions.sequence(Actions.delay(0.5f, Actions.run(()->showRewardText(amountLabel, reward))), Actions.moveBy(0, 300, 1, Interpolation.swingOut)));

        // Closes 2 s after the fireworks start, which is 2.5 s after the screen opens.
        content.addAction(Actions.delay(2, Actions.run(()-> close())));
    }

    public final void showGift(int reward) {
        Image gift = WidgetFactory.createImageAtSize("boxGift", screenWidth/2, screenHeight/2, Align.center, content);
        // Starts at zero scale, so the gift stays invisible until playFireworks grows it.
        ActorUtils.setScale(gift, 0);
        Sound.playOpenGift();
        gift.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(()-> playFireworks(gift, reward))));
    }


}
