/*
 * Asks for a store rating once enough checkRate calls have been counted. rateCounter lives only in
 * memory and starts at zero with each process, while the "isRate" flag is stored in Prefs. With
 * the default threshold of 5, the fifth counted call shows the dialog. Hiding the dialog by any
 * means clears the flag, so later checkRate calls return early.
 */
package app.cards;

import dialog.ConfirmDialog;

import platform.Analytics;

import ca.ActorUtils;
import ca.Prefs;

public class RateDialog extends ConfirmDialog {

    public static int rateCounter;
    public static int rateThreshold = Analytics.instance.getRemoteInt("num_Rate", 5);



    public RateDialog() {
        super("ĐÁNH GIÁ", "NẾU BẠN THÍCH TRÒ CHƠI NÀY\nHÃY ĐỂ LẠI ĐÁNH GIÁ TRÊN GOOGLE PLAY!", "KHÔNG", "ĐÁNH GIÁ", null, ()->openRate() );
    }

    public static void checkRate() {
        if (ActorUtils.shouldSkipRate()) return;

        if (!Prefs.getBoolean("isRate", true)) return;

        if (++rateCounter >= rateThreshold) {
            new RateDialog();
        }
    }

    public static void openRate() {
        Analytics.instance.rateApp();
    }

    @Override
    public void hide() {
        Prefs.putBoolean("isRate", false);
        super.hide();
    }
}
