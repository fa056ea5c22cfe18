/*
 * Runs a prize wheel: each spin turns the wheel a random amount, and its final angle picks a prize
 * from GameConfig.bonusLuckySpin. spinsLeft is static and mirrored in Prefs. It is reset to
 * GameConfig.spinCost when TimeUtil reports a new day, lowered by spinCost per spin, and raised by
 * spinCost when a video grants a bonus. startSpin starts the rotation action, whose end calls
 * onSpinFinished and then onSpinResult. onSpinResult stores the result, saves the timestamp and
 * pays out, offering a doubled reward when a video is ready. isSpinning blocks a second spin, and
 * blocks closing, until the result is handled.
 */
package app.menu;

import ca.ActorUtils;
import ca.ButtonUtil;
import ca.MoneyFormat;
import ca.ParticleActor;
import ca.Prefs;
import ca.Assets;
import ca.WidgetFactory;

import app.cards.AdPromptDialog;
import app.cards.RewardScreen;

import game.core.GameConfig;
import game.core.TimeUtil;

import calmeVo.Popup;
import calmeVo.Sound;
import calmeVo.Translator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import platform.Analytics;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Align;

public class SpinWheelPopup extends Popup {
    public static String RESULT_KEY = "KET_QUA_QUAY";
    public static String LAST_REWARD_KEY = "LAST_LOGIN_REWARD_SPIN";
    public static String SPIN_COUNT_KEY = "SO_LUOT_DUOC_QUAY";
    public static SpinWheelPopup instance;
    /**
     * Counted in units of spinCost: a spin subtracts spinCost and a bonus adds it.
     */
    public static int spinsLeft = Prefs.getInt(SPIN_COUNT_KEY, GameConfig.spinCost);

    public Image closeButton;
    public Image wheel;
    public Image arrow;
    public Image overlay;
    public Image spinButton;
    public Label spinInfoLabel;
    public ParticleActor victoryEffect;
    public int prizeCount = GameConfig.bonusLuckySpin.length;
    public int angleOffset = 36;
    public int circleDegrees = 360;
    public boolean isSpinning = false;

    public SpinWheelPopup() {
        instance = this;
        buildUi();
        // Runs after buildUi so the label already exists. It replaces the label text with the
        // out-of-spins message only when exactly zero spins remain.
        if (spinsLeft == 0) {
            spinInfoLabel.setText(Translator.translate("Bạn đã hết lượt quay"));
        }
    }

    private void onCloseClicked() {
        hide();
    }

    private void onSpinClicked() {
        startSpin();
    }

    private void grantBonusSpin() {
        setSpinsLeft(spinsLeft + GameConfig.spinCost);
        updateSpinLabel();
        startSpin();
    }

    private void onSpinFinished() {
        onSpinResult(angleToPrizeIndex(wheel.getRotation()));
    }

    public static long floorToLong(double value) {
        return (long) Math.floor(value);
    }

    /**
     * Floor-based remainder that is never negative for a positive modulus. For example,
     * floatMod(-10, 45) gives -10 - (-1) * 45 = 35.
     */
    public static float floatMod(float value, float modulus) {
        return value - floorToLong(value / modulus) * modulus;
    }

    public static boolean hasSpins() {
        return spinsLeft > 0;
    }

    public static void giveReward(int reward) {
        RewardScreen.giveReward(reward, true);
    }

    public static void giveDoubleReward(int baseReward) {
        RewardScreen.giveReward(baseReward * 2, true);
    }

    public static void show() {
        new SpinWheelPopup();
    }

    public static int loadSpinsLeft() {
        // Resets the count without saving LAST_REWARD_KEY; only onSpinResult saves that timestamp.
        if (TimeUtil.isNewDay(LAST_REWARD_KEY)) {
            spinsLeft = GameConfig.spinCost;
            Prefs.putInt(SPIN_COUNT_KEY, spinsLeft);
        }
        return spinsLeft;
    }

    public final void buildUi() {
        closeButton = WidgetFactory.createImageAtSize("btX", screenWidth - 130, screenHeight - 80, Align.topRight, content);
        ButtonUtil.onClick(closeButton, () -> {
            onCloseClicked();
        });

        spinInfoLabel = WidgetFactory.createScaledLabel(" ", Color.WHITE, 1.3f, screenWidth / 2, screenHeight, Align.top, screenWidth, 100, content);

        Actor spin1 = WidgetFactory.createImageAtSize("spin1", screenWidth / 2, spinInfoLabel.getY(Align.bottom), Align.top, content);
        victoryEffect = new ParticleActor("victory", spin1, 2.3f, true, false, content);
        victoryEffect.start();

        wheel = WidgetFactory.createImageAtSize("spin2", spin1.getX(Align.center), spin1.getY(Align.center), Align.center, content);
        wheel.setOrigin(Align.center);
        // Adding angleOffset keeps the starting rotation at 36 degrees or more, and spins only add
        // positive degrees, so angleToPrizeIndex never gets a negative angle.
        ActorUtils.setRotation(wheel, (float) (Math.random() * 360.0) + angleOffset);

        overlay = WidgetFactory.createImageAtSize("spinOverlay", spin1.getX(Align.center), wheel.getY(Align.top), Align.top, content);
        overlay.setVisible(false);

        arrow = WidgetFactory.createImageAtSize("spinArrow", spin1.getX(Align.center), wheel.getY(Align.top) + 10, Align.center, content);
        // The origin is at the top, so the tilt pivots on the arrow's top.
        arrow.setOrigin(Align.top);

        spinButton = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btSpin"), wheel.getX(Align.center), wheel.getY(Align.center), Align.center, content);
        ButtonUtil.onClick(spinButton, () -> {
            onSpinClicked();
        });

        if (TimeUtil.isNewDay(LAST_REWARD_KEY)) {
            setSpinsLeft(GameConfig.spinCost);
        }
        updateSpinLabel();
    }

