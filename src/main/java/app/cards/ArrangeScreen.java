/*
 * Shows the human player's 13 cards in three rows of 5, 5 and 3, and lets the player rearrange
 * them by dragging one card onto another or by swapping the first two rows. Every move swaps the
 * Image array and the player's cells at the same indices, so the image and cell that loadHand
 * paired at one index stay together. The constructor builds the cards, dark overlays, row labels
 * and check icons and positions them from slotPosition. showScreen then calls loadHand, which
 * binds textures and listeners and lays out the hand. finishArrange, confirmArrange and
 * closeScreen all hide the popup and end the round on GameTable; only confirmArrange first commits
 * seat 0's result.
 */
package app.cards;

import ca.ActorUtils;
import ca.ButtonUtil;
import ca.Assets;
import ca.WidgetFactory;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import calmeVo.Fonts;
import calmeVo.GameScreen;
import calmeVo.Popup;
import calmeVo.Sound;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import cardgame.CardDeck;
import cardgame.Player;
import cardgame.Table;
import cardgame.Table.HandType;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.solitaire.Card;
import app.solitaire.GameTable;

import game.core.ColorPalette;

public class ArrangeScreen extends Popup {

    /**
     * Set by the constructor to the newest screen; the static helpers act on it and skip the hide
     * or visibility change when it is null.
     */
    public static ArrangeScreen instance;
    /**
     * Cards here are the back size divided by 0.6, about 1.67 times larger; slotPosition spaces
     * slots with the same ratio.
     */
    public static final float cardWidth = Card.BACK_WIDTH / 0.6f;
    public static final float cardHeight = Card.BACK_HEIGHT / 0.6f;

    public Group cardGroup = new Group();
    /**
     * Holds the overlays, row labels and check icons. It is added after cardGroup so it draws
     * above the cards, and it is untouchable so drags reach the cards beneath.
     */
    public Group overlayGroup = new Group();
    /**
     * Human player whose cells mirror the order of cards: index i in cards is cell i in the model.
     */
    public Player model;
    public Image[] cards;
    public Label[] rowLabels;
    public Image[] checkIcons;
    public Image btnFinish;
    public Image btnReport;

    /**
     * Does nothing once GameTable.ended is set. Otherwise it builds a new screen, which sets
     * instance, loads the hand, then stops any action on the dim background and makes it fully
     * opaque.
     */
    static public void showScreen() {
        if (!GameTable.ended) {

            new ArrangeScreen().loadHand();

            instance.dimBackground.clearActions();
            instance.dimBackground.getColor().a = 1;
        }
    }

    private void swapRows() {
        reorderHand();
    }

    /**
     * Closes without committing the player's result, unlike confirmArrange.
     */
    static public void finishArrange() {

        closeScreen();
    }

    static public void confirmArrange() {
        Table.instance.seatedPlayers.get(0).commitResult();
        closeScreen();
    }

    /**
     * Builds a new screen through showScreen, and instance then points at that new one.
     */
    static public void reopenScreen() {

        showScreen();
    }

    static public void setReportEnabled(boolean enable) {
        if (instance != null) {
            instance.btnReport.setVisible(enable);
        }
    }

    /**
     * Hides the current screen if there is one, but always tells GameTable to finish the round,
     * even when instance is null.
     */
    static public void closeScreen() {
        if (instance != null) {
            instance.hide();
        }
        GameTable.instance.finishRound();
    }

