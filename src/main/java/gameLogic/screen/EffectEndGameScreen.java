/*
 * Shows a timed end-of-game popup over a dimmed background that ignores touches. showText
 * schedules a centred banner with fireworks. showAbsolute schedules a banner, a star particle
 * effect and a fan of thirteen card images chosen by bonus type; each card animates in, holds and
 * fades out. Each entry point arms a timer that calls hideEffect, which hides the popup and
 * removes the banner and star one second later. Each card image removes itself from the stage and
 * from cardImages when its own animation ends.
 */
package gameLogic.screen;

import ca.ActorUtils;
import ca.WidgetFactory;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import calmeVo.Sound;
import calmeVo.Popup;

import cardgame.Table;

import app.solitaire.RankBanner;
import app.solitaire.Fireworks;
import ca.ParticleActor;

public class EffectEndGameScreen extends Popup {
    /**
     * createCardImage indexes this array by the ordinal of the local type enum to build image
     * names, so the two must stay in the same order.
     */
    String [] suitNames = {"SPADE", "CLUB", "DIAMOND", "HEART"};
    enum type {bich, chuong, ro, co}

    /**
     * One layout method fills this list per buildCards call, and each card's removeCard drains it
     * as that card's animation finishes.
     */
    Array<Image> cardImages = new Array<>();
    ParticleActor starEffect;


    private RankBanner centerLabel;
    /**
     * The banner appears one second after the popup opens, while the fireworks start at once.
     */
    private void scheduleText(String s) {
        float d = 1;
        content.addAction(Actions.delay(d, Actions.run(()-> showCenterText(s))));
        Fireworks.playShow();
    }
    /**
     * Reached only through showText. The timer length is the popup's total lifetime, so with 3
     * seconds the banner, shown at one second, stays up about two seconds before hideEffect runs.
     */
    private EffectEndGameScreen(float time, String label) {
        dimBackground.setTouchable(Touchable.disabled);
        fadeInTo(0.2f);
        scheduleText(label);
        ActorUtils.delay(dimBackground, time,()->onTextTimeout());
    }
    private void onTextTimeout() {
        hideEffect();
    }
    /**
     * Each call creates a new popup, and no reference to it is kept here.
     */
    public static void showText(String label) {
        new EffectEndGameScreen(3, label);
    }
    private void showCenterText(String title) {
        this.centerLabel = new RankBanner(title, screenWidth / 2, screenHeight / 2, content);
        Sound.playClap();
    }
    /**
     * Reached only through showAbsolute.
     */
    private EffectEndGameScreen(float time, Table.BonusType absolute) {
        dimBackground.setTouchable(Touchable.disabled);
        fadeInTo(0.2f);
        playIntro(absolute);
        ActorUtils.delay(dimBackground, time,()->onAbsoluteTimeout());
    }
    private void onAbsoluteTimeout() {
        hideEffect();
    }

    /**
     * 5.5 seconds covers the whole card animation. Cards start at one second and the last starts
     * 0.6 s later. Its 0.4 s entrance, 3 s hold and 0.4 s fade then end near 5.4 s, just before
     * the popup hides.
     */
    public static void showAbsolute(Table.BonusType absolute) {
        new EffectEndGameScreen(5.5f, absolute);
    }
    public void playIntro(Table.BonusType absolute) {
        // A null value would fail the switches in buildCards and absoluteTitle. With null, only
        // Fireworks plays: no cards, label, star or victory sound.
        if (absolute != null) {
            content.addAction(Actions.delay(1, Actions.run(()->runAbsolute(absolute))));
        }
        Fireworks.playShow();

        if (absolute != null) {
            // The sound fires at the same one-second mark as the card build scheduled above.
            ActorUtils.delay(content, 1, ()->playVictorySound());

        }
    }
    private void runAbsolute(Table.BonusType absolute) {
        buildCards(absolute);
    }
    private static void playVictorySound() {
        Sound.playAnTrang();

        Sound.playClap();
    }

