/*
 * Offers to resume the previous round or to start a new one with a penalty. playNewRound and
 * continueGame are passed in the same order as the two button labels. A new round deducts four
 * times the current bet, for example 80,000 at a 20,000 bet, then opens the bet screen and marks
 * the table's game as ended. Resuming opens the game screen and restarts the table with resume
 * set.
 */
package app.cards;

import app.solitaire.GameTable;

import data.DeviceInfo;

import dialog.ConfirmDialog;

public class ContinueDialog extends ConfirmDialog {

    public ContinueDialog() {
        super("CHƠI TIẾP VÁN TRƯỚC",  "BẠN CÓ MUỐN TIẾP TỤC VÁN TRƯỚC KHÔNG? NẾU CHƠI VÁN MỚI BẠN SẼ BỊ PHẠT 4 LẦN TIỀN CƯỢC!", "VÁN MỚI", "TIẾP TỤC", ContinueDialog::playNewRound, ContinueDialog::continueGame, null);
    }

    public static void show() {
        new ContinueDialog();
    }

    public static void playNewRound() {
        DeviceInfo.setMoney(DeviceInfo.getMoney() - BetScreen.getCurrentBet() * 4);
        BetScreen.openOptions();
        GameTable.setEndGame(true);
    }

    public static void continueGame() {
        GameScreen.start();
        GameTable.instance.startGame(true);
    }
}
