/*
 * Represents one playing card by rank and suit and relays presentation changes to listeners. Each
 * fire method passes its argument to the single listener registered for that kind and does nothing
 * when none is set. Turns are the exception: fireTurn goes to every listener in a list. Two static
 * comparators order cards by rank or by getValue, and break ties by suit declaration order.
 */
package gameLogic.model;

import com.badlogic.gdx.utils.Array;

public class CardModel {


    /**
     * Each single-listener field holds at most one callback, and its setter replaces any earlier
     * one. The field stays null until set, which is why every fire method checks for null first.
     */
    PositionListener positionListener;
    SelectListener selectListener;
    public CardType suit;

    public int rank;
    ValueListener valueListener;
    FlipListener flipListener;
    ClearListener clearListener;
    HighlightListener highlightListener;
    EnableListener enableListener;
    /**
     * Unlike the other listeners, turn listeners accumulate, so adding the same listener twice
     * makes fireTurn call it twice.
     */
    Array<TurnListener> turnListeners = new Array<>();


    public CardModel(int rank, CardType suit) {
        this.rank = rank;
        this.suit = suit;
    }

    /**
     * Orders by raw rank and then by suit ordinal, so rank 1 sorts below rank 13. For example, 5
     * of CƠ against 5 of BÍCH returns 1, because CƠ is declared after BÍCH.
     */
    public static int compareByRank(CardModel  a, CardModel b) {
        if (a.rank == b.rank) {
            if (a.suit.ordinal() < b.suit.ordinal()) return -1;
            if (a.suit.ordinal() > b.suit.ordinal()) return 1;
            return 0;
        } else if (a.rank > b.rank) return 1;
        else return -1;
    }
    /**
     * Uses the same tie-break as compareByRank but compares getValue. An ace (rank 1, value 14)
     * therefore returns 1 against rank 13, where compareByRank returns -1.
     */
    public static int compareByValue(CardModel  a, CardModel b) {
        if (a.getValue() == b.getValue()) {
            if (a.suit.ordinal() < b.suit.ordinal()) return -1;
            if (a.suit.ordinal() > b.suit.ordinal()) return 1;
            return 0;
        } else if (a.getValue() > b.getValue()) return 1;
        else return -1;
    }
    /**
     * suitLabel indexes this array by CardType ordinal, so its order and length must match the
     * enum's declaration.
     */
    public static String [] suitNames = {"SPADE", "CLUB", "DIAMOND", "HEART" } ;
    public enum CardType {BÍCH, CHUỒN, RÔ, CƠ}

    /**
     * Returns the enum constant's own name, which toString uses; for example, rank 12 of RÔ prints
     * "12 RÔ".
     */
    public static  String  cardTypeName(CardType t) {  return t.name(); }
    public static   String suitLabel(CardType t) {  return suitNames[t.ordinal()]; }

    public interface PositionListener      { void onPosition(int col, int row); }
    public interface EnableListener        { void onEnable(boolean enabled); }
    public interface FlipListener          { void onFlip(boolean faceUp); }
    public interface ClearListener         { void onClear(); }
    public interface ValueListener         { void onValue(int value); }
    public interface HighlightListener     { void onHighlight(boolean enabled); }
    public interface SelectListener        { void onSelect(boolean enabled); }
    public interface TurnListener          { void onTurn(int turns); }
    // aces count as the highest value
    public int getValue(){
        if (rank==1) return 14;
        return rank;
    }

    public void setPositionListener(PositionListener  l) { positionListener = l;}
    public void setEnableListener(EnableListener      l) { enableListener = l; }
    public void setFlipListener(FlipListener              l) { flipListener = l; }
    public void setClearListener(ClearListener          l) { clearListener = l; }
    public void setValueListener(ValueListener          l) { valueListener = l; }
    public void setHighlightListener(HighlightListener  l) { highlightListener = l; }
    public void addTurnListener(TurnListener            l) { turnListeners.add(l); }
    public void setSelectListener(SelectListener        l) { selectListener = l; }

    public void fireFlip(boolean faceUp)    { if (flipListener != null)     flipListener.onFlip(faceUp); }
    public void fireClear()                 { if (clearListener != null)    clearListener.onClear(); }
    public void fireValue(int value)        { if (valueListener != null)    valueListener.onValue(value); }
    public void firePosition(int col, int row)     { if (positionListener != null)    positionListener.onPosition(col,row); }
    public void fireHighlight(boolean hl)   { if (highlightListener != null)  highlightListener.onHighlight(hl); }
    public void fireEnable(boolean enabled) { if (enableListener != null)  enableListener.onEnable(enabled); }

    /**
     * Calls the listeners in the order they were added and passes each one the same count.
     */
    public void fireTurn(int turns)         { for (TurnListener tl : turnListeners) tl.onTurn(turns); }

    @Override
    public String toString() {
        return rank + " " +  cardTypeName(suit);
    }
    public void fireSelect(boolean select) {
        if (selectListener != null)  selectListener.onSelect(select); }
}
