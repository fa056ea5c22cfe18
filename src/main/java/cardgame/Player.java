/*
 * Holds one seat's cards in three lanes, its points, and per-opponent bookkeeping, and passes
 * changes on to the cards and to registered listeners. Cards are pushed state through their notify
 * methods, and events go to single listener fields or to the row and phase handler arrays, each
 * checked for null first. The shared Table.instance supplies seated and playing players, hand
 * comparison, bonus amounts and the paused and finished flags. resetMaps must run before addDelta,
 * deltaOf, applyPenalty or winners, because those read the opponent keys it puts in place.
 * rebuildLanes fixes one order: lane slots and points, then phase events, then row and flag
 * updates, then zeroed values, then unmatched markings.
 */
package cardgame;

import com.badlogic.gdx.utils.Array;

import app.cards.ArrangeScreen;
import data.DeviceInfo;
import cardgame.Table.BonusType;
import cardgame.Table.HandType;
import game.core.IndexedLinkedHashMap;
import calmeVo.Sound;

import java.util.Map;

public class Player {
		/**
		 * Stage points that settle, settleRound, distributeDeltas and recomputeTotal move between
		 * players directly, while score gathers round increments from addScore and commitTotal
		 * banks it.
		 */
		public int total;
		/**
		 * The constructor creates three lanes; addCell fills lane 0 to five cards, then lane 1 to
		 * five, and puts every further card in lane 2.
		 */
		public Array<Array<Card>> lanes;
		/**
		 * Set by distributeDeltas when it settles at least one winner, and cleared by reset.
		 */
		public boolean dirty;         

		public static interface RowListener {
		public void onRow(int lane, HandType type, boolean showBonus, int topRank) ;
	}
		public static interface TotalListener {
		public void onTotal(int tot);
	}
	public static interface AnimListener {
		public void play(int lane, boolean valid);
	}
		public static interface PhaseListener {
		public void onPhase(int lane);
	}
		public static interface OutcomeListener {
		public void onOutcome(BonusType outcome);
	}
		public interface ScoreListener {
		public void onScore(int score);
	}
	public static interface SlotListener {
		public void onSlot(int lane);
	}
	public static interface ReadyListener {
		public void onReady();
	}
	
	public static interface IndexListener {
		public void onIndex(int idx) ;
	}
	
	public static interface TickListener {
		/** Notify after total points are added to balance. */
		public void tick();
	}
	
	public static interface StartListener {
		public void onStart();
	}
	
	public static interface FinishListener {
		public void onFinish();
	}
	
	public static interface ResultListener {
		public void onResult(BonusType result);
	}
	public ReadyListener onReady;
	public FinishListener onFinish;
	public StartListener onStart;
	public TickListener onTick;
	public ResultListener onResult;
	/**
	 * Once resetMaps runs, each other seated player is a key; counts sums outcomes, sums sums
	 * outcome * delta, and deltas keeps only the latest outcome * delta.
	 */
	public IndexedLinkedHashMap<Player, Integer> counts;
	public IndexedLinkedHashMap<Player, Integer> sums;
	public IndexedLinkedHashMap<Player, Integer> deltas;
	/**
	 * Gains one entry per addDelta call; only its size is read, by hasReached.
	 */
	public Array<Integer> history;
	public int seat;
	public boolean finished;
	public Array<RowListener> rowHandlers;

	public TotalListener onTotalChange;

	public BonusType displayResult;
	public Array<PhaseListener> phaseHandlers;
	public OutcomeListener onOutcome;
	public ScoreListener onScore;
	public SlotListener onSlot;
	public AnimListener onAnim;
	public IndexListener onIndex;
	public int score;
	/**
	 * Holds a seat-0 result that applyResult defers until commitResult copies it into
	 * displayResult.
	 */
	public BonusType pendingResult;
	/**
	 * The constructor does not set this, so it must be assigned before commitTotal gets past its
	 * paused check.
	 */
	public PlayerProfile totals;
	

	public void setOnScore(ScoreListener l) {
		onScore = l;
	}

	public void setOnIndex(IndexListener l) {
		onIndex = l;
	}

