/*
 * Runs one table of a three-lane card game: it holds the deck and players, classifies and compares
 * 5-card and 3-card lane hands, searches 13 cards for a best lane layout, and drives each round as
 * a chain of timed steps. Every step schedules the next through ActorUtils.delay on
 * GameTable.stage, so call order comes from the delays: once checkGameEnd sees all seated players
 * finished, clearAndDeal, resolveFinish or tryEat, compareLanes with one window per lane,
 * revealHands, handleTurnEnd, finishTurnAll, beginDealt and endRound follow in turn. players,
 * seatedPlayers and playingPlayers are nested stages of membership, and playingPlayers shrinks as
 * players are settled.
 */
package cardgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

import ca.ActorUtils;
import app.cards.BetScreen;
import app.cards.DealScreen;
import app.cards.GameScreen;
import app.cards.RateDialog;
import app.solitaire.Fireworks;
import app.solitaire.GameTable;
import game.core.IndexedLinkedHashMap;
import calmeVo.Sound;
import calmeVo.Translator;
import popup.PopupManager;
import platform.Analytics;

public class Table {
	/**
	 * Overwritten by each constructor call; checkGameEnd writes phase through this reference
	 * rather than through this, so the newest table receives it.
	 */
	public static Table instance;
	public static boolean autoPlay;
	/**
	 * Stake unit that every factor in getBonusAmount and getBonusScore multiplies; with baseBet 0
	 * all those amounts are 0.
	 */
	public static int baseBet;

	/**
	 * Full card source; the constructor and resetDeck copy its cards into deck and shuffle, so
	 * drawCard shrinks deck while deckSource keeps the full set.
	 */
	public CardDeck deckSource = CardDeck.instance;

	/**
	 * Every Player the constructor creates, with seat equal to its index; resetDeck fills
	 * seatedPlayers from its first entries and getHumanPlayer reads entry 0.
	 */
	public Array<Player> players = new Array<Player>();
	/**
	 * Players taking part in the current round, rebuilt by resetDeck; dealing, lane resets and
	 * most payouts walk this list.
	 */
	public Array<Player> seatedPlayers = new Array<Player>();
	/**
	 * Seated players still being compared; removePlayingPlayer drops those settled by settleRound
	 * or discardLosers, and battleLane gives zero deltas to anyone missing from it.
	 */
	public Array<Player> playingPlayers = new Array<Player>();

	public Array<Card> deck = new Array<Card>();
	/**
	 * Set by dealRound; dealNextCard and endDealPhase do nothing while it is false, so already
	 * scheduled deal tasks become no-ops if it is cleared.
	 */
	public boolean dealing = false;
	public Phase phase;
	public GameState state;
	public boolean paused = false;
	public boolean finished = false;

	public int roundCount = 0;

	/**
	 * Rotation offset for dealing: deal slot i goes to seatedPlayers[(turnIndex + i) %
	 * seatedPlayers.size].
	 */
	public int turnIndex = 0;

	/**
	 * Filled with seat 0's lane cards by collectPlayedCards at deal end; compareSameHandType and
	 * compareRanks use membership here to break otherwise equal hands. Cleared by resetDeck and
	 * clearAndDeal.
	 */
	public Array<Card> playedCards = new Array<Card>();
	/**
	 * When true, checkGameEnd, refreshHands and arrangeForPlayer stop early; lockTable sets it and
	 * the constructor and resetDeck clear it.
	 */
	public boolean locked;
	public ShuffleListener shuffleListener;
	public ResetListener resetListener;
	public PlayListener playListener;
	public ClearListener clearListener;
	public EndListener endListener;
	/**
	 * Makes checkGameEnd move to TINHTIEN and deal at most once per round; endRound and resetDeck
	 * clear it again.
	 */
	public boolean roundEnded;
	public boolean showFaces = true;

	public Table(int playerCount, int deckCopies, boolean allowJokers) {
		instance = this;
		// Create players
		for (int i = 0; i < GameTable.playerCount; i++) {
			Player p = new Player(this);
			players.add(p);
			p.seat = i;
		}

		// Build master deck
		deck.addAll(deckSource.cards);
		// Shuffle
		deck.shuffle();

		locked = false;
		// seatedPlayers has no entries yet at this point, so this copy adds nothing to
		// playingPlayers.
		playingPlayers.addAll(seatedPlayers);
	}

	/**
	 * Marks all three lanes with value 1 for seated players who have left playingPlayers, then
	 * continues the round through tryEat like the path without special results.
	 */
	private void playAutoTurn() {
		for (Player p : seatedPlayers) {
			if (playingPlayers.contains(p, false)) {
				continue;
			}
			for (int i = 0; i < 3; i++) {
				p.setLaneValue(i, 1);
			}
		}
		tryEat();
	}

	/**
	 * Reached 6 s after discardLosers: pays each seated player's accumulated total into score,
	 * then waits 2.5 s before playAutoTurn.
	 */
	private void startNextRound() {
		for (Player p : seatedPlayers) {
			p.addScore(p.total);
		}
		Sound.playCoin();
		ActorUtils.delay(GameTable.stage, 2.5f, () ->
				playAutoTurn());
	}

	private void endRoundAfterDelay() {
		endRound();
	}

	/**
	 * Runs 1.5 s into a lane window. Every ordered pair of distinct playing players is visited, so
	 * battleLane runs for both (A, B) and (B, A); a pair is skipped when either player hasReached
	 * the lane. sumPoints runs only after all battles, so each player's sum sees every delta for
	 * this lane.
	 */
	private void resolveBattles(int lane) {
		GameTable.instance.hideControlsNow();
		for (int i = 0; i < playingPlayers.size; i++) {
			Player p1 = playingPlayers.get(i);
			for (int j = 0; j < playingPlayers.size; j++) {
				Player p2 = playingPlayers.get(j);
				if (p1 == p2 || p1.hasReached(lane) || p2.hasReached(lane)) {
					continue;
				}
				battleLane(p1, p2, lane);
			}
		}
		for (int i = 0; i < playingPlayers.size; i++) {
			playingPlayers.get(i).sumPoints(lane);
		}
		Sound.playCoin();
	}

	/**
	 * Runs 2.5 s into a lane window and closes it (value 1, start notice, ready flag off) before
	 * the next lane opens at the following 4 s mark.
	 */
	private void finishSettle(int lane) {
		for (int i = 0; i < playingPlayers.size; i++) {
			Player p = playingPlayers.get(i);
			p.setLaneValue(lane, 1);
			p.notifyStart();
			p.setLaneReady(lane, false);
		}
	}

	/**
	 * Opens one lane's window: reindexes and marks every playing player ready, fires the play
	 * listener, then schedules resolveBattles at 1.5 s and finishSettle at 2.5 s.
	 */
	private void startEndPhase(int lane) {
		for (int i = 0;i < playingPlayers.size;i++) {
			Player p = playingPlayers.get(i);
			p.reindexLane(lane);
			p.notifyIndex(lane);
			p.setLaneReady(lane, true);
		}
		notifyPlay(lane);
		Sound.playPlayCard();
		ActorUtils.delay(GameTable.stage, 1.5f, () -> resolveBattles(lane));
		ActorUtils.delay(GameTable.stage, 2.5f, () -> finishSettle(lane));
	}

	/**
	 * Scheduled 12 s after compareLanes starts, after lane 2's window has closed at 8 + 2.5 = 10.5
	 * s.
	 */
	private void revealHands() {
		for (int i = 0; i < seatedPlayers.size; i++) {
			seatedPlayers.get(i).relayoutLanes();
		}
		revealOrPass();
	}

	public static void checkRate() {
		RateDialog.checkRate();
	}

	private void resetTableAfterDelay() {
		resetTableSettings();
	}

	/**
	 * The result popup, rate check and analytics run only when not paused; the pre-increment makes
	 * the first logged round number 1. The table reset is scheduled in both cases.
	 */
	private void continueAfterRound() {
		if (!paused) {
			if (getHumanPlayer().score > 0) {
				PopupManager.instance.showResult(getHumanPlayer().score);
			}
			ActorUtils.delay(GameTable.stage, 2f, () ->
					checkRate());
			Analytics.instance.logLevelComplete(++roundCount);
		}
		ActorUtils.delay(GameTable.stage, 0.5f, () ->
				resetTableAfterDelay());
	}

	/**
	 * Each listener is called by one notify method (notifyClear, notifyReset, notifyPlay,
	 * refreshHandsAfter, handlePlayerSelect) and is skipped while null.
	 */
	public interface ClearListener {
		void onClear();
	}

	public interface ShuffleListener {
		void onShuffle();
	}

	public interface ResetListener {
		void onReset();
	}

