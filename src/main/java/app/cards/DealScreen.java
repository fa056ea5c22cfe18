/*
 * Shows a short celebration popup for either a bonus result or a line of text. It draws a banner
 * with fireworks and sounds, and for a bonus it also shows a fan of 13 card images and a star
 * particle effect. openWithResult and openWithText build the popup, which starts its content after
 * a one-second delay and closes itself through finishRound after autoWaitTime seconds (5.5 or 3).
 * finishRound hides the popup, and one second later the banner and star effect are removed. The
 * card images remove themselves once their own fade-out ends.
 */
package app.cards;

import ca.ActorUtils;
import ca.ParticleActor;
import ca.WidgetFactory;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import cardgame.Table.BonusType;

import calmeVo.Popup;
import calmeVo.Sound;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.solitaire.Fireworks;
import app.solitaire.RankBanner;

public class DealScreen extends Popup {
    
    /**
     * Created by showText or setupResultView; removeResultLabel checks for null in case neither
     * ran.
     */
    public RankBanner resultLabel;
    public ParticleActor starEffect;
    /**
     * Indexed by Suit ordinal to build texture names, so its order must follow Suit's order: bich,
     * chuong, ro, co.
     */
    public String[] suitNames = { "SPADE", "CLUB", "DIAMOND", "HEART" };
    /**
     * Images shown for a bonus; the fill methods append to it and removeCard empties it one card
     * at a time.
     */
    public Array<Image> cards = new Array<Image>();

    /**
     * Takes the banner out of content now, then queues removal of the banner and the star effect
     * through ActorUtils.post, skipping either one if it was never created.
     */
    private void removeEffects() {
        this.content.removeActor(resultLabel);
        ActorUtils.post(()
                -> removeResultLabel());
        ActorUtils.post(()
                -> removeStarEffect());
    }

    private void removeResultLabel() {
        if (resultLabel != null) {
            resultLabel.remove();
        }
    }

    private void removeStarEffect() {
        if (starEffect != null) {
            starEffect.remove();
        }
    }

    private void showResultDelayed(BonusType result) {
        setupResultView(result);
    }

    /**
     * Played one second after a popup opens with a non-null result.
     */
    public static void playBonusSounds() {
        Sound.playAnTrang();
        Sound.playClap();
    }

    /**
     * Centered banner created one second after opening by setupText, with a clap sound.
     */
    private void showText(String text) {
        resultLabel = new RankBanner(text, screenWidth / 2, screenHeight / 2, content);
        Sound.playClap();
    }

    /**
     * Removes the image from the stage and from cards, matching by identity.
     */
    private void removeCard(Image card) {
        card.remove();
        cards.removeValue(card, true);
    }

    private void finishStarEffect() {
        starEffect.disableEmitters();
    }

    /**
     * Turns off the star effect's emitters 3 seconds after setupResultView queues this. Only that
     * method queues it, so starEffect already exists by then.
     */
    private void scheduleFinish() {
        ActorUtils.delay(content, 3, ()
                -> finishStarEffect());
    }

    /**
     * Both auto-close timers end in finishRound.
     */
    private void onTimerEnd() {
        finishRound();
    }

    private void onPlayTimeout() {
        finishRound();
    }

    /**
     * Bonus popups stay up 5.5 seconds, text popups 3 seconds.
     */
    public static void openWithResult(BonusType result) {
        new DealScreen(5.5f, result);
    }

    public static void openWithText(String text) {
        new DealScreen(3, text);
    }

    /**
     * Called only with a non-null result, because setupResult checks first; any value without its
     * own case gets the fallback title.
     */
    public final String resultTitle(BonusType result) {
        switch (result) {
            case BASANH:
                return "3 SẢNH";
            case BATHUNG:
                return "3 THÙNG";
            case LUCPHE:
                return "LỤC PHÉ";
            case SANHRONG:
                return "SẢNH RỒNG";
            case RONGLOC:
                return "RỒNG CUỐN";

        }
        return "ĐỒNG HOA";
    }

    /**
     * Each fill method appends 13 images in fan order, given as texture rank numbers and suits.
     * The fan's shape comes from setupResultView, not from these methods.
     */
    public final void fillBasanh(Array<Image> array) {
        array.add(createCard(0, Suit.co));
        array.add(createCard(1, Suit.ro));
        array.add(createCard(2, Suit.bich));
        array.add(createCard(3, Suit.bich));
        array.add(createCard(4, Suit.bich));
        array.add(createCard(3, Suit.co));
        array.add(createCard(4, Suit.ro));
        array.add(createCard(5, Suit.chuong));
        array.add(createCard(6, Suit.chuong));
        array.add(createCard(7, Suit.chuong));
        array.add(createCard(8, Suit.co));
        array.add(createCard(9, Suit.ro));
        array.add(createCard(10, Suit.chuong));

    }

