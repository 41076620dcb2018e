package fenvaro.musiclibrary.music.util;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * File sizes in a chosen unit.
 */
public class FileSizeUtil {

    /**
     * The size of the file at path, rounded to two decimals, in the unit of sizeType: 1 bytes,
     * 2 KB, 3 MB, 4 GB.
     */
    public static double getFileSize(String path, int sizeType) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        double size = file.length();
        for (int unit = 1; unit < sizeType; unit++) {
            size /= 1024;
        }
        return Math.round(size * 100) / 100.0;
    }
}
