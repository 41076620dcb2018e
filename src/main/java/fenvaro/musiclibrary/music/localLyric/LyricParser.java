package fenvaro.musiclibrary.music.localLyric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a song's lyric file into timed lines. A row of the .lrc file starts with one or more time
 * tags [mm:ss], [mm:ss.xx] or [mm:ss.xxx]; its text comes at each of those times. Rows without a
 * leading time tag ([ar:], [ti:] and the like) are skipped. The lines come sorted by time.
 */
public class LyricParser {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    /** The lines of the song's lyric file; null when it has none or it cannot be read. */
    public List<LyricLine> parse(String path, String title) {
        File file = getLyricFile(path, title);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            List<LyricLine> lines = new ArrayList<>();
            String row;
            while ((row = reader.readLine()) != null) {
                parseRow(row, lines);
            }
            Collections.sort(lines, new Comparator<LyricLine>() {
                @Override
                public int compare(LyricLine a, LyricLine b) {
                    return Integer.compare(a.getTime(), b.getTime());
                }
            });
            return lines;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A song's lyric file: "<title>.lrc" in LocalLyricConfig.lyricDir; a song without a title is
     * named after its audio file at path.
     */
    public static File getLyricFile(String path, String title) {
        String name = title;
        if ((name == null || name.isEmpty()) && path != null) {
            name = new File(path).getName().replaceFirst("\\.[^.]*$", "");
        }
        if (name == null || name.isEmpty() || LocalLyricConfig.lyricDir == null) {
            return null;
        }
        return new File(LocalLyricConfig.lyricDir, name.replace(File.separatorChar, '_') + ".lrc");
    }

    private static void parseRow(String row, List<LyricLine> lines) {
        Matcher tag = TIME_TAG.matcher(row);
        List<Integer> times = new ArrayList<>();
        int end = 0;
        while (tag.find() && tag.start() == end) {
            int ms = (Integer.parseInt(tag.group(1)) * 60 + Integer.parseInt(tag.group(2))) * 1000;
            String fraction = tag.group(3);
            if (fraction != null) {
                ms += Integer.parseInt(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
            }
            times.add(ms);
            end = tag.end();
        }
        String text = row.substring(end).trim();
        for (int time : times) {
            lines.add(new LyricLine(time, text));
        }
    }
}
