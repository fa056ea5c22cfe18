/*
 * Builds a leaderboard panel of 100 generated rivals plus a row for the player, with its state
 * kept in static fields and Prefs between openings. refreshLeaderboard either generates new random
 * money values or reuses the cached "name:money" list, and fills top100Entries. The constructor
 * then parses those entries into LeaderboardRow actors inside a wrapped table. The player's own
 * row is pinned below the list. A per-frame action swaps the list for a loading spinner whenever
 * Analytics reports no connection. refreshLeaderboard must run before the row loop, because that
 * loop reads entries 0 to 99.
 */
package app.menu;

import app.solitaire.AvatarBubble;

import ca.ActorUtils;
import ca.Assets;
import ca.MoneyFormat;
import ca.Prefs;
import ca.WidgetFactory;

import cardgame.NameTable;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import calmeVo.Fonts;
import calmeVo.Translator;

import data.DeviceInfo;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import platform.Analytics;

import com.badlogic.gdx.graphics.Color;

public class LeaderboardPopup extends Group {
    /**
     * -1 means no board has been generated yet, and refreshLeaderboard then builds the first one
     * from the current money.
     */
    public static long playerMoney = Prefs.getLong("moneyMainTop100", -1);
    /**
     * Zero-based rank of the player in the last generated board. It stays -1 when the player's
     * money fell outside the top 100.
     */
    public static int playerRank = Prefs.getInt("rankMainTop100", -1);
    /**
     * Entries joined by commas, each "name:money", highest money first. It is saved to Prefs
     * without the trailing comma.
     */
    public static String top100Cache = Prefs.getString("listTop100", "");
    public static Array<String> top100Entries = new Array<>();
    /**
     * Counts regenerations where the player's new money fell between the board's lowest and
     * highest values. It is reset after ten.
     */
    public static int refreshCount = Prefs.getInt("countRefresh", 0);
    public static LeaderboardRow ownRow;
    public static Image titleImage;
    public static int topSize = 100;
    public Group loadingGroup = new Group();
    public Group listGroup = new Group();