	public void addPhaseHandler(PhaseListener h) {
		phaseHandlers.add(h);
	}
	
	
	/**
	 * Lanes and maps start empty; the maps get their opponent keys only from resetMaps.
	 */
	public Player(Table t){
		
		rowHandlers =   new Array<RowListener>();
		phaseHandlers = new Array<PhaseListener>();
		lanes = new Array<Array<Card>>();
		for (int i = 0; i < 3; i++) lanes.add(new Array<Card>());
		counts   = new IndexedLinkedHashMap<Player, Integer>();
		sums     = new IndexedLinkedHashMap<Player, Integer>();
		deltas   = new IndexedLinkedHashMap<Player, Integer>();
		history = new Array<Integer>();
	}
	public void reset() {
		dirty = false;
		history.clear();
		total = 0;
		score = 0;
		resetMaps();
		// playingPlayers belongs to the shared table, so resetting any one player refills the
		// table's playing list from the seated list.
		Table.instance.playingPlayers.clear();
		Table.instance.playingPlayers.addAll(Table.instance.seatedPlayers);
	}
	/**
	 * Every winner takes twice its per-lane bonus for each of the three lanes from this player's
	 * total. A bonus of 3 moves 6 points, so 18 over all lanes.
	 */
	public void settle(Array<Player> winners) {
		for (int i = 0; i < 3; i++) {
			zeroLane(i);
		}

		for (Player w : winners) {
			for (int i = 0; i < 3; i++) {
				int reward = Table.instance.getBonusAmount(w.lanes.get(i), i) * 2;
				this.total -= reward; // deduct immediately
				w.total += reward; // add to winner
				
			}
		}
		notifyFinish();
		refreshAll(true);
	}

	public void notifyAnim(int lane, boolean valid) {
		if (onAnim != null)
			onAnim.play(lane, valid);
	}

	/**
	 * Listeners get the increment k here, but the stage total from notifyTotal and the round's
	 * score from commitTotal.
	 */
	public void addScore(int k) {
		score += k;
		if (onTotalChange != null)
			onTotalChange.onTotal(k);
	}

	public void notifyTotal() {
		if (onTotalChange != null)
			onTotalChange.onTotal(total);
	}

	public void finish() {
		
		// Only seat 0 fires the start listener.
		if(seat ==0)
		notifyStart();

		setLanesEnabled(true);
		// finished is set just before the table's game-end check runs.
		finished = true;
		Table.instance.checkGameEnd();
	}

	public void recomputeTotal() {
		// Only rank-1 cards across all three lanes are counted.
		int aces = 0;

		for (Array<Card> lane : lanes)
			for (Card cell : lane)
				if (cell.rank == 1)
					aces++;

		// With 4 seated, 2 rank-1 cards, 5 aces at the table and a base bet of 10, total grows
		// by (8 - 5) * 10 = 30.
		int collected = Table.instance.seatedPlayers.size * aces;
		int delta = (collected - Table.instance.countAces())
				* Table.baseBet;
		this.total += delta;
	}

	public void reindexLane(int lane) {
		Array<Card> row = lanes.get(lane);
		for (int i = 0; i < row.size; i++) {
			row.get(i).notifyValue(i); // 0,1,2...
		}
	}

	
	public void notifyOutcome(BonusType type) {
		if (onOutcome != null)
			onOutcome.onOutcome(type);
	}

	public void notifyTick() {
		if (onTick != null)
			onTick.tick();
	}

	public void setLanesEnabled(boolean enabled) {
		for (Array<Card> arr : lanes) {

			for (Card c : arr) {
				c.notifyLock(!enabled);
			}
		}
	}

	public void notifyStart() {
		if (onStart != null) 
			onStart.onStart();
	}

	public void commitResult() {
		displayResult = pendingResult; // now show the result
		setLanesEnabled(true); // back to enabled
	}

	public void refreshAll(boolean show) {
		for (int i = 0; i < 3; i++)
			refreshLane(i, show);
	}

	public void refreshLane(int i, boolean selected) {
		for (Card cell : lanes.get(i)) {
			cell.notifySelect(selected);
		}
	}

	

	/**
	 * If sums holds -6 for winner o, this player's total drops by 6 and o's rises by 6.
	 */
	public void distributeDeltas() {
		for (Player o : this.winners()) {
			int delta = this.deltaOf(o);
			this.addPoints(delta);
			o.addPoints(-delta);
			this.dirty = true;
		}
	}

	public void setLaneReady(int lane, boolean show) {
		int isize = lanes.get(lane).size;
		for (int i = 0; i < isize; i++) {
			lanes.get(lane).get(i).notifyToggle(show);
		}
	}

	public void notifyFinish() {
		if (onFinish != null)
			onFinish.onFinish();
	}