    public final void fillBatHung(Array<Image> array) {
        array.add(createCard(0, Suit.bich));
        array.add(createCard(1, Suit.bich));
        array.add(createCard(2, Suit.bich));
        array.add(createCard(3, Suit.bich));
        array.add(createCard(4, Suit.bich));
        array.add(createCard(4, Suit.chuong));
        array.add(createCard(5, Suit.chuong));
        array.add(createCard(6, Suit.chuong));
        array.add(createCard(7, Suit.chuong));
        array.add(createCard(8, Suit.chuong));
        array.add(createCard(8, Suit.co));
        array.add(createCard(9, Suit.co));
        array.add(createCard(10, Suit.co));
    }

    public final void fillDefaultLayout(Array<Image> array) {
        array.add(createCard(0, Suit.bich));
        array.add(createCard(0, Suit.chuong));
        array.add(createCard(2, Suit.bich));
        array.add(createCard(3, Suit.bich));
        array.add(createCard(4, Suit.chuong));
        array.add(createCard(3, Suit.chuong));
        array.add(createCard(4, Suit.bich));
        array.add(createCard(5, Suit.chuong));
        array.add(createCard(6, Suit.chuong));
        array.add(createCard(7, Suit.chuong));
        array.add(createCard(9, Suit.chuong));
        array.add(createCard(9, Suit.bich));

        array.add(createCard(10, Suit.chuong));
    }

    public final void fillLucPhe(Array<Image> array) {
        array.add(createCard(0, Suit.bich));
        array.add(createCard(0, Suit.chuong));
        array.add(createCard(2, Suit.bich));
        array.add(createCard(2, Suit.chuong));
        array.add(createCard(4, Suit.co));
        array.add(createCard(4, Suit.chuong));
        array.add(createCard(5, Suit.co));
        array.add(createCard(5, Suit.chuong));
        array.add(createCard(8, Suit.co));
        array.add(createCard(8, Suit.chuong));
        array.add(createCard(9, Suit.chuong));
        array.add(createCard(9, Suit.bich));

        array.add(createCard(10, Suit.chuong));
    }

    public final void fillRongLoc(Array<Image> array) {
        array.add(createCard(12, Suit.co));
        array.add(createCard(0, Suit.co));
        array.add(createCard(1, Suit.co));
        array.add(createCard(2, Suit.co));
        array.add(createCard(3, Suit.co));
        array.add(createCard(4, Suit.co));
        array.add(createCard(5, Suit.co));
        array.add(createCard(6, Suit.co));
        array.add(createCard(7, Suit.co));
        array.add(createCard(8, Suit.co));
        array.add(createCard(9, Suit.co));
        array.add(createCard(10, Suit.co));
        array.add(createCard(11, Suit.co));
    }

    public final void fillSanhRong(Array<Image> array) {
        array.add(createCard(12, Suit.bich));
        array.add(createCard(0, Suit.bich));
        array.add(createCard(1, Suit.chuong));
        array.add(createCard(2, Suit.ro));
        array.add(createCard(3, Suit.co));
        array.add(createCard(4, Suit.bich));
        array.add(createCard(5, Suit.chuong));
        array.add(createCard(6, Suit.ro));
        array.add(createCard(7, Suit.co));
        array.add(createCard(8, Suit.bich));
        array.add(createCard(9, Suit.chuong));
        array.add(createCard(10, Suit.ro));
        array.add(createCard(11, Suit.co));
    }

    /**
     * Hides at once but keeps the banner and star effect one more second before removing them.
     */
    public void finishRound() {
        super.hide();
        ActorUtils.schedule(1f, ()
                -> removeEffects());
    }

    /**
     * A null result shows only fireworks. Otherwise the banner, cards and bonus sounds follow one
     * second later.
     */
    public void setupResult(final BonusType result) {
        if (result != null) {
            this.content.addAction(Actions
                    .delay(1, Actions.run(() -> showResultDelayed(result))));
        }
        Fireworks.playShow();
        if (result != null) {
            ActorUtils.delay(this.content, 1, ()
                    -> playBonusSounds());
        }
    }

