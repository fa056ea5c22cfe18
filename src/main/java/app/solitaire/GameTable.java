/*
 * Connects a Table card-game model to libGDX scene2d actors, so that model events become card
 * moves, seat labels, icons and popups. The constructor builds the 52 card actors, four PlayerArea
 * seats, the Table model, a GameStateManager and a dealer icon. startGame runs resetTableState,
 * setupPlayers, layoutRound and finishAllPlayers in that order. layoutRound attaches listeners to
 * the table, to each seated Player and to each deck card, and most of them queue UI work through
 * post helpers. The static fields instance, stage, ended and endGame are shared across the class,
 * and endGame is mirrored to Prefs under "isEndGame".
 */
package app.solitaire;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import platform.Analytics;
import cardgame.GameStateManager;
import cardgame.Player;
import cardgame.PlayerProfile;
import cardgame.Table;
import app.cards.ArrangeScreen;
import app.cards.BetScreen;
import app.cards.DealScreen;
import app.cards.GameScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import game.core.GameConfig;
import game.core.RewardParser;
import gameLogic.view.rank.IconRank;
import calmeVo.Fonts;
import calmeVo.Sound;
import calmeVo.Translator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import java.util.Arrays;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import ca.ActorUtils;
import ca.Prefs;
import ca.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Owns the 52 card actors and the four seat areas, and turns callbacks from the Table model into
 * UI work. Each callback goes through Gdx.app.postRunnable rather than touching actors
 * directly.
 */
public class GameTable {
    /**
     * Set by the constructor to the most recently built table. Static helpers such as endRound and
     * clearPlayers reach table state through it, and endRound dereferences it without a null
     * check.
     */
    public static GameTable instance;
    /**
     * layoutRound pairs cards[i] with game.deck.get(i), so the deck may hold at most 52 entries.
     */
    public Card cards[] = new Card[52];
    public Group tableGroup = new Group();
    public Table game;
    public Array<PlayerProfile> players = new Array<PlayerProfile>();
    /**
     * Holds the four areas in the order they were built. updateSeatLayout rebuilds seats from this
     * array, and setSeatsActive decides visibility by checking areas against it.
     */
    public PlayerArea allSeats[];
    /**
     * Index i serves game.seatedPlayers index i in layoutRound. With fewer than four players, some
     * slots point to a different area of allSeats.
     */
    public PlayerArea seats[] = new PlayerArea[4];
    /**
     * Set true by onGameEnd for the bonus hands that end the round, and cleared by
     * resetTableState.
     */
    public static boolean ended = false;
    public int roundCount = 0;
    public Image dealerIcon;
    /**
     * Shared root for the table group, the seat areas and the dealer icon. startGame attaches it
     * under GameScreen.betGroup, and endRound detaches it and clears its actions.
     */
    public static Group stage = new Group();
    public static int playerCount = 4;
    /**
     * Score labels created by showScorePopup, kept here so endRound can remove any label still
     * shown before its 2 s removal.
     */
    public Array<Label> popups = new Array<Label>();
    /**
     * Read from Prefs when the class loads, defaulting to true. setEndGame keeps the field and the
     * stored value in step.
     */
    public static boolean endGame = Prefs.getBoolean("isEndGame", true);

    public GameTable() {
        instance = this;
        // Runs before tableGroup and the seats are added to stage, so the groups it creates come
        // first in stage's child order.
        initSeats();
        new IconRank();
        stage.addActor(tableGroup);
        for (int i = 0; i < 52; i++) {
            cards[i] = new Card();
        }
        for (int i = 0; i < seats.length; i++) {
            seats[i] = new PlayerArea(i, stage);
        }
        // The copy is taken only after all four seats exist, so later remapping of seats leaves
        // the original order intact here.
        allSeats = Arrays.copyOf(seats, seats.length);
        game = new Table(2, 4, false);
        new GameStateManager();
        // Placed at screen centre, 50 units up. Touch is disabled so the icon never takes input.
        dealerIcon= WidgetFactory.createImageAtSize("iconDealer", calmeVo.GameScreen.screenWidth / 2, calmeVo.GameScreen.screenHeight / 2 + 50, Align.center, stage);
        dealerIcon.setTouchable(Touchable.disabled);
        // An empty label 25 units above the icon's centre, added to the icon's parent, which is
        // stage.
        WidgetFactory.createPlainLabel("", Color.WHITE, 1f, dealerIcon.getX(Align.center) - 1, dealerIcon.getY(Align.center) + 25, Align.center, dealerIcon.getParent());
    }

