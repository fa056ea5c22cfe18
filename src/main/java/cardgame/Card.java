/*
 * Models a playing card as a rank and a suit, with two orderings: by rank, where the ace is 1, and
 * by value, where the ace is 14. Both orderings break ties by suit order. Each card also carries
 * single-slot listeners and a list of observers. Callers attach them through the setters, and the
 * notify methods fire them, skipping any slot that is unset.
 */
package cardgame;

import com.badlogic.gdx.utils.Array;

public class Card {
	
	/**
	 * Declaration order matters, because ordinals drive tie-breaks and index suitNames.
	 */
	public enum Suit {
		BÍCH,
		CHUỒN,
		RÔ,
		CƠ
	}
	
	/**
	 * Indexed by Suit ordinal, so it must keep the enum's length and order.
	 */
	public static String[] suitNames = {"SPADE", "CLUB", "DIAMOND", "HEART"};
	
	/**
	 * Returns -1, 0 or 1, with the ace lowest. For example, 5 of CƠ against 5 of BÍCH has equal
	 * ranks, and ordinal 3 > 0 gives 1.
	 */
	public static int compareByRank(Card card1, Card card2) {
		if(card1.rank == card2.rank) {
			if(card1.suit.ordinal() < card2.suit.ordinal()) return -1;
			else if(card1.suit.ordinal() > card2.suit.ordinal()) return 1;
			return 0;
		}
		if(card1.rank > card2.rank) return 1;
		return -1;
	}
	
	/**
	 * Same as compareByRank but uses getValue. So ace against king gives 14 > 13 and returns 1,
	 * where compareByRank returns -1.
	 */
	public static int compareByValue(Card card1, Card card2) {
		if(card1.getValue() == card2.getValue()) {
			if(card1.suit.ordinal() < card2.suit.ordinal()) return -1;
			else if(card1.suit.ordinal() > card2.suit.ordinal()) return 1;
			return 0;
		}
		if(card1.getValue() > card2.getValue()) return 1;
		return -1;
	}
	
	public static String suitEnumName(Suit suit) {
		return suit.name();
	}

	public static String suitLabel(Card.Suit suit) {
		return suitNames[suit.ordinal()];
	}
	public int rank;
	public Suit suit;
	
	public Card(int rank, Suit suit) {
		this.rank = rank;
		this.suit = suit;
	}
	// Ace (rank 1) counts as the highest value
	public int getValue() {
		if(rank == 1) return 14;
	    return rank;
	}
	/**
	 * Each listener slot holds at most one listener, and calling a setter replaces the previous
	 * one.
	 */
	public TurnListener turnListener;
	public LockListener lockListener;
	public SelectListener selectListener;
	public PointsListener pointsListener;
	public ToggleListener toggleListener;
	public ActionListener actionListener;
	public ValueListener valueListener;
	/**
	 * Unlike the listener slots, any number of observers can be registered.
	 */
	public Array<Observer> observers = new Array<Observer>();
	public void setPointsListener(PointsListener listener) {
		pointsListener = listener;
	}
	public void setTurnListener(TurnListener listener) {
		turnListener = listener;
	}
	/**
	 * Each notify method does nothing while its slot is null.
	 */
	public void notifyLock(boolean b) {
		if(lockListener != null) lockListener.onLock(b);
	}
	public void notifyAction() {
		if(actionListener != null) actionListener.onAction();
	}
	public void notifyValue(int index) {
		if(valueListener != null) valueListener.onValue(index);
	}
	public void setLockListener(LockListener listener) {
		lockListener = listener;
	}
	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}
	public void setValueListener(ValueListener listener) {
		valueListener = listener;
	}
	public void notifyPoints(int points, int order) {
		if(pointsListener != null) pointsListener.onPoints(points, order);
	}
	public void setToggleListener(ToggleListener listener) {
		toggleListener = listener;
	}
	public void addObserver(Observer observer) {
		observers.add(observer);
	}
	public void setSelectListener(SelectListener listener) {
		selectListener = listener;
	}
	public void notifyToggle(boolean b) {
		if(toggleListener != null) toggleListener.onToggle(b);
	}
	public void notifyTurn(boolean b) {
		if(turnListener != null) turnListener.onTurn(b);
	}
	/**
	 * Calls every observer in the order it was added.
	 */
	public void notifyObservers(int index) {
		for(Card.Observer observer : observers) {
			observer.onUpdate(index);
		}
	}
	public interface Observer {
		void onUpdate(int index);
	}
	
	public interface ActionListener {
		void onAction();
	}
	
	public interface ToggleListener {
		void onToggle(boolean check);
	}
	public interface ValueListener {
		void onValue(int value);
	}
	
	public interface TurnListener {
		void onTurn(boolean b);
	}
	
	public interface PointsListener {
		void onPoints(int points, int order);
	}
	
	public interface LockListener {
		void onLock(boolean b);
	}
	@Override
	public String toString() {
		// Uses the enum name, not the suitNames label. For example, rank 12 of CƠ prints "12 CƠ".
		return rank + " " + suitEnumName(suit);
	}
	public interface SelectListener {
		void onSelect(boolean b);
	}
	public void notifySelect(boolean selected) {
		if(selectListener != null) selectListener.onSelect(selected);
	}
}
