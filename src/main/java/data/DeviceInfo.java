/*
 * Keeps the player's balance, nickname and avatar in Prefs and pushes each change to whichever
 * screens can show it. The balance is never cached: getMoney reads Prefs on every call, with
 * GameConfig.defaultMoney as the fallback. The name and avatar are also held in static fields.
 * Each setter writes Prefs first, then updates the menu, betting, table or leaderboard widgets,
 * skipping those whose instance is null.
 */
package data;

import app.cards.BetScreen;
import app.menu.LeaderboardPopup;
import app.menu.MainMenu;
import app.solitaire.GameTable;

import ca.ActorUtils;
import ca.MoneyFormat;
import ca.Prefs;

import game.core.GameConfig;

/**
 * The player's own balance, name and avatar, kept in Prefs. Read when the class loads, so
 * GameConfig must be loaded first for the default balance.
 */
public class DeviceInfo {
    public static String nickName = Prefs.getString("nickName", "Bạn");
    public static String avatar = Prefs.getString("avatar", "ava_1");

    public static long getMoney() {
        return Prefs.getLong("money", GameConfig.defaultMoney);
    }

    // Stores the balance and refreshes the balance labels that are open.
    public static void setMoney(long money) {
        Prefs.putLong("money", money);
        if (MainMenu.instance != null) ActorUtils.setText(MainMenu.instance.moneyLabel, MoneyFormat.format(money));
        BetScreen.updateBalanceLabel();
        // Seat 0 is the player's own seat at the table.
        if (GameTable.instance != null) GameTable.instance.seats[0].panel.setMoneyText(money);
    }

    public static void setNickName(String name) {
        nickName = name;
        Prefs.putString("nickName", name);
        if (MainMenu.instance != null) ActorUtils.setText(MainMenu.instance.nameLabel, name);
        if (LeaderboardPopup.ownRow != null) ActorUtils.setText(LeaderboardPopup.ownRow.nameLabel, name);
    }

    public static void setAvatar(String name) {
        avatar = name;
        Prefs.putString("avatar", name);
        if (MainMenu.instance != null) ActorUtils.setDrawable(MainMenu.instance.avatarImage, name);
        LeaderboardPopup.setOwnAvatar(name);
    }
}
