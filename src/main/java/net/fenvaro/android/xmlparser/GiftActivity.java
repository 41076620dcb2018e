/*
 * Lists the recommended apps held by PromotionManager. A list kept from before is shown at once,
 * then a fresh load starts; its result is stored back into PromotionManager and replaces what the
 * adapter holds. Tapping a row opens that app's store page. Leaving the screen releases the load
 * listener, so a result that arrives later is not delivered here.
 */
package net.fenvaro.android.xmlparser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import musicplayer.equalizer.bassbooster.theme.R;

/**
 * The recommended apps of the promotion app list; a tap opens the app's store page. It is
 * opened for a result (request 122), so the caller updates its gift badge on return.
 */
public class GiftActivity extends AppCompatActivity {

    static final String APP_LIST_PATH = "V2/MediaAppList.xml";

    private ArrayAdapter<AppInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        // The result is set before anything else, so every way of leaving the screen (title back
        // or system back) returns RESULT_OK.
        setResult(RESULT_OK);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.gift_title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ArrayAdapter<AppInfo>(this, R.layout.item_gift) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is, and a new row is inflated only when there is
                // none to reuse.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_gift, parent, false);
                AppInfo app = getItem(position);
                ((TextView) view.findViewById(R.id.gift_name)).setText(app.name);
                ((TextView) view.findViewById(R.id.gift_description)).setText(app.description);
                return view;
            }
        };
        ListView list = findViewById(R.id.gift_list);
        // The empty view shows while the adapter holds no items, for example before the first load
        // has delivered anything.
        list.setEmptyView(findViewById(R.id.gift_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PromotionManager.openStore(GiftActivity.this, adapter.getItem(position).packageName);
            }
        });

        // init reads the cached file only while no list is held, so a list already loaded in this
        // process takes precedence over the file.
        PromotionManager.init(this);
        if (PromotionManager.getAppList() != null) {
            show(PromotionManager.getAppList());
        }
        // The load runs even when a list is already shown. If both the server and the cache fail,
        // the result is null, the listener is not called and the current rows stay.
        PromotionManager.loadAppList(this, new AppListListener() {
            @Override
            public void onAppListLoaded(ArrayList<AppInfo> apps) {
                PromotionManager.setAppList(apps);
                show(apps);
            }
        }, APP_LIST_PATH);
    }

    private void show(ArrayList<AppInfo> apps) {
        // Clearing first means a second delivery replaces the rows instead of adding to them.
        adapter.clear();
        adapter.addAll(apps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops PromotionManager's listener so that a load still running cannot call show() on
        // this finished screen.
        PromotionManager.release();
    }
}
