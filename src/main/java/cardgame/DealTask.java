/*
 * Captures everything one dealt card needs so it can run later, then passes it all to
 * Table.dealCardFor. Both arrays are held by reference, so changes made to them before the task
 * runs are seen.
 */
package cardgame;

import com.badlogic.gdx.utils.Array;

// One card of the deal, scheduled by Table.dealRound.
public class DealTask implements Runnable {
    private final Table table;
    private final int seat;
    private final Array<Card> seat0Cards, seat1Cards;
    private final int index;

    public DealTask(Table table, int seat, Array<Card> seat0Cards, Array<Card> seat1Cards, int index) {
        this.table = table;
        this.seat = seat;
        this.seat0Cards = seat0Cards;
        this.seat1Cards = seat1Cards;
        this.index = index;
    }

    @Override
    public void run() {
        Table.dealCardFor(table, seat, seat0Cards, seat1Cards, index);
    }
}
