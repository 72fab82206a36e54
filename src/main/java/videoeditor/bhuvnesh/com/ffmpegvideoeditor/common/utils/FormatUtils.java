/*
 * Turns a byte count given as text into a short size label, dividing by 1024 until the value drops
 * below 1024 or the largest unit, GB, is reached.
 */
package videoeditor.bhuvnesh.com.ffmpegvideoeditor.common.utils;

public class FormatUtils {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    /**
     * Formats a byte count for people to read. Example: "1536" gives "1.50 KB".
     */
    public static String formatSize(String bytes) {
        double size = Double.parseDouble(bytes);
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes keep the caller's own text with no decimals, so "1023" gives "1023 B".
        if (unit == 0) return bytes + " B";
        return String.format("%.2f %s", size, UNITS[unit]);
    }
}
