package game.core;

import ca.Prefs;

import cardgame.Card;
import cardgame.CardDeck;

import com.badlogic.gdx.utils.Array;

public class RewardParser {
	public static Card parseReward(String number, String symbol) {
		Card card = new Card(Integer.parseInt(number), Card.Suit.values()[Integer.parseInt(symbol)]);
		for (Card tCard : CardDeck.instance.cards) {
			if (Card.compareByRank(tCard, card) == 0) {
				return tCard;
			}
		}
		return null;
	}

	public static void parseRewards(String rewards, Array<Card> target) {
		// saveRewards writes "" for no rewards. Two characters or fewer cannot hold a rank|suit
		// pair.
		if (rewards.length() <= 2) return;

		// Drops the leading comma written by saveRewards, so ",5|2,12|0" becomes "5|2,12|0".
		String strippedRewards = rewards.substring(1, rewards.length());
		String[] rewardNumbers = strippedRewards.split(",");

		for (int i = 0; i < rewardNumbers.length; i++) {
			String card = rewardNumbers[i];
			String[] pairs = card.split("\\|");
			// parseReward returns null when no deck card matches, and that null is still added.
			target.add(parseReward(pairs[0], pairs[1]));
		}
	}

	public static void saveRewards(Array<Card> rewards, String name) {
		String pack = "";
		for (int i = 0; i < rewards.size; i++) {
			// Each card is written as ",rank|suitOrdinal", which is the format parseRewards
			// expects.
			pack += "," + rewards.get(i).rank + "|" + rewards.get(i).suit.ordinal();
		}
		Prefs.putString(name, pack);
	}

	public static String formatMoney(long money) {
		return "$" + money;
	}
}
