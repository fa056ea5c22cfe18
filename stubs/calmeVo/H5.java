package calmeVo;

/**
 * Stand-in for the web build's audio bridge (the browser's own audio). Only a web build
 * (ActorUtils.isH5) calls it; the desktop build plays through LibGDX and never gets here.
 */
public class H5 {
    public static void loadSound_H5(String path) {
        throw new UnsupportedOperationException("web audio is not part of this build: " + path);
    }

    public static void playMusic(String path) {
        throw new UnsupportedOperationException("web audio is not part of this build: " + path);
    }

    public static void playSound(String path) {
        throw new UnsupportedOperationException("web audio is not part of this build: " + path);
    }
}
