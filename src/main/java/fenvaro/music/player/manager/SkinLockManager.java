/*
 * Downloads skin zips on a background executor and unpacks each one into a temporary "<id>.part"
 * folder beside the skin folders. That folder is moved into place only after skin.json is found in
 * it, so the skin folder only ever receives a fully unpacked copy. Progress goes from
 * CountingStream, which wraps the HTTP stream under the zip reader, through report to the listener
 * on the UI thread. The lookups isDownloaded, getSkin, getDownloadedSkins and isOutdated read only
 * what is on disk.
 */
package fenvaro.music.player.manager;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import fenvaro.music.player.listener.ProgressListener;
import fenvaro.music.player.skin.net.MySkinEntity;
import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.ThreadPools;

/**
 * The skins downloaded to this device. Each skin zip is unpacked into files/skins/<id>/: its
 * skin.json (the skin's entry, as in the server's list) and background.png, which SkinManager
 * draws behind the player. A skin counts as downloaded once its skin.json is there.
 */
public class SkinLockManager {

    /**
     * Shared instance, replaced by getInstance whenever a different application context is passed.
     */
    private static SkinLockManager instance;

    private final Context context;

    private SkinLockManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SkinLockManager getInstance(Context context) {
        // Comparing application contexts, not the caller's context, lets every activity and
        // service of one process share the instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SkinLockManager(context);
        }
        return instance;
    }

    public File getSkinDir(int skinId) {
        return new File(context.getFilesDir(), "skins/" + skinId);
    }

    public boolean isDownloaded(int skinId) {
        return new File(getSkinDir(skinId), "skin.json").isFile();
    }

    /** The downloaded skin's entry, or null when it is not downloaded. */
    public MySkinEntity getSkin(int skinId) {
        // A missing file surfaces as FileNotFoundException and malformed JSON as a runtime
        // exception from Gson; both end in null.
        File file = new File(getSkinDir(skinId), "skin.json");
        try (InputStream in = new FileInputStream(file)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), MySkinEntity.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Whether the skin is downloaded in a version other than the one the server offers. */
    public boolean isOutdated(MySkinEntity skin) {
        MySkinEntity local = getSkin(skin.getId());
        // False when the skin is not downloaded or the server gives no version. For example,
        // server "2" against local "1" gives true, and server "2" against a local copy without a
        // version also gives true.
        return local != null && skin.getVersion() != null && !skin.getVersion().equals(local.getVersion());
    }

    /** The downloaded skins in id order. */
    public List<MySkinEntity> getDownloadedSkins() {
        List<MySkinEntity> skins = new ArrayList<>();
        // Only ids 1 to 99 are probed, so a downloaded skin with any other id is left out of the
        // list.
        for (int id = 1; id <= 99; id++) {
            MySkinEntity skin = isDownloaded(id) ? getSkin(id) : null;
            if (skin != null) {
                skins.add(skin);
            }
        }
        return skins;
    }

    /**
     * Downloads the skin's zip and unpacks it, replacing an older copy. On the main thread the
     * listener gets onDownloadStarted(id) at the start, then onDownloadProgress(id, percent): 0..99 while
     * loading, 100 once the skin is in place, -1 when it failed.
     */
    public void download(final MySkinEntity skin, final ProgressListener listener) {
        final int id = skin.getId();
        // A null percent makes report call onDownloadStarted instead of onDownloadProgress.
        report(listener, id, null);
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = getSkinDir(id);
                // The temporary folder sits in skins/ next to the final one, so the rename below
                // only moves it within the same directory.
                File temp = new File(dir.getParentFile(), id + ".part");
                try {
                    // Clears leftovers of an earlier failed attempt before unpacking again.
                    deleteDir(temp);
                    unpack(skin.getZipUrl(), temp, listener, id);
                    // The old copy is removed first so the rename can put the new folder at its
                    // path.
                    deleteDir(dir);
                    if (!temp.renameTo(dir)) {
                        throw new IOException("cannot move " + temp);
                    }
                    report(listener, id, 100);
                } catch (IOException | RuntimeException e) {
                    // Any failure, including a missing skin.json or a bad HTTP status, drops the
                    // partial folder and reports -1.
                    deleteDir(temp);
                    report(listener, id, -1);
                }
            }
        });
    }

    private void unpack(String zipUrl, File dir, ProgressListener listener, int id) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(zipUrl).openConnection();
        try {
            // Both timeouts are 5 seconds; a stalled read throws an IOException and so ends as -1.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length, and CountingStream then reports 0 until
            // the end.
            long length = connection.getContentLengthLong();
            dir.mkdirs();
            CountingStream counting = new CountingStream(connection.getInputStream(), length, listener, id);
            // The zip reader pulls through the counting stream, so progress follows the compressed
            // bytes received.
            try (ZipInputStream zip = new ZipInputStream(counting)) {
                ZipEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }
                    // Skin zips are flat: only the file name of an entry is kept.
                    File out = new File(dir, new File(entry.getName()).getName());
                    try (OutputStream os = new FileOutputStream(out)) {
                        int n;
                        while ((n = zip.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
            }
            // Checked after every entry is written, because the zip may list skin.json anywhere.
            if (!new File(dir, "skin.json").isFile()) {
                throw new IOException("no skin.json in " + zipUrl);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void report(final ProgressListener listener, final int id, final Integer percent) {
        if (listener == null) {
            return;
        }
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (percent == null) {
                    listener.onDownloadStarted(id);
                } else {
                    listener.onDownloadProgress(id, percent);
                }
            }
        });
    }

    /**
     * Depth first: a plain file has no listing, so it is deleted directly, and a folder is deleted
     * once it is empty.
     */
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteDir(f);
            }
        }
        dir.delete();
    }

    /** Reports each new whole percent of the bytes read, up to 99. */
    private static class CountingStream extends java.io.FilterInputStream {
        private final long length;
        private final ProgressListener listener;
        private final int id;
        private long read;
        /**
         * Starting at -1 makes the first count report 0.
         */
        private int percent = -1;

        CountingStream(InputStream in, long length, ProgressListener listener, int id) {
            super(in);
            this.length = length;
            this.listener = listener;
            this.id = id;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // End of stream adds nothing to the count.
            count(b < 0 ? 0 : 1);
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            count(Math.max(n, 0));
            return n;
        }

        private void count(int n) {
            read += n;
            // For example, length 2000 and 1234 bytes read gives 123400 / 2000 = 61. At 2000 bytes
            // read the result is capped to 99, so 100 is only sent once the folder has been moved
            // into place.
            int now = length > 0 ? (int) Math.min(99, read * 100 / length) : 0;
            // Only a change of percent is posted to the UI thread, not every read.
            if (now != percent) {
                percent = now;
                report(listener, id, now);
            }
        }
    }
}
