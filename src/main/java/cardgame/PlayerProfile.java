/*
 * Gives each seat a balance, a display name and an avatar. Seat 0 takes the device's own values.
 * Other seats draw random entries from shared static pools, and each draw removes its entry, so
 * opponents never repeat a name or avatar within one pool fill. Every draw needs a non-empty pool,
 * so resetPools needs to run before opponent profiles are built.
 */
package cardgame;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.MathUtils;

import data.DeviceInfo;

import app.cards.BetScreen;

import game.core.GameConfig;

public class PlayerProfile {
	public static Array<String> names = new Array<String>();
	public static Array<String> avatars = new Array<String>();
	
	public long balance;
	public String avatar;
	public String displayName;
	
	public PlayerProfile(int seat) {
		// Any non-zero seat is treated as an opponent.
		if(seat != 0) {
			randomize();
			return;
		}
		else {
			initialize(DeviceInfo.getMoney(), DeviceInfo.nickName, DeviceInfo.avatar);
		}
	}
	public static String pickAvatar() {
		// The random bounds are inclusive. On an empty pool the bounds become 0 to -1 and get
		// fails.
		String id = avatars.get(MathUtils.random(0, avatars.size - 1));
		avatars.removeValue(id, false);
		return id;
	}
	// The player's balance (at least the default amount) times a random factor
	public static long randomAmount() {
		long balance = DeviceInfo.getMoney();
		if(balance <= GameConfig.defaultMoney) {
			balance = GameConfig.defaultMoney;
		}
		// The factor is 2 to 10 under 100,000,000 and 2 to 5 otherwise. For example, a balance of
		// 200,000,000 yields 400,000,000 to 1,000,000,000.
		return balance * MathUtils.random(2, balance < 100000000 ? 10 : 5);
	}
	public static String pickName() {
		String name = names.get(MathUtils.random(0, names.size - 1));
		names.removeValue(name, false);
		return name;
	}
	public static void refillAvatars() {
		// Refills only when the pool has fewer entries than there are opponents, that is
		// playerCount - 1. With playerCount 4, three entries are enough and are just reshuffled.
		if(avatars.size >= BetScreen.playerCount - 1) {
			avatars.shuffle();
			return;
		}
		avatars.clear();
		// Adds 14 ids, from "ava_0" to "ava_13".
		for(int i = 0; i <= 13; i++) {
			avatars.add("ava_"+i);
		}
		avatars.shuffle();
	}
	public static void resetPools() {
		// Takes the device's avatar out before a possible refill, in case the pool is kept.
		if(avatars.contains(DeviceInfo.avatar, false)) {
			avatars.removeValue(DeviceInfo.avatar, false);
		}
		refillNames();
		refillAvatars();
		// A refill brings every id back, the device's own among them.
		avatars.removeValue(DeviceInfo.avatar, false);
	}
	public static void refillNames() {
		if(names.size >= BetScreen.playerCount - 1) {
			names.shuffle();
			return;
		}
		// Replaces the pool with 15 fixed names.
		names.clear();
		names.add("skyline_07");
		names.add("Pell");
		names.add("wonder_v2");
		names.add("brave_storm");
		names.add("lakeview");
		names.add("ranger552");
		names.add("mellow3");
		names.add("goldhours");
		names.add("archer");
		names.add("tkvmm");
		names.add("some.one11");
		names.add("yoyo");
		names.add("Ari_Mon");
		names.add("QJRavel");
		names.add("xTrovanx");
		names.shuffle();
	}
	public void randomize() {
		initialize(randomAmount(), pickName(), pickAvatar());
	}
	/**
	 * Declared final, because the constructor calls it and a subclass could otherwise override it.
	 */
	public final void initialize(long balance, String displayName, String avatar) {
		this.balance = balance;
		this.avatar = avatar;
		this.displayName = displayName;
	}
}
