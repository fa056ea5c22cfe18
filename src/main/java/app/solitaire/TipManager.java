package app.solitaire;

import ca.ActorUtils;

import com.badlogic.gdx.utils.Array;

import calmeVo.Popup;
import calmeVo.Scene;

import j3.m_2;

import app.cards.BetScreen;
import cards.GameScreen;
import app.cards.MenuScreen;

import app.ixrerio.IxreRioScreen;

import app.menu.LeaderboardPopup;
import app.menu.MainMenu;
import app.menu.SpinWheelPopup;

import m3.b_2;
import m3.e_2;

import screens.BaseScreen;

import services.Analytics;

public class TipManager {
    public static boolean enabled = true;
    public static Array<Popup> pending = new Array<>();
    public static float DELAY = 0.5f;

    /**
     * When tips are disabled nothing is queued; any tip already showing is left as is.
     */
    public static void show(Popup t) {
        if (!enabled) return;
        hideTip();

        // The popup is queued only after DELAY seconds on the adfly layer, so the tip is hidden
        // during that wait.
        runAfterDelay(() -> enqueue(t));
    }

    public static void alignBottom(b_2 target) {
        alignBottom(target, 0);
    }

    public static void alignBottom(b_2 target, float dX) {
        // dX shifts the vertical offset. With target.y() = 80 and margin 50, the offset is -40 -
        // 50 = -90.
        positionNear(target, 0, -target.y() / 2 - margin + dX);
    }

    public static m_2 offset = new m_2();

    public static void runAfterDelay(Runnable runnable) {
        Scene.getLayer(Scene.Layer.adfly).o();
        ActorUtils.delay(Scene.getLayer(Scene.Layer.adfly), DELAY, runnable);
    }

    public static void hideTip() {
        Analytics.tip.setShown(false);
    }

    // Popups of this type are never queued for a tip.
    public static boolean isAdBanner(Popup t) {
        return t instanceof MenuScreen;
    }

    public static void enqueue(Popup t) {
        if (!isAdBanner(t)) {
            // Membership is by identity, so showing the same popup twice queues it once.
            if (!pending.contains(t, true)) pending.add(t);
        }
        refresh();
    }

    public static void alignLeft(b_2 target) {
        alignLeft(target, 0);
    }

    public static void alignLeft(b_2 target, float dY) {
        positionNear(target, -target.J() / 2 - margin + dY, 0);
    }

    public static void dequeue(Popup t) {
        // Unlike enqueue, this is skipped entirely while disabled.
        if (!enabled) return;
        if (!isAdBanner(t)) pending.removeValue(t, true);
        refresh();
    }

    public static void alignRight(b_2 target) {
        alignRight(target, 0);
    }

    public static void alignRight(b_2 target, float dY) {
        // For MainMenu (dY = 50) with J() = 100: 50 + 50 + 50 = 150.
        positionNear(target, target.J() / 2 + margin + dY, 0);
    }

    public static void refresh() {
        hideTip();

        if (pending.isEmpty()) return;

        // peek is the most recently queued popup; the tip follows it.
        Popup top = pending.peek();

        // The first matching type wins, so the BaseScreen case applies only when no earlier type
        // matches. With no match the tip stays hidden.
        if (top instanceof MainMenu) {
            alignRight(LeaderboardPopup.titleLabel, 50);
        } else if (top instanceof GameScreen) {
            GameScreen screen = GameScreen.instance;
            alignLeft(screen.menuButton);
        } else if (top instanceof BetScreen) {
            BetScreen screen = BetScreen.instance;
            alignRight(screen.confirmButton);
        } else if (top instanceof SpinWheelPopup){
            alignBottom(SpinWheelPopup.instance.spinButton);
        } else if (top instanceof IxreRioScreen) {
            alignToSlot();
        } else if (top instanceof BaseScreen) {
            BaseScreen screen = (BaseScreen) top;
            alignBottom(screen.panel);
        }
    }

    public static void showTipAt(float x, float y) {
        // offset is one shared object, so its values hold only until the next call.
        offset.c(x, y);
        Scene.getStage().h0().U(offset);
        Analytics.tip.setShownAt(true, offset.a, offset.b);
    }

    public static void positionNear(b_2 target, float x, float y) {
        m_2 pos = target.V(new m_2(target.J() / 2, target.y() / 2));
        showTipAt(pos.a + x, pos.b + y);
    }

    public static float margin = 50;

    public static void alignToSlot() {
        hideTip();
        if (IxreRioScreen.instance.dailyPanel.container.R()) {
            // Needs the child at index 6 to be an e_2, or the cast throws.
            e_2 wheel = (e_2) IxreRioScreen.instance.dailyPanel.container.M0(6);
            alignRight(wheel, wheel.M0(0).J());
        } else {
            alignBottom(IxreRioScreen.instance.hourTab);
        }
    }
}
