/*
 * Read by AssetInfo.assetJson, which writes getName under name and getUrl under url.
 */
package s0;

// An asset known by its name and file, as AssetInfo.assetJson writes it.
public interface NamedAsset {
    String getName();

    String getUrl();
}
