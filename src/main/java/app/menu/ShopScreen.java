/*
 * Opens the donation dialog with the shop title only when Analytics.instance reports a video
 * ready, so the host must have set instance before this is called.
 */
package app.menu;

import app.cards.DonateHelper;

import platform.Analytics;

/**
 * The shop offers free money for watching a video (the donation offer); there is nothing to buy.
 * With no video ready, the offer is not shown.
 */
public class ShopScreen {
    public static void show() {
        if (!Analytics.instance.isVideoReady()) return;
        new DonateHelper.WatchAdDonateDialog("CỬA HÀNG", null);
    }
}
