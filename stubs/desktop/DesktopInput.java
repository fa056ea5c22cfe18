package desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;

import javax.swing.JOptionPane;

/**
 * The phone's text-entry dialog on desktop: LibGDX's desktop input answers every text request with
 * "canceled", so this asks in a small Swing dialog and hands the answer back on the render thread.
 */
public class DesktopInput extends DefaultLwjgl3Input {
    public DesktopInput(Lwjgl3Window window) {
        super(window);
    }

    @Override
    public void getTextInput(TextInputListener listener, String title, String text, String hint) {
        new Thread(() -> {
            String answer = (String) JOptionPane.showInputDialog(null, hint, title, JOptionPane.PLAIN_MESSAGE, null, null, text);
            Gdx.app.postRunnable(() -> {
                if (answer == null) listener.canceled();
                else listener.input(answer);
            });
        }).start();
    }
}
