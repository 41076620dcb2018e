/*
 * Searches images for a song's artwork and returns the chosen one as a local file. The query comes
 * from the intent, and the search runs on a pool thread. Its URLs come back to the UI thread into
 * the list adapter, and each row loads its image. A tap downloads that image on a pool thread,
 * then answers the caller on the UI thread with the incoming extras plus the saved file's path.
 */
package fenvaro.music.player.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import fenvaro.music.player.utils.AppUtils;
import fenvaro.music.player.utils.ImageLoader;
import fenvaro.music.player.utils.ThreadPools;
import fenvaro.music.player.utils.ToastUtils;
import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The app's image search for a song's artwork (request 1021, see ActionUtils.searchOnline): it
 * asks the image search server for the query (SearchManager.QUERY) and lists the images found,
 * with a tip when the query is empty or nothing is found. A tap downloads the image into the
 * app's files and answers 1022 with its path as artwork_url, beside the artwork_type, artwork_id
 * and artwork_position it was given. Back answers nothing.
 */
public class ArtworkSearchActivity extends AppCompatActivity {

    /**
     * The query is URL-encoded and appended after q=.
     */
    private static final String SEARCH_URL = "http://images.example/search?q=";

    private ArrayAdapter<String> adapter;
    private TextView tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artwork_search);
        final String query = getIntent().getStringExtra(SearchManager.QUERY);
        ((TextView) findViewById(R.id.title_text)).setText(query);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tip = findViewById(R.id.artwork_tip);
        adapter = new ArrayAdapter<String>(this, R.layout.item_artwork) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_artwork, parent, false);
                // Each item is an image URL; its last path segment serves as the row title.
                Uri image = Uri.parse(getItem(position));
                ((TextView) view.findViewById(R.id.item_title)).setText(image.getLastPathSegment());
                ImageLoader.loadInto(image, AppUtils.getDrawable(R.drawable.library_item_art),
                        (ImageView) view.findViewById(R.id.item_art), 144, 144, null);
                return view;
            }
        };
        ListView list = findViewById(R.id.artwork_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(adapter.getItem(position));
            }
        });
        // A missing or blank query shows the tip and never starts a search.
        if (query == null || query.trim().isEmpty()) {
            tip.setVisibility(View.VISIBLE);
            return;
        }
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Network access runs off the UI thread; the adapter and the tip are touched only
                // back on it.
                final String[] found = search(query);
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addAll(Arrays.asList(found));
                        // The tip also covers a failed search, since search answers an empty array
                        // on error.
                        tip.setVisibility(found.length == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /** The URLs of the images the server finds for query; none when it cannot be asked. */
    private static String[] search(String query) {
        try (InputStream in = new URL(SEARCH_URL + URLEncoder.encode(query, "UTF-8")).openStream()) {
            // The answer is parsed as a JSON array of strings; a malformed answer makes Gson throw
            // a runtime exception, which the catch below turns into no results.
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), String[].class);
        } catch (IOException | RuntimeException e) {
            return new String[0];
        }
    }

    /** Saves the image at url into the app's files, then answers with its path. */
    private void download(final String url) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The file is named after the URL's last path segment, in an artwork folder under
                // the app's files.
                final File file = new File(getFilesDir(), "artwork/" + Uri.parse(url).getLastPathSegment());
                final boolean saved = save(url, file);
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen stays open with an error toast, so another image
                        // can be picked.
                        if (!saved) {
                            ToastUtils.show(ArtworkSearchActivity.this, R.string.error);
                            return;
                        }
                        // putExtras(getIntent()) copies the request's extras, carrying
                        // artwork_type, artwork_id and artwork_position back unchanged beside
                        // artwork_url.
                        setResult(1022, new Intent().putExtras(getIntent()).putExtra("artwork_url", file.getPath()));
                        finish();
                    }
                });
            }
        });
    }

    private static boolean save(String url, File file) {
        // Creates the artwork folder first, since FileOutputStream fails when the folder is
        // missing.
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to 8
            // KB is written as it is read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // A failed read or write gives false, and download then shows the error toast.
            return false;
        }
    }
}