    /**
     * Same one-second delay as setupResult, but with a plain text banner and only the clap sound.
     */
    public final void setupText(String text) {
        this.content.addAction(Actions
                .delay(1, Actions.run(() -> showText(text))));
        Fireworks.playShow();
    }

    /**
     * The texture name is the rank, an underscore and the suit name: createCard(3, Suit.ro) looks
     * up 3_DIAMOND. Every card starts 180 units left of center and 100 above the banner's center,
     * so resultLabel must exist first.
     */
    public final Image createCard(int rank, Suit suit) {
        return WidgetFactory.createImageAtSize(rank + "_" + suitNames[suit.ordinal()],
                (screenWidth / 2) - 180, resultLabel.getY(Align.center) + 100,
                Align.center, content);
    }

    /**
     * Builds the banner first, then the star effect 110 units above its center, then the cards,
     * which need the banner for their start position.
     */
    public final void setupResultView(BonusType result) {
        resultLabel = new RankBanner(resultTitle(result), screenWidth / 2, screenHeight / 2, content);
        starEffect = new ParticleActor("star_victory", resultLabel.getX(Align.center), resultLabel.getY(Align.center) + 110, 1.5f, false, true, content);
        switch (result) {
            case BASANH:
                fillBasanh(cards);
                break;
            case BATHUNG:
                fillBatHung(cards);
                break;
            case LUCPHE:
                fillLucPhe(cards);
                break;
            case SANHRONG:
                fillSanhRong(cards);
                break;
            case RONGLOC:
                fillRongLoc(cards);
                break;
            default:
                fillDefaultLayout(cards);
                break;
        }
        // Each card starts invisible at scale 0, pivots on its bottom edge and is turned (size / 2
        // - i) * 5 degrees. With 13 cards size / 2 is 6, so card 0 turns 30 degrees, card 6 stays
        // straight and card 12 turns -30, forming a fan.
        for (int i = 0; i < cards.size; ++i) {
            final Image card = cards.get(i);
            ActorUtils.setScale(card, 0);
            card.setOrigin(Align.bottom);
            card.rotateBy((cards.size / 2 - i) * 5);
            card.getColor().a = 0;
            DelayAction startDelay = Actions.delay(0.05f * i);
            ScaleToAction grow = Actions.scaleTo(1, 1, 0.2f);
            AlphaAction fadeIn = Actions.fadeIn(0.4f);
            // Card i slides right by a quarter card width per index and rises along an arch: i *
            // 15 before the middle card, 78 for card 6, and (size - 1 - i) * 15 after it. With 13
            // cards, cards 5, 6 and 7 rise 75, 78 and 75.
            float x = i * card.getWidth() / 4f;
            float y = 0;
            if (i == 6) {
                y = 13 * 6;
            } else if (i >= 6) {
                y = (cards.size - 1 - i) * 15;
            } else {
                y = (i) * 15;
            }
            // Cards appear 0.05 seconds apart. Each grows over 0.2 seconds while fading in and
            // sliding over 0.4, stays for 3 seconds, fades out over 0.4 and then removes itself.
            card.addAction(Actions.sequence(startDelay, Actions.parallel(grow, fadeIn, Actions.moveBy(x, y, 0.4f, Interpolation.swingOut)), Actions.delay(3, Actions.fadeOut(0.4f)), Actions.run(()
                    -> removeCard(card))));
        }

        // Keeps the banner drawn above the cards, which were added after it.
        resultLabel.toFront();
        // Queues scheduleFinish, which stops the star emitters 3 seconds later.
        ActorUtils.post(()
                -> scheduleFinish());
    }

    /**
     * The dim layer takes no touches. The popup fades in over 0.2 seconds and closes itself after
     * autoWaitTime seconds, through a delay run on dimBackground.
     */
    public DealScreen(float autoWaitTime, BonusType result) {
        this.dimBackground.setTouchable(Touchable.disabled);
        this.fadeInTo(0.2f);
        setupResult(result);
        ActorUtils.delay(this.dimBackground, autoWaitTime, ()
                -> onTimerEnd());
    }

    /**
     * Same flow as the result constructor, but with a text banner.
     */
    public DealScreen(float autoWaitTime, String text) {
        this.dimBackground.setTouchable(Touchable.disabled);
        this.fadeInTo(0.2f);
        setupText(text);
        ActorUtils.delay(this.dimBackground, autoWaitTime, ()
                -> onPlayTimeout());
    }

    /**
     * This order sets each suit's index into suitNames.
     */
    public enum Suit {
        bich, chuong, ro, co;
    }
}
