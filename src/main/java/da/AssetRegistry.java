/*
 * Reads the asset list once, at construction. For each kind that appears as a key in the file, it
 * builds AssetInfo entries, prefixes any url with the kind's folder and stores the entries under
 * that kind.
 */
package da;

import ca.AssetLoader;

import calmeVo.data.AssetInfo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

/**
 * The asset list in data/assets.txt: for each AssetInfo.Kind name an array of {name, url} (a file in
 * the kind's folder, AssetInfo.kindPaths) or {name, pack} (a region of atlas/<pack>.atlas).
 */
public class AssetRegistry {
    public static String registryFile = "data/assets.txt";
    /**
     * Only kinds present in the file get a key, so get returns null for the rest rather than an
     * empty array.
     */
    public HashMap<AssetInfo.Kind, Array<AssetInfo>> byType = new HashMap<>();

    public AssetRegistry() {
        JsonValue json = AssetLoader.readJsonAsset(Gdx.files.internal(registryFile));
        for (AssetInfo.Kind kind : AssetInfo.Kind.values()) {
            if (!json.has(kind.name())) continue;
            Array<AssetInfo> nodes = new Array<>();
            for (JsonValue entry : json.get(kind.name())) {
                AssetInfo node = new AssetInfo(kind, entry);
                // Only url entries get the folder prefix, so a Texture url bg.png becomes
                // texture/bg.png; pack names stay as written.
                if (node.url != null) node.url = AssetInfo.kindPaths[kind.ordinal()] + "/" + node.url;
                nodes.add(node);
            }
            byType.put(kind, nodes);
        }
    }
}
