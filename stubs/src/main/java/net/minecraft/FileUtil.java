// Stand-in for Minecraft: file path helpers.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

import com.mojang.serialization.DataResult;

public final class FileUtil {
    private FileUtil() {
    }

    /** Splits a slash-separated resource path into its segments; empty, "." and ".." segments are refused. */
    public static DataResult<List<String>> m_245538_(String path) {
        List<String> segments = Arrays.asList(path.split("/", -1));
        for (String segment : segments) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                return DataResult.error(() -> "Invalid path " + path);
            }
        }
        return DataResult.success(segments);
    }
}
