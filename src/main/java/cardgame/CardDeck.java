/*
 * Builds a 52-card deck and keeps the most recently constructed deck in the static instance.
 */
package cardgame;

import com.badlogic.gdx.utils.Array;

public class CardDeck {
	public static CardDeck instance = new CardDeck();
	
	public Array<Card> cards = new Array<Card>();
	
	public CardDeck() {
		instance = this;
		int rank = 0;
		int suit = -1;
		// 52 cards: ranks 1..13, each in all four suits
		for(int i = 0; i < 52; i++) {
			// The suit cycles 0 to 3, and the rank steps up when the suit wraps, so the order is 1
			// BÍCH, 1 CHUỒN, 1 RÔ, 1 CƠ, 2 BÍCH and so on.
			suit++;
			suit %= 4;
			if(suit == 0) rank++;
			cards.add(new Card(rank, Card.Suit.values()[suit]));
		}
	}
	public int indexOf(Card card) {
		return cards.indexOf(card, false);
	}
	
}
