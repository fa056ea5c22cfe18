package da;

import ca.AssetLoader;

import calmeVo.data.GNode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

/**
 * The asset list in data/assets.txt: for each GNode.Kind name an array of {name, url} (a file in
 * the kind's folder, GNode.kindPaths) or {name, pack} (a region of atlas/<pack>.atlas).
 */
public class AssetRegistry {
    public static String registryFile = "data/assets.txt";
    public HashMap<GNode.Kind, Array<GNode>> byType = new HashMap<>();

    public AssetRegistry() {
        JsonValue json = AssetLoader.readJsonAsset(Gdx.files.internal(registryFile));
        for (GNode.Kind kind : GNode.Kind.values()) {
            if (!json.has(kind.name())) continue;
            Array<GNode> nodes = new Array<>();
            for (JsonValue entry : json.get(kind.name())) {
                GNode node = new GNode(kind, entry);
                if (node.url != null) node.url = GNode.kindPaths[kind.ordinal()] + "/" + node.url;
                nodes.add(node);
            }
            byType.put(kind, nodes);
        }
    }
}
