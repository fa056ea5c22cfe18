package app.cards;

import ca.ActorUtils;
import ca.ButtonUtil;
import ca.Assets;
import ca.WidgetFactory;

import com.badlogic.gdx.utils.Array;

import calmeVo.Fonts;
import calmeVo.GameScreen;
import calmeVo.Popup;
import calmeVo.Sound;

import j3.l_2;
import j3.m_2;
import j3.n_2;

import cardgame.CardDeck;
import cardgame.Player;
import cardgame.Table;
import cardgame.Table.HandType;

import m3.b_2;
import m3.e_2;
import m3.f_2;
import m3.i_2;

import n3.a_2;

import o3.d_2;
import o3.g_2;

import p3.c_2;

import app.solitaire.Card;
import app.solitaire.GameTable;

import game.core.ColorPalette;

/**
 * Popup where the human player arranges 13 cards into rows of 5, 5 and 3 by dragging. cards[i]
 * must always mirror the model's cell i, so every swap is applied to both.
 */
public class ArrangeScreen extends Popup {

    /**
     * Set by the constructor. showScreen reads it right after building a new screen. The static
     * helpers skip the view while it is null.
     */
    public static ArrangeScreen instance;
    public static final float cardWidth = Card.BACK_WIDTH / 0.6f;
    public static final float cardHeight = Card.BACK_HEIGHT / 0.6f;

    public e_2 cardGroup = new e_2();
    public e_2 overlayGroup = new e_2();
    public Player model;
    public d_2[] cards;
    public g_2[] bidLabels;
    public d_2[] checkIcons;
    public d_2 btnFinish;
    public d_2 btnReport;

    static public void showScreen() {
        if (!GameTable.ended) {

            new ArrangeScreen().loadHand();

            instance.dimBackground.o();
            instance.dimBackground.w().d = 1;
        }
    }

    private void sortCards() {
        reorderHand();
    }

    static public void finishArrange() {

        closeScreen();
    }

    /**
     * Commits the result of the first seated player before closing.
     */
    static public void confirmArrange() {
        Table.instance.seatedPlayers.get(0).commitResult();
        closeScreen();
    }

    static public void reopenScreen() {

        showScreen();
    }

    static public void setReportEnabled(boolean enable) {
        if (instance != null) {
            instance.btnReport.v0(enable);
        }
    }

    /**
     * finishRound is called even when no screen exists.
     */
    static public void closeScreen() {
        if (instance != null) {
            instance.hide();
        }
        GameTable.instance.finishRound();
    }

    public ArrangeScreen() {
        instance = this;
        overlayGroup.t0(i_2.disabled);
        this.content.C0(cardGroup);
        this.content.C0(overlayGroup);
        model = Table.instance.getHumanPlayer();
        cards = new d_2[13];
        for (int i = 0; i < 13; ++i) {
            d_2 card = new d_2(Assets.getTextureRegion(Card.faceTextureName(0)));
            cards[i] = card;
            cardGroup.C0(card);
        }
        placeCards();

        for (int i = 0; i < 3; ++i) {
            d_2 popup = WidgetFactory.createImageDefault("overlay_black", this.content);
            popup.t0(i_2.disabled);
            overlayGroup.C0(popup);
            positionOverlay(popup, i);
        }
        bidLabels = new g_2[3];
        for (int i = 0; i < 3; ++i) {
            g_2 bidLabel = WidgetFactory.createLabel(Fonts.font, "Mậu thầu", 8, u2.b_2.x, 1.3f, 0, 0, 8, 500, 90, this.content);
            bidLabels[i] = bidLabel;
            bidLabel.I0(8);
            overlayGroup.C0(bidLabel);
            placeBidLabel(bidLabel, i);
        }
        checkIcons = new d_2[3];
        for (int i = 0; i < 3; ++i) {
            d_2 icon = new d_2(Assets.getTextureRegion("iconTrue"));
            checkIcons[i] = icon;
            overlayGroup.C0(icon);
        }
        placeChecks();

        addDragListeners();

        // Centred vertically between the first and second check icons.
        ButtonUtil.onClick(WidgetFactory.createImageAtSize("btSwap", 40, (checkIcons[0].N(1) + checkIcons[1].N(1)) / 2, 8, content), ()
                -> sortCards());

        btnFinish = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btXepXong"),
                GameScreen.screenWidth - 30, 30, 20, content);
        ButtonUtil.onClick(btnFinish, ()
                -> finishArrange());