	public interface EndListener {
		void onEnd();
	}

	public interface PlayListener {
		void onPlay(int lane);
	}

	/**
	 * Sắp xếp theo rank (Card.compareByRank); descending = true thì đảo chiều so sánh.
	 */
	public static void sortCardsByRank(Array<Card> cards, final boolean descending) {
		if (cards == null) {
			return;
		}

		// Sorts in place, so isStraight, isSanhTriple and countDistinctRanks reorder the very
		// array they are given.
		cards.sort(new Comparator<Card>() {
			@Override
			public int compare(Card a, Card b) {
				return descending ? Card.compareByRank(b, a) : Card.compareByRank(a, b);
			}
		});

	}

	/**
	 * Swaps by position found with indexOf; both cards must be present, since an index of -1 makes
	 * set throw. Example: [9,5,5,5,5] swapping the 9 and the last 5 gives [5,5,5,5,9].
	 */
	public static void swapCards(Array<Card> cards, Card a, Card b) {
		int indexA = cards.indexOf(a, false);
		int indexB = cards.indexOf(b, false);
		cards.set(indexA, b);
		cards.set(indexB, a);
	}

	/**
	 * Runs 0.5 s after dealAndSchedule; hands are reset before resolveFinish chooses between the
	 * special-result path and tryEat.
	 */
	private void finishTurnSequence() {
		resetAllHands();
		resolveFinish();
	}

	/**
	 * Scheduled once per card by dealRound. Seat 0 and seat 1 take their next card from the preset
	 * arrays while those hold more cards than the player already has; otherwise, and for other
	 * seats, the card comes from drawCard. With the empty arrays dealRound passes, every card is
	 * drawn.
	 */
	private void dealNextCard(int seatIndex, Array<Card> seat0Cards, Array<Card> seat1Cards, int index) {
		if (dealing) {
			Player p = seatedPlayers.get((turnIndex + seatIndex) % seatedPlayers.size);
			Card c;
			if (p.seat == 0 && seat0Cards.size > p.allCells().size) {
				c = seat0Cards.get(p.allCells().size);
			} else if (p.seat == 1 && seat1Cards.size > p.allCells().size) {
				c = seat1Cards.get(p.allCells().size);
			} else {
				c = drawCard();
			}
			p.addCell(c);
			c.notifyAction();
			// Plays the deal sound on slots 0, 6, 12 and so on rather than on every card.
			if (index % 6 == 0) {
				Sound.playOpenGift();
			}
		}
	}

	/**
	 * Runs 1 s after the last deal task; records seat 0's cards into playedCards for tie-breaks,
	 * then notifies the clear listener.
	 */
	private void endDealPhase() {
		if (dealing) {
			collectPlayedCards();
			notifyClear();
		}
	}

	private void continueAfterEat() {
		compareLanes();
	}

	private void checkNextMove() {
		handleTurnEnd();
	}

	/**
	 * Adds a player's total to score when it is non-zero or the player is dirty, then hands off to
	 * handleTurnEnd after 1 s.
	 */
	private void revealSettlement() {
		for (int i = 0; i < playingPlayers.size; i++) {
			Player p = playingPlayers.get(i);
			int total = p.total;
			if (total != 0 || p.dirty) {
				p.addScore(total);
			}
		}
		Sound.playCoin();
		ActorUtils.delay(GameTable.stage, 1f, () ->
				checkNextMove());
	}

	/**
	 * Reached 1 s after revealOrPass finds a non-zero total; dirty players get notifyReady and
	 * players with a positive total have all three lanes zeroed before settlement 1.5 s later.
	 */
	private void showResult() {
		Sound.playAn();
		onReveal();
		for (int i = 0; i < playingPlayers.size; i++) {
			Player p = playingPlayers.get(i);
			if (p.dirty) {
				p.notifyReady();
			}
			if (p.total > 0) {
				for (int j = 0;j < 3;j++) {
					p.zeroLane(j);
				}
			}
		}
		ActorUtils.delay(GameTable.stage, 1.5f, () ->
				revealSettlement());
	}

	private void finishPass() {
		finishTurnAll();
	}

	/**
	 * Runs 2.5 s after handlePlayerSelect; applies the penalty to the player findReadyPlayer
	 * chose, then finishes the turn 1.5 s later.
	 */
	private void finishPenalty(Player selected) {
		selected.applyPenalty();
		Fireworks.playShow();
		ActorUtils.delay(GameTable.stage, 1.5f, () ->
				finishPass());
	}

	private void skipTurn() {
		finishTurnAll();
	}

	private void startNewTrick() {
		resetHandsForNewRound();
	}

	/**
	 * Disables lanes for every seated player, then 1 s later resets hands for the next round.
	 */
	private void prepareTurn() {
		for (int i = 0; i < seatedPlayers.size; i++) {
			Player p = seatedPlayers.get(i);
			p.setLanesEnabled(false);
		}
		ActorUtils.delay(GameTable.stage, 1f, () ->
				startNewTrick());
	}

	/**
	 * Pays each seated player's total, which resetRoundState rebuilt 1.5 s earlier, then moves on
	 * after 2 s.
	 */
	private void payTotals() {
		for (int i = 0; i < seatedPlayers.size; i++) {
			Player p = seatedPlayers.get(i);
			p.addScore(p.total);
		}
		Sound.playCoin();
		ActorUtils.delay(GameTable.stage, 2f, () ->
				prepareTurn());
	}

	/**
	 * First step of the isCalcEnabled path: totals are recomputed and lanes enabled, then
	 * payTotals follows after 1.5 s.
	 */
	private void startOpenPhase() {
		Sound.playOpenGift();
		resetRoundState();
		for (int i = 0; i < seatedPlayers.size; i++) {
			Player p = seatedPlayers.get(i);
			p.setLanesEnabled(true);
		}
		ActorUtils.delay(GameTable.stage, 1.5f, () ->
				payTotals());
	}

	private void startSortedRound() {
		resetHandsForNewRound();
	}

	/** Ba Thùng: chi 1 & chi 2 là Thùng/Thùng Phá Sảnh, chi 3 là 3 lá cùng chất. */
	public boolean isBaThung(Array<Array<Card>> lanes) {
		if (!(getHandType(lanes.get(0)) == HandType.THUNG || getHandType(lanes.get(0)) == HandType.THUNGPHASANH))
			return false;
		if (!(getHandType(lanes.get(1)) == HandType.THUNG || getHandType(lanes.get(1)) == HandType.THUNGPHASANH))
			return false;
		if (!isSameSuitTriple(lanes.get(2)))
			return false;
		return true;
	}

	/** Đồng màu: 3 lá cùng Suit. */
	public boolean isSameSuitTriple(Array<Card> three) {
		if (three.size != 3)
			return false;
		for (int i = 0; i < 2; i++) {
			if (three.get(i).suit != three.get(i + 1).suit)
				return false;
		}
		return true;
	}

	/**
	 * Runs only once all seated players are finished. The roundEnded flag keeps a later call from
	 * moving to TINHTIEN and dealing a second time.
	 */
	public void checkGameEnd() {
		if (locked)
			return;
		for (int i = 0; i < seatedPlayers.size; i++) {
			if (!seatedPlayers.get(i).finished) {
				return;
			}
		}
		if (roundEnded)
			return;
		Table.instance.phase = Phase.TINHTIEN;
		GameStateManager.instance.savePlayState();
		GameStateManager.instance.saveTableLayout();
		GameStateManager.instance.saveRoundStatus();
		roundEnded = true;
		clearAndDeal();
	}

	/**
	 * With at least one invalid layout, settleRound pays and removes those players and lane
	 * comparison starts 1.5 s later; otherwise comparison starts at once.
	 */
	public void tryEat() {
		if (hasNonSeries()) {
			settleRound();
			Sound.playAn();
			System.out.print("eat");
			ActorUtils.delay(GameTable.stage, 1.5f, () ->
					continueAfterEat());
		} else {
			compareLanes();
		}
	}

	/** Bộ mạnh theo loại bài và chi. */
	public boolean isStrongHand(HandType type, int laneIndex, int rank) {
		if (type == HandType.THUNGPHASANH)
			return true; // dù ở lane nào
		if (type == HandType.TUQUY)
			return true;
		if (type == HandType.XAMCO && rank == 1 && laneIndex == 2)
			return true; // Sám Át
		if (type == HandType.CULU && laneIndex == 1)
			return true; // Lũ ở lane2
		if (type == HandType.XAMCO && laneIndex == 2)
			return true; // Sám lane3
		return false;
	}

	/**
	 * hasScoringPlayer also rebuilds every playing player's total, so this call must precede
	 * reading totals in showResult and revealSettlement.
	 */
	public void revealOrPass() {

		if (hasScoringPlayer()) {
			ActorUtils.delay(GameTable.stage, 1f, () ->
					showResult());
		} else {
			handleTurnEnd();
		}
	}

