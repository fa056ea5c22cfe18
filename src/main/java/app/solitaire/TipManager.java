/*
 * Keeps a stack of open popups and shows a tip beside one control of the most recently queued
 * popup, hiding it when nothing is pending. show waits DELAY seconds on the adfly layer before
 * enqueueing. dequeue removes the popup, and refresh re-points the tip at the new top. Positions
 * are in stage coordinates and are converted to screen coordinates before Analytics.instance
 * receives them.
 */
package app.solitaire;

import ca.ActorUtils;

import com.badlogic.gdx.utils.Array;

import calmeVo.Popup;
import calmeVo.GameScreen;

import com.badlogic.gdx.math.Vector2;

import app.cards.BetScreen;
import app.cards.MenuScreen;

import app.ixrerio.GiftScreen;

import app.menu.LeaderboardPopup;
import app.menu.MainMenu;
import app.menu.SpinWheelPopup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import screens.BaseScreen;

import platform.Analytics;

public class TipManager {
    /**
     * Gates only show and dequeue; enqueue and refresh run regardless when called directly.
     */
    public static boolean enabled = true;
    public static Array<Popup> pending = new Array<>();
    public static float DELAY = 0.5f;

    public static void show(Popup popup) {
        if (!enabled) return;
        hideTip();

        runAfterDelay(() -> enqueue(popup));
    }

    public static void alignBottom(Actor target) {
        alignBottom(target, 0);
    }

    public static void alignBottom(Actor target, float dY) {
        // dY shifts the vertical offset. With target.getHeight() = 80 and margin 50, the offset is
        // -40 - 50 = -90.
        positionNear(target, 0, -target.getHeight() / 2 - margin + dY);
    }

    /**
     * Shared scratch vector overwritten by each showTipAt call.
     */
    public static Vector2 offset = new Vector2();

    public static void runAfterDelay(Runnable runnable) {
        // Clearing the layer's actions drops any enqueue still waiting, so rapid show calls queue
        // only the last popup; other actions on that layer are dropped too.
        GameScreen.getLayer(GameScreen.Layer.adfly).clearActions();
        ActorUtils.delay(GameScreen.getLayer(GameScreen.Layer.adfly), DELAY, runnable);
    }

    public static void hideTip() {
        Analytics.instance.setShown(false);
    }

    // Popups of this type are never queued for a tip.
    public static boolean isLoadingScreen(Popup popup) {
        return popup instanceof MenuScreen;
    }

    public static void enqueue(Popup popup) {
        if (!isLoadingScreen(popup)) {
            // Compares by identity; a popup already pending keeps its place and is not moved to
            // the top.
            if (!pending.contains(popup, true)) pending.add(popup);
        }
        refresh();
    }

    public static void alignLeft(Actor target) {
        alignLeft(target, 0);
    }

    public static void alignLeft(Actor target, float dX) {
        positionNear(target, -target.getWidth() / 2 - margin + dX, 0);
    }

    public static void dequeue(Popup popup) {
        if (!enabled) return;
        if (!isLoadingScreen(popup)) pending.removeValue(popup, true);
        refresh();
    }

    public static void alignRight(Actor target) {
        alignRight(target, 0);
    }

    public static void alignRight(Actor target, float dX) {
        // For MainMenu (dX = 50) with getWidth() = 100: 50 + 50 + 50 = 150.
        positionNear(target, target.getWidth() / 2 + margin + dX, 0);
    }

    public static void refresh() {
        hideTip();

        if (pending.isEmpty()) return;

        // peek returns the last added popup. BaseScreen is tested last and catches the rest; a
        // popup matching no branch leaves the tip hidden.
        Popup top = pending.peek();

        if (top instanceof MainMenu) {
            alignRight(LeaderboardPopup.titleImage, 50);
        } else if (top instanceof app.cards.GameScreen) {
            alignLeft(app.cards.GameScreen.instance.menuButton);
        } else if (top instanceof BetScreen) {
            alignRight(BetScreen.instance.confirmButton);
        } else if (top instanceof SpinWheelPopup){
            alignBottom(SpinWheelPopup.instance.spinButton);
        } else if (top instanceof GiftScreen) {
            alignToSlot();
        } else if (top instanceof BaseScreen) {
            BaseScreen screen = (BaseScreen) top;
            alignBottom(screen.panel);
        }
    }

    public static void showTipAt(float x, float y) {
        offset.set(x, y);
        GameScreen.getStage().getRoot().localToScreenCoordinates(offset);
        Analytics.instance.setShownAt(true, offset.x, offset.y);
    }

    public static void positionNear(Actor target, float x, float y) {
        // Takes the target's center in stage coordinates; x and y are offsets from that point.
        Vector2 pos = target.localToStageCoordinates(new Vector2(target.getWidth() / 2, target.getHeight() / 2));
        showTipAt(pos.x + x, pos.y + y);
    }

    public static float margin = 50;

    public static void alignToSlot() {
        hideTip();
        if (GiftScreen.instance.dailyPanel.grid.isVisible()) {
            // Needs the child at index 6 to be a Group, or the cast throws.
            Group dayBox = (Group) GiftScreen.instance.dailyPanel.grid.getChild(6);
            // The extra shift is the width of the box's first child, added to half the box width
            // plus margin.
            alignRight(dayBox, dayBox.getChild(0).getWidth());
        } else {
            alignBottom(GiftScreen.instance.hourTab);
        }
    }
}
