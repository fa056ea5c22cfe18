/*
 * Asks the player to confirm leaving the game, reporting the prompt to Analytics first; confirming
 * exits through ActorUtils.exitGame.
 */
package app.menu;

import platform.Analytics;
import dialog.ConfirmDialog;
import ca.ActorUtils;

public class QuitDialog extends ConfirmDialog {
   public static void showQuitDialog() {
      Analytics.instance.onQuitPrompt();
      new QuitDialog();
   }

   public QuitDialog() {
      super("THOÁT GAME", "BẠN CÓ MUỐN THOÁT GAME KHÔNG?", "CÓ", "KHÔNG", () -> {
         quitGame();
      }, null, null);
   }

   public static void quitGame() {
      ActorUtils.exitGame();
   }
}