	public void notifyReady() {
 		if (onReady != null)
			onReady.onReady();
	}

	public void notifyResult(BonusType type) {
		if (onResult != null)
			onResult.onResult(type);
	}

	public void commitTotal() {
		// While paused, nothing is fired and nothing is banked.
		if (Table.instance.paused)
			return;
		// The listener gets score even after the table has finished; the balance changes only
		// while it has not.
		if (onTotalChange != null)
			onTotalChange.onTotal(score);
		if (!Table.instance.finished) {
			totals.balance += score;
			// Only seat 0 writes the balance to device storage.
			if (this.seat == 0)
				DeviceInfo.setMoney(totals.balance);
			notifyTick();
		}
	}

	public void setLaneValue(int lane, int val) {
		for (Card c : lanes.get(lane))
			c.notifyObservers(val);
	}

	public void markUnmatched() {
		// Only seat 0 marks cards.
		if (seat != 0)
			return;

		Array<Card> skip = new Array<Card>();

		// Collect the discard cards of a copy of each lane.
		Array<Array<Card>> laneCopies = new Array<Array<Card>>();
		for (int i = 0; i < 3; i++)
			laneCopies.add(new Array<Card>());
		for (int lane = 0; lane < 3; lane++)
			laneCopies.get(lane).addAll(lanes.get(lane));

		for (Array<Card> cp : laneCopies) {
		    skip.addAll(Table.instance.getDiscardCards(cp));
		}

		// Mark cards NOT in skip
		for (Array<Card> laneCards : lanes) {
			for (Card c : laneCards) {
				// contains with identity false compares by equals, not by reference.
				if (!skip.contains(c, false)) {
					c.notifyObservers(1); // mark only unpicked ones
				}
			}
		}
	}

	public void addCell(Card card) {
		// With lane 0 holding 5 cards and lane 1 holding 3, the card goes to lane 1; once both
		// hold 5, every card goes to lane 2.
		int lane = 0;
		if (lanes.get(lane).size >= 5)
			lane = lanes.get(1).size < 5 ? 1 : 2;
		lanes.get(lane).add(card);
		notifySlot(lane);

		// Every card in the receiving lane, not only the new one, is told its seat and lane again.
		for (Card c : lanes.get(lane))
			c.notifyPoints(seat, lane);
	}

	public void notifyIndex(int i) {
		if (onIndex != null) {
			onIndex.onIndex(i);
		}
	}

	/**
	 * Opponent o must already be a key (see resetMaps), or unboxing the null count throws. Sums
	 * accumulate, but deltas keeps only the latest outcome * delta.
	 */
	public void addDelta(Player o, int outcome, int delta) {
		counts.put(o, counts.get(o) + outcome);
		sums.put(o, sums.get(o) + outcome * delta);
		deltas.put(o, outcome * delta);
		history.add(0);
	}

	public void rebuild() {
		rebuildLanes();
	}

	/**
	 * Adds the latest delta of each opponent, so deltas of 2, -1 and 3 give addScore(4).
	 */
	public void sumPoints(int lane) {
		int s = 0;
		for (int i = 0; i < deltas.size(); i++)
			s += deltas.getValueAt(i);

		addScore(s);

	}

	public void notifyRowHandlers(int lane, HandType type, boolean showBonus) {
		for (RowListener h : rowHandlers)
			h.onRow(lane, type, showBonus, lanes.get(lane).get(0).rank);
	}

	public void addPoints(int delta) {
		total += delta;
	}

	public void updateAll(boolean showBonus) {
		for (int i = 0; i < lanes.size; i++)
			notifyRowHandlers(i, Table.instance.getHandType(lanes.get(i)), showBonus);
		updateFlags();
		if(seat==0)
			ArrangeScreen.setReportEnabled(false);
		// Runs after row and flag updates, once the lanes hold their final order.
		Table.instance.classifyBonus(this);
	}

	public void clearAll() {
		for (Array<Card> lane : lanes)
			lane.clear();
		finished = false;
		// Both results fall back to KHONGANTRANG; since both handler arrays are cleared, row and
		// phase handlers must be added again afterwards.
		displayResult = pendingResult = BonusType.KHONGANTRANG;
		total = 0;
		rowHandlers.clear();
		phaseHandlers.clear();
	}

	public void notifySlot(int laneIdx) {
		if (onSlot != null)
			onSlot.onSlot(laneIdx);
	}

