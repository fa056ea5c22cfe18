/*
 * Saves a round of the table to preferences and restores it. The stored parts are the phase, the
 * state, each player's three lanes, each player's result and the played cards. Savers write these
 * pieces one at a time. restoreState reads them back and rebuilds every player's lanes only at the
 * end. The constructor binds to Table.instance and runs a one-time wipe of stored round data.
 */
package cardgame;

import game.core.RewardParser;

import ca.Prefs;

public class GameStateManager {
	public static GameStateManager instance = new GameStateManager();
	
	public Table table;
	
	public GameStateManager() {
		instance = this;
		// Captured once, so a later change to Table.instance is not seen through this field.
		table = Table.instance;
		resetStoredState();
	}
	// Runs only until the "host" key exists: clears any saved round data once.
	public static void resetStoredState() {
		if(Prefs.prefs.contains("host")) return;
		
		// Writing the key before the wipe marks the wipe done, so later calls return at once.
		Prefs.putInt("host", 0);
		
		if(Prefs.prefs.contains("GameState")) {
			 Prefs.prefs.remove("GameState");
		}
		
		// Covers 4 seats of 3 lanes each, plus one status key per seat.
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < 3; j++) {
				String laneKey = "Chi" + j + "Player" + i;
				if(Prefs.prefs.contains(laneKey)) {
					Prefs.prefs.remove(laneKey);
				}
			}
			String statusKey = "AnTrang"+i;
			if(Prefs.prefs.contains(statusKey)) {
				Prefs.prefs.remove(statusKey);	
			}
		}
		Prefs.prefs.flush();
	}
	public void restoreState() {
		// Reads the index that savePlayState stores.
		table.phase = Table.Phase.values()[Prefs.prefs.getInteger("PlayState")];
		// Caps the stored index at 3. For example, a stored 5 restores index 3.
		table.state = Table.GameState.values()[Prefs.prefs.getInteger("GameState") >= 3 ? 3 : Prefs.prefs.getInteger("GameState")];
		table.dealing = true;
		
		for(int i = 0; i < table.seatedPlayers.size; i++) {
			Player player = table.seatedPlayers.get(i);
			for(int j = 0; j < 3; j++) {
				RewardParser
						.parseRewards(Prefs.prefs.getString("Chi" + j + "Player" + i), table.seatedPlayers.get(i).lanes.get(j));
				// Restored lane cards are taken out of the deck, so no card is in both a lane and
				// the deck.
				table.deck.removeAll(player.lanes.get(j), false);
			}
			// Keys here use the list index i, while saveRoundStatus and saveTableLayout write keys
			// with player.seat.
			table.seatedPlayers.get(i).displayResult = Table.BonusType.values()[Prefs.prefs.getInteger("AnTrang"+i)];
		}
		RewardParser.parseRewards(Prefs.prefs.getString("ListHost"), table.playedCards);
		
		// Lanes are rebuilt only after every player's lanes and the played cards are parsed.
		for(int i = 0; i < table.seatedPlayers.size; i++) {
			table.seatedPlayers.get(i).rebuildLanes();
		}
	}
	public void reset() {
		// Leaves "host", "PlayState" and "ListHost" in storage.
		clearStorage();
	}
	public void clearStorage() {
		if(Prefs.prefs.contains("GameState")) {
			 Prefs.prefs.remove("GameState");
		}
		
		for(int i = 0; i < 4; i++) {
			for(int j = 0; j < 3; j++) {
				String laneKey = "Chi" + j + "Player" + i;
				if(Prefs.prefs.contains(laneKey)) {
					Prefs.prefs.remove(laneKey);
				}
			}
			String statusKey = "AnTrang"+i;
			if(Prefs.prefs.contains(statusKey)) {
				Prefs.prefs.remove(statusKey);	
			}
		}
		Prefs.prefs.flush();
	}
	
	public void saveRoundStatus() {
		for(int i = 0; i < table.seatedPlayers.size; i++) {
			Player player = table.seatedPlayers.get(i);
			// Stores the BonusType ordinal for restoreState to map back.
			Prefs.prefs.putInteger("AnTrang"+player.seat, player.displayResult.ordinal());
		}
		Prefs.prefs.flush();
	}
	public void saveTableLayout() {
		for(int i = 0; i < table.seatedPlayers.size; i++) {
			Player player = table.seatedPlayers.get(i);
			for(int j = 0; j < 3; j++) {
				RewardParser.saveRewards(player.lanes.get(j), "Chi" + j + "Player" + player.seat);
			}
		}
	}
	public void saveGameState() {
		// restoreState reads this key as a Table.GameState index.
		Prefs.putInt("GameState", table.state.ordinal());
	}
	
	public void persistTableCards() {
		// Reads Table.instance directly rather than the captured table field.
		RewardParser.saveRewards(Table.instance.deck, "ListCardOnTable");
	}
	public void persistHostList() {
		RewardParser.saveRewards(table.playedCards, "ListHost");
	}
	public void savePlayState() {
		Prefs.putInt("PlayState", table.phase.ordinal());
	}
}