    /**
     * Sets instance first, then builds everything from cards outward; the pieces below depend on
     * earlier ones for their positions.
     */
    public ArrangeScreen() {
        instance = this;
        overlayGroup.setTouchable(Touchable.disabled);
        this.content.addActor(cardGroup);
        this.content.addActor(overlayGroup);
        model = Table.instance.getHumanPlayer();
        cards = new Image[13];
        for (int i = 0; i < 13; ++i) {
            // Every card starts with face texture 0; loadHand later sets the real faces and size.
            Image card = new Image(Assets.getTextureRegion(Card.faceTextureName(0)));
            cards[i] = card;
            cardGroup.addActor(card);
        }
        // Places cards at once, without animation, because the overlays, row labels and check
        // icons below read card positions right away.
        placeCards();

        for (int i = 0; i < 3; ++i) {
            Image overlay = WidgetFactory.createImageDefault("overlay_black", this.content);
            overlay.setTouchable(Touchable.disabled);
            overlayGroup.addActor(overlay);
            positionOverlay(overlay, i);
        }
        rowLabels = new Label[3];
        for (int i = 0; i < 3; ++i) {
            // Each label shows this fixed text until the row listener set in loadHand writes the
            // row's hand description.
            Label rowLabel = WidgetFactory.createLabel(Fonts.font, "Mậu thầu", Align.left, Color.YELLOW, 1.3f, 0, 0, Align.left, 500, 90, this.content);
            rowLabels[i] = rowLabel;
            rowLabel.setAlignment(Align.left);
            overlayGroup.addActor(rowLabel);
            placeRowLabel(rowLabel, i);
        }
        checkIcons = new Image[3];
        for (int i = 0; i < 3; ++i) {
            Image icon = new Image(Assets.getTextureRegion("iconTrue"));
            checkIcons[i] = icon;
            overlayGroup.addActor(icon);
        }
        placeChecks();

        addDragListeners();

        // The swap button sits 40 units from the left, vertically halfway between the check icons
        // of rows 0 and 1, so placeChecks must run before this line.
        ButtonUtil.onClick(WidgetFactory.createImageAtSize("btSwap", 40, (checkIcons[0].getY(Align.center) + checkIcons[1].getY(Align.center)) / 2, Align.left, content), ()
                -> swapRows());

        // Finish button, anchored by its bottom-right corner 30 units in from the screen's
        // bottom-right.
        btnFinish = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btXepXong"),
                GameScreen.screenWidth - 30, 30, Align.bottomRight, content);
        ButtonUtil.onClick(btnFinish, ()
                -> finishArrange());