	public void clearLanes() {
		for (Array<Card> lane : lanes)
			lane.clear();
	}

	public void resetLaneValues() {
		for (Array<Card> lane : lanes)
			for (Card c : lane)
				c.notifyObservers(0);
	}

	/*
	 * ---------- net-score bookkeeping (maps/delta arrays) ----------
	 */
	public void resetMaps() {
		counts.clear();
		sums.clear();
		deltas.clear();
		for (Player o : Table.instance.seatedPlayers) {
			// The player itself is skipped, so each map holds one entry per other seated player.
			if (o == this)
				continue;
			counts.put(o, 0); // pairwise win counters
			sums.put(o, 0); // staked total
			deltas.put(o, 0);
		}
	}
	

	public void promoteLanes(boolean autoPlay) {
		for (int i = 2; i >= 0; i--) {
			Array<Card> lane = lanes.get(i);
			for (Card card : lane) {
				if (card.rank == 1) { // Promote only rank == 1
					card.notifyObservers(0);
					card.notifyToggle(true);
					// The static Table.autoPlay flag is set as soon as any rank-1 card is found in
					// lanes 2, 1 or 0.
					Table.autoPlay = true;
				}
			}
		}
	}

	public Array<Card> allCells() {
	    Array<Card> cells = new Array<Card>();
	    for (Array<Card> lane : lanes)
	        cells.addAll(lane);
	    return cells;
	}
	public void zeroLane(int laneIdx) {
		for (int i = 0; i < lanes.size; i++) {
			Array<Card> arr = lanes.get(i);

			for (Card c : arr) {
				c.notifyObservers(0);
			}
		}
	}


	public Array<Player> winners() {
		
		Array<Player> w = new Array<Player>();
		for (int i = 0; i < counts.size(); i++) {
			Map.Entry<Player, Integer> row = counts.getEntryAt(i);
			// An opponent is a winner only when its count equals -3, such as three outcomes of -1
			// from addDelta.
			if (row.getValue() == 3 - 6) {
				// addAll with one argument appends that single player.
				w.addAll(row.getKey());
			}
		}
		return w;
	}

	public void rebuildLanes() {
		for (int i = 0; i < 3; i++) {
			notifySlot(i);
			for (Card c : lanes.get(i)) {
				c.notifyPoints(seat, i);
			}
			notifyPhase(i);
		}
		// Values are zeroed before markUnmatched, so only unmatched cards end up holding value 1.
		updateAll(false);
		resetLaneValues();
		markUnmatched();
	}

	/**
	 * Returns the accumulated sum, not the latest delta, and unboxing throws for a player that is
	 * not a key.
	 */
	public int deltaOf(Player o) {
		return sums.get(o);
	}


	/**
	 * Repeats the first half of rebuildLanes without row updates, value resets or markings.
	 */
	public void relayoutLanes() {
		for (int i = 0; i < 3; i++) {
			notifySlot(i);
			for (Card c : lanes.get(i)) {
				c.notifyPoints(seat, i);
			}
			notifyPhase(i);
		}
	}

	public boolean hasReached(int lane) {
		// Each addDelta adds one history entry. With 4 playing, lane 0 needs 3 entries and lane
		// 1 needs 6.
		return history.size >= (lane + 1) * (Table.instance.getPlayingPlayers().size - 1);
	}

	public void updateFlags() {
		Array<Integer> flags = computeFlags();

		for (int i = 0; i < lanes.size; i++) {
			// A lane is animated as valid unless computeFlags marked it -1.
			if (flags.get(i) == -1)
				this.notifyAnim(i, false);
			else
				this.notifyAnim(i, true);
		}

	}

	/*
	 * check if every win-count has reached three
	 */
	public boolean allAtLeastThree() {
		// With no opponents in counts the loop never runs and the method returns true.
		for (int i = 0; i < counts.size(); i++) {
			if (counts.getValueAt(i) < 3)
				return false;
		}
		return true;
	}

	public void applyResult(BonusType type) {

		if (seat == 0) {
			// These four types are shown at once and unlock the lanes; any other type waits in
			// pendingResult for commitResult.
			if (type == BonusType.RONGLOC || type == BonusType.SANHRONG || type == BonusType.CUNGMAU13 || type == BonusType.CUNGMAU12) {
				displayResult = type;
				setLanesEnabled(true);

			} else
				pendingResult = type;
			// The outcome listener fires for every seat-0 result, whether shown or deferred.
			this.notifyOutcome(type);
		} else {
			// Other seats show the result directly and notify no listener.
			displayResult = type;
		}

	}