    /**
     * Adds three hidden, empty groups to stage and keeps no reference to them.
     */
    public void initSeats() {
        createSeatGroup();
        createSeatGroup();
        createSeatGroup();
    }

    public Group createSeatGroup() {
        Group group = new Group();
        group.setVisible(false);
        stage.addActor(group);
        return group;
    }

    /**
     * Makes slot `to` reuse the area held at `from` in allSeats; for example, assignSeat(1, 2)
     * puts the third area into the second slot.
     */
    public void assignSeat(int to, int from) {
        seats[to] = allSeats[from];
    }

    public void flushSeatEffects() {
        for (int i = 0; i < seats.length; i++) {
            seats[i].flushEffects();
        }
    }

    public void layoutPile(PlayerArea seat, int pile) {
        seat.getPile(pile).layoutCards(0.5f);
    }

    /**
     * Hides the labels of top piles 0 to 2, so the seat must have at least three top piles.
     */
    public static void hideSeatBoxes(final PlayerArea seat) {
        for (int i = 0; i < 3; i++) {
            seat.topPiles[i].setLabelVisible(false);
        }
    }

    private void layoutSeatPile(final PlayerArea seat, int pile) {
        layoutPile(seat, pile);
    }

    public static void showCardBox(final PlayerArea seat, int pile) {
        seat.topPiles[pile].setLabelVisible(true);
    }

    /**
     * Reached only through postPlaceCard, so the pile change runs on the render thread.
     */
    private void placeCardOnSeat(int seat, int pile, Card card) {
        seats[seat].getPile(pile).addCard(card);
    }

