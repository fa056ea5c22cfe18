/*
 * Converts lists of cards to and from a text form stored in Prefs, and formats money. saveRewards
 * writes each card as ",rank|suitOrdinal". parseRewards drops the first character, splits the rest
 * back into pairs and resolves each one to the matching card object in CardDeck.instance.
 */
package game.core;

import ca.Prefs;

import cardgame.Card;
import cardgame.CardDeck;

import com.badlogic.gdx.utils.Array;

public class RewardParser {
	public static Card parseReward(String rank, String suit) {
		Card card = new Card(Integer.parseInt(rank), Card.Suit.values()[Integer.parseInt(suit)]);
		for (Card deckCard : CardDeck.instance.cards) {
			// The newly built card serves only to compare against; the deck's own object is
			// returned, or null when no deck card compares as 0.
			if (Card.compareByRank(deckCard, card) == 0) {
				return deckCard;
			}
		}
		return null;
	}

	public static void parseRewards(String rewards, Array<Card> target) {
		// Text of length 2 or less holds no full entry and leaves target unchanged. For example
		// ",5|2" is stripped to "5|2", which gives rank 5 and suit ordinal 2.
		if (rewards.length() <= 2) return;

		String strippedRewards = rewards.substring(1, rewards.length());
		String[] entries = strippedRewards.split(",");

		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i];
			String[] parts = entry.split("\\|");
			// A null from parseReward is added to target as it is.
			target.add(parseReward(parts[0], parts[1]));
		}
	}

	public static void saveRewards(Array<Card> rewards, String name) {
		String text = "";
		for (int i = 0; i < rewards.size; i++) {
			text += "," + rewards.get(i).rank + "|" + rewards.get(i).suit.ordinal();
		}
		Prefs.putString(name, text);
	}

	public static String formatMoney(long money) {
		return "$" + money;
	}
}