	public Array<Integer> computeFlags() {
		Array<Integer> loseFlags = new Array<Integer>();

		while (loseFlags.size < 3) {
			loseFlags.add(1);
		}

		// A pair is flagged unless compareHands returns at least 1; lanes 0 and 1 comparing to 0
		// give [-1, -1, 1], and if lanes 1 and 2 also fail, all three become -1.
		if (Table.instance.compareHands(lanes.get(0), lanes.get(1)) < 1) {
			loseFlags.set(0, -1);
			loseFlags.set(1, -1);
		}

		if (Table.instance.compareHands(lanes.get(1), lanes.get(2)) < 1) {
			loseFlags.set(1, -1);
			loseFlags.set(2, -1);
		}
		return loseFlags;
	}

	public void settleRound() {
		int reward = 0;
		for (int i = 0; i < 3; i++) {
			zeroLane(i);

		}

		// Each opponent loses the bonus score for displayResult and this player gains it once per
		// opponent: with a score of 6 and 4 seated, three opponents lose 6 each and this player
		// gains 18. If no one else is seated, reward stays 0.
		for (Player opp : Table.instance.seatedPlayers) {
			if (opp == this) continue; // skip self

			 reward = Table.instance.getBonusScore(displayResult);
			opp.total -= reward; // deduct immediately
		}
		total += reward * (Table.instance.seatedPlayers.size - 1);

		notifyResult(displayResult);
		refreshAll(true);
	}

	public void resetValues() {
		for (Array<Card> lane : lanes)
			for (Card card : lane)
				card.notifyObservers(0);
	}

	public void applyPenalty() {
		resetLaneValues();
		int gained = 0;
		// Index i reads counts and sums together, so both must list opponents in the same order,
		// as resetMaps fills them.
		for (int i = 0; i < counts.size(); i++) {
			// Multiplication comes before integer division: sums 5 with 4 seated gives 10, and
			// with 3 seated gives 15 / 2 = 7.
			int delta = sums.getValueAt(i) * Table.instance.seatedPlayers.size / 2;
			counts.getEntryAt(i).getKey().addScore(-delta);
			gained += delta;
		}
		addScore(gained);

		Sound.playCoin();

	}

	public void refreshAllLanes() {
		for (int i = 0; i < 3; i++)
			enableLane(i);

	}

	public void notifyScore() {
		if (onScore != null)
			onScore.onScore(score);
	}

	public void enableLane(int i) {
		for (Card cell : lanes.get(i)) {
			cell.notifySelect(true);
		}
	}

	public void finalizeLanes() {
		for (int i = 0; i < lanes.size; i++) {
			// Each lane goes through arrangeHand before rebuild lays out, flags and marks all
			// three.
			Table.instance.arrangeHand(lanes.get(i));
		}
		rebuild();

	}

	public void setOnAnim(AnimListener l) {
		onAnim = l;
	}

	public void notifyPhase(int lane) {
		// phaseHandlers is created in the constructor and only cleared later, so this check finds
		// null only if the field is set to null elsewhere.
		if (phaseHandlers != null)
			for (PhaseListener h : phaseHandlers)
				h.onPhase(lane);
	}

	public void setOnTotalChange(TotalListener l) {
		onTotalChange = l;
	}

	public void swapCells(int a, int b) {
		// Cards are flattened in lane order; with 13 cards, swapping indexes 4 and 5 exchanges
		// lane 0's last card with lane 1's first, and addCell then refills 5, 5 and the rest.
		Array<Card> cells = allCells();
		cells.swap(a, b);
		clearLanes();
		for (int i = 0; i < cells.size; i++) addCell(cells.get(i));
		rebuildLanes();
	}

	public void setOnOutcome(OutcomeListener l) {
		onOutcome = l;
	}
	public void setOnFinish(FinishListener l) {
		onFinish = l;
	}
	public void setOnReady(ReadyListener l) {
		onReady = l;
	}
	public void setOnResult(ResultListener l) {
		onResult = l;
	}
	
	public void setOnTick(TickListener l) {
		onTick = l;
	}
	public void setOnStart(StartListener l) {
		onStart = l;
	}

	public void addRowHandler(RowListener h) {
		rowHandlers.add(h);
	}
	
	public void setOnSlot(SlotListener l) {
		onSlot = l;
	}

}
