package app.cards;

import dialog.ConfirmDialog;

import popup.PopupManager;

public class AdPromptDialog extends ConfirmDialog {


    public static void showAdPrompt(String message, String okText, Runnable face, Runnable mau) {
        new AdPromptDialog(message, okText, face, mau);
    }

    public AdPromptDialog(String message, String okText, Runnable random, Runnable b) {
        // The first Runnable is used twice: as the cancel action, and as the first argument to
        // showVideo after the watch choice.
        super(message, okText, "KHÔNG", "XEM", random, ()->{
            runWatchAdAction(random, b);
        });
    }

    public static void runWatchAdAction(Runnable b, Runnable random) {
        PopupManager.instance.showVideo(b, random);

    }
}
