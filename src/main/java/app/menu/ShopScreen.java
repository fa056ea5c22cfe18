package app.menu;

import app.cards.DonateHelper;

/**
 * The shop offers free money for watching a video (the donation offer); there is nothing to buy.
 */
public class ShopScreen {
    public static void show() {
        new DonateHelper.WatchAdDonateDialog("CỬA HÀNG", null);
    }
}
