/*
 * Holds the loaded videos as a path list plus per-path attribute maps, and the two derived views
 * the tabs read: the filtered path list and the ordered sort map. Getters return the live
 * collections, so callers fill and read them in place. clear empties the loaded data but keeps
 * both derived views, which change only through their setters.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.videolistingmvp.activity.presenter.loader.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loaded video data. Paths keep the loader's order; every map is keyed by path. idMap holds each
 * path's position in the loader's result.
 */
public class VideoDataModel {
    private final List<String> paths = new ArrayList<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, Integer> widths = new HashMap<>();
    private final Map<String, Integer> heights = new HashMap<>();
    private final Map<String, Integer> durations = new HashMap<>();
    /**
     * Sizes are longs, so files over 2 GB keep their full byte count.
     */
    private final Map<String, Long> sizes = new HashMap<>();
    /**
     * Positions start at 0 and follow the order of paths.
     */
    private final Map<String, Integer> idMap = new HashMap<>();
    private List<String> filteredPaths = new ArrayList<>();
    /**
     * SortHelper lists folders and their videos in the iteration order of this map.
     */
    private Map<String, Integer> sortMap = new LinkedHashMap<>();

    public List<String> getPaths() {
        return paths;
    }

    public Map<String, Integer> getIds() {
        return ids;
    }

    public Map<String, String> getNames() {
        return names;
    }

    public Map<String, Integer> getWidths() {
        return widths;
    }

    public Map<String, Integer> getHeights() {
        return heights;
    }

    public Map<String, Integer> getDurations() {
        return durations;
    }

    public Map<String, Long> getSizes() {
        return sizes;
    }

    public Map<String, Integer> getIdMap() {
        return idMap;
    }

    public List<String> getFilteredPaths() {
        return filteredPaths;
    }

    public void setFilteredPaths(List<String> filteredPaths) {
        this.filteredPaths = filteredPaths;
    }

    public Map<String, Integer> getSortMap() {
        return sortMap;
    }

    public void setSortMap(Map<String, Integer> sortMap) {
        this.sortMap = sortMap;
    }

    public void clear() {
        paths.clear();
        ids.clear();
        names.clear();
        widths.clear();
        heights.clear();
        durations.clear();
        sizes.clear();
        idMap.clear();
    }
}
