/*
 * Exercises the main menu through the headless harness, one feature per test. It covers the
 * first-run profile popup, balance, badges and sparkles, and the top-100 leaderboard. It also
 * covers profile edits, rules, settings, language switching, the more-games grid, rating, the
 * shop, the lucky spin and the back key. The program is started once and each test begins from the
 * menu, but all tests share the program's statics and prefs. Order therefore matters where a test
 * reads first-run prefs or leaves a game open.
 */
package app.menu;

import app.anim.CharacterActor;
import app.cards.ArrangeScreen;
import app.cards.BetScreen;
import app.cards.DonateHelper;
import app.cards.ExitDialog;
import app.cards.GameScreen;
import app.ixrerio.HourGiftPanel;
import app.solitaire.AvatarBubble;
import app.solitaire.Card;

import ca.MoneyFormat;
import ca.ParticleActor;
import ca.Prefs;

import calmeVo.Popup;
import calmeVo.Translator;

import cardgame.PlayerProfile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.sun.net.httpserver.HttpServer;

import data.DeviceInfo;

import desktop.ContentServer;

import game.core.GameConfig;
import game.core.TimeUtil;

import harness.MenuHelper;

import java.lang.reflect.Field;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static harness.GameHarness.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Unannotated tests take JUnit's default order value, so Order(1) runs before all of them and
 * Order(Integer.MAX_VALUE) after them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainMenuTest {
    /**
     * The top popup right after the first start, kept before any test can close it.
     */
    static Popup firstTop;

    @BeforeAll
    static void startProgram() {
        start();
        firstTop = top();
    }

    @BeforeEach
    void backToMenu() {
        MenuHelper.backToMenu();
    }

    /**
     * Finds an actor anywhere under the main menu by its scene2d name, used for buttons such as
     * btGuide and btSetting.
     */
    static Actor named(String name) {
        return find(MainMenu.instance, a -> name.equals(a.getName()));
    }

    static Label text(Group group, String text) {
        return MenuHelper.text(group, text);
    }

    /**
     * Hiding and restarting the menu makes it rebuild its labels, badges and leaderboard from the
     * current prefs and statics.
     */
    static void rebuildMenu() {
        MainMenu.instance.hide();
        step(1);
        MainMenu.start();
    }

    /**
     * Leaderboard entries are "name:amount" strings, so e.g. "name:1500000" gives 1500000.
     */
    static long amount(String entry) {
        return Long.parseLong(entry.split(":")[1]);
    }

    @Test
    @Order(1)
    void firstRunOpensTheProfileOverTheMenu() {
        // On a first run the profile popup opens over the menu and isRegister is still false;
        // Order(1) runs this check before the profile edit can change that pref.
        assertInstanceOf(InfoPopup.class, firstTop);
        assertFalse(Prefs.getBoolean("isRegister", true));
    }

    @Test
    void menuShowsBalanceNameAvatarBadgesSparklesAndCharacter() {
        rebuildMenu();
        MainMenu menu = MainMenu.instance;
        step(0.1f);
        Image play = MenuHelper.image(menu, "btStart"), more = MenuHelper.image(menu, "btMoreGame");
        // getX(1) is the centre x, since align 1 is center. A sparkle centred on the play button
        // is live at once, while the one on the more-games button is live only after 1.1 seconds.
        assertNotNull(find(menu.content, a -> a instanceof ParticleActor && a.getX(1) == play.getX(1) && ((ParticleActor) a).active));
        assertEquals(MoneyFormat.format(DeviceInfo.getMoney()), menu.moneyLabel.getText().toString());
        assertEquals(DeviceInfo.nickName, menu.nameLabel.getText().toString());
        assertTrue(MenuHelper.shows(menu.avatarImage, DeviceInfo.avatar));
        // The gift badge shows on a new day or inside an hourly claim window, and the spin badge
        // shows while spins are left.
        assertEquals(TimeUtil.hasDayChanged() || HourGiftPanel.isInClaimWindow(), menu.giftButton.badge.isVisible());
        assertEquals(SpinWheelPopup.spinsLeft > 0, menu.luckySpinButton.badge.isVisible());
        for (MainMenu.MenuButton button : new MainMenu.MenuButton[] {menu.luckySpinButton, menu.giftButton}) {
            button.setCircleVisible(true);
            // A point one pixel below the top centre of each badge must hit the badge itself,
            // which fails if any actor is drawn over it.
            Vector2 top = button.badge.localToStageCoordinates(new Vector2(button.badge.getWidth() / 2, button.badge.getHeight() - 1));
            assertSame(button.badge, stage().hit(top.x, top.y, true), "nothing covers the badge");
        }
        step(1.1f);
        assertNotNull(find(menu.content, a -> a instanceof ParticleActor && a.getX(1) == more.getX(1) && ((ParticleActor) a).active));
        CharacterActor character = (CharacterActor) find(menu.content, a -> a instanceof CharacterActor);
        // After 1.1 seconds the character's first animation track has run for more than a second,
        // so it is playing.
        assertTrue(character.state.getCurrent(0).getTrackTime() > 1);
    }

    @Test
    void leaderboardShowsHundredRowsAndOwnRowLast() {
        rebuildMenu();
        LeaderboardPopup board = (LeaderboardPopup) find(MainMenu.instance, a -> a instanceof LeaderboardPopup);
        Table grid = (Table) find(board, a -> a instanceof Table);
        assertEquals(100, grid.getRows());
        for (int i = 0; i < 4; i++) {
            Group row = (Group) grid.getChildren().get(i);
            String entry = LeaderboardPopup.top100Entries.get(i);
            // The first three rows show rank images rank_1 to rank_3 in place of a number, and
            // from row four on the rank is text.
            assertEquals(i >= 3, text(row, String.valueOf(i + 1)) != null);
            if (i < 3) assertNotNull(MenuHelper.image(row, "rank_" + (i + 1)));
            assertNotNull(text(row, entry.split(":")[0]));
            assertNotNull(text(row, MoneyFormat.format(amount(entry))));
            assertNotNull(find(row, a -> a instanceof AvatarBubble));
        }
        LeaderboardPopup.LeaderboardRow own = LeaderboardPopup.ownRow;
        // The player's own row is the last child of its parent and sits below the scroll pane,
        // outside the scrolled list.
        assertSame(own, own.getParent().getChildren().peek());
        assertTrue(own.getY() < find(board, a -> a instanceof ScrollPane).getY());
        assertEquals(DeviceInfo.nickName, own.nameLabel.getText().toString());
        assertNotNull(text(own, MoneyFormat.format(DeviceInfo.getMoney())));
        // The money the board was built with is saved as moneyMainTop100.
        assertEquals(LeaderboardPopup.playerMoney, Prefs.getLong("moneyMainTop100", -1));
    }

    @Test
    void grownBalanceInsideTheSavedBoardRebuildsItAroundThePlayer() {
        long before = DeviceInfo.getMoney();
        String[] saved = Prefs.getString("listTop100", "").split(",");
        // Entry 99 holds the lowest amount and entry 0 the highest, so their midpoint, e.g.
        // (1_000_000 + 9_000_000) / 2 = 5_000_000, places the player inside the saved board.
        long low = amount(saved[99]), high = amount(saved[0]), money = (low + high) / 2;
        DeviceInfo.setMoney(money);
        int count = LeaderboardPopup.refreshCount;
        // As after a restart: only the saved board is known.
        LeaderboardPopup.top100Entries.clear();
        // Building a popup with the cached entries cleared must count one refresh, save the new
        // money and rebuild the board from the saved list, with the player among amounts still
        // within low..high.
        new LeaderboardPopup(0, 0, new Group());
        assertEquals(count + 1, LeaderboardPopup.refreshCount);
        assertEquals(money, Prefs.getLong("moneyMainTop100", -1));
        for (String entry : LeaderboardPopup.top100Entries) {
            assertTrue(amount(entry) == money || amount(entry) >= low && amount(entry) <= high, entry);
        }
        assertEquals(DeviceInfo.nickName + ":" + money, LeaderboardPopup.top100Entries.get(LeaderboardPopup.playerRank));
        // The balance is put back so the tests after this one see the money they had.
        DeviceInfo.setMoney(before);
    }

    @Test
    void profileEditsNameAndAvatarForMenuBoardAndSeat() {
        tap(MainMenu.instance.avatarImage);
        InfoPopup info = (InfoPopup) top();
        Input input = Gdx.input;
        // The mock input answers the text request at once with a name holding a colon; the real
        // input is restored straight after the tap that asks for it.
        Gdx.input = new MockInput() {
            @Override
            public void getTextInput(TextInputListener listener, String title, String text, String hint) {
                listener.input("Tuấn:Anh");
            }
        };
        tap(text(info, DeviceInfo.nickName));
        Gdx.input = input;
        assertNotNull(text(info, "Tuấn:Anh"));
        tap(find(info, a -> "ava_5".equals(a.getName())));
        tap(text(info, "OK"));
        // The colon is dropped on OK, and the new name and avatar reach the menu, the leaderboard
        // row, prefs and a new PlayerProfile for seat 0.
        assertEquals("TuấnAnh", MainMenu.instance.nameLabel.getText().toString());
        assertTrue(MenuHelper.shows(MainMenu.instance.avatarImage, "ava_5"));
        assertEquals("TuấnAnh", LeaderboardPopup.ownRow.nameLabel.getText().toString());
        assertTrue(MenuHelper.shows(LeaderboardPopup.ownRow.avatarBubble.label, "ava_5"));
        assertEquals("TuấnAnh", Prefs.getString("nickName", null));
        assertEquals("ava_5", Prefs.getString("avatar", null));
        PlayerProfile seat = new PlayerProfile(0);
        assertEquals("TuấnAnh", seat.displayName);
        assertEquals("ava_5", seat.avatar);
    }

    @Test
    void rulesScrollWrappedTextInTheLanguageAndClose() {
        tap(named("btGuide"));
        RulesScreen rules = (RulesScreen) top();
        ScrollPane pane = (ScrollPane) find(rules, a -> a instanceof ScrollPane);
        Label text = (Label) find(pane, a -> a instanceof Label);
        // The expected text is the Vietnamese rules when that language is current, otherwise the
        // English.
        String expected = Translator.currentLanguage == Translator.LanguageId.vi ? RulesScreen.getRulesVietnamese() : RulesScreen.getRulesEnglish();
        assertEquals(expected, text.getText().toString());
        // A width no more than the pane's means the text wraps, and a positive max scroll y means
        // it is taller than the pane and scrolls.
        assertTrue(text.getWidth() <= pane.getWidth());
        assertTrue(pane.getMaxY() > 0);
        tap(rules.closeButton);
        step(1);
        assertSame(MainMenu.instance, top());
    }

    @Test
    void settingsKeepTheCardBack() {
        tap(named("btSetting"));
        SettingsPopup settings = (SettingsPopup) top();
        Image back2 = MenuHelper.image(settings, "back_2");
        tap(back2);
        // Choosing back_2 saves index 2, switches the card-back texture and marks it white while
        // the other backs turn gray.
        assertEquals(2, Prefs.getInt("back", 0));
        assertEquals("back_2", Card.backTextureName());
        assertEquals(Color.WHITE, back2.getColor());
        assertEquals(Color.GRAY, MenuHelper.image(settings, "back_0").getColor());
    }

    @Test
    void languageButtonCyclesAndSwitchesBoundImages() {
        Translator.LanguageId[] ids = Translator.LanguageId.values();
        // ids.length taps cycle through every language once and end on the starting one; each tap
        // must save keyLanguage and swap the bound images.
        for (int i = 1; i <= ids.length; i++) {
            Translator.LanguageId next = ids[(Translator.currentLanguage.ordinal() + 1) % ids.length];
            tap(named("btLanguage"));
            assertEquals(next, Translator.currentLanguage);
            assertEquals(next.name(), Prefs.getString("keyLanguage", null));
            String setting = next == Translator.LanguageId.vi ? "btSetting_vi" : "btSetting_en";
            assertTrue(MenuHelper.shows((Image) named("btSetting"), setting));
            assertTrue(MenuHelper.shows((Image) named("btLanguage"), "btLanguage_" + next));
            // Reloading the translations must keep the language just chosen.
            Translator.loadTranslations();
            assertEquals(next, Translator.currentLanguage);
        }
    }

    @Test
    void moreGamesShowDownloadedIconsAndOpenTheStore() throws Exception {
        // A free port of its own, so that a running program's content server does not hold it.
        HttpServer server = ContentServer.start(0);
        // The configured content port in moreGameRequest is swapped for the port this server
        // bound, so icon downloads reach it.
        String setting = ":" + platform.getRemoteInt("content.port", 0) + "/";
        platform.settings.setProperty("moreGameRequest", platform.getRemoteString("moreGameRequest", "")
                .replace(setting, ":" + server.getAddress().getPort() + "/"));
        try {
            tap(MenuHelper.image(MainMenu.instance, "btMoreGame"));
            MoreGame more = (MoreGame) top();
            step(0.1f);
            Table grid = (Table) find(more, a -> a instanceof Table);
            assertEquals(8, grid.getChildren().size);
            // The wait ends once all eight icons have 128-pixel-wide regions, which the test takes
            // as every download being shown.
            stepUntil(() -> {
                for (Actor item : grid.getChildren()) {
                    Image icon = (Image) ((Group) item).getChildren().first();
                    if (((TextureRegionDrawable) icon.getDrawable()).getRegion().getRegionWidth() != 128) return false;
                }
                return true;
            }, 10);
            tap(((Group) grid.getChildren().first()).getChildren().first());
            // Tapping the first icon asks the platform for a store page, and only the most recent
            // request is checked.
            assertTrue(platform.asked.peek().startsWith("store page asked for: com.example."));
        } finally {
            // Stopping the server in finally frees its port even when an assertion above fails.
            server.stop(0);
        }
    }

    @Test
    void rateAsksThePlatformAndShopGivesMoneyForAVideo() {
        tap(named("btRate"));
        assertEquals("rating page asked for", platform.asked.peek());
        platform.videoReady = false;
        tap(MenuHelper.image(MainMenu.instance, "btShop"));
        // With no video ready the shop button opens nothing and the menu stays on top.
        assertSame(MainMenu.instance, top(), "no offer without a video");
        platform.videoReady = true;
        long before = DeviceInfo.getMoney();
        tap(MenuHelper.image(MainMenu.instance, "btShop"));
        assertInstanceOf(DonateHelper.WatchAdDonateDialog.class, top());
        assertNotNull(text(top(), Translator.translate("CỬA HÀNG")));
        tap(text(top(), Translator.translate("XEM")));
        step(0.1f);
        // The credit equals DonateHelper.getVideoDonate(), and the menu label updates within the
        // same tap.
        assertEquals(before + DonateHelper.getVideoDonate(), DeviceInfo.getMoney());
        assertEquals(MoneyFormat.format(before + DonateHelper.getVideoDonate()), MainMenu.instance.moneyLabel.getText().toString());
    }

    @Test
    void spinWheelPaysThePrizeThenOffersAVideoSpin() {
        platform.videoReady = false;
        // Spins left are reloaded from prefs first, and the label below expects exactly one.
        SpinWheelPopup.loadSpinsLeft();
        long before = DeviceInfo.getMoney();
        tap(MainMenu.instance.luckySpinButton.button);
        SpinWheelPopup wheel = (SpinWheelPopup) top();
        assertEquals(Translator.translate("Số lượt được quay") + ": 1", wheel.spinInfoLabel.getText().toString());
        // The wheel's centre in stage coordinates is taken before spinning and must be within 0.1
        // of it one second in, so the wheel turns about its centre.
        Vector2 centre = wheel.wheel.localToStageCoordinates(new Vector2(wheel.wheel.getWidth() / 2, wheel.wheel.getHeight() / 2));
        tap(wheel.spinButton);
        assertTrue(wheel.isSpinning);
        step(1);
        assertTrue(centre.epsilonEquals(wheel.wheel.localToStageCoordinates(new Vector2(wheel.wheel.getWidth() / 2, wheel.wheel.getHeight() / 2)), 0.1f), "turns in place");
        stepUntil(() -> !wheel.isSpinning, 8);
        // RESULT_KEY holds the index of the prize segment, which picks the amount from
        // bonusLuckySpin.
        int prize = GameConfig.bonusLuckySpin[Prefs.getInt(SpinWheelPopup.RESULT_KEY, -1)];
        assertEquals(before + prize, DeviceInfo.getMoney());
        assertTrue(wheel.spinInfoLabel.getText().toString().contains("$" + MoneyFormat.format(prize)));
        assertEquals(0, Prefs.getInt(SpinWheelPopup.SPIN_COUNT_KEY, -1));
        stepUntil(() -> top() == wheel, 5);
        // With no spins left and no video ready, the spin button opens nothing.
        tap(wheel.spinButton);
        assertSame(wheel, top());
        platform.videoReady = true;
        tap(wheel.spinButton);
        tap(text(top(), Translator.translate("XEM")));
        step(0.1f);
        assertTrue(wheel.isSpinning);
        stepUntil(() -> !wheel.isSpinning, 8);
        step(0.6f);
        // Declining the prompt after the video spin keeps the second prize, and three seconds pass
        // before the balance is checked against both prizes.
        tap(text(top(), Translator.translate("KHÔNG")));
        step(3);
        assertEquals(before + prize + GameConfig.bonusLuckySpin[Prefs.getInt(SpinWheelPopup.RESULT_KEY, -1)], DeviceInfo.getMoney());
        tap(wheel.closeButton);
        // With the free spin used up, the badge is hidden after the wheel closes.
        assertFalse(MainMenu.instance.luckySpinButton.badge.isVisible());
    }

    @Test
    void spinsComeBackTwelveHoursAfterTheLastSpin() {
        SpinWheelPopup.spinsLeft = 0;
        Prefs.putInt(SpinWheelPopup.SPIN_COUNT_KEY, 0);
        // 11 hours since the last reward gives no spins, while 13 hours, past the twelve-hour
        // mark, refills to spinCost when the wheel opens.
        Prefs.putLong(SpinWheelPopup.LAST_REWARD_KEY, TimeUtil.currentTimeMillis() - 11 * 3600000L);
        assertEquals(0, SpinWheelPopup.loadSpinsLeft());
        Prefs.putLong(SpinWheelPopup.LAST_REWARD_KEY, TimeUtil.currentTimeMillis() - 13 * 3600000L);
        tap(MainMenu.instance.luckySpinButton.button);
        assertEquals(GameConfig.spinCost, SpinWheelPopup.spinsLeft);
        assertEquals(GameConfig.spinCost, Prefs.getInt(SpinWheelPopup.SPIN_COUNT_KEY, -1));
        assertTrue(((SpinWheelPopup) top()).spinInfoLabel.getText().toString().endsWith(": " + GameConfig.spinCost));
    }

    @Test
    void backClosesThePopupThenAsksToQuitAndYesEnds() throws Exception {
        tap(named("btSetting"));
        // ESCAPE closes the settings popup, and BACK on the bare menu then opens the quit dialog.
        MenuHelper.key(Input.Keys.ESCAPE);
        step(1);
        assertSame(MainMenu.instance, top());
        MenuHelper.key(Input.Keys.BACK);
        assertInstanceOf(QuitDialog.class, top());
        tap(text(top(), Translator.translate("CÓ")));
        step(0.1f);
        // HeadlessApplication's running flag is private, so it is read by reflection; false after
        // CÓ means the app was told to stop.
        Field running = HeadlessApplication.class.getDeclaredField("running");
        running.setAccessible(true);
        assertFalse(running.getBoolean(app));
    }

    /**
     * Ordered last because it leaves a round in progress rather than the menu.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void backInAGamePauses() {
        tap(MenuHelper.image(MainMenu.instance, "btStart"));
        tap(BetScreen.instance.confirmButton);
        // Either screen counts, as the dealt round may be shown on the arrange screen or the game
        // screen.
        stepUntil(() -> top() instanceof GameScreen || top() instanceof ArrangeScreen, 10);
        MenuHelper.key(Input.Keys.BACK);
        assertInstanceOf(ExitDialog.class, top());
    }
}