    /**
     * The banner must exist before any layout runs, because createCardImage places each card
     * relative to the banner's centre. The star sits 110 units above that centre.
     */
    private void buildCards(Table.BonusType absolute) {

        centerLabel = new RankBanner(absoluteTitle(absolute), screenWidth / 2, screenHeight / 2, content);
        starEffect = new ParticleActor("star_victory", centerLabel.getX(Align.center), centerLabel.getY(Align.center) + 110, 1.5f, false, true, content);
        // Every layout method adds exactly thirteen images, and the fan arithmetic below relies on
        // that count.
        switch (absolute) {
            case BATHUNG    : layoutBathung(cardImages);        break;
            case BASANH     : layoutBasanh(cardImages);         break;
            case LUCPHE     : layoutLucphe(cardImages);         break;
            case SANHRONG   : layoutSanhrong(cardImages);       break;
            case RONGLOC    : layoutRongloc(cardImages);        break;
            default         : layoutDefault(cardImages);        break;
        }
        for (int i=0; i < cardImages.size; i++) {
            Image card = cardImages.get(i);
            ActorUtils.setScale(card, 0);
            card.setOrigin(Align.bottom);
            // With thirteen cards, size/2 is 6 by integer division. Angles therefore run from 30
            // degrees for the first card, through 0 for the seventh, to -30 for the last, each
            // pivoting at its bottom edge.
            card.rotateBy((cardImages.size/2-i) *5);
            card.getColor().a = 0;

            float stagger = 0.05f;
            // Start delays grow by 0.05 s per card, so the thirteenth card starts 0.6 s after the
            // first.
            DelayAction start = Actions.delay(stagger * i);

            ScaleToAction appear = Actions.scaleTo(1, 1,0.2f);
            AlphaAction lightUp = Actions.fadeIn(0.4f);

            // Each card slides right a quarter of its width further than the previous one.
            float dx = i * card.getWidth() / 4;
            // y mirrors around the middle: it climbs from 0 to 5 over the first six cards and
            // falls from 5 back to 0 for indices 7 to 12. dy therefore peaks in the centre; for
            // example, i=5 and i=7 both rise 75.
            int y = i >= 6 ? cardImages.size-1-i : i;
            // the seventh card gets a fixed lift instead of the fan step
            int dy = i == 6 ? 78 : y * 15;
            MoveByAction scatter = Actions.moveBy(dx, dy, 0.4f, Interpolation.swingOut);

            float show = 3;
            DelayAction wait = Actions.delay(show);
            AlphaAction fadeOut = Actions.fadeOut(0.4f);

            ParallelAction entrance = Actions.parallel(
                    appear ,
                    lightUp ,
                    scatter);

            // Each card runs its own chain: wait out its stagger, then grow, fade in and slide
            // together, hold 3 s, fade out and remove itself.
            card.addAction(Actions.sequence(start, entrance , wait , fadeOut , Actions.run(()->removeCard(card))));
        }
        // The cards were added to content after the banner, so the banner is brought back above
        // them.
        centerLabel.toFront();
        ActorUtils.runSafely(()-> scheduleFade());
    }
    private void scheduleFade() {
        // The delay is counted from when buildCards schedules it, so the star stops about three
        // seconds after the cards are built.
        ActorUtils.delay(content, 3, ()-> fadeStar());
    }

    private void fadeStar() {
        // Stops new particles only; the actor itself stays until removeStar runs.
        starEffect.disableEmitters();
    }
    private void removeCard(Image card) {
        card.remove();
        // Compares by identity, so only this exact image is dropped from the list.
        cardImages.removeValue(card, true);
    }
    private Image createCardImage(int rank, type suit) {
        // The layouts pass ranks 0 to 12; for example, rank 4 with type.chuong gives the name
        // "4_CLUB".
        String cardName = rank + "_" + suitNames[suit.ordinal()];
        // Every card starts at the same point, 180 left of screen centre and 100 above the
        // banner's centre, and its move action fans it out from there.
        Image image = WidgetFactory.createImageAtSize(cardName, screenWidth/ 2 - 180, centerLabel.getY(Align.center) + 100, Align.center, content);
        return image;
    }

    private String absoluteTitle(Table.BonusType absolute) {
        // Any bonus type without its own case keeps this title, just as buildCards falls back to
        // layoutDefault.
        String title = "ĐỒNG HOA";
        switch (absolute) {
            case BATHUNG    : title = "3 THÙNG";        break;
            case BASANH     : title = "3 SẢNH";         break;
            case LUCPHE     : title = "LỤC PHÉ";        break;
            case SANHRONG   : title = "SẢNH RỒNG";      break;
            case RONGLOC    : title = "RỒNG CUỐN";      break;
            default         : break;

        }
        return title;
    }