	/** Tối đa 1 lá khác màu với lá đầu. */
	public boolean isCungMau12(Array<Card> cards) {
		Card anchor = cards.get(0), other;
		Array<Integer> same = new Array<Integer>();
		if (anchor.suit.ordinal() <= 1) {
			same.add(0);
			same.add(1);
		} else {
			same.add(2);
			same.add(3);
		}
		int count = 0;
		for (int i = 1;i < cards.size;i++) {
			other = cards.get(i);
			if (!same.contains(other.suit.ordinal(), false)) {
				count++;
				if (count >= 2) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only findReadyPlayer's choice triggers the penalty path (2.5 s); otherwise the turn ends
	 * after 1.5 s. Both routes end in finishTurnAll.
	 */
	public void handleTurnEnd() {
		Player ready = findReadyPlayer();
		if (ready != null) {
			Sound.playOpenGift();
			handlePlayerSelect(ready);
			ActorUtils.delay(GameTable.stage, 2.5f, () ->
					finishPenalty(ready));
		} else {
			ActorUtils.delay(GameTable.stage, 1.5f, () ->
					skipTurn());
		}
	}

	/** Tất cả các lá cùng màu với lá đầu. */
	public boolean isCungMau13(Array<Card> cards) {
		Card anchor = cards.get(0), other;
		Array<Integer> same = new Array<Integer>();
		if (anchor.suit.ordinal() <= 1) {
			same.add(0);
			same.add(1);
		} else {
			same.add(2);
			same.add(3);
		}
		for (int i = 1;i < cards.size;i++) {
			other = cards.get(i);
			if (!same.contains(other.suit.ordinal(), false)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Both branches end in resetHandsForNewRound: the isCalcEnabled branch goes through
	 * startOpenPhase, payTotals, prepareTurn and startNewTrick (0.5 + 1.5 + 2 + 1 = 5 s), the
	 * other through startSortedRound after 0.5 s.
	 */
	public void beginDealt() {
		if (BetScreen.isCalcEnabled) {
			notifyReset();
			ActorUtils.delay(GameTable.stage, 0.5f, () ->
					startOpenPhase());
		} else {
			ActorUtils.delay(GameTable.stage, 0.5f, () ->
					startSortedRound());
		}
	}

	/**
	 * Also zeroes every playing player's total as a side effect before distributeDeltas rebuilds it.
	 */
	public boolean hasScoringPlayer() {
		Array<Player> currentPlayers = getPlayingPlayers();
		for (Player p : currentPlayers) {
			p.total = 0;
		}
		for (Player p : currentPlayers) {
			p.distributeDeltas();
		}
		for (Player p : currentPlayers) {
			if (p.total != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A special result from classifyBonus skips lane comparison: those players are paid and
	 * removed, and the round continues 6 s later through startNextRound.
	 */
	public void resolveFinish() {
		if (hasSpecialPlayer()) {
			discardLosers();
			ActorUtils.delay(GameTable.stage, 6, () ->
					startNextRound());
		} else {
			tryEat();
		}
	}

	/**
	 * Lục Phế: chi 1 và chi 2 là Tứ Quý/Thú, chi 3 là Đôi, rồi kiểm tra cả 13 lá.
	 */
	public boolean isLucPhe(Array<Array<Card>> lanes) {
		Array<Array<Card>> copies = new Array<Array<Card>>();
		while (copies.size < 3) {
			copies.add(new Array<Card>());
		}
		for (int i = 0;i < 3;i++) {
			copies.get(i).addAll(lanes.get(i));
		}
		arrangeHand(copies.get(0));
		arrangeHand(copies.get(1));
		arrangeHand(copies.get(2));
		if (!(getHandType(copies.get(0)) == HandType.TUQUY || getHandType(copies.get(0)) == HandType.THU))
			return false;
		Array<Card> looseCards = new Array<Card>();
		looseCards.add(copies.get(0).get(4));
		if (!(getHandType(copies.get(1)) == HandType.TUQUY || getHandType(copies.get(1)) == HandType.THU))
			return false;
		looseCards.add(copies.get(1).get(4));
		if (getHandType(copies.get(2)) == HandType.DOI)
			looseCards.add(copies.get(2).get(2));
		else
			return false;
		sortCardsByRank(looseCards, false);
		// After the ascending rank sort, any two equal ranks among the three loose cards sit next
		// to each other, so comparing 0-1 and 1-2 covers every pair.
		if (looseCards.get(0).rank == looseCards.get(1).rank || looseCards.get(1).rank == looseCards.get(2).rank) {

		} else {
			return false;
		}
		Array<Card> all = new Array<Card>();
		all.addAll(lanes.get(0));
		all.addAll(lanes.get(1));
		all.addAll(lanes.get(2));
		return canFormSingleSet(all);
	}

	/**
	 * Relayouts, fires the shuffle listener and zeroes every lane, then ends the round 1 s later.
	 */
	public void resetHandsForNewRound() {
		for (int i = 0; i < seatedPlayers.size; i++) {
			Player p = seatedPlayers.get(i);
			p.relayoutLanes();
		}
		refreshHandsAfter();
		for (int i = 0; i < seatedPlayers.size; i++) {
			Player p = seatedPlayers.get(i);
			for (int j = 0;j < 3;j++) {
				p.zeroLane(j);
			}
		}
		ActorUtils.delay(GameTable.stage, 1f, () ->
				endRoundAfterDelay());
	}

	/** Bỏ dần các cặp cùng rank; đúng nếu chỉ còn lại 1 lá. */
	public boolean canFormSingleSet(Array<Card> all) {
		Array<Card> copy = new Array<Card>();
		copy.addAll(all);
		sortCardsByRank(copy, false);
		for (int i = 0; i < copy.size; i++) {
			if (hasSameRankOther(copy, copy.get(i))) {
				removeRank(copy, copy.get(i).rank);
				i--;
			}
		}
		return copy.size == 1;
	}

	/**
	 * Sets and refreshes all three lanes of every seated player, not just playing ones, before
	 * beginDealt starts the closing steps.
	 */
	public void finishTurnAll() {
		for (int i = 0; i < seatedPlayers.size; i++) {
			Player p = seatedPlayers.get(i);
			for (int j = 0;j < 3;j++) {
				p.setLaneValue(j, 1);
				p.refreshLane(j, true);
			}
		}
		GameTable.instance.flushSeatEffects();
		beginDealt();
	}

	/** Rồng Lốc: 13 rank khác nhau và cùng chất. */
	public boolean isRongLoc(Array<Card> cards) {
		if (!isAllDistinct(cards))
			return false;
		for (int i = 0; i < cards.size - 1; i++) {
			if (cards.get(i).suit != cards.get(i + 1).suit)
				return false;
		}
		return true;
	}

	/** Đếm số lá theo từng rank. */
	public IndexedLinkedHashMap<Integer, Integer> countByRank(Array<Card> cards) {
		IndexedLinkedHashMap<Integer, Integer> map = new IndexedLinkedHashMap<Integer, Integer>();
		for (int i = 0; i < cards.size; i++) {
			int r = cards.get(i).rank;
			if (!map.containsKey(r))
				map.put(r, 1);
			else
				map.put(r, map.get(r) + 1);
		}
		return map;
	}

	/** Đủ 13 rank khác nhau. */
	public boolean isAllDistinct(Array<Card> cards) {
		return countDistinctRanks(cards) == 13;
	}

	public void setPlayListener(PlayListener l) {
		this.playListener = l;
	}

	/** Chi 1 không thua chi 2 và chi 2 không thua chi 3. */
	public boolean hasValidSeries(Array<Array<Card>> groups) {
		return compareHands(groups.get(0), groups.get(1)) > -1 && compareHands(groups.get(1), groups.get(2)) > -1;
	}

	public void setResetListener(ResetListener l) {
		this.resetListener = l;
	}

	/**
	 * Runs only while the player has no result yet, and the checks run in priority order from
	 * RONGLOC down to LUCPHE; the first match is applied and later ones are not tried.
	 */
	public void classifyBonus(Player p) {

		if (p.displayResult != BonusType.KHONGANTRANG) {
			return;
		}
		Array<Card> allCards = new Array<Card>();
		allCards.addAll(p.lanes.get(0));
		allCards.addAll(p.lanes.get(1));
		allCards.addAll(p.lanes.get(2));
		if (isRongLoc(allCards)) {
			p.applyResult(BonusType.RONGLOC);
			return;
		}
		if (isAllDistinct(allCards)) {
			p.applyResult(BonusType.SANHRONG);
			return;
		}
		if (isCungMau13(allCards)) {
			p.applyResult(BonusType.CUNGMAU13);
			return;
		}
		if (isCungMau12(allCards)) {
			p.applyResult(BonusType.CUNGMAU12);
			return;
		}

		// Ba Thùng / Ba Sảnh / Lục Phế theo chi
		Array<Array<Card>> lanes = new Array<Array<Card>>();
		for (int i = 0; i < 3; i++) {
			lanes.add(new Array<Card>());
			lanes.get(i).addAll(p.lanes.get(i));
		}
		if (isBaThung(lanes)) {
			p.applyResult(BonusType.BATHUNG);
			return;
		}
		if (isBaSanh(lanes)) {
			p.applyResult(BonusType.BASANH);
			return;
		}
		if (isLucPhe(lanes)) {
			p.applyResult(BonusType.LUCPHE);
			return;
		}
	}

	public void setLaneClearListener(ClearListener l) {
		this.clearListener = l;
	}

	/**
	 * Rebuilds seatedPlayers from the first BetScreen.playerCount entries of players, which must
	 * hold at least that many. Clearing observers on every master card and resetting the flags
	 * lets checkGameEnd and dealing run again for the new round.
	 */
	public void resetDeck() {
		for (Player p : players) {
			p.clearAll();
		}
		seatedPlayers.clear();
		for (int i = 0;i < BetScreen.playerCount;i++) {
			seatedPlayers.add(players.get(i));
		}
		deck.clear();
		deck.addAll(deckSource.cards);
		deck.shuffle();
		playedCards.clear();

		locked = false;
		roundEnded = false;
		for (Card c : CardDeck.instance.cards) {
			c.observers.clear();
		}

		finished = false;
		phase = Phase.CHUANHANBAI;
	}

	public void setShuffleListener(ShuffleListener l) {
		this.shuffleListener = l;
	}

	/**
	 * So sánh tổng quát giữa 2 bộ bài bất kỳ.
	 *
	 * @return 1 nếu handA thắng, -1 nếu handB thắng, 0 nếu hòa.
	 */
	public int compareHands(Array<Card> handA, Array<Card> handB) {
		HandType typeA = getHandType(handA);
		HandType typeB = getHandType(handB);
		return compareHandsByType(handA, handB, typeA, typeB);
	}

	/**
	 * Removes by equality and resets the player's values, so later battleLane calls give that
	 * player zero deltas.
	 */
	public void removePlayingPlayer(Player p) {
		playingPlayers.removeValue(p, false);
		p.resetValues();
	}

	/** So sánh 2 bộ cùng loại; hòa thì bộ có lá trong playedCards thắng. */
	public int compareSameHandType(Array<Card> handA, Array<Card> handB, HandType typeA) {
		int range = 5;
		if (typeA == HandType.XAMCO || typeA == HandType.TUQUY) {
			range = 2;
		}
		for (int i = 0; i < range; i++) {
			// Reached only for 5-position types; a 3-card hand has no index 3, so two 3-card hands
			// are settled by playedCards and a 3-card hand loses against a longer one.
			if (i == 3) {
				if (handA.size == 3 && handB.size == 3) {
					if (playedCards.contains(handA.get(0), false)) {
						return 1;
					}
					if (playedCards.contains(handB.get(0), false)) {
						return -1;
					}
					return 0;
				}
				if (handA.size == 3) {
					return -1;
				}
				if (handB.size == 3) {
					return 1;
				}
			}
			// When either hand leads with rank 1, card values are compared; otherwise ranks are
			// compared with rank 1 mapped to 14, e.g. 1 against 13 becomes 14 against 13 and A
			// wins.
			if (handA.get(0).rank == 1 || handB.get(0).rank == 1) {
				if (handA.get(i).getValue() > handB.get(i).getValue()) {
					return 1;
				}
				if (handA.get(i).getValue() < handB.get(i).getValue()) {
					return -1;
				}
			} else {
				int rankA = handA.get(i).rank;
				int rankB = handB.get(i).rank;
				if (rankA == 1) {
					rankA = 14;
				}
				if (rankB == 1) {
					rankB = 14;
				}
				if (rankA > rankB) {
					return 1;
				}
				if (rankA < rankB) {
					return -1;
				}
			}
		}
		// All compared positions equal: the hand whose first card is in playedCards, which holds
		// seat 0's cards, wins.
		if (playedCards.contains(handA.get(0), false)) {
			return 1;
		}
		if (playedCards.contains(handB.get(0), false)) {
			return -1;
		}
		return 0;
	}

	/**
	 * Calls reset on each seated player; finishTurnSequence runs this before resolveFinish.
	 */
	public void resetAllHands() {
		for (int s = 0; s < seatedPlayers.size; s++) {
			Player p = seatedPlayers.get(s);
			p.reset();
		}
	}

	/**
	 * Tứ Quý/Cù Lũ/Thú cùng rank chính thì so lá phụ; còn lại so theo compareRanks.
	 */
	public int compareSpecialHands(Array<Card> handA, Array<Card> handB, HandType typeA) {
		if ((typeA == HandType.TUQUY || typeA == HandType.CULU) && handA.get(0).rank == handB.get(0).rank) {
			if (handA.get(4).getValue() > handB.get(4).getValue()) {
				return -1;
			} else if (handA.get(4).getValue() < handB.get(4).getValue()) {
				return 1;
			} else {
				return 0;
			}
		} else if (typeA == HandType.THU && handA.get(0).rank == handB.get(0).rank) {
			if (handA.get(0).getValue() > handB.get(0).getValue()) {
				return 1;
			} else if (handA.get(0).getValue() < handB.get(0).getValue()) {
				return -1;
			} else {
				if (handA.get(2).getValue() > handB.get(2).getValue()) {
					return -1;
				} else if (handA.get(2).getValue() < handB.get(2).getValue()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
		return compareRanks(handA, handB, typeA);
	}

	public void setEndListener(EndListener l) {
		this.endListener = l;
	}

	/**
	 * Same position walk as compareSameHandType, except that when every compared position matches
	 * it returns 0 without consulting playedCards.
	 */
	public int compareRanks(Array<Card> handA, Array<Card> handB, HandType typeA) {
		int range = 5;
		if (typeA == HandType.XAMCO || typeA == HandType.TUQUY) {
			range = 2;
		}
		for (int i = 0; i < range; i++) {
			if (i == 3) {
				if (handA.size == 3 && handB.size == 3) {
					if (playedCards.contains(handA.get(0), false)) {
						return 1;
					}
					if (playedCards.contains(handB.get(0), false)) {
						return -1;
					}
					return 0;
				}
				if (handA.size == 3) {
					return -1;
				}
				if (handB.size == 3) {
					return 1;
				}
			}
			if (handA.get(0).rank == 1 || handB.get(0).rank == 1) {
				if (handA.get(i).getValue() > handB.get(i).getValue()) {
					return 1;
				}
				if (handA.get(i).getValue() < handB.get(i).getValue()) {
					return -1;
				}
			} else {
				int rankA = handA.get(i).rank;
				int rankB = handB.get(i).rank;
				if (rankA == 1) {
					rankA = 14;
				}
				if (rankB == 1) {
					rankB = 14;
				}
				if (rankA > rankB) {
					return 1;
				}
				if (rankA < rankB) {
					return -1;
				}
			}
		}
		return 0;
	}

	/**
	 * Người xếp sai chi bị tính thua với những người xếp đúng, rồi rời ván.
	 */
	public void settleRound() {
		for (Player p : playingPlayers) {
			p.total = 0;
		}
		Array<Player> valid = new Array<Player>();
		Array<Player> invalid = new Array<Player>();
		for (Player player : playingPlayers) {
			if (!hasValidSeries(player.lanes)) {
				invalid.add(player);
			} else {
				valid.add(player);
			}
		}

		for (Player player : invalid) {
			player.settle(valid);
		}
		for (Player player : playingPlayers) {
			player.score += player.total;
		}

		// Removal happens after the scoring loop, because removing from playingPlayers while
		// iterating it would disturb the iteration.
		for (Player player : invalid) {
			removePlayingPlayer(player);
		}
	}

	/**
	 * Khác loại thì trả hiệu theo thứ tự loại; cùng loại thì so chi tiết.
	 */
	public int compareGroups(Array<Card> handA, Array<Card> handB, int typeA, int typeB) {
		if (typeA != typeB) {
			return (typeA * -1 - 9) - (typeB * -1 - 9);
		}
		// Works on copies so arranging does not reorder the caller's lanes.
		Array<Card> a = new Array<Card>(handA);
		arrangeByType(a, HandType.values()[typeA]);
		Array<Card> b = new Array<Card>(handB);
		arrangeByType(b, HandType.values()[typeB]);
		return compareSpecialHands(a, b, HandType.values()[typeA]);
	}

	public void notifyPlay(int lane) {
		if (playListener != null)
			playListener.onPlay(lane);
	}

	/**
	 * Copies both hands before arrangeByType so the callers' arrays keep their order.
	 */
	public int compareHandsByType(Array<Card> handA, Array<Card> handB, HandType typeA, HandType typeB) {
		if (typeA.ordinal() < typeB.ordinal()) {
			return 1;
		}
		if (typeA.ordinal() > typeB.ordinal()) {
			return -1;
		}
		Array<Card> a = new Array<Card>();
		a.addAll(handA);
		arrangeByType(a, typeA);
		Array<Card> b = new Array<Card>();
		b.addAll(handB);
		arrangeByType(b, typeB);
		return compareSameHandType(a, b, typeA);
	}

	/**
	 * Clears all totals in a first pass before any recomputeTotal, then promotes lanes for each
	 * seated player.
	 */
	public void resetRoundState() {
		for (int s = 0; s < seatedPlayers.size; s++) {
			Player p = seatedPlayers.get(s);
			p.total = 0;
		}
		for (int s = 0; s < seatedPlayers.size; s++) {
			Player p = seatedPlayers.get(s);
			p.recomputeTotal();
			p.promoteLanes(true);
		}
	}

	/**
	 * So sánh 2 bố cục 3 chi: dương nếu A hơn, âm nếu B hơn, 0 nếu hòa hoặc cả
	 * hai đều xếp sai.
	 */
	public int compareBoards(Array<Array<Card>> handA, Array<Array<Card>> handB) {
		if (!hasValidSeries(handA) && !hasValidSeries(handB)) {
			return 0;
		}
		if (!hasValidSeries(handA)) {
			return -1;
		}
		if (!hasValidSeries(handB)) {
			return 1;
		}

		int result = 0;
		result += compareGroups(handA.get(0), handB.get(0), getHandType(handA.get(0)).ordinal(),
				getHandType(handB.get(0)).ordinal());

		result += compareGroups(handA.get(1), handB.get(1), getHandType(handA.get(1)).ordinal(),
				getHandType(handB.get(1)).ordinal());

		result += compareGroups(handA.get(2), handB.get(2), getHandType(handA.get(2)).ordinal(),
				getHandType(handB.get(2)).ordinal());

		return result;
	}

	public void lockTable() {
		this.locked = true;
	}

	/**
	 * Nếu compareBoards = 0 thì bố cục có ít chi MẬU THẦU hơn được ưu tiên.
	 */
	public int compareWithTieBreak(Array<Array<Card>> handA, Array<Array<Card>> handB) {
		int d = compareBoards(handA, handB);
		if (d == 0) {
			int mA = countMauThau(handA);
			int mB = countMauThau(handB);
			if (mA < mB)
				return 1;
			if (mA > mB)
				return -1;
		}
		return d;
	}

	public void notifyClear() {
		if (clearListener != null)
			clearListener.onClear();
	}

	public void notifyReset() {
		if (resetListener != null)
			resetListener.onReset();
	}

	/** Thêm bài của người chơi ở ghế đầu vào playedCards. */
	public void collectPlayedCards() {
		for (Array<Card> lane : seatedPlayers.get(0).lanes) {
			for (Card c : lane) {
				playedCards.add(c);
			}
		}
	}

	/** Số chi MẬU THẦU trong 1 bố cục 3 chi. */
	public int countMauThau(Array<Array<Card>> lanes) {
		int count = 0;
		for (Array<Card> lane : lanes) {
			if (getHandType(lane) == HandType.MAUTHAU)
				count++;
		}
		return count;
	}

	/** Số rank khác nhau. */
	public int countDistinctRanks(Array<Card> cards) {
		sortCardsByRank(cards, false);
		Card pre = cards.get(0);
		int count = 1;
		for (int i = 1; i < cards.size; i++) {
			if (cards.get(i).rank != pre.rank) {
				pre = cards.get(i);
				count++;
			}
		}
		return count;
	}

	/** Người có ăn trắng được tính tiền và rời ván. */
	public void discardLosers() {
		for (int s = 0; s < seatedPlayers.size; s++) {
			Player p = seatedPlayers.get(s);
			if (p.displayResult != BonusType.KHONGANTRANG) {
				p.settleRound();
				removePlayingPlayer(p);
			}
		}
	}

	/**
	 * Clears the tie-break cards before dealAndSchedule.
	 */
	public void clearAndDeal() {
		playedCards.clear();
		dealAndSchedule();
	}

	/**
	 * The end listener fires first; then the selected player's three lanes are zeroed and every
	 * other playing player's lanes are set to 1.
	 */
	public void handlePlayerSelect(Player selected) {
		if (endListener != null)
			endListener.onEnd();
		for (Player p : playingPlayers) {
			for (int i = 0;i < 3;i++) {
				if (p == selected) {
					p.zeroLane(i);
					continue;
				}
				p.setLaneValue(i, 1);
			}
		}
	}

	/**
	 * Absent or invalid players get zero deltas both ways. Otherwise the winner's lane sets the
	 * amount. Example: baseBet 10 and a winning lane 1 CULU gives 40, so the loser records -1 with
	 * 40 and the winner +1 with 40.
	 */
	public void battleLane(Player player1, Player player2, int lane) {
		if (!isPlayingPlayer(player1) || !isPlayingPlayer(player2)) {
			player1.addDelta(player2, 0, 0);
			player2.addDelta(player1, 0, 0);
			return;
		}

		if (!hasValidSeries(player1.lanes) || !hasValidSeries(player2.lanes)) {
			player1.addDelta(player2, 0, 0);
			player2.addDelta(player1, 0, 0);
			return;
		}
		int cmp = compareHands(player1.lanes.get(lane), player2.lanes.get(lane));
		if (cmp == -1) {
			int bonus = getBonusAmount(player2.lanes.get(lane), lane);
			player1.addDelta(player2, -1, bonus);
			player2.addDelta(player1, 1, bonus);
		} else if (cmp == 0) {
			player1.addDelta(player2, 0, 0);
			player2.addDelta(player1, 0, 0);
		} else if (cmp == 1) {
			int bonus = getBonusAmount(player1.lanes.get(lane), lane);
			player1.addDelta(player2, 1, bonus);
			player2.addDelta(player1, -1, bonus);
		}
	}

	public void refreshHandsAfter() {
		if (shuffleListener != null)
			shuffleListener.onShuffle();
	}

	/**
	 * refreshHands runs now; finishTurnSequence follows 0.5 s later.
	 */
	public void dealAndSchedule() {
		refreshHands();
		ActorUtils.delay(GameTable.stage, 0.5f, () ->
				finishTurnSequence());
	}

	/** Số rank có từ 2 lá trở lên. */
	public int countPairKinds(IndexedLinkedHashMap<Integer, Integer> map) {
		int kinds = 0;
		for (int i = 0; i < map.size(); i++) {
			int count = map.getValueAt(i);
			if (count > 1)
				kinds++;
		}
		return kinds;
	}

	public void removeCards(Array<Card> from, Array<Card> toRemove) {
		from.removeAll(toRemove, false);
	}

	/** Số lá nhiều nhất của một rank. */
	public int maxGroupSize(IndexedLinkedHashMap<Integer, Integer> map) {
		int mx = 1;
		for (int i = 0; i < map.size(); i++) {
			int s = map.getValueAt(i);
			if (s > mx)
				mx = s;
		}
		return mx;
	}

	/** Bỏ tối đa 2 lá có rank cho trước khỏi mảng. */
	public void removeRank(Array<Card> cards, int rank) {
		int removed = 0;
		for (int i = 0; i < cards.size; i++) {
			if (cards.get(i).rank == rank) {
				cards.removeIndex(i);
				removed++;
				i--;
				if (removed == 2)
					break;
			}
		}
	}

	/** Tìm cách xếp 3 chi tốt nhất cho 13 lá. */
	public Array<Array<Card>> findBestArrangement(Array<Card> hand) {
		Array<Array<Card>> best = new Array<Array<Card>>();
		Array<Array<Card>> current = new Array<Array<Card>>();
		for (int i = 0; i < 3; i++) {
			best.add(new Array<Card>());
			current.add(new Array<Card>());
		}
		// Duyệt chọn 5 lá đầu
		Array<Card> available = new Array<Card>();
		// Tries every 5-card choice for lane 0 (13 choose 5 = 1287) and assumes the hand has
		// exactly 13 cards. The three nested loops that follow pick lane 2 from the eight leftover
		// cards. Those indices run 0..5, 1..6 and 2..7, which gives 56 combinations per lane-0
		// choice. The five unpicked cards form lane 1.
		int[] idx = new int[8];
		for (idx[0] = 0; idx[0] < 13; idx[0]++) {
			for (idx[1] = idx[0] + 1; idx[1] < 13; idx[1]++) {
				for (idx[2] = idx[1] + 1; idx[2] < 13; idx[2]++) {
					for (idx[3] = idx[2] + 1; idx[3] < 13; idx[3]++) {
						for (idx[4] = idx[3] + 1; idx[4] < 13; idx[4]++) {
							available.clear();
							available.addAll(hand);
							current.get(0).clear();
							current.get(0).add(available.get(idx[0]));
							current.get(0).add(available.get(idx[1]));
							current.get(0).add(available.get(idx[2]));
							current.get(0).add(available.get(idx[3]));
							current.get(0).add(available.get(idx[4]));
							HandType type1 = getHandType(current.get(0));
							// A MAUTHAU lane 0 is never kept, so every accepted layout has at
							// least a DOI in lane 0.
							if (type1 == HandType.MAUTHAU) {
								continue;
							}
							available.removeAll(current.get(0), false);
							HandType bestType1 = getHandType(best.get(0));
							// Prunes lane-0 choices weaker than the current best's lane 0; the
							// guard on size skips this while best is still empty.
							if (best.get(0).size > 0
									&& compareGroups(current.get(0), best.get(0), type1.ordinal(), bestType1.ordinal()) < 0) {
								continue;
							}
							for (idx[5] = 0; idx[5] < 6; idx[5]++) {
								for (idx[6] = idx[5] + 1; idx[6] < 7; idx[6]++) {
									for (idx[7] = idx[6] + 1; idx[7] < 8; idx[7]++) {
										current.get(2).clear();
										current.get(2).add(available.get(idx[5]));
										current.get(2).add(available.get(idx[6]));
										current.get(2).add(available.get(idx[7]));
										Array<Card> remaining = new Array<Card>();
										remaining.addAll(available);
										removeCards(remaining, current.get(2));
										current.get(1).clear();
										current.get(1).addAll(remaining);
										if (hasValidSeries(current)) {
											// A valid layout replaces best only when
											// compareWithTieBreak ranks it strictly higher, so
											// among equal layouts the first found is kept.
											if (best.get(0).size == 0 || compareWithTieBreak(current, best) > 0) {
												best.get(0).clear();
												best.get(0).addAll(current.get(0));
												best.get(1).clear();
												best.get(1).addAll(current.get(1));
												best.get(2).clear();
												best.get(2).addAll(current.get(2));
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return best;
	}

	/**
	 * Schedules one DealTask per card until the deck count reaches 52 - 13 per seat, 0.01 s apart.
	 * Example: 4 seats and 52 cards give 52 tasks with index 0 to 51, and endDealPhase runs at
	 * 0.51 + 1.0 = 1.51 s; with 2 seats, 26 tasks.
	 */
	public void dealRound() {
		dealing = true;
		int curentDeckSize = deck.size;
		Array<Card> seat0Cards = new Array<Card>();
		Array<Card> seat1Cards = new Array<Card>();
		deck.removeAll(seat0Cards, false);
		deck.removeAll(seat1Cards, false);
		int index = -1;
		while (curentDeckSize > (52 - seatedPlayers.size * 13)) {
			for (int i = 0; i < seatedPlayers.size && curentDeckSize > (52 - seatedPlayers.size * 13); i++) {
				index++;
				ActorUtils.delay(GameTable.stage, 0.01f * index, new DealTask(this, i, seat0Cards, seat1Cards, index));
				curentDeckSize--;
			}
		}
		ActorUtils.delay(GameTable.stage, 0.01f * index + 1.0f, () ->
				endDealPhase());
	}

	/**
	 * The search runs before the finished and locked checks; the new lanes are then assigned and
	 * finalizeLanes and finish are queued with Gdx.app.postRunnable for the next frame on the
	 * application thread.
	 */
	public void arrangeForPlayer(final Player player) {
		Array<Card> hand = new Array<Card>();
		hand.addAll(player.lanes.get(0));
		hand.addAll(player.lanes.get(1));
		hand.addAll(player.lanes.get(2));
		final Array<Array<Card>> lanes = findBestArrangement(hand);

		if (player.finished || locked)
			return;
		player.lanes = lanes;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				player.finalizeLanes();
				player.finish();
			}
		});
	}

	/**
	 * Seat effects and the icon are updated even when locked; only lane finalizing and resets stop
	 * early.
	 */
	public void refreshHands() {
		GameTable.instance.flushSeatEffects();
		GameScreen.instance.hideIcon(false);
		if (locked)
			return;
		for (Player player : seatedPlayers) {
			player.finalizeLanes();
			player.notifyStart();
			for (int j = 0;j < 3;j++) {
				player.setLaneValue(j, 0);
			}
		}
		for (Player player : seatedPlayers) {
			player.refreshAll(false);
		}
	}

	/**
	 * Puts the defining cards first and the rest after, in the order compareSameHandType walks:
	 * straights and flushes by descending value, four or three of a kind and pairs at the front,
	 * leftover cards behind.
	 */
	public void arrangeHand(Array<Card> cells) {
		HandType type = getHandType(cells);
		if (type == HandType.THUNGPHASANH || type == HandType.THUNG) {
			sortCardsByValue(cells, true);
			return;
		}
		if (type == HandType.SANH) {
			sortCardsByRank(cells, true);
			// Ranks 5, 4, 3, 2, 1 put rank 2 second to last, so a straight with rank 1 at the low
			// end keeps rank order; any other straight is re-sorted by value.
			if (cells.get(cells.size - 2).rank == 2) {
			} else {
				sortCardsByValue(cells, true);
			}
			return;
		}
		if (type == HandType.TUQUY) {
			sortCardsByRank(cells, true);
			// Example: ranks 9, 5, 5, 5, 5 have different first two cards, so the 9 and the last 5
			// swap, giving 5, 5, 5, 5, 9.
			if (cells.get(0).rank != cells.get(1).rank) {
				swapCards(cells, cells.get(0), cells.get(4));
			}
			return;
		}
		if (type == HandType.CULU) {
			sortCardsByValue(cells, true);
			// Example: K, K, 4, 4, 4 has the pair first, so the two K move to the end and give 4,
			// 4, 4, K, K.
			if (cells.get(1).rank != cells.get(2).rank) {
				Card a = cells.get(0);
				Card b = cells.get(1);
				cells.removeValue(a, false);
				cells.removeValue(b, false);
				cells.add(a);
				cells.add(b);
			}
			return;
		}
		if (type == HandType.XAMCO) {
			sortCardsByValue(cells, true);
			// Looks for three equal ranks around index i and moves them, in order, to the front
			// via removeCards and insertCards.
			for (int i = 1; i < cells.size - 1; i++) {
				if (cells.get(i + 1).rank == cells.get(i).rank) {
					if (cells.get(i - 1).rank == cells.get(i).rank) {
						Array<Card> triple = new Array<Card>();
						triple.add(cells.get(i - 1));
						triple.add(cells.get(i));
						triple.add(cells.get(i + 1));
						removeCards(cells, triple);
						insertCards(cells, triple, 0);
						break;
					}
				}
			}
			return;
		}
		if (type == HandType.THU) {
			sortCardsByValue(cells, true);
			// Example: 9, Q, Q, 5, 5 moves the 9 to the end; Q, Q, 8, 5, 5 has equal last cards,
			// so the middle 8 moves to the end, giving Q, Q, 5, 5, 8.
			if (cells.get(0).rank != cells.get(1).rank) {
				Card a = cells.get(0);
				cells.removeValue(a, false);
				cells.add(a);
				return;
			}
			if (cells.get(4).rank == cells.get(3).rank) {
				Card a = cells.get(2);
				cells.removeValue(a, false);
				cells.add(a);
				return;
			}
			return;
		}
		if (type == HandType.DOI) {
			sortCardsByValue(cells, true);
			// Inserting a and then b at index 0 leaves the pair at the front as b, a.
			for (int i = 0; i < cells.size - 1; i++) {
				if (cells.get(i).rank == cells.get(i + 1).rank) {
					Card a = cells.get(i);
					Card b = cells.get(i + 1);
					cells.removeValue(a, false);
					cells.removeValue(b, false);
					cells.insert(0, a);
					cells.insert(0, b);
					break;
				}
			}
			return;
		}
		if (type == HandType.MAUTHAU) {
			sortCardsByValue(cells, true);
		}
	}

	public Array<Player> getPlayingPlayers() {
		return playingPlayers;
	}

	/**
	 * Same layouts as arrangeHand, but the caller supplies the type; compareGroups and
	 * compareHandsByType pass getHandType results so the type is not derived twice.
	 */
	public void arrangeByType(Array<Card> cells, HandType type) {
		if (type == HandType.THUNGPHASANH || type == HandType.THUNG) {
			sortCardsByValue(cells, true);
			return;
		}
		if (type == HandType.SANH) {
			sortCardsByRank(cells, true);
			if (cells.get(cells.size - 2).rank == 2) {
			} else {
				sortCardsByValue(cells, true);
			}
			return;
		}
		if (type == HandType.TUQUY) {
			sortCardsByRank(cells, true);
			if (cells.get(0).rank != cells.get(1).rank) {
				swapCards(cells, cells.get(0), cells.get(4));
			}
			return;
		}
		if (type == HandType.CULU) {
			sortCardsByValue(cells, true);
			if (cells.get(1).rank != cells.get(2).rank) {
				Card a = cells.get(0);
				Card b = cells.get(1);
				cells.removeValue(a, false);
				cells.removeValue(b, false);
				cells.add(a);
				cells.add(b);
			}
			return;
		}
		if (type == HandType.XAMCO) {
			sortCardsByValue(cells, true);
			for (int i = 1; i < cells.size - 1; i++) {
				if (cells.get(i + 1).rank == cells.get(i).rank) {
					if (cells.get(i - 1).rank == cells.get(i).rank) {
						Array<Card> triple = new Array<Card>();
						triple.add(cells.get(i - 1));
						triple.add(cells.get(i));
						triple.add(cells.get(i + 1));
						removeCards(cells, triple);
						insertCards(cells, triple, 0);
						break;
					}
				}
			}
			return;
		}
		if (type == HandType.THU) {
			sortCardsByValue(cells, true);
			if (cells.get(0).rank != cells.get(1).rank) {
				Card a = cells.get(0);
				cells.removeValue(a, false);
				cells.add(a);
				return;
			}
			if (cells.get(4).rank == cells.get(3).rank) {
				Card a = cells.get(2);
				cells.removeValue(a, false);
				cells.add(a);
				return;
			}
			return;
		}
		if (type == HandType.DOI) {
			sortCardsByValue(cells, true);
			for (int i = 0; i < cells.size - 1; i++) {
				if (cells.get(i).rank == cells.get(i + 1).rank) {
					Card a = cells.get(i);
					Card b = cells.get(i + 1);
					cells.removeValue(a, false);
					cells.removeValue(b, false);
					cells.insert(0, a);
					cells.insert(0, b);
					break;
				}
			}
			return;
		}
		if (type == HandType.MAUTHAU) {
			sortCardsByValue(cells, true);
		}
	}

	/**
	 * Arranges cards in place, then returns the cards outside the defining group: index 4 for
	 * TUQUY and THU, indexes 3 and 4 for a 5-card XAMCO, everything after the pair for DOI, all
	 * cards for MAUTHAU, and nothing for the other types.
	 */
	public Array<Card> getDiscardCards(Array<Card> cards) {
		arrangeHand(cards);
		Array<Card> result = new Array<Card>();
		if (getHandType(cards) == HandType.TUQUY) {
			result.add(cards.get(4));
			return result;
		}
		if (getHandType(cards) == HandType.XAMCO) {
			if (cards.size == 3) {
				return result;
			}
			result.add(cards.get(3));
			result.add(cards.get(4));
			return result;
		}
		if (getHandType(cards) == HandType.THU) {
			result.add(cards.get(4));
			return result;
		}
		if (getHandType(cards) == HandType.DOI) {
			for (int i = 2;i < cards.size;i++) {
				result.add(cards.get(i));
			}
			return result;
		}
		if (getHandType(cards) == HandType.MAUTHAU) {
			result.addAll(cards);
			return result;
		}
		return result;
	}

	/** Người chơi chính (người đầu tiên trong players). */
	public Player getHumanPlayer() {
		return players.get(0);
	}

	public void sortCardsByValue(Array<Card> cards, final boolean descending) {
		if (cards == null) {
			return;
		}
		cards.sort(new Comparator<Card>() {
			@Override
			public int compare(Card a, Card b) {
				return descending ? Card.compareByValue(b, a) : Card.compareByValue(a, b);
			}
		});
	}

	public String getHandTypeName(HandType type) {
		// Any type not listed, including null, falls through to an empty string passed to
		// translate.
		return Translator.translate(type == HandType.THUNGPHASANH ? "Thùng Phá Sảnh" : type == HandType.TUQUY ? "Tứ Quý" : type == HandType.CULU ? "Cù Lũ"
				: type == HandType.THUNG ? "Thùng" : type == HandType.SANH ? "Sảnh" : type == HandType.XAMCO ? "Sám Cô" : type == HandType.THU ? "Thú"
						: type == HandType.DOI ? "Đôi" : type == HandType.MAUTHAU ? "Mậu Thầu" : "");
	}

	public String getBonusLabel(HandType type, int laneIndex, int rank) {
		if (type == HandType.THUNGPHASANH && laneIndex == 1) {
			return Translator.translate("Thùng Phá Sảnh Chi 2");
		}
		// The rank check comes before the lane checks, so a TUQUY with rank 1 gets this label whatever
		// its lane.
		if (type == HandType.TUQUY && rank == 1) {
			return Translator.translate("Tứ Quý Át");
		}
		if (type == HandType.XAMCO && rank == 1 && laneIndex == 2) {
			return Translator.translate("Sám Cô Át");
		}
		if (type == HandType.TUQUY && laneIndex == 1) {
			return Translator.translate("Tứ Quý Chi 2");
		}
		if (type == HandType.CULU && laneIndex == 1) {
			return Translator.translate("Cù Lũ Chi 2");
		}
		if (type == HandType.XAMCO && laneIndex == 2) {
			return Translator.translate("Sám Cô Chi 3");
		}
		return getHandTypeName(type);
	}

	/**
	 * Lần lượt so từng chi; nếu chỉ còn tối đa 1 người trong ván thì kết thúc lượt.
	 */
	public void compareLanes() {
		for (Player p : playingPlayers) {
			p.updateAll(true);
		}
		if (playingPlayers.size <= 1) {
			for (int i = 0; i < seatedPlayers.size; i++) {
				Player p = seatedPlayers.get(i);
				p.relayoutLanes();
			}
			finishTurnAll();
			return;
		}
		for (int i = 0; i < 3; i++) {
			int lane = i;
			ActorUtils.delay(GameTable.stage, i * 4, () ->
					startEndPhase(lane));
		}
		ActorUtils.delay(GameTable.stage, 12, () ->
				revealHands());
	}

	/**
	 * Người chơi đầu tiên sẵn sàng, chỉ khi trong ván còn hơn 2 người.
	 */
	public Player findReadyPlayer() {
		if (playingPlayers.size <= 2)
			return null;
		for (Player p : seatedPlayers) {
			if (p.allAtLeastThree()) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Commits every seated player's result, total and score, then plays win for a score of 0 or
	 * more and lose below 0. Fireworks and the win text need a score above 0. Clearing roundEnded
	 * lets checkGameEnd run for the next round.
	 */
	public void endRound() {
		GameTable.setEndGame(true);

		for (int i = 0; i < seatedPlayers.size; i++) {
			Player p = seatedPlayers.get(i);
			p.commitResult();
			p.commitTotal();
			p.notifyScore();
		}

		if (getHumanPlayer().score >= 0) {
			if (getHumanPlayer().score > 0) {
				Fireworks.playShow();
			}
			Sound.playWin();
		} else {
			Sound.playLose();
		}
		if (getHumanPlayer().score > 0) {
			DealScreen.openWithText(Translator.translate("CHIẾN THẮNG"));
		}
		phase = Phase.TINHTIENXONG;
		GameStateManager.instance.saveGameState();
		GameStateManager.instance.savePlayState();
		GameTable.instance.tryShowReactions();
		finished = true;
		roundEnded = false;
		ActorUtils.delay(GameTable.stage, 0.5f, () ->
				continueAfterRound());
	}

	/** Rút lá trên cùng của bộ bài; null nếu đã hết. */
	public Card drawCard() {
		if (deck.size == 0)
			return null;
		Card c = deck.peek();
		deck.removeValue(c, false);
		return c;
	}

	/** Tiền thưởng theo loại ăn trắng, tính theo baseBet. */
	public int getBonusScore(BonusType bonus) {
		if (bonus == BonusType.RONGLOC) {
			return baseBet * 72;
		}
		if (bonus == BonusType.SANHRONG) {
			return baseBet * 36;
		}
		if (bonus == BonusType.NAMDOIMOTXAM) {
			return baseBet * 36;
		}
		if (bonus == BonusType.LUCPHE) {
			return baseBet * 18;
		}
		if (bonus == BonusType.BATHUNG) {
			return baseBet * 18;
		}
		if (bonus == BonusType.BASANH) {
			return baseBet * 18;
		}
		if (bonus == BonusType.CUNGMAU13) {
			return baseBet * 30;
		}
		if (bonus == BonusType.CUNGMAU12) {
			return baseBet * 24;
		}
		return 0;
	}

	/** Tiền thắng một chi theo loại bài và chi. */
	public int getBonusAmount(Array<Card> cells, int laneIndex) {
		if (getHandType(cells) == HandType.THUNGPHASANH) {
			if (laneIndex == 0)
				return baseBet * 10;
			if (laneIndex == 1)
				return baseBet * 20;
		}
		if (getHandType(cells) == HandType.TUQUY) {
			Array<Card> clone = new Array<Card>();
			clone.addAll(cells);
			arrangeHand(clone);
			if (clone.get(0).rank == 1 && BetScreen.isCalcEnabled) {
				return baseBet * 20;
			}
			if (laneIndex == 0)
				return baseBet * 8;
			if (laneIndex == 1)
				return baseBet * 16;
		}
		if (getHandType(cells) == HandType.CULU && laneIndex == 1) {
			return baseBet * 4;
		}
		if (getHandType(cells) == HandType.XAMCO && laneIndex == 2) {
			if (containsRank(cells, 1) && BetScreen.isCalcEnabled)
				return baseBet * 20;
			return baseBet * 6;
		}
		return baseBet;
	}

	/** Số lá Át (rank 1) của các người chơi đang ngồi. */
	public int countAces() {
		int count = 0;
		for (Player player : seatedPlayers) {
			for (Array<Card> hand : player.lanes) {
				for (Card card : hand) {
					if (card.rank == 1) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Loại bộ bài, từ thấp đến cao: Mậu Thầu -> Đôi -> Thú -> Sám Cô -> Sảnh ->
	 * Thùng -> Cù Lũ -> Tứ Quý -> Thùng Phá Sảnh.
	 */
	public HandType getHandType(Array<Card> cards) {
		Array<Card> copy = new Array<Card>(cards);
		IndexedLinkedHashMap<Integer, Integer> map = countByRank(copy);
		int maxGroup = maxGroupSize(map); // 4 = tứ quý, 3 = samcô, 2 = đôi, 1 = các quân đơn
		int pairKinds = countPairKinds(map); // số rank có từ 2 lá
		if (maxGroup > 1) {
			if (maxGroup == 4) return HandType.TUQUY;
			if (maxGroup == 3) {
				if (pairKinds > 1) return HandType.CULU; // lủ: có 3 + 1 đôi
				return HandType.XAMCO;
			} else {
				if (pairKinds > 1) return HandType.THU; // thú: có 2 đôi + 1 lẻ
				return HandType.DOI;
			}
		}
		boolean isSameSuitFlush = isSameSuit(copy);
		boolean straight = isStraight(copy);
		if (straight && isSameSuitFlush) return HandType.THUNGPHASANH;
		else if (straight) return HandType.SANH;
		else if (isSameSuitFlush) return HandType.THUNG;
		else return HandType.MAUTHAU;
	}

	/**
	 * Shows the new-game and replay buttons and clears paused, which continueAfterRound checks.
	 */
	public void resetTableSettings() {
		GameScreen.instance.newGameButton.setVisible(true);
		GameScreen.instance.replayButton.setVisible(true);
		paused = false;
	}

	/** Chèn các lá của piece vào main tại vị trí idx. */
	public void insertCards(Array<Card> main, Array<Card> piece, int idx) {
		int targetSize = main.size + piece.size;
		int offset = 0;
		while (main.size < targetSize) {
			main.insert(idx + offset, piece.get(offset));
			offset++;
		}
	}

	/** Có người đang trong ván xếp sai chi. */
	public boolean hasNonSeries() {
		for (Player p : playingPlayers) {
			if (!hasValidSeries(p.lanes)) {
				return true;
			}
		}
		return false;
	}

	/** Có lá nào mang rank cho trước. */
	public boolean containsRank(Array<Card> cards, int rank) {
		for (Card c : cards) {
			if (c.rank == rank)
				return true;
		}
		return false;
	}

	/** Có lá khác cùng rank với card. */
	public boolean hasSameRankOther(Array<Card> cards, Card card) {
		for (Card c : cards) {
			if (c != card && c.rank == card.rank) {
				return true;
			}
		}
		return false;
	}

	/** Có người đang ngồi được ăn trắng. */
	public boolean hasSpecialPlayer() {
		for (Player p : seatedPlayers) {
			if (p.displayResult != BonusType.KHONGANTRANG) {
				return true;
			}
		}
		return false;
	}

	/** Người chơi còn trong ván. */
	public boolean isPlayingPlayer(Player p) {
		return playingPlayers.contains(p, false);
	}

	/** Sảnh: mỗi lá cách nhau 1 rank. */
	public boolean isStraight(Array<Card> five) {
		if (five.size != 5)
			return false;
		sortCardsByRank(five, false);
		Array<Card> altHand;
		for (int i = 0; i < five.size - 1; i++) {
			if (five.get(i + 1).rank - five.get(i).rank != 1) {
				altHand = new Array<Card>();
				altHand.addAll(five);
				sortCardsByValue(altHand, false);
				for (i = 0; i < altHand.size - 1; i++) {
					if (altHand.get(i + 1).getValue() - altHand.get(i).getValue() != 1) {
						return false;
					}
				}
				return true;
			}
		}
		return true;
	}

	/** Ba lá cách nhau 1 rank (dùng cho “Ba Sảnh”). */
	public boolean isSanhTriple(Array<Card> three) {
		if (three.size != 3)
			return false;
		sortCardsByRank(three, false);
		if (three.get(1).rank - three.get(0).rank == 1 && three.get(2).rank - three.get(1).rank == 1) {
			return true;
		}
		sortCardsByValue(three, false);
		if (three.get(1).getValue() - three.get(0).getValue() == 1 && three.get(2).getValue() - three.get(1).getValue() == 1) {
			return true;
		}
		return false;
	}

	/** Ba Sảnh: chi 1 & chi 2 là Sảnh/Thùng Phá Sảnh, chi 3 là 3 lá liên tiếp. */
	public boolean isBaSanh(Array<Array<Card>> lanes) {
		if (!(getHandType(lanes.get(0)) == HandType.SANH || getHandType(lanes.get(0)) == HandType.THUNGPHASANH)) {
			return false;
		}
		if (!(getHandType(lanes.get(1)) == HandType.SANH || getHandType(lanes.get(1)) == HandType.THUNGPHASANH)) {
			return false;
		}
		if (!isSanhTriple(lanes.get(2))) {
			return false;
		}
		return true;
	}

	/** 5 lá cùng suit. */
	public boolean isSameSuit(Array<Card> five) {
		if (five.size != 5)
			return false;
		for (int i = 0; i < five.size - 1; i++) {
			if (five.get(i + 1).suit != five.get(i).suit) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Static bridge that DealTask uses to reach the private dealNextCard.
	 */
	public static void dealCardFor(Table table, int seatIndex, Array seat0Cards, Array seat1Cards, int index) {
		table.dealNextCard(seatIndex, seat0Cards, seat1Cards, index);
	}

	/** Được gọi khi lật bài; mặc định không làm gì. */
	public void onReveal() {}

	public enum GameState {
		START,
		PLAYING,
		PAUSED,
		OVER
	}

	/**
	 * Ordered strongest first: compareHandsByType treats a lower ordinal as the winner, and
	 * compareGroups subtracts ordinals.
	 */
	public enum HandType {
		THUNGPHASANH,
		TUQUY,
		CULU,
		THUNG,
		SANH,
		XAMCO,
		THU,
		DOI,
		MAUTHAU
	}

	/**
	 * KHONGANTRANG means no special result; classifyBonus acts only on players still holding it,
	 * and getBonusScore pays 0 for it.
	 */
	public enum BonusType {
		KHONGANTRANG,
		RONGLOC,
		SANHRONG,
		NAMDOIMOTXAM,
		LUCPHE,
		BATHUNG,
		BASANH,
		CUNGMAU12,
		CUNGMAU13
	}

	/**
	 * resetDeck sets CHUANHANBAI, checkGameEnd sets TINHTIEN before dealing, and endRound sets
	 * TINHTIENXONG before saving.
	 */
	public enum Phase {
		CHUANHANBAI,
		MAYXEPBAI,
		PLAYERXEPBAI,
		TINHTIEN,
		TINHTIENXONG,
		XEPBAI
	}
}
