/*
 * One seat at the table: a group holding a PlayerSeat panel and a message icon, plus three top
 * piles and three bottom piles of cards. The piles are added to GameTable.stage rather than to
 * this group, so layoutPiles gives them stage coordinates derived from this area's position, which
 * layout selects for values 0–3. Bottom piles stay hidden except while attachCard uses one to lift
 * a single card above the rest for 3.6 s before releaseCard returns it. showMessage bounces the
 * icon and hideIcon restores it.
 */
package app.solitaire;

import ca.ActorUtils;
import ca.WidgetFactory;

import calmeVo.GameScreen;

import java.util.Iterator;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import gameLogic.view.rank.IconRank;

public class PlayerArea extends Group {
    public Image icon;
    public int layout;
    public PlayerSeat panel;
    public CardPile[] topPiles = new CardPile[3];
    public CardPile[] bottomPiles = new CardPile[3];

    public PlayerArea(int position, Group parent) {
        this.layout = position;
        parent.addActor(this);
        // toBack places this area behind the siblings already in parent.
        toBack();
        // The panel must exist before createIcon, which reads the avatar's position.
        this.panel = new PlayerSeat(this);
        // Each pile is given its index, so only pile 2 runs the delayed reset in startReveal.
        // Descending order means lower indices are added to the stage last.
        for (int index = this.topPiles.length - 1; index >= 0; index--) {
            this.topPiles[index] = new CardPile(this, index);
            this.bottomPiles[index] = new CardPile(this, index);
            GameTable.stage.addActor(this.topPiles[index]);
            GameTable.stage.addActor(this.bottomPiles[index]);
            // Bottom piles start hidden; attachCard shows one only while it holds a card.
            this.bottomPiles[index].setVisible(false);
        }
        createIcon();
        layoutPiles();
    }

    public void clearAllPiles() {
        for (CardPile pile : this.topPiles) {
            pile.clearCards();
        }
        for (CardPile pile : this.bottomPiles) {
            pile.clearCards();
        }
        this.icon.setVisible(false);
        flushEffects();
    }

    public CardPile getPile(int index) {
        CardPile[] piles = this.topPiles;
        // Only top piles are reachable here: index 3 or more gives null, and a negative index
        // throws ArrayIndexOutOfBoundsException.
        if (index < piles.length) {
            return piles[index];
        }
        return null;
    }

    public void setHighlighted(boolean highlighted) {
    }

    public void showNotice(String text) {
    }

    // Places the piles according to the seat position around the table.
    public final void layoutPiles() {
        int seatLayout = this.layout;
        if (seatLayout != 0) {
            if (seatLayout != 1) {
                if (seatLayout != 2) {
                    if (seatLayout == 3) {
                        setPosition(90.0f, (GameScreen.screenHeight / 2) + 140);
                        this.topPiles[0].setPilePosition(getX() + 30.0f, getY() - 270.0f);
                    }
                } else {
                    setPosition((GameScreen.screenWidth / 2) - 150, GameScreen.screenHeight - 100);
                    this.topPiles[0].setPilePosition(getX() + 230.0f, GameScreen.screenHeight - 162);
                }
            } else {
                setPosition(GameScreen.screenWidth - 90, (GameScreen.screenHeight / 2) + 140);
                this.topPiles[0].setPilePosition(getX() - 30.0f, getY() - 270.0f);
            }
            // Seats 1–3 stack piles 1 and 2 upward in steps of CARD_HEIGHT/1.7, about 88 px for a
            // 150 px card. A layout value outside 0–3 skips setPosition and pile 0, so pile 0
            // stays at its default screen centre.
            this.topPiles[1].setPilePosition(this.topPiles[0].position.x, this.topPiles[0].position.y + (CardPile.CARD_HEIGHT / 1.7f));
            this.topPiles[2].setPilePosition(this.topPiles[1].position.x, this.topPiles[1].position.y + (CardPile.CARD_HEIGHT / 1.7f));
            // Bottom piles share the top piles' positions, so a card lifted into one stays in
            // place.
            this.bottomPiles[0].setPilePosition(this.topPiles[0].position.x, this.topPiles[0].position.y);
            this.bottomPiles[1].setPilePosition(this.topPiles[1].position.x, this.topPiles[1].position.y);
            this.bottomPiles[2].setPilePosition(this.topPiles[2].position.x, this.topPiles[2].position.y);
            return;
        }
        // Seat 0 sits at the bottom centre; its piles start at y 57 and step upward by
        // CARD_HEIGHT/1.5, 100 px for a 150 px card.
        setPosition((GameScreen.screenWidth / 2) - 150, 115.0f);
        this.topPiles[0].setPilePosition((GameScreen.screenWidth / 2) + 80, 57.0f);
        this.topPiles[1].setPilePosition(this.topPiles[0].position.x, this.topPiles[0].position.y + (CardPile.CARD_HEIGHT / 1.5f));
        this.topPiles[2].setPilePosition(this.topPiles[1].position.x, this.topPiles[1].position.y + (CardPile.CARD_HEIGHT / 1.5f));
        this.bottomPiles[0].setPilePosition(this.topPiles[0].position.x, this.topPiles[0].position.y);
        this.bottomPiles[1].setPilePosition(this.topPiles[1].position.x, this.topPiles[1].position.y);
        this.bottomPiles[2].setPilePosition(this.topPiles[2].position.x, this.topPiles[2].position.y);
    }

