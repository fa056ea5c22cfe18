/*
 * Adds position-based lookup, in insertion order, to a LinkedHashMap.
 */
package game.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class IndexedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	/**
	 * Walks the entries from the start, so each lookup takes time proportional to the index. An
	 * index that is negative or past the end returns null.
	 */
	public Map.Entry<K, V> getEntryAt(int index) {
		int i = 0;
		for (Map.Entry<K, V> entry : entrySet()) {
			if (i++ == index) {
				return entry;
			}
		}
		return null;
	}

	public V getValueAt(int index) {
		Map.Entry<K, V> entry = getEntryAt(index);
		return entry == null ? null : entry.getValue();
	}
}
