/*
 * A pause dialog whose first button closes the game screen, starts the main menu and ends the
 * round on the table. The second button has no action. Closing the game screen resets its
 * initialized flag, so a later start builds it again.
 */
package app.cards;

import app.menu.MainMenu;

import app.solitaire.GameTable;

import dialog.ConfirmDialog;

public class ExitDialog extends ConfirmDialog {


    public ExitDialog() {
        super("TẠM DỪNG", "BẠN CÓ MUỐN THOÁT RA MENU KHÔNG?", "MENU", "TIẾP TỤC", ExitDialog::onExit, null, null);
    }

    public static void show() {
        new ExitDialog();
    }

    public static void onExit() {
        GameScreen.instance.hide();
        MainMenu.start();
        GameTable.endRound();
    }
}