    public void clearPile(int index) {
        getPile(index).clearCards();
    }

    public final void createIcon() {
        this.icon = WidgetFactory.createImageAtSize("iconSmile0", this.panel.avatar.getX(Align.center), this.panel.avatar.getY(Align.center), Align.center, this);
        this.icon.setVisible(false);
    }

    public void flushEffects() {
        IconRank.instance.clearIcons();
    }

    public void showMessage(String text) {
        this.icon.toFront();
        this.icon.setVisible(true);
        // text is used as an image name by ActorUtils.setImage.
        ActorUtils.setImage(this.icon, text);
        // Two bounces of 50 px up and down at 0.5 s each take 2 s, followed by a 0.2 s fade and
        // then hideIcon.
        this.icon.addAction(Actions.sequence(Actions.repeat(2, Actions.sequence(Actions.moveBy(0.0f, 50.0f, 0.5f), Actions.sequence(Actions.moveBy(0.0f, -50.0f, 0.5f)))), Actions.fadeOut(0.2f), Actions.run(new Runnable() {
            @Override
            public final void run() {
                PlayerArea.this.hideIcon();
            }
        })));
    }

    // Restores the icon to its resting state over the avatar.
    private void hideIcon() {
        // Alpha must return to 1 because the fade left it at 0, or the next showMessage would be
        // invisible; repositioning undoes any bounce offset left by an interrupted animation.
        this.icon.getColor().a = 1.0f;
        this.icon.setVisible(false);
        this.icon.clearActions();
        this.icon.setPosition(this.panel.avatar.getX(Align.center), this.panel.avatar.getY(Align.center), Align.center);
    }

    public void attachCard(final Card card, final int index) {
        CardPile bottomPile = this.bottomPiles[index];
        bottomPile.setVisible(true);
        bottomPile.toFront();
        // addActor moves only the actor; the card stays in its column's cards array and keeps its
        // column field, which releaseCard uses to return it.
        bottomPile.addActor(card);
        card.addAction(Actions.delay(3.6f, Actions.run(new Runnable() {
            @Override
            public final void run() {
                PlayerArea.this.releaseCard(card, index);
            }
        })));
    }

    private void releaseCard(Card card, int index) {
        CardPile oldPile = card.column;
        oldPile.addActor(card);
        // All cards of the column are raised in array order, so the returned card regains its
        // place in the pile's draw order.
        Iterator<Card> it = oldPile.cards.iterator();
        while (it.hasNext()) {
            Card c = it.next();
            c.toFront();
        }
        this.bottomPiles[index].setVisible(false);
    }
}
