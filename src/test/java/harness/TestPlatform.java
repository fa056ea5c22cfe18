/*
 * Every platform log message goes into asked, in order, instead of to Gdx.app.log, so tests can
 * read it.
 */
package harness;

import com.badlogic.gdx.utils.Array;

import desktop.DesktopPlatform;

/** The desktop platform stand-in, keeping what it was asked for so a test can read it. */
public class TestPlatform extends DesktopPlatform {
    public final Array<String> asked = new Array<>();

    @Override
    public void log(String message) {
        asked.add(message);
    }
}
