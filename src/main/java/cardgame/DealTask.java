package cardgame;

import com.badlogic.gdx.utils.Array;

// One card of the deal, scheduled by Table.dealRound.
public class DealTask implements Runnable {
    private final Table table;
    private final int seat;
    private final Array<Card> drawArray1, drawArray2;
    private final int index;

    public DealTask(Table table, int seat, Array<Card> drawArray1, Array<Card> drawArray2, int index) {
        this.table = table;
        this.seat = seat;
        this.drawArray1 = drawArray1;
        this.drawArray2 = drawArray2;
        this.index = index;
    }

    @Override
    public void run() {
        Table.dealCardFor(table, seat, drawArray1, drawArray2, index);
    }
}