        btnReport = WidgetFactory.createImageAtSize(Assets.resolveTextureName("btBaoMau"),
                btnFinish.L(1), btnFinish.N(2) + 50, 4, content);
        btnReport.v0(false);

        btnReport.k0(1);
        btnReport.k(a_2.h(a_2.A(a_2.x(1.05f, 1.05f, 0.5f), a_2.x(0.9f, 0.9f, 0.5f))));
        ButtonUtil.onClick(btnReport, ()
                -> confirmArrange());

    }

    /**
     * Seats 0, 1 and 2 anchor on cards 0, 5 and 10, the first card of each row. Any other index
     * falls back to card 0.
     */
    public void positionOverlay(d_2 popup, int seatIndex) {
        b_2 anchorCard;
        switch (seatIndex) {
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
        popup.m0(anchorCard.K(), anchorCard.M());
    }

    public void swapCards(int a, int b) {
        d_2 tmp = cards[a];
        cards[a] = cards[b];
        cards[b] = tmp;
    }

    public void addDragListeners() {
        for (int i = 0; i < 13; ++i) {
            final d_2 card = cards[i];
            card.m(new c_2() {
                @Override
                public boolean i(f_2 event, float x, float y, int pointer, int button) {
                    // Only the first pointer may drag. Any later touch returns false and is
                    // ignored.
                    if (pointer > 0) {
                        return false;
                    }
                    card.B0();
                    return super.i(event, x, y, pointer, button);
                }

                @Override
                public void j(f_2 event, float x, float y, int pointer) {
                    n_2 p = new n_2(m2.i_2.d.f(), m2.i_2.d.h(), 0);
                    n_2 p2 = ArrangeScreen.this.G().e0().c(p);
                    card.n0(p2.a, p2.b, 1);
                }

                @Override
                public void k(f_2 event, float x, float y, int pointer, int button) {
                    super.k(event, x, y, pointer, button);
                    // If the dropped card overlaps another, the two trade places in both the view
                    // array and the model. Either way refreshLayout sends every card back to its
                    // slot.
                    d_2 cardOver = findClosest(card);
                    if (cardOver != null) {
                        int indexOver = indexOf(cardOver);
                        int indexCard = indexOf(card);
                        swapCards(indexOver, indexCard);
                        model.swapCells(indexOver, indexCard);
                    }
                    refreshLayout();
                    Sound.playDrop();
                }
            });
        }
    }

    public float distance(d_2 c1, d_2 c2) {
        return m_2.a(c1.K(), c1.M(), c2.K(), c2.M());
    }

    /**
     * The dragged card is skipped so it never matches itself.
     */
    public Array<d_2> findOverlapping(d_2 card) {
        Array<d_2> result = new Array<d_2>();
        l_2 rect = boundsOf(card);
        for (int i = 0; i < 13; ++i) {
            d_2 comp = cards[i];
            l_2 rect2 = boundsOf(comp);
            if (card != cards[i] && rect.b(rect2)) {
                result.addAll(comp);
            }
        }
        return result;
    }

    /**
     * Returns null when nothing overlaps. The strict comparison keeps the earliest of equally
     * distant cards.
     */
    public d_2 findClosest(d_2 card) {
        Array<d_2> array = findOverlapping(card);
        if (array.size == 0) {
            return null;
        }
        if (array.size == 1) {
            return array.get(0);
        }
        d_2 min = array.get(0);
        for (int i = 1; i < array.size; ++i) {
            d_2 comp = array.get(i);
            if (distance(comp, card) < distance(min, card)) {
                min = comp;
            }
        }
        return min;
    }

    public l_2 boundsOf(d_2 card) {
        return new l_2(card.K(), card.M(), card.J(), card.y());
    }

    /**
     * Returns -1 for a card not in the array. findClosest only returns cards taken from it.
     */
    public int indexOf(d_2 card) {
        for (int i = 0; i < cards.length; ++i) {
            if (cards[i] == card) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Indices 0-4 sit at -dy from the screen centre, 5-9 on the centre line and 10-12 at +dy. The
     * column is index % 5 - 2, so the last row fills only columns -2, -1 and 0. For example, index
     * 7 lands at the centre, and index 3 lands one dx right at -dy.
     */
    public m_2 slotPosition(int index) {
        float SLOT_SIZE = 45;
        float dx = Card.BACK_WIDTH / 0.6f + SLOT_SIZE;
        float dy = Card.BACK_HEIGHT / 0.6f + SLOT_SIZE;
        if (index <= 4) {
            dy = -dy;
        } else if (index <= 9) {
            dy = 0;
        }
        int COLUMN = 5;
        int col = index % COLUMN - COLUMN / 2;
        float x = col * dx + GameScreen.screenWidth / 2;
        float y = dy + GameScreen.screenHeight / 2;
        return new m_2(x, y);
    }

    /**
     * Swaps the first two rows card for card and leaves the 3-card row alone. Running it twice
     * restores the original order.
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
        // Every card starts at colors[0]. The observers added below then recolour each card by the
        // index they receive.
        resetCardFaces();
        for (int i = 0; i < 13; ++i) {
            final d_2 card = cards[i];
            cardgame.Card cell = (cardgame.Card) model.allCells().get(i);
            ActorUtils.setDrawable(card, Card.faceTextureName(CardDeck.instance.indexOf(cell)));
            card.r0(cardWidth, cardHeight);
            cell.addObserver(new cardgame.Card.Observer() {
                @Override
                public void onChanged(final int index) {
                    card.g0(ColorPalette.instance.colors[index]);
                }
            });
        }
        model.addRowHandler(new Player.RowListener() {
            @Override
            public void onRow(int row, HandType handType, boolean gunDominant, int score) {
                // Without gunDominant the label shows only the hand name. Otherwise it shows the
                // name with the row and score. row must be 0 to 2 to index bidLabels.
                String desc = !gunDominant ? Table.instance.handName(handType) : Table.instance.handNameWithScore(handType, row, score);
                bidLabels[row].N0(desc);
            }
        });
        model.setOnAnim(new Player.AnimListener() {
            @Override
            public void play(final int row, final boolean valid) {
                m2.i_2.a.p(new Runnable() {
                    @Override
                    public void run() {
                        ActorUtils.setDrawable(checkIcons[row], valid ? "iconTrue" : "iconFalse");
                    }
                });
            }
        });
        // Runs after both listeners are registered, so any row or animation events it raises reach
        // the labels and icons.
        model.rebuildLanes();
        refreshLayout();
    }

    public void resetCardFaces() {
        for (int i = 0; i < 13; ++i) {
            cards[i].g0(ColorPalette.instance.colors[0]);
        }
    }

    /**
     * Animates each card to its slot over 0.25 s. placeCards sets the same positions instantly and
     * is used only by the constructor.
     */
    public void refreshLayout() {
        for (int i = 0; i < 13; ++i) {
            b_2 card = cards[i];
            m_2 p = slotPosition(i);
            card.k(a_2.k(p.a, p.b, 1, 0.25f));
        }
    }

    public void placeCards() {
        for (int i = 0; i < 13; ++i) {
            b_2 card = cards[i];
            m_2 p = slotPosition(i);
            card.n0(p.a, p.b, 1);
        }
    }

    public void placeChecks() {
        m_2 p = slotPosition(0);
        // Each icon sits 50 units left of the left edge of its row's first slot, measured with
        // card 0's width.
        checkIcons[0].n0(p.a - cards[0].J() / 2 - 50, p.b, 16);
        p = slotPosition(5);
        checkIcons[1].n0(p.a - cards[0].J() / 2 - 50, p.b, 16);
        p = slotPosition(10);
        checkIcons[2].n0(p.a - cards[0].J() / 2 - 50, p.b, 16);
    }

    public void placeBidLabel(g_2 bidLabel, int seatIndex) {
        b_2 anchorCard;
        switch (seatIndex) {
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
        // Offset by (+40, -15) from the first card of the row.
        bidLabel.m0(anchorCard.K() + 40, anchorCard.M() - 15);
    }
}
