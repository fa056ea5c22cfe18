/*
 * Scene2d image for one playing card that draws either a back or a face texture from the asset
 * atlas and animates itself with actions. A card is tied to its data through cardgame.CardDeck
 * indices: faceTextureName turns a deck index into a texture name, and flip or setFaceUp swap the
 * drawable. flip waits delay × 0.1 s, then animateFlip squeezes the width to zero and showFace
 * swaps the texture. The animating flag stops repeated flips until reset or setFaceUp(false, …)
 * clears it, and CardPile.addCard sets column, which scatter and CardPile.layoutCards read.
 */
package app.solitaire;

import ca.ActorUtils;
import ca.Assets;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import app.menu.SettingsPopup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import game.core.ColorPalette;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class Card extends Image {
    /**
     * Back size is 60% of the "back_0" texture, set in the static block; setTexture forces every
     * texture, face or back, to this size.
     */
    public static final float BACK_HEIGHT;
    public static final float BACK_WIDTH;
    public boolean animating;
    public CardPile column;
    public Direction facing;
    public boolean selected;

    /**
     * Worked example: a rank of 5 gives "2_" plus the suit label, a rank of 1 gives "11_", and a
     * rank of 14 gives "24_"; the suit text comes from cardgame.Card.suitLabel.
     */
    public static String faceTextureName(int cardIndex) {
        cardgame.Card card = cardgame.CardDeck.instance.cards.get(cardIndex);
        int rank = card.rank;
        // Ranks 3..13 use their own offset in the texture names, all others are shifted by 10.
        if (rank < 3 || rank > 13) {
            return card.rank + 10 + "_" + cardgame.Card.suitLabel(card.suit);
        }
        return (card.rank - 3) + "_" + cardgame.Card.suitLabel(card.suit);
    }

    public static String backTextureName() {
        return "back_" + SettingsPopup.selectedCardBack;
    }

    public enum Direction {
        UP,
        DOWN
    }

    public Card() {
        reset();
        setOrigin(Align.center);
    }

    static {
        BACK_WIDTH = ActorUtils.textureWidth("back_0") * 0.6f;
        BACK_HEIGHT = ActorUtils.textureHeight("back_0") * 0.6f;
    }

    public void reset() {
        // clearActions runs first so a pending flip delay or showFace runnable from an earlier
        // deal cannot swap in a face texture after the card has been turned back; palette colour 0
        // is applied.
        clearActions();
        setTexture(backTextureName());
        setColor(0);
        this.animating = false;
        this.selected = false;
        this.facing = Direction.DOWN;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void scatter() {
        // Requires column to be set. The destination is random around the board's middle top pile:
        // x within ±20 px, and y from 40 px below up to its centre. Rotation is random in 0–360°,
        // scale returns to 1, and all three run over 0.5 s. toFront keeps the card above its
        // siblings while it flies.
        toFront();
        Vector2 centralPosition = this.column.board.topPiles[1].position;
        float x = centralPosition.x + ((float) ((Math.random() * 40.0d) + (-20.0d)));
        float y = centralPosition.y + ((float) ((Math.random() * 40.0d) + (-40.0d)));
        Vector2 dest = new Vector2(x, y);
        addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.5f), Actions.rotateTo((float) ((Math.random() * 360.0d) + 0.0d), 0.5f), Actions.moveToAligned(dest.x, dest.y, Align.center, 0.5f)));
    }

    public void flip(final cardgame.Card dataCard, int delay) {
        // Example: delay 3 starts the flip after 0.3 s. Scale is captured now, before the delay,
        // so animateFlip restores the size the card had when flip was called. While animating is
        // true, further calls return at once; this method never clears it, only reset and
        // setFaceUp(false, …) do.
        if (this.animating) {
            return;
        }
        this.animating = true;
        final float originalScaleX = getScaleX();
        final float originalScaleY = getScaleY();
        addAction(Actions.delay(delay * 0.1f, Actions.run(new Runnable() {
            @Override
            public final void run() {
                Card.this.animateFlip(dataCard, originalScaleY, originalScaleX);
            }
        })));
    }

    // Shrinks the card horizontally, then grows it back while the face texture is swapped in.
    private void animateFlip(final cardgame.Card dataCard, float originalScaleY, float originalScaleX) {
        if (dataCard == null) {
            return;
        }
        // The run action inside the parallel completes on its first frame, so the face texture is
        // swapped just as scaleX reaches 0 and the change is hidden. A null dataCard leaves
        // animating true.
        addAction(Actions.sequence(Actions.scaleTo(0.0f, originalScaleY, 0.2f), Actions.parallel(Actions.scaleTo(originalScaleX, originalScaleY, 0.2f), Actions.run(new Runnable() {
            @Override
            public final void run() {
                Card.this.showFace(dataCard);
            }
        }))));
    }

    private void showFace(cardgame.Card dataCard) {
        // When the game hides faces, the card keeps showing its back after the flip animation.
        if (!GameTable.instance.game.showFaces) {
            return;
        }
        setTexture(faceTextureName(cardgame.CardDeck.instance.indexOf(dataCard)));
    }

    public void setColumn(CardPile column) {
        this.column = column;
    }

    public void moveTo(float x, float y) {
        addAction(Actions.moveToAligned(x, y, Align.center, 0.4f));
    }

    public void setColor(int colorIndex) {
        // Index into ColorPalette.instance.colors; reset uses 0.
        setColor(ColorPalette.instance.colors[colorIndex]);
    }

    public void resizeToBack() {
        // Animates to the back size over 0.4 s, the same duration as moveTo, so a resize and a
        // move end together.
        addAction(Actions.sizeTo(BACK_WIDTH, BACK_HEIGHT, 0.4f));
    }

    public void setFaceUp(boolean faceUp, cardgame.Card dataCard) {
        // Swaps at once, without animation; face-up also sets animating true, which blocks flip,
        // and face-down clears it.
        this.animating = faceUp;
        if (!faceUp) {
            setTexture(backTextureName());
        } else {
            setTexture(faceTextureName(cardgame.CardDeck.instance.indexOf(dataCard)));
        }
    }

    public final void setTexture(String name) {
        setDrawable(new TextureRegionDrawable(Assets.getTextureRegion(name)));
        // Setting the size after the drawable makes every region render at back size whatever its
        // own dimensions; scale is left untouched.
        setSize(BACK_WIDTH, BACK_HEIGHT);
    }
}
