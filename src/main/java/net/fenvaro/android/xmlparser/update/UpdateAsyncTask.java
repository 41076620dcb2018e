/*
 * Downloads an update list for the name given as the first argument and turns it into an
 * UpdateResult on a worker thread. onPostExecute then passes it to the listener on the main
 * thread. The GET uses 5-second connect and read timeouts and asks for JSON, and the body is read
 * as UTF-8 into one string. Gson is built with lenient adapters, so a JSON null or unreadable
 * string becomes "" and a boxed Integer that does not parse becomes 0. Every return disconnects
 * any opened connection first.
 */
package net.fenvaro.android.xmlparser.update;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an update list named by the first argument and parses it into an UpdateResult off the
 * main thread. Non-200 responses, empty bodies, malformed JSON and I/O errors yield
 * UpdateResult.ERROR_RESULT.
 */
@Keep
public final class UpdateAsyncTask extends AsyncTask<String, Integer, UpdateResult> {

    /**
     * May be null; onPostExecute then drops the result.
     */
    private OnUpdateListener mOnUpdateListener;

    public interface OnUpdateListener {
        void onUpdated(UpdateResult result);
    }

    public UpdateAsyncTask(OnUpdateListener listener) {
        this.mOnUpdateListener = listener;
    }

    @Override
    protected UpdateResult doInBackground(String... strings) {

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        // Starts as ERROR_RESULT, so the non-200, empty-body and null-stream paths return it
        // unchanged.
        UpdateResult result = UpdateResult.ERROR_RESULT;
        try {
            // The argument becomes the file name: "app" requests app.json under the update list
            // path.
            String remoteUrl = "https://updates.example/updatelist/" + strings[0] + ".json";
            URL url = new URL(remoteUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.addRequestProperty("Content-Type", "application/json; utf-8");
            connection.addRequestProperty("Cache-Control", "max-stale=0");
            connection.addRequestProperty("Accept", "application/json");
            connection.setDoInput(true);

            // getResponseCode sends the request and waits for the status, so a timeout surfaces
            // here as an IOException and ends in the catch block.
            int responseCode = connection.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return result;
            }

            InputStream stream = connection.getInputStream();

            if (stream != null) {

                reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                StringBuilder json = new StringBuilder();
                String line;
                // readLine drops line breaks. JSON needs none between tokens, so the joined text
                // parses the same.
                while ((line = reader.readLine()) != null) {
                    json.append(line);
                }

                if (!TextUtils.isEmpty(json.toString())) {

                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .registerTypeAdapter(String.class, new StringAdapter())
                            .registerTypeAdapter(Integer.class, new TypeAdapter<Integer>() {
                                @Override
                                public void write(JsonWriter out, Integer value) throws IOException {
                                    out.value(String.valueOf(value));
                                }

                                @Override
                                public Integer read(JsonReader in) throws IOException {

                                    try {
                                        return Integer.parseInt(in.nextString());
                                    } catch (NumberFormatException e) {
                                        return 0;
                                    }
                                }
                            })
                            .create();
                    Type type = new TypeToken<UpdateResult>() {
                    }.getType();
                    result = gson.fromJson(json.toString(), type);

                    // fromJson returns null when the body is the JSON literal null, which passes
                    // the emptiness check above.
                    if (result == null) {
                        connection.disconnect();
                        return UpdateResult.ERROR_RESULT;
                    }

                } else {
                    connection.disconnect();
                    return result;
                }
            }

            connection.disconnect();
            return result;
        } catch (IOException | JsonParseException e) {

            // The connection is still null if opening it failed.
            if (connection != null) {
                connection.disconnect();
            }

            e.printStackTrace();
            return UpdateResult.ERROR_RESULT;
        }
    }

    @Override
    protected void onPostExecute(UpdateResult updateResult) {
        // Runs on the main thread, so the listener may update views directly.
        super.onPostExecute(updateResult);
        if (mOnUpdateListener != null)
            mOnUpdateListener.onUpdated(updateResult);
    }

    /**
     * Used for every String field. On write, values pass through unchanged and null is written as
     * JSON null.
     */
    static class StringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            try {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                out.value(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            try {
                // A JSON null or a value that fails to read becomes an empty string rather than
                // null; a value that is no string (an object or array) is skipped, so parsing goes
                // on after it.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return "";
                }

                return in.nextString();
            } catch (Exception e) {
                e.printStackTrace();
                in.skipValue();
                return "";
            }
        }
    }
}
