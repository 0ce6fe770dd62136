/*
 * Shows the table of contents for one book. The book's guid arrives as the intent extra
 * "catalog_bookGuid". loadData then starts GetDataTask, which asks CatalogProtocol for the entries
 * with the fixed argument "0-100" and hands the result to a NoLoadDataAdapter whose rows come from
 * CatalogHolder. The list is kept in catalogLists, where the item click listener reads it; a tap
 * only logs the entry. The back arrow closes the screen.
 */
package com.velroto.betterreader.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.R;
import com.velroto.betterreader.adapter.NoLoadDataAdapter;
import com.velroto.betterreader.entity.CatalogInfo;
import com.velroto.betterreader.holder.BaseHolder;
import com.velroto.betterreader.holder.bookstore.CatalogHolder;
import com.velroto.betterreader.net.CatalogProtocol;

import java.util.List;

public class CatalogActivity extends BaseActivity {
    public static final String TAG = "CatalogActivity";
    private List<CatalogInfo> catalogLists;
    private ListView lv_catalog;
    private String bookGuid;

    @Override
    public void initView() {
        BaseApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_catalog);

        // 1.初始化控件
        ImageView iv_return = (ImageView) findViewById(R.id.iv_catalog_arrow);

        // 2.设置监听
        setOnReturnListener(iv_return);

        // 3.初始化目录
        lv_catalog = (ListView) findViewById(R.id.lv_catalog);
        lv_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes catalogLists, which doInBackground assigns. Rows exist only after
                // onPostExecute has set an adapter over that same list, so the position always
                // matches an entry.
                Log.e(TAG, catalogLists.get(position).toString());
            }
        });
    }

    /**
     * 设置返回监听
     *
     * @param iv_return
     */
    private void setOnReturnListener(ImageView iv_return) {
        iv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        // 获得图书的guid
        bookGuid = getIntent().getStringExtra("catalog_bookGuid");
        // Without the extra no request is made and the list view stays without an adapter.
        if (bookGuid != null) {
            new GetDataTask().execute();
        }
    }

    /**
     * 设置目录列表
     *
     * @param catalogLists
     */
    private void setCatalogListView(List<CatalogInfo> catalogLists) {
        // The anonymous adapter subclass supplies only getHolder, which returns a new
        // CatalogHolder on each call.
        lv_catalog.setAdapter(new NoLoadDataAdapter<CatalogInfo>(catalogLists) {

            @Override
            public BaseHolder<CatalogInfo> getHolder() {
                return new CatalogHolder();
            }
        });
    }

    /**
     * Runs the fetch off the main thread. doInBackground also stores the list in the outer field,
     * and onPostExecute runs on the main thread, where the adapter may be set.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<CatalogInfo>> {

        @Override
        protected List<CatalogInfo> doInBackground(Void... arg0) {
            CatalogProtocol catalogProtocol = new CatalogProtocol(bookGuid);
            catalogLists = catalogProtocol.getJsonFromNet("0-100");
            return catalogLists;
        }

        @Override
        protected void onPostExecute(List<CatalogInfo> catalogLists) {
            setCatalogListView(catalogLists);
            super.onPostExecute(catalogLists);
        }
    }
}
