package desktop;

import calmeVo.GameApp;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.sun.net.httpserver.HttpServer;

import platform.Analytics;

/**
 * The desktop host: installs the platform stand-ins, then runs the game in a landscape
 * 1280x720 window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        DesktopPlatform platform = new DesktopPlatform();
        Analytics.instance = platform;
        HttpServer server = null;
        try {
            server = ContentServer.start(platform.getRemoteInt("content.port", 0));
        } catch (Exception e) {
            System.out.println("Platform: content server not started: " + e);
        }
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("13 Cards");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new GameApp(), config) {
            @Override
            public Lwjgl3Input createInput(Lwjgl3Window window) {
                return new DesktopInput(window);
            }
        };
        // The window is closed: the server's thread would keep the program running.
        if (server != null) server.stop(0);
    }
}