    private void layoutBathung(Array<Image> cardImages) {
        cardImages.add(createCardImage(0,type.bich));
        cardImages.add(createCardImage(1,type.bich));
        cardImages.add(createCardImage(2,type.bich));
        cardImages.add(createCardImage(3,type.bich));
        cardImages.add(createCardImage(4,type.bich));

        cardImages.add(createCardImage(4,type.chuong));
        cardImages.add(createCardImage(5,type.chuong));
        cardImages.add(createCardImage(6,type.chuong));
        cardImages.add(createCardImage(7,type.chuong));
        cardImages.add(createCardImage(8,type.chuong));

        cardImages.add(createCardImage(8,type.co));
        cardImages.add(createCardImage(9,type.co));
        cardImages.add(createCardImage(10,type.co));

    }
    private void layoutBasanh(Array<Image> cardImages) {
        cardImages.add(createCardImage(0,type.co));
        cardImages.add(createCardImage(1,type.ro));
        cardImages.add(createCardImage(2,type.bich));
        cardImages.add(createCardImage(3,type.bich));
        cardImages.add(createCardImage(4,type.bich));
        cardImages.add(createCardImage(3,type.co));
        cardImages.add(createCardImage(4,type.ro));
        cardImages.add(createCardImage(5,type.chuong));
        cardImages.add(createCardImage(6,type.chuong));
        cardImages.add(createCardImage(7,type.chuong));
        cardImages.add(createCardImage(8,type.co));
        cardImages.add(createCardImage(9,type.ro));
        cardImages.add(createCardImage(10,type.chuong));
    }


    private void layoutLucphe(Array<Image> cardImages) {
        cardImages.add(createCardImage(0,type.bich));
        cardImages.add(createCardImage(0,type.chuong));
        cardImages.add(createCardImage(2,type.bich));
        cardImages.add(createCardImage(2,type.chuong));
        cardImages.add(createCardImage(4,type.co));
        cardImages.add(createCardImage(4,type.chuong));

        cardImages.add(createCardImage(5,type.co));
        cardImages.add(createCardImage(5,type.chuong));
        cardImages.add(createCardImage(8,type.co));
        cardImages.add(createCardImage(8,type.chuong));
        cardImages.add(createCardImage(9,type.chuong));
        cardImages.add(createCardImage(9,type.bich));
        cardImages.add(createCardImage(10,type.chuong));
    }
    private void layoutSanhrong(Array<Image> cardImages) {
        cardImages.add(createCardImage(12,type.bich));
        cardImages.add(createCardImage(0,type.bich));
        cardImages.add(createCardImage(1,type.chuong));
        cardImages.add(createCardImage(2,type.ro));
        cardImages.add(createCardImage(3,type.co));
        cardImages.add(createCardImage(4,type.bich));
        cardImages.add(createCardImage(5,type.chuong));
        cardImages.add(createCardImage(6,type.ro));
        cardImages.add(createCardImage(7,type.co));
        cardImages.add(createCardImage(8,type.bich));
        cardImages.add(createCardImage(9,type.chuong));
        cardImages.add(createCardImage(10,type.ro));
        cardImages.add(createCardImage(11,type.co));
    }
    private void layoutRongloc(Array<Image> cardImages) {
        cardImages.add(createCardImage(12,type.co));
        cardImages.add(createCardImage(0,type.co));
        cardImages.add(createCardImage(1,type.co));
        cardImages.add(createCardImage(2,type.co));
        cardImages.add(createCardImage(3,type.co));
        cardImages.add(createCardImage(4,type.co));
        cardImages.add(createCardImage(5,type.co));
        cardImages.add(createCardImage(6,type.co));
        cardImages.add(createCardImage(7,type.co));
        cardImages.add(createCardImage(8,type.co));
        cardImages.add(createCardImage(9,type.co));
        cardImages.add(createCardImage(10,type.co));
        cardImages.add(createCardImage(11,type.co));
    }
    private void layoutDefault(Array<Image> cardImages) {
        cardImages.add(createCardImage(0,type.bich));
        cardImages.add(createCardImage(0,type.chuong));
        cardImages.add(createCardImage(2,type.bich));
        cardImages.add(createCardImage(3,type.bich));
        cardImages.add(createCardImage(4,type.chuong));
        cardImages.add(createCardImage(3,type.chuong));
        cardImages.add(createCardImage(4,type.bich));
        cardImages.add(createCardImage(5,type.chuong));
        cardImages.add(createCardImage(6,type.chuong));
        cardImages.add(createCardImage(7,type.chuong));
        cardImages.add(createCardImage(9,type.chuong));
        cardImages.add(createCardImage(9,type.bich));
        cardImages.add(createCardImage(10,type.chuong));
    }

    public void hideEffect() {
        // The popup is hidden first, and the banner and star are removed one second later rather
        // than at once.
        super.hide();
        ActorUtils.schedule(1, ()->removeEffects());
    }
    private void removeEffects() {
        content.removeActor(centerLabel);
        ActorUtils.runSafely(()->removeCenterLabel());
        ActorUtils.runSafely(()->removeStar());

    }
    private void removeCenterLabel() {
        // Both removals are null-guarded because the banner and star are created only after the
        // one-second delay. The star also exists only on the showAbsolute path with a non-null
        // bonus type.
        if (centerLabel != null) centerLabel.remove();
    }
    private void removeStar() {
        if (starEffect != null) starEffect.remove();
    }

}
