package r3;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Stand-in for the app's packed-asset codec. This build ships its assets as plain files, so
 * nothing is packed: no data is taken for packed and there is nothing to unpack or prepare.
 */
public class Compression {
    public static boolean isCompressed(byte[] data) {
        return false;
    }

    public static byte[] decompress(byte[] data) {
        throw new UnsupportedOperationException("packed assets are not part of this build");
    }

    public static void prepare(boolean refresh, AssetManager manager, String... dirs) {
    }
}