    public void startSpin() {
        if (!hasSpins()) {
            // With no spins left and no video ready, the click does nothing.
            if (!Analytics.instance.isVideoReady()) return;
            AdPromptDialog.showAdPrompt("VÒNG QUAY", "Xem video để được quay thưởng thêm!", null, () -> {
                // The second callback adds spinCost and then spins right away.
                grantBonusSpin();
            });
            return;
        }

        if (!isSpinning) {
            isSpinning = true;

            // 10,000 to 30,000 degrees is roughly 28 to 83 full turns. pow2Out slows the wheel
            // toward the end, and the sound lasts the same spinTime.
            float degrees = ActorUtils.randomFloat(10000.0F, 30000.0F);
            float spinTime = MathUtils.random(4.0F, 6.0F);

            wheel.addAction(Actions.sequence(
                    Actions.rotateBy(degrees, spinTime, Interpolation.pow2Out),
                    Actions.run(() -> {
                        onSpinFinished();
                    })
            ));

            Sound.playSpin(wheel, spinTime);
            startArrowTilt();
        }
    }

    public final void setSpinsLeft(int value) {
        spinsLeft = value;
        Prefs.putInt(SPIN_COUNT_KEY, value);
    }

    @Override
    public void hide() {
        if (MainMenu.instance != null) {
            // Updates the menu's lucky-spin visibility before deciding whether to close, even when
            // closing is refused mid-spin.
            MainMenu.setLuckySpinVisible(spinsLeft > 0);
        }

        if (!isSpinning) {
            super.hide();
        }
    }

    public int angleToPrizeIndex(float angle) {
        float normalized = angle - angleOffset;
        // Subtracts the offset, shifts by one slot width (integer 360 / prizeCount), wraps at 360
        // and divides by the slot width. With 8 prizes the slot is 45: an angle of 100 gives 64,
        // then 109, so the index is 2.
        return (int) ((normalized + circleDegrees / prizeCount) % 360.0F) / (360 / prizeCount);
    }

    public final int getPrizeValue(int index) {
        return GameConfig.bonusLuckySpin[index];
    }

    public void onSpinResult(int index) {
        arrow.clearActions();
        arrow.setRotation(0.0F);
        // The spin is paid for only once the wheel has stopped.
        setSpinsLeft(spinsLeft - GameConfig.spinCost);
        // Saved so that updateSpinLabel can show this prize later, when no spins remain.
        Prefs.putInt(RESULT_KEY, index);
        onPrizeChanged(index);
        updateSpinLabel();
        TimeUtil.saveTimestamp(LAST_REWARD_KEY);
        spinButton.setVisible(true);
        isSpinning = false;

        int reward = getPrizeValue(index);
        // When a video is ready, the first callback gives the base reward and the second gives
        // double. Otherwise the base reward is given at once.
        if (Analytics.instance.isVideoReady()) {
            AdPromptDialog.showAdPrompt("TIỀN THƯỞNG", "Xem video để x2 tiền!",
                    () -> giveReward(reward),
                    () -> giveDoubleReward(reward));
        } else {
            RewardScreen.giveReward(reward, true);
        }
    }

    public void updateSpinLabel() {
        if (spinsLeft > 0) {
            spinInfoLabel.setText(Translator.translate("Số lượt được quay") + ": " + spinsLeft);
        } else {
            // With no spins left, the label shows the prize at the last saved result index, or
            // index 0 if none was saved.
            spinInfoLabel.setText(Translator.translate("Bạn đã quay vào ô") + " [YELLOW]$" + MoneyFormat.format(getPrizeValue(Prefs.getInt(RESULT_KEY, 0))) + "[]");
        }

        if (victoryEffect != null) {
            // The particle effect runs only while spins remain.
            victoryEffect.active = spinsLeft > 0;
        }
    }

    // tilts the arrow while a slot edge of the wheel passes under it
    public final void startArrowTilt() {
        arrow.clearActions();
        arrow.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Offset of the rotation from the middle of its 45-degree period, in the range
                // -22.5 to 22.5.
                float angle = floatMod(wheel.getRotation(), 45.0F) - 22.5f;
                if (Math.abs(angle) <= 10.0F) {
                    // Within 10 degrees of that middle, the arrow leans linearly: 0 gives -30
                    // degrees, 5 gives -15 and 10 gives 0. A rotation of 112.5 has a remainder of
                    // 22.5, so the angle is 0 and the tilt is -30. The action runs until
                    // onSpinResult clears it.
                    float rotation = (Math.abs(angle) / 10.0F - 1.0F) * 30.0F;
                    arrow.setRotation(rotation);
                } else {
                    arrow.setRotation(0.0F);
                }
                return false;
            }
        });
    }
    /**
     * Empty hook called by onSpinResult with the prize index.
     */
    public void onPrizeChanged(int index) {}
}
