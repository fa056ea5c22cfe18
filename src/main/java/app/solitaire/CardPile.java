/*
 * Scene2d group holding an ordered list of Card actors for one pile of a PlayerArea, plus an
 * optional text label. addCard appends to cards, records the pile on the card and parents the
 * actor here; layoutCards then fans the cards out horizontally around position. position is a
 * stage point set by PlayerArea.layoutPiles, not the group's own x/y. revealCount counts
 * startReveal calls and is zeroed by clearCards and, for pile 2, by a delayed resetPiles.
 */
package app.solitaire;

import ca.ActorUtils;
import ca.WidgetFactory;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import calmeVo.Fonts;
import calmeVo.GameScreen;

import com.badlogic.gdx.math.Vector2;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.graphics.Color;

public class CardPile extends Group {
    public static final float CARD_HEIGHT;
    public static final float CARD_WIDTH = Card.BACK_WIDTH;
    /**
     * Order in this array sets both the z-index and the horizontal slot used by layoutCards.
     */
    public Array<Card> cards = new Array<>();
    public int index;
    /**
     * Stays at the screen centre until setPilePosition replaces it.
     */
    public Vector2 position = new Vector2(GameScreen.screenWidth / 2, GameScreen.screenHeight / 2);
    public int revealCount = 0;
    public Label label;
    public PlayerArea board;

    static {
        CARD_HEIGHT = Card.BACK_HEIGHT;
    }

    public CardPile(PlayerArea board, int index) {
        this.index = index;
        this.board = board;
        // Created with placeholder text but not added to the group; showLabel adds it.
        this.label = WidgetFactory.createLabel(Fonts.font, "REPORT", Align.bottom, Color.WHITE, 1.0f, 0.0f, 0.0f, Align.bottomLeft, 220.0f, 50.0f, null);
    }

    private void resetPiles() {
        // Raising pile 1 and then pile 0 leaves pile 0 topmost; only this pile's revealCount is
        // zeroed.
        this.board.topPiles[1].toFront();
        this.board.topPiles[0].toFront();
        this.revealCount = 0;
    }

    public void clearCards() {
        // clearChildren also detaches the label, which showLabel adds back.
        clearChildren();
        this.cards.clear();
        setLabelVisible(false);
        this.revealCount = 0;
    }

    public void alignCardsTo(CardPile other) {
        Iterator<Card> it = this.cards.iterator();
        while (it.hasNext()) {
            Card card = it.next();
            card.resizeToBack();
            // Cards keep this pile's x but take the other pile's y.
            card.moveTo(this.position.x, other.position.y);
        }
    }

    public void setPilePosition(float x, float y) {
        this.position = new Vector2(x, y);
    }

    public void layoutCards(float spacing) {
        if (this.board.layout == 0) {
            spacing += 0.2f;
        }
        Iterator<Card> it = this.cards.iterator();
        while (it.hasNext()) {
            Card card = it.next();
            int index = this.cards.indexOf(card, false);
            card.setZIndex(index);
            // The slot offset is (index − 2) × width × spacing; the second term is always zero.
            // Example: in layout 0, spacing 0.3 becomes 0.5, so cards 0–3 land at −1, −0.5, 0 and
            // +0.5 card widths from position.x, with card 2 centred.
            float xOffset = (((index - 2) * CARD_WIDTH) * spacing) + ((0 * spacing) * CARD_WIDTH / 2.0f);
            float y = this.position.y;
            // A selected face-up card keeps its raised height.
            if (card.facing == Card.Direction.UP && card.selected) {
                y = card.getY(Align.center);
            }
            card.moveTo(this.position.x + xOffset, y);
            // Reads the card's column, so every card must have been added through addCard.
            if (card.column.board.layout == 0) {
                ActorUtils.setScale(card, 1.2f);
            }
        }
    }

    public void addCard(Card card) {
        this.cards.add(card);
        card.setColumn(this);
        addActor(card);
    }

    public void showLabel(BitmapFont font, String text) {
        if (font == null) {
            return;
        }
        addActor(this.label);
        this.label.setStyle(new Label.LabelStyle(font, Color.WHITE));
        this.label.setFontScale(0.68f);
        ActorUtils.setText(this.label, text);
        // The label centre sits 33 px below the pile for seats other than 0 and 42 px below it for
        // seat 0.
        this.label.setPosition(this.position.x, this.position.y - (this.board.layout != 0 ? 48 : 57) + 15.0f, Align.center);
        this.label.toFront();
    }

    public void startReveal() {
        int previousCount = this.revealCount;
        this.revealCount = previousCount + 1;
        // Only the first call brings the pile forward.
        if (previousCount >= 1) {
            return;
        }
        toFront();
        // Example for pile 2: the first call brings it forward. Four seconds later resetPiles
        // raises piles 1 and 0 above it and zeroes its count, so the next call brings it forward
        // again.
        if (this.index == 2) {
            addAction(Actions.delay(4.0f, Actions.run(new Runnable() {
                @Override
                public final void run() {
                    CardPile.this.resetPiles();
                }
            })));
        }
    }

    public void setLabelVisible(boolean visible) {
        if (this.label != null) {
            this.label.setVisible(visible);
        }
    }
}