    public LeaderboardPopup(float x, float y, Group parent) {
        parent.addActor(this);
        ActorUtils.scaleSize(this, 0.9f);
        setPosition(x + 254, y, Align.center);

        listGroup.setSize(getWidth(), getHeight());
        listGroup.setPosition(0, 0, Align.bottomLeft);

        Image popup = WidgetFactory.createImageAtSize("leaderboard_popup", 0, 0, Align.center, this);
        titleImage = WidgetFactory.createImageAtSize(Assets.resolveTextureName("txt_leaderboard"), popup.getX(Align.center), popup.getY(Align.top) - 20, Align.top, this);
        Translator.bindText(titleImage, "txt_leaderboard", "menu");

        Table grid = new Table();
        WidgetFactory.createWrapper(grid, 0, titleImage.getY(Align.bottom), Align.top, popup.getWidth() - 25, popup.getHeight() - 205, listGroup);

        refreshLeaderboard();

        // Reads exactly 100 entries, so top100Entries must hold at least that many after
        // refreshLeaderboard.
        for (int i = 0; i < 100; i++) {
            String entry = top100Entries.get(i);
            String[] parts = entry.split(":");

            // An entry without a colon, or with nothing after it, splits into one part and is
            // skipped.
            if (parts.length > 1) {
                // drop the extra ':' inside the name so only the money separator remains
                if (parts.length > 2) {
                    String trimmed = "";
                    int colonCount = 0;
                    for (char ch : entry.toCharArray()) {
                        Character c = ch;
                        // Skips the first parts.length - 2 colons and keeps the rest, so only the
                        // last colon survives. For "a:b:500" there are three parts, the first
                        // colon is dropped, and the result is "ab:500".
                        if (!c.toString().contains(":") || colonCount >= parts.length - 2) {
                            trimmed += c;
                        } else {
                            colonCount++;
                        }
                    }
                    entry = trimmed;
                }

                parts = entry.split(":");
                // The loop index becomes the rank, so the first entry gets the top medal.
                grid.add(new LeaderboardRow(i, parts[0], Long.parseLong(parts[1]))).pad(5).expandX().row();
            }
        }

        // Built with the player's current money, not the snapshot that was used to rank the board.
        ownRow = new LeaderboardRow(playerRank, DeviceInfo.avatar, DeviceInfo.nickName, DeviceInfo.getMoney());
        listGroup.addActor(ownRow);
        ownRow.setPosition(popup.getX(Align.center), popup.getY(Align.bottom) + 25, Align.bottom);

        addActor(listGroup);
        showLoading(popup.getX(Align.center), popup.getY(Align.center));
        // shows the list while connected, the loading spinner otherwise
        loadingGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Visibility changes only when it differs, so the swap happens once per connection
                // change rather than every frame. Returning false keeps the action alive.
                if (Analytics.instance.isConnected()) {
                    if (!listGroup.isVisible()) {
                        listGroup.setVisible(true);
                        loadingGroup.setVisible(false);
                    }
                } else if (listGroup.isVisible()) {
                    listGroup.setVisible(false);
                    loadingGroup.setVisible(true);
                }
                return false;
            }
        });
    }

    public static void setOwnAvatar(String name) {
        try {
            // Any exception is swallowed, including the one raised when ownRow is still null
            // before the first popup is built.
            ownRow.avatarBubble.setLabelText(name);
        } catch (Exception e) { }
    }

    public final void showLoading(float x, float y) {
        addActor(loadingGroup);
        Actor circle = WidgetFactory.createImageAtSize("loading_circle", x, y, Align.center, loadingGroup);
        ActorUtils.setScale(circle, 0.7f);
        circle.setOrigin(Align.center);
        // Turning -15 degrees every 0.05 seconds rotates the ring at 300 degrees per second.
        circle.addAction(Actions.forever(Actions.rotateBy(-15, 0.05f)));

        Actor inner = WidgetFactory.createImageAtSize("loading_center", circle.getX(Align.center), circle.getY(Align.center), Align.center, loadingGroup);
        ActorUtils.setScale(inner, 0.7f);
        inner.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.6f), Actions.fadeIn(0.6f))));
        // Starts hidden; the constructor's action shows it when the connection drops.
        loadingGroup.setVisible(false);
    }

    public final void refreshLeaderboard() {
        long newMin;
        long newMax;
        String entry;
        // On the first run, 100 random values between 100,000,000 and 1,000,000,000 plus the
        // player's money are sorted ascending. The largest 100 are taken from the end, so the
        // lowest of the 101 values is dropped.
        if (playerMoney == -1) {
            playerMoney = DeviceInfo.getMoney();
            Prefs.putLong("moneyMainTop100", playerMoney);
            top100Entries.clear();
            top100Cache = "";

            Array<Long> values = new Array<>();
            while (values.size < 100) {
                values.add(ActorUtils.randomLong(100000000L, 1000000000L));
            }
            values.add(playerMoney);
            values.sort();

            for (int i = 0; i < topSize; i++) {
                // peek returns the largest remaining value, and removing it walks down the sorted
                // list. A value equal to playerMoney is written with the player's nickname and
                // sets playerRank; the others take NameTable names by position.
                long value = values.peek();
                values.removeIndex(values.size - 1);
                entry = (playerMoney == value ? DeviceInfo.nickName : NameTable.nameArray[i]) + ":" + value;
                top100Cache = top100Cache + entry + ",";
                top100Entries.add(entry);
                if (playerMoney == value) {
                    playerRank = i;
                    Prefs.putInt("rankMainTop100", playerRank);
                }
            }

            // Drops the trailing comma before saving.
            Prefs.putString("listTop100", top100Cache.substring(0, top100Cache.length() - 1));
        } else if (playerMoney < DeviceInfo.getMoney()) {
            playerMoney = DeviceInfo.getMoney();
            Prefs.putLong("moneyMainTop100", playerMoney);

            // The bounds come from the saved board, which is kept highest first.
            newMin = Long.parseLong(top100Cache.split(",")[topSize - 1].split(":")[1]);
            newMax = Long.parseLong(top100Cache.split(",")[0].split(":")[1]);

            // Counted only when the new money lies inside the old range.
            if (playerMoney >= newMin && playerMoney <= newMax) {
                refreshCount++;
                Prefs.putInt("countRefresh", refreshCount);

                if (refreshCount >= 10) {
                    refreshCount = 0;
                    Prefs.putInt("countRefresh", refreshCount);
                    // On every tenth counted refresh, a player ranked 0 to 10 gets a wider range.
                    // For money of 500,000,000, the rivals are drawn between 100,000,000 and
                    // 5,000,000,000.
                    if (playerRank >= 0 && playerRank <= 10) {
                        newMin = playerMoney / 5;
                        newMax = playerMoney * 10;
                    }
                }
            }

            top100Entries.clear();
            top100Cache = "";
            Array<Long> values = new Array<>();
            while (values.size < 100) {
                values.add(ActorUtils.randomLong(newMin, newMax));
            }

            values.add(playerMoney);
            values.sort();

            for (int i = 0; i < topSize; i++) {
                long value = values.peek();
                values.removeIndex(values.size - 1);
                entry = (playerMoney == value ? DeviceInfo.nickName : NameTable.nameArray[i]) + ":" + value;
                top100Cache = top100Cache + entry + ",";
                top100Entries.add(entry);
                if (playerMoney == value) {
                    playerRank = i;
                    Prefs.putInt("rankMainTop100", playerRank);
                }
            }

            Prefs.putString("listTop100", top100Cache.substring(0, top100Cache.length() - 1));
        } else if (top100Cache.length() > 1) {
            top100Entries.clear();

            for (int i = 0; i < topSize; i++) {
                for (String value : top100Cache.split(",")) {
                    top100Entries.add(value);
                }
            }
        }
    }

    public static class LeaderboardRow extends Group {
        public AvatarBubble avatarBubble;
        public Label nameLabel;

        public LeaderboardRow(int rank, String name, long money) {
            // Rival rows get an avatar name built from randomInt(0, 13).
            this(rank, "ava_" + ActorUtils.randomInt(0, 13), name, money);
        }

        public LeaderboardRow(int rank, String avatar, String name, long money) {
            setSize(402, 83);

            Actor rowBg = WidgetFactory.createImageSized("leaderboard_bar", 0, 0, Align.bottomLeft, (int) getWidth(), (int) getHeight(), this);
            Label rankLabel = WidgetFactory.createLabel(Fonts.fontRank, (rank + 1) + "", Align.center, Color.WHITE, 0.9f, rowBg.getX(Align.left), rowBg.getY(Align.center), Align.left, 110, getHeight(), this);
            // -1 (not on the board) and ranks of 100 or more show "+99" instead of a number.
            if (rank >= 100 || rank == -1) {
                rankLabel.setText("+99");
            }

            // Ranks 0, 1 and 2 hide the number and show the rank_1, rank_2 or rank_3 medal in its
            // place.
            if (rank < 3 && rank >= 0) {
                rankLabel.setVisible(false);
                Actor medal = WidgetFactory.createImageAtSize(rank == 0 ? "rank_1" : rank == 1 ? "rank_2" : "rank_3", rankLabel.getX(Align.center), rankLabel.getY(Align.center), Align.center, this);
                ActorUtils.setScale(medal, 1);
            }

            avatarBubble = new AvatarBubble(avatar, rankLabel.getX(Align.right) - 15, rankLabel.getY(Align.center), Align.left, this, 0.55f);

            // The name sits 18 units above the bar's centre, right-aligned to its edge. The money
            // icon and value sit 18 units below the centre, starting at the name label's left
            // edge.
            nameLabel = WidgetFactory.createLabelTyped(name, Align.left, Color.WHITE, 0.9f, rowBg.getX(Align.right) - 5, rowBg.getY(Align.center) + 18, Align.right, 220, rankLabel.getHeight(), this);
            Actor moneyIcon = WidgetFactory.createImageAtSize("iconMoney", nameLabel.getX(Align.left), rowBg.getY(Align.center) - 18, Align.left, this);
            WidgetFactory.createLabelTyped(MoneyFormat.format(money), Align.left, Color.YELLOW, 0.9f, moneyIcon.getX(Align.right), moneyIcon.getY(Align.center) + 2, Align.left, 220 - moneyIcon.getWidth(), rankLabel.getHeight(), this);
        }
    }
}
