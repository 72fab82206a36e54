/*
 * Records each path's position in a list, and rebuilds a path map in ascending position order.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoListUtils {

    /**
     * Records each path under its position in paths, the loader's order.
     */
    public static void storeIds(List<String> paths, Map<String, Integer> idMap) {
        for (int i = 0; i < paths.size(); i++) {
            // A path listed twice keeps its last position.
            idMap.put(paths.get(i), i);
        }
    }

    /**
     * Returns the entries of map ordered by their positions.
     */
    public static Map<String, Integer> sort(Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        // Example: {b=2, a=0, c=1} sorts to a, c, b; the LinkedHashMap below keeps that order when
        // iterated.
        entries.sort(Map.Entry.comparingByValue());
        Map<String, Integer> sorted = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