    private void postPlaceCard(final Card card, final int seat, final int pile) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                placeCardOnSeat(seat, pile, card);
            }
        });
    }

    public static void setCardFaceUp(Card card, boolean faceUp, cardgame.Card data) {
        card.setFaceUp(faceUp, data);
    }

    public static void flipCard(Card card, cardgame.Card data, int delay) {
        card.flip(data, delay);
    }

    /**
     * The first call creates limit profiles. Later calls keep the existing profiles and
     * re-randomize only opponents (index 1 and up) whose balance is below GameConfig.defaultMoney.
     * Profile 0 is never re-randomized, only read again from DeviceInfo, whose balance a reward may
     * have changed. When players is non-empty, it must already hold at least
     * limit entries.
     */
    public final void setupPlayers() {
        // The count comes from BetScreen.playerCount, not from this class's static playerCount.
        int limit = BetScreen.playerCount;
        PlayerProfile.resetPools();
        if(players.size==0) {
            players.add(new PlayerProfile(0));
            for(int i=1; i<limit; i++){
                players.add(new PlayerProfile(i));
            }
        }else{
            players.set(0, new PlayerProfile(0));
            for(int i=1; i<limit; i++){
                if(players.get(i).balance < GameConfig.defaultMoney){
                    players.get(i).randomize();
                }
            }
        }
        // Seats are remapped and shown or hidden for the same count used to build the profiles.
        updateSeatLayout(limit);
    }

    /**
     * Resets seats to the built order, then remaps for small tables. With 2 players, slot 1 takes
     * area 2, so areas 0 and 2 are active. With 3 players, slot 2 takes area 3, so areas 0, 1 and
     * 3 are active. Any other count keeps the built order.
     */
    public void updateSeatLayout(int limit) {
        seats = Arrays.copyOf(allSeats, allSeats.length);
        switch (limit) {
            case 2:
                assignSeat(1, 2);
                break;
            case 3:
                assignSeat(2, 3);
                break;
        }
        setSeatsActive(limit);
    }

    /**
     * Example with limit 3: seats is [a0, a1, a3, a3]. Slots 0 to 2 hold a0, a1 and a3, so only a2
     * is hidden.
     */
    public void setSeatsActive(int limit) {
        for (int i = 0; i < allSeats.length; i++) {
            if (!isSeatUsedBefore(limit, i)) {
                allSeats[i].setVisible(false);
            } else {
                allSeats[i].setVisible(true);
            }
        }
    }

    /**
     * Compares areas by reference against the first limit slots of seats only.
     */
    public boolean isSeatUsedBefore(int limit, int seatNum) {
        for (int j = 0; j < limit; j++) {
            if (allSeats[seatNum] == seats[j]) {
                return true;
            }
        }
        return false;
    }

    /**
     * With sync set to true, this rebuilds a saved round. With sync false, it wipes saved state
     * and deals fresh. game.resetDeck must come before the saved cards are loaded. The listeners must
     * be attached before dealRound or restoreState so that events fired during those calls reach the UI.
     */
    public void layoutRound(boolean sync) {
        game.resetDeck();
        if (!sync) {
            // A fresh deal wipes the manager's state and storage, then persists the newly reset
            // deck.
            GameStateManager.instance.reset();
            GameStateManager.instance.clearStorage();
            GameStateManager.instance.persistTableCards();
        }
        if (sync) {
            // resuming: reload the cards saved on the table
            game.deck.clear();
            // Replaces the fresh deck with the card list stored under "ListCardOnTable", which
            // RewardParser parses into game.deck.
            RewardParser.parseRewards(Prefs.prefs.getString("ListCardOnTable"), game.deck);
        }
        game.setLaneClearListener(new Table.ClearListener() {
            @Override
            public void onClear() {
                // Unlike the other table listeners, this runs beginSettlement directly, on
                // whichever thread the model fires it.
                GameTable.this.beginSettlement();
            }
        });
        game.setPlayListener(new Table.PlayListener() {
            @Override
            public void onPlay(int chi) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // chi is zero-based, so chi 0 shows "iconChi1".
                        GameScreen.instance.showIconMessage("iconChi" + (chi + 1));
                    }
                });
            }
        });
        game.setShuffleListener(new Table.ShuffleListener() {
            @Override
            public void onShuffle() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GameScreen.instance.showIconMessage("iconKetThuc");
                        for (PlayerArea seat : GameTable.this.seats) {
                            seat.setHighlighted(false);
                        }
                    }
                });
            }
        });
        game.setEndListener(new Table.EndListener() {
            @Override
            public void onEnd() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        DealScreen.openWithText(Translator.translate("BẮT SẬP LÀNG"));
                    }
                });
            }
        });
        game.setResetListener(new Table.ResetListener() {
            @Override
            public void onReset() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GameScreen.instance.showIconMessage("iconTinhAt");
                    }
                });
            }
        });
        // Seat i is wired to seated player i, and each player's totals is taken from
        // players.get(i). players must therefore hold at least as many profiles as there are
        // seated players.
        for (int i = 0; i < game.seatedPlayers.size; i++) {
            PlayerArea seat = seats[i];
            Player player = game.seatedPlayers.get(i);
            player.totals = players.get(i);
            player.setOnSlot(pile -> postClearSeatPile(seat, pile));
            player.addPhaseHandler(pile -> postLayoutSeatPile(seat, pile));
            player.setOnTick(() -> postUpdateSeatPlayer(seat, player));
            player.setOnTotalChange(result -> postShowScore(seat, result));
            player.addRowHandler((column, handType, showCard, rank) -> postSetSeatIcon(seat, column, handType, showCard, rank));
            // The outcome goes straight to onGameEnd without being posted.
            player.setOnOutcome(bonus -> onGameEnd(bonus));
            player.setOnFinish(() -> postShowBinhLungHand(seat));
            player.setOnReady(() -> postShowSap3ChiHand(seat));
            player.setOnResult(bonus -> postShowHandResult(seat, bonus));
            player.setOnStart(() -> postHideSeatBoxes(seat));
            player.setOnIndex(pile -> postShowCardBox(seat, pile));
            player.setOnScore(value -> postShowResultIcon(player, seat, value));
        }
        // Cards are stacked in deck order from a base point at screen centre x minus 5 and centre
        // y plus 35. Card i moves 0.7*i right and 1.2*i up, so card 10 sits 7 right and 12 up.
        // Scale 0 hides each card until something scales it.
        for (int i = 0; i < game.deck.size; i++) {
            Card card = cards[i];
            tableGroup.addActor(card);
            float x = calmeVo.GameScreen.screenWidth / 2 - 5;
            float offset = i;
            card.setPosition(x + 0.7f * offset, calmeVo.GameScreen.screenHeight / 2 + 5 + offset * 1.2f + 30, Align.center);
            card.setOrigin(Align.center);
            card.setScale(0);
            cardgame.Card data = game.deck.get(i);
            // Each iteration captures its own actor and data pair, so every model card drives only
            // its matching actor.
            data.setPointsListener((seat, pile) -> postPlaceCard(card, seat, pile));
            data.setSelectListener(faceUp -> postSetCardFaceUp(card, data, faceUp));
            data.setValueListener(delay -> postFlipCard(card, data, delay));
            data.setActionListener(() -> postRaiseCard(card));
            data.addObserver(colorIndex -> postSetCardColor(card, colorIndex));
            data.setLockListener(highlight -> postSetCardHighlight(card, highlight));
            data.setToggleListener(selected -> postOnCardClicked(card, data, selected));
            data.setTurnListener(selected -> postReleaseCard(card, selected));
            // On resume, each card is scaled 0.5 s later by scaleCard, which acts only on cards
            // already in a column. Fresh deals leave the scale at 0.
            if (sync) {
                ActorUtils.delay(card, 0.5f, () -> {
                    scaleCard(card);
                });
            }
        }
        // Every listener above is attached before dealing or restoring, so events fired during
        // these calls reach the UI.
        if (!sync) {
            game.dealRound();
        } else {
            GameStateManager.instance.restoreState();
            // Every restored card gets notifyTurn(false) before the phase step runs.
            for (cardgame.Card data : game.deck) {
                data.notifyTurn(false);
            }
            // Resumes by saved phase: XEPBAI re-enters settlement, CHUANHANBAI deals again,
            // TINHTIEN clears and deals, and TINHTIENXONG only logs.
            switch (game.phase) {
                case XEPBAI:
                    beginSettlement();
                    break;
                case CHUANHANBAI:
                    game.dealRound();
                    break;
                case TINHTIEN:
                    game.clearAndDeal();
                    break;
                case TINHTIENXONG:
                    Gdx.app.log("End game", "endgame");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The table is reset before setupPlayers, and players are built before layoutRound copies
     * their profiles into the seated players. roundCount goes up and is reported on every call,
     * resumes included.
     */
    public void startGame(boolean sync) {
        GameScreen.instance.updateBetLabel();
        GameScreen.betGroup.addActor(stage);
        resetTableState();
        setupPlayers();
        layoutRound(sync);
        // A fresh deal stores true and a resumed round stores false.
        setEndGame(sync == false);
        finishAllPlayers();
        roundCount++;
        Analytics.instance.logLevelComplete(roundCount);
    }

    /**
     * Writes the flag to Prefs as well, so it survives a restart.
     */
    public static void setEndGame(boolean value) {
        endGame = value;
        Prefs.putBoolean("isEndGame", value);
    }

    /**
     * Only the human player is asked to finish.
     */
    public void finishRound() {
        game.getHumanPlayer().finish();
    }

    public static void postHideSeatBoxes(final PlayerArea seat) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                hideSeatBoxes(seat);
            }
        });
    }

    public static void postShowCardBox(final PlayerArea seat, final int pile) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                showCardBox(seat, pile);
            }
        });
    }

    public static void postClearSeatPile(final PlayerArea seat, final int pile) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                clearSeatPile(seat, pile);
            }
        });
    }

    /**
     * The cards are disabled first. The 0.5 s lane rebuild and the 0.8 s settlement are then
     * scheduled, with settleAllPlayers running 0.3 s after that, about 1.1 s in total.
     * resetRoundFlags saves state immediately, before those delayed steps run.
     */
    public void beginSettlement() {
        for (cardgame.Card card : game.deck) {
            card.notifyTurn(false);
        }
        dealCards();
        scheduleLaneRebuild();
        resetHand();
        // Settlement starts 0.8 s after this call, while the lane rebuild scheduled just above
        // fires at 0.5 s.
        ActorUtils.delay(stage, 0.8f, () -> {
            startSettlement();
        });
        resetRoundFlags();
        setEndGame(false);
    }

    private void startSettlement() {
        ArrangeScreen.showScreen();
        ActorUtils.delay(stage, 0.3f, () -> {
            settleAllPlayers();
        });
    }

    public void scheduleLaneRebuild() {
        ActorUtils.delay(stage, 0.5f, () -> {
            rebuildPlayerLanes();
        });
    }

    /**
     * Once players is empty, the next setupPlayers builds fresh profiles instead of keeping
     * balances.
     */
    public static void clearPlayers() {
        if(instance!=null && instance.players!=null)
            instance.players.clear();
    }

    public static void clearSeatPile(PlayerArea seat, int pile) {
        seat.clearPile(pile);
    }

    public static void releaseCard(boolean selected, Card card) {
        // Only a false flag clears the actor; true does nothing.
        if (!selected) card.clear();
    }

    public static void postReleaseCard(final Card card, final boolean selected) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                releaseCard(selected, card);
            }
        });
    }

    public static void postSetCardFaceUp(final Card card, final cardgame.Card data, final boolean faceUp) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setCardFaceUp(card, faceUp, data);
            }
        });
    }

    public static void postFlipCard(final Card card, final cardgame.Card data, final int delay) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                flipCard(card, data, delay);
            }
        });
    }

    private void postLayoutSeatPile(final PlayerArea seat, int pile) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                layoutSeatPile(seat, pile);
            }
        });
    }

    public static void postRaiseCard(final Card card) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                raiseCard(card);
            }
        });
    }

    public static void raiseCard(Card card) {
        card.scatter();
    }

    public static void setCardColor(Card card, int colorIndex) {
        card.setColor(colorIndex);
    }

    public static void postSetCardColor(final Card card, final int colorIndex) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setCardColor(card, colorIndex);
            }
        });
    }

    public static void setCardHighlight(Card card, boolean highlight) {
        card.setSelected(highlight);
    }

    public static void postSetCardHighlight(final Card card, final boolean highlight) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setCardHighlight(card, highlight);
            }
        });
    }

    public static void postUpdateSeatPlayer(final PlayerArea seat, final Player player) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                updateSeatPlayer(seat, player);
            }
        });
    }

    public static void updateSeatPlayer(PlayerArea seat, Player player) {
        // The panel is refreshed from the profile that layoutRound stored in player.totals.
        seat.panel.updateFromEntry(player.totals);
    }

    public static void postShowResultIcon(final Player player, final PlayerArea seat, final int value) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                showResultIcon(player, seat, value);
            }
        });
    }

    /**
     * Sounds play only for seat 0. The notice depends on the sign of value: positive shows
     * "iconThang", zero "iconHue" and negative "iconThua".
     */
    public static void showResultIcon(Player player, PlayerArea seat, int value) {
        if (player.seat == 0) {
            Sound.playIconKetQua();
            Sound.playIcon();
        }
        seat.showNotice(value > 0 ? "iconThang" : value == 0 ? "iconHue" : "iconThua");
        IconRank.instance.showResult(value, seat);
    }

    public void hideControlsNow() {
        GameScreen.instance.hideIcon(false);
    }

    /**
     * Cards on a board with layout 0 get scale 1.2, others get 1, and cards with no column are
     * left unchanged.
     */
    public static void scaleCard(Card card) {
        if (card.column != null)
            card.setScale(card.column.board.layout == 0 ? 1.2f : 1);
    }

    /**
     * Without autoPlay, a click starts the column reveal. With autoPlay, only rank 1 cards are
     * attached to the board at their column index. Both paths assume the card has a column.
     */
    public static void onCardClicked(Card card, cardgame.Card data) {
        if (!Table.autoPlay)
            card.column.startReveal();
        else if (data.rank == 1)
            card.column.board.attachCard(card, card.column.index);
    }

    public static void postOnCardClicked(final Card card, final cardgame.Card data, final boolean selected) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The selected flag is received but not passed on.
                onCardClicked(card, data);
            }
        });
    }

    public void resetHand() {
        game.getHumanPlayer().refreshAllLanes();
    }

    private void showScore(PlayerArea seat, int result) {
        showScorePopup(seat, result);
    }

    private void postShowScore(final PlayerArea seat, final int result) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                showScore(seat, result);
            }
        });
    }

    /**
     * Example: result -250 with baseBet 100 gives "-" plus formatMoney(250), then the translated
     * loss word, " 2 " and the translated "Chi", because integer division truncates 2.5 to 2. The
     * gold font is used for results of zero or more. Layout 1 aligns right, shifted 60; layout 3
     * aligns left, shifted -70. The label rises 60 over 1 s and is removed after 2 s.
     */
    public void showScorePopup(PlayerArea seat, int result) {
        int align = Align.center;
        float offset = 0;
        if (seat.layout == 1) {
            align = Align.right;
            offset = 60;
        } else if (seat.layout == 3) {
            align = Align.left;
            offset = -70;
        }
        Label newLabel = WidgetFactory.createLabel(result >= 0 ? Fonts.getFontGold() : Fonts.getFontSilver(),
                "", Align.center, Color.WHITE,
                1f, seat.getX(Align.center) + offset, seat.getY(Align.center) - 40, align, 300, 100, stage);
        String text;
        text = (result >= 0 ? "+" : "-") + RewardParser.formatMoney(Math.abs(result)) + "\n" +
                Translator.translate(result >= 0 ? "Thắng" : "Thua") + " " +
                (Math.abs(result) / Table.baseBet) + " " + Translator.translate("Chi");
        ActorUtils.setText(newLabel, text);
        newLabel.addAction(Actions.moveBy(0, 60, 1f));
        ActorUtils.delay(stage, 2f, () -> {
            finishPopup(newLabel);
        });
        popups.add(newLabel);
    }

    public static void finishPopup(Label popup) {
        popup.remove();
    }

    /**
     * Runs at the start of every game and from endRound. It resets all 52 actors, empties the
     * active seats' piles, locks the model and clears the autoPlay, paused and ended flags.
     */
    public final void resetTableState() {
        for (Card tableCard : cards) {
            tableCard.reset();
        }
        for (PlayerArea seat : seats) {
            seat.clearAllPiles();
        }
        game.lockTable();
        Fireworks.resetLayer();
        GameScreen.instance.hideIcon(false);
        GameScreen.instance.replayButton.setVisible(false);
        GameScreen.instance.newGameButton.setVisible(false);
        Table.autoPlay = false;
        game.paused = false;
        ended = false;
    }

    /**
     * Needs instance to be set. Clearing stage's actions removes anything still queued on it
     * before the table is reset and the popups are removed.
     */
    public static void endRound() {
        clearPlayers();
        GameScreen.betGroup.removeActor(stage);
        stage.clearActions();
        instance.resetTableState();
        for (Label popup : instance.popups) {
            finishPopup(popup);
        }
        instance.popups.clear();
    }

    public static void resetRoundState() {
        Fireworks.resetLayer();
    }

    /**
     * Forces the START state and the XEPBAI phase before saving, so a saved round resumed later
     * takes the XEPBAI path in layoutRound and re-enters beginSettlement.
     */
    public void resetRoundFlags() {
        game.state = Table.GameState.START;
        game.phase = Table.Phase.XEPBAI;
        GameStateManager.instance.saveGameState();
        GameStateManager.instance.saveTableLayout();
        GameStateManager.instance.savePlayState();
        GameStateManager.instance.persistHostList();
    }

    private void postSetSeatIcon(PlayerArea seat, final int column, final Table.HandType handType, final boolean showCard, final int rank) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                setSeatIcon(showCard, handType, column, rank, seat);
            }
        });
    }

    private void setSeatIcon(boolean showCard, Table.HandType handType, int column, int rank, PlayerArea seat) {

        Table table = Table.instance;
        // With showCard false, the hand type name is shown with a null font. Otherwise the bonus
        // label is shown, in purple for strong hands and in blue for the rest.
        String text = !showCard ? table.getHandTypeName(handType) : table.getBonusLabel(handType, column, rank);
        BitmapFont font = !showCard ? null : game.isStrongHand(handType, column, rank) ? Fonts.getFontPurple() : Fonts.getFontBlue();
        seat.topPiles[column].showLabel(font, text);
    }

    private void playRoundEndSound() {
        // The sound plays only if the game is still dealing when the 0.5 s delay fires.
        if (!game.dealing) return;
        Sound.playDownCard();
    }

    public void dealCards() {
        for (int i = 0; i < cards.length; i++) {
            Card c = cards[i];
            c.setOrigin(Align.center);
            // Each card gets its own random delay of 0 to 0.2 s.
            c.addAction(Actions.delay(MathUtils.random(0, 0.2f)));
        }
        for (PlayerArea seat : seats) {
            for (int i = 0; i < seat.topPiles.length; i++) {
                // Every top pile of a seat, pile 1 included, is aligned to pile 1.
                seat.topPiles[i].alignCardsTo(seat.topPiles[1]);
            }
        }
        ActorUtils.delay(stage, 0.5f, () -> {
            playRoundEndSound();
        });
    }

    public void showPlayerReactions() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < game.seatedPlayers.size; i++) {
                    Player player = game.seatedPlayers.get(i);
                    int money = player.score;
                    // Players whose score is zero get no reaction.
                    if(money!=0) {
                        int rand = (int) Math.random() * 1;
                        // A positive score shows the smile icon and a negative score shows the cry
                        // icon.
                        String icon = money > 0 ? "iconSmile" : "iconCry";
                        seats[i].showMessage(icon + rand);
                    }
                }
            }
        });
    }

    private void settleAllPlayers() {
        for (Player player : game.seatedPlayers) {
            // Seat 0 is skipped here. Only the other seated players go through arrangeForPlayer.
            if (player.seat == 0) continue;
            game.arrangeForPlayer(player);
        }
    }

    /**
     * startGame calls this after layoutRound has attached each player's tick handler, which posts
     * a refresh of that seat's panel.
     */
    public void finishAllPlayers() {
        for (int i = 0; i < game.seatedPlayers.size; i++) {
            Player player = game.seatedPlayers.get(i);
            player.notifyTick();
        }
    }

    private void rebuildPlayerLanes() {
        // Lanes are rebuilt only if the game is still dealing when the 0.5 s delay fires.
        if (!game.dealing) return;
        for (int i = 0; i < game.seatedPlayers.size; i++) {
            Player player = game.seatedPlayers.get(i);
            player.rebuildLanes();
        }
    }

    public void tryShowReactions() {
        if (game.finished) return;
        showPlayerReactions();
    }

    /**
     * This is invoked directly from the player's bonus callback, not posted through
     * Gdx.app.postRunnable.
     */
    private void onGameEnd(Table.BonusType bonus) {
        // these special hands end the round immediately
        if(bonus==Table.BonusType.RONGLOC || bonus==Table.BonusType.SANHRONG || bonus == Table.BonusType.CUNGMAU13 || bonus == Table.BonusType.CUNGMAU12) {
            ended = true;
            // The seated player at index 0 is marked finished, and 8 s later resetRoundState
            // clears the fireworks layer.
            Player player = game.seatedPlayers.get(0);
            player.finished = true;
            ArrangeScreen.closeScreen();
            ActorUtils.delay(stage, 8, () -> {
                resetRoundState();
            });
        }else{
            // For every other bonus, including null, the arrange screen's report is enabled
            // instead.
            ArrangeScreen.setReportEnabled(true);
        }
    }

    public static void showBinhLungHand(PlayerArea seat) {
        Sound.playIcon();
        seat.showNotice("iconBinhLung");
        IconRank.instance.showTie(seat);
    }

    public static void postShowBinhLungHand(final PlayerArea playerArea) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                showBinhLungHand(playerArea);
            }
        });
    }

    public static void showSap3ChiHand(PlayerArea seat) {
        Sound.playIcon();
        seat.showNotice("iconSap3Chi");
        IconRank.instance.showThreeChi(seat);
    }

    public static void postShowSap3ChiHand(final PlayerArea playerArea) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                showSap3ChiHand(playerArea);
            }
        });
    }

    public static void showHandResult(PlayerArea seat, Table.BonusType bonus) {
        Sound.playIcon();
        IconRank.instance.showSpecial(seat);
        DealScreen.openWithResult(bonus);
    }

    public static void postShowHandResult(final PlayerArea playerArea, final Table.BonusType bonus) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                showHandResult(playerArea, bonus);
            }
        });
    }
}
