/*
 * Test of LyricParser reading an .lrc file from LocalLyricConfig.lyricDir, found by song title.
 * Time tags may have no fraction or a fraction of 1, 2 or 3 digits. The first tag parsed below is
 * 01:02.5: 62 seconds plus .5 second gives 62500 ms. The lines expected back exclude the metadata
 * tag row and the row without a time tag. They are sorted by time, with their text trimmed. A line
 * with two leading tags appears at both times, and a tag inside the text is kept as text.
 */
package fenvaro.musiclibrary.music.localLyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LyricParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsTimeTagsOfEachPrecisionRepeatsTextAtEachTagAndSkipsTagRows() throws Exception {
        // The lyric folder is a static setting, so it is pointed at the temporary folder before
        // parsing.
        LocalLyricConfig.lyricDir = folder.getRoot().getPath();
        Files.write(new File(folder.getRoot(), "Song.lrc").toPath(), ("[ar:Artist]\n"
                + "[01:02.5]Tenths\n"
                + "[00:03.25][00:40.125] Chorus \n"
                + "no tag here\n"
                + "[00:10]Whole seconds [00:11] stays in the text\n").getBytes(StandardCharsets.UTF_8));

        List<String> lines = new ArrayList<>();
        for (LyricLine line : new LyricParser().parse("/music/Song.mp3", "Song")) {
            lines.add(line.getTime() + " " + line.text);
        }
        // The "Chorus" row produces two lines: 00:03.25 gives 3250 ms and 00:40.125 gives 40125
        // ms. A tag with no fraction, 00:10, gives 10000.
        assertEquals(List.of("3250 Chorus", "10000 Whole seconds [00:11] stays in the text",
                "40125 Chorus", "62500 Tenths"), lines);
        // A song with no matching .lrc file parses to null, not to an empty list.
        assertNull("a song without a lyric file", new LyricParser().parse("/music/Other.mp3", "Other"));
        // With an empty title, the lyric file takes its name from the audio path, so Song.mp3
        // gives Song.lrc.
        assertEquals(new File(folder.getRoot(), "Song.lrc"), LyricParser.getLyricFile("/music/Song.mp3", ""));
    }
}
