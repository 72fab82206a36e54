/*
 * Filters video paths by a case-insensitive substring match, either as a list in its given order
 * or as a path-to-number map.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.listing.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the paths that contain the filter text, ignoring case.
 */
public class ListFilter {

    public static List<String> filterPaths(String text, List<String> paths) {
        List<String> filtered = new ArrayList<>();
        for (String path : paths) {
            if (matches(text, path)) filtered.add(path);
        }
        return filtered;
    }

    public static Map<String, Integer> filterIds(String text, Map<String, Integer> idMap) {
        // A HashMap result loses the input's order; callers that need order must sort it again,
        // for example with VideoListUtils.sort.
        Map<String, Integer> filtered = new HashMap<>();
        for (Map.Entry<String, Integer> entry : idMap.entrySet()) {
            if (matches(text, entry.getKey())) filtered.put(entry.getKey(), entry.getValue());
        }
        return filtered;
    }

    private static boolean matches(String text, String path) {
        // Locale.ROOT keeps lowercasing independent of the device language. An empty text matches
        // every path.
        return path.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
    }
}