        // Report button is centered above the finish button with a 50-unit gap, and stays hidden
        // until setReportEnabled(true).
        btnReport = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btBaoMau"),
                btnFinish.getX(Align.center), btnFinish.getY(Align.top) + 50, Align.bottom, content);
        btnReport.setVisible(false);

        btnReport.setOrigin(Align.center);
        // Pulses forever around its center, scaling to 1.05 and then down to 0.9, taking 0.5
        // seconds each way.
        btnReport.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));
        ButtonUtil.onClick(btnReport, ()
                -> confirmArrange());

    }

    /**
     * Rows 0, 1 and 2 anchor on cards 0, 5 and 10, the first card of each row. Any other index
     * falls back to card 0.
     */
    public void positionOverlay(Image overlay, int row) {
        Actor anchorCard;
        switch (row) {
            case 1:
                anchorCard = cards[5];
                break;
            case 2:
                anchorCard = cards[10];
                break;
            default:
                anchorCard = cards[0];
                break;
        }
        overlay.setPosition(anchorCard.getX(), anchorCard.getY());
    }

    /**
     * Swaps only the Image slots. Callers also call model.swapCells with the same pair and then
     * refreshLayout to move the images.
     */
    public void swapCards(int a, int b) {
        Image tmp = cards[a];
        cards[a] = cards[b];
        cards[b] = tmp;
    }

    /**
     * Adds one listener per card. Pressing brings the card to the top of cardGroup, dragging keeps
     * it centered under the pointer, and releasing swaps it with the nearest overlapping card, if
     * there is one, before every card animates back to its slot.
     */
    public void addDragListeners() {
        for (int i = 0; i < 13; ++i) {
            final Image card = cards[i];
            card.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer starts a drag; extra touches are refused.
                    if (pointer > 0) {
                        return false;
                    }
                    card.toFront();
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // Uses the raw pointer position unprojected through the stage camera, because
                    // the listener's x and y are relative to the card being moved.
                    Vector3 p = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
                    Vector3 p2 = ArrangeScreen.this.getStage().getCamera().unproject(p);
                    card.setPosition(p2.x, p2.y, Align.center);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Both indexes are read before swapping, so the array and the model swap the
                    // same pair.
                    Image cardOver = findClosest(card);
                    if (cardOver != null) {
                        int indexOver = indexOf(cardOver);
                        int indexCard = indexOf(card);
                        swapCards(indexOver, indexCard);
                        model.swapCells(indexOver, indexCard);
                    }
                    // Runs even when nothing was swapped, so a card dropped clear of all others
                    // snaps back to its slot.
                    refreshLayout();
                    Sound.playDownCard();
                }
            });
        }
    }

    /**
     * Measures between bottom-left corners; after loadHand all cards share one size, so this
     * equals the distance between centers.
     */
    public float distance(Image c1, Image c2) {
        return Vector2.dst(c1.getX(), c1.getY(), c2.getX(), c2.getY());
    }

    /**
     * Collects every other card whose bounds overlap the given card's; the card itself is skipped
     * by identity. The result is empty when the drop lands clear of all cards.
     */
    public Array<Image> findOverlapping(Image card) {
        Array<Image> result = new Array<Image>();
        Rectangle rect = boundsOf(card);
        for (int i = 0; i < 13; ++i) {
            Image comp = cards[i];
            Rectangle rect2 = boundsOf(comp);
            if (card != cards[i] && rect.overlaps(rect2)) {
                result.addAll(comp);
            }
        }
        return result;
    }

    /**
     * Returns null when nothing overlaps. Ties keep the earlier card in array order, since only a
     * strictly smaller distance replaces min.
     */
    public Image findClosest(Image card) {
        Array<Image> array = findOverlapping(card);
        if (array.size == 0) {
            return null;
        }
        if (array.size == 1) {
            return array.get(0);
        }
        Image min = array.get(0);
        for (int i = 1; i < array.size; ++i) {
            Image comp = array.get(i);
            if (distance(comp, card) < distance(min, card)) {
                min = comp;
            }
        }
        return min;
    }

    public Rectangle boundsOf(Image card) {
        return new Rectangle(card.getX(), card.getY(), card.getWidth(), card.getHeight());
    }

    /**
     * Compares by identity and returns -1 if the image is not in cards.
     */
    public int indexOf(Image card) {
        for (int i = 0; i < cards.length; ++i) {
            if (cards[i] == card) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the center of a slot. Slots 0 to 4 form the lowest row, 5 to 9 the middle row at
     * screen height center, and 10 and up the top row. Columns run from -2 to 2 around the
     * horizontal center. Example: index 7 gives col 7 % 5 - 2 = 0 and dy 0, the exact screen
     * center; index 10 gives col -2 one row step above.
     */
    public Vector2 slotPosition(int index) {
        float SLOT_GAP = 45;
        float dx = Card.BACK_WIDTH / 0.6f + SLOT_GAP;
        float dy = Card.BACK_HEIGHT / 0.6f + SLOT_GAP;
        if (index <= 4) {
            dy = -dy;
        } else if (index <= 9) {
            dy = 0;
        }
        int COLUMN = 5;
        int col = index % COLUMN - COLUMN / 2;
        float x = col * dx + GameScreen.screenWidth / 2;
        float y = dy + GameScreen.screenHeight / 2;
        return new Vector2(x, y);
    }

    /**
     * Swaps slot i with slot 5 + i for i from 0 to 4. This trades the whole lowest row with the
     * middle row in both cards and model, and leaves the top row untouched.
     */
    public void reorderHand() {
        for (int i = 0; i < 5; ++i) {
            int j = 5 + i;
            swapCards(i, j);
            model.swapCells(i, j);
        }
        refreshLayout();
    }

    /**
     * Rebuild cards images and signals
     */
    public void loadHand() {
        // Colors go back to palette entry 0 before the new observers can recolor the cards.
        resetCardColors();
        for (int i = 0; i < 13; ++i) {
            final Image card = cards[i];
            // Image i is bound to cell i for its texture and color. Later swaps move the image and
            // the cell together, so this pairing holds.
            cardgame.Card cell = model.allCells().get(i);
            ActorUtils.setDrawable(card, Card.faceTextureName(CardDeck.instance.indexOf(cell)));
            card.setSize(cardWidth, cardHeight);
            cell.addObserver(new cardgame.Card.Observer() {
                @Override
                public void onUpdate(final int index) {
                    // index must be a valid position in ColorPalette's colors array.
                    card.setColor(ColorPalette.instance.colors[index]);
                }
            });
        }
        model.addRowHandler(new Player.RowListener() {
            @Override
            public void onRow(int row, HandType handType, boolean showBonus, int topRank) {
                // Without showBonus the label shows only the hand name. Otherwise it shows the
                // name with the row and topRank. row must be 0 to 2 to index rowLabels.
                String desc = !showBonus ? Table.instance.getHandTypeName(handType) : Table.instance.getBonusLabel(handType, row, topRank);
                rowLabels[row].setText(desc);
            }
        });
        model.setOnAnim(new Player.AnimListener() {
            @Override
            public void play(final int row, final boolean valid) {
                // Defers the icon change through Gdx.app.postRunnable, which runs it on the render
                // thread; row must be 0 to 2.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ActorUtils.setDrawable(checkIcons[row], valid ? "iconTrue" : "iconFalse");
                    }
                });
            }
        });
        // Both listeners are set before rebuildLanes, so any row or check updates it fires reach
        // the labels and icons. refreshLayout then animates the cards to their slots.
        model.rebuildLanes();
        refreshLayout();
    }

    public void resetCardColors() {
        for (int i = 0; i < 13; ++i) {
            cards[i].setColor(ColorPalette.instance.colors[0]);
        }
    }

    /**
     * Animates every card to its slot center over 0.25 seconds, so the screen order ends up
     * matching cards.
     */
    public void refreshLayout() {
        for (int i = 0; i < 13; ++i) {
            Actor card = cards[i];
            Vector2 p = slotPosition(i);
            card.addAction(Actions.moveToAligned(p.x, p.y, Align.center, 0.25f));
        }
    }

    /**
     * Instant version of refreshLayout, used by the constructor so positions are final before
     * anything reads them.
     */
    public void placeCards() {
        for (int i = 0; i < 13; ++i) {
            Actor card = cards[i];
            Vector2 p = slotPosition(i);
            card.setPosition(p.x, p.y, Align.center);
        }
    }

    /**
     * Places each row's check icon with its right edge 50 units left of the row's first card,
     * vertically centered on that row.
     */
    public void placeChecks() {
        Vector2 p = slotPosition(0);
        checkIcons[0].setPosition(p.x - cards[0].getWidth() / 2 - 50, p.y, Align.right);
        p = slotPosition(5);
        checkIcons[1].setPosition(p.x - cards[0].getWidth() / 2 - 50, p.y, Align.right);
        p = slotPosition(10);
        checkIcons[2].setPosition(p.x - cards[0].getWidth() / 2 - 50, p.y, Align.right);
    }

    /**
     * Anchors on the same first cards as positionOverlay, offset 40 units right of and 15 units
     * below the card's bottom-left corner.
     */
    public void placeRowLabel(Label rowLabel, int row) {
        Actor anchorCard;
        switch (row) {
            case 1:
                anchorCard = cards[5];
                break;
            case 2:
                anchorCard = cards[10];
                break;
            default:
                anchorCard = cards[0];
                break;
        }
        rowLabel.setPosition(anchorCard.getX() + 40, anchorCard.getY() - 15);
    }
}
