/*
 * Shows the favorited books of the user in GlobalValues.UserID in a list, and opens a book's
 * detail screen on tap. onCreateView sends one request through AsyncExecute, and the reply reaches
 * a Handler. The Handler passes the body to LoadBook, then copies the parsed rows into
 * GlobalValues.collectedBookList. LoadBook turns the JSON "list" into bookCollectionList,
 * GetCollectionList maps that into collectionList, and GetCollectionMapList turns that into the
 * maps the adapter shows. The three lists keep the same order, so one row position indexes each of
 * them, which onItemClick relies on.
 */
package com.velroto.betterreader.fragment.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.GlobalValues;
import com.velroto.betterreader.R;
import com.velroto.betterreader.activity.BookDetailActivity;
import com.velroto.betterreader.adapter.CollectionContentAdapter;
import com.velroto.betterreader.entity.BookDetailInfo;
import com.velroto.betterreader.entity.upload.BookCollectionEntity;
import com.velroto.betterreader.entity.upload.ParsedCollectionInfo;
import com.velroto.betterreader.net.webservice.AsyncExecute;
import com.velroto.betterreader.utils.NetworkUtils;
import com.velroto.betterreader.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectionContentFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "CollectionContentFragment";
    private ListView lv_collection_content;
    View view;
    /**
     * Row maps handed to CollectionContentAdapter; GetCollectionMapList clears and refills this
     * same list object.
     */
    List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
    List<ParsedCollectionInfo> collectionList = new ArrayList<>();
    /**
     * Raw entries from the last parsed reply; onItemClick reads it by row position, so it must
     * match the rows shown.
     */
    List<BookCollectionEntity.CollectionInfoFromNet> bookCollectionList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_drawer_collection_content, container, false);
        lv_collection_content = (ListView) view.findViewById(R.id.lv_collection_content);

        // The full URL is GlobalConstants.SERVICE_SITE + this path + "/0-10", sent with an empty
        // param; the reply arrives later on the Handler, after this method has returned.
        RequestService("/bookFavorite/selectByUserId/"+GlobalValues.UserID,"/0-10","");
        lv_collection_content.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to bookCollectionList because the rows are built from it in
        // the same order.
        BookDetailInfo detailBook = getDetailBook(position);
        Intent intent = new Intent(ViewUtils.getContext(),BookDetailActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; with it the call works whatever kind of context
        // ViewUtils.getContext() returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("detail",detailBook);
        intent.putExtras(bundle);
        ViewUtils.getContext().startActivity(intent);
    }

    /**
     * Copies the nested book fields of one entry into a new BookDetailInfo; the entry's own
     * favorite time is not carried over.
     */
    private BookDetailInfo getDetailBook(int position) {
        BookCollectionEntity.CollectionInfoFromNet book = bookCollectionList.get(position);
        BookDetailInfo detail = new BookDetailInfo();
        detail.setId(book.getBook().getId());
        detail.setCommentScore(book.getBook().getCommentScore());
        detail.setAppendTime(book.getBook().getAppendTime());
        detail.setBookAuthor(book.getBook().getBookAuthor());
        detail.setBookCover(book.getBook().getBookCover());
        detail.setBookDesc(book.getBook().getBookDesc());
        detail.setBookPublisher(book.getBook().getBookPublisher());
        detail.setBookTitle(book.getBook().getBookTitle());
        detail.setBookSubject(book.getBook().getBookSubject());
        detail.setBookGuid(book.getBook().getBookGuid());
        detail.setBookUrl(book.getBook().getBookUrl());
        return detail;
    }

    public void RequestService(String url, String suffix, String param)
    {
        // AsyncExecute receives a two-element array: the full URL first, then the param string.
        final String[] params={GlobalConstants.SERVICE_SITE+url+suffix,param};

        // A Handler built with no Looper binds to the calling thread's Looper, so when this runs
        // on the main thread, as from onCreateView, handleMessage may update the ListView.
        final Handler handler=new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    // Only message code 1 is handled; any other code is ignored.
                    case 1:
                        Log.i("XXXXX", msg.obj.toString());
                        String json=msg.obj.toString();

                        // A reply starting with "Error", or too short to hold a list (an empty
                        // body, "{}"), leaves the shown rows and GlobalValues.collectedBookList
                        // as they were.
                        if (json.length() >= 5 && !json.substring(0,5).equals("Error"))
                        {
                            try {
                                LoadBook(json);
                            } catch (JsonParseException | IllegalStateException e) {
                                // Not JSON, such as the message of a refused connection: the
                                // rows stay as they were.
                                break;
                            }
                            // This also runs when LoadBook returned early for lack of network;
                            // collectionList then still holds the previous load, and that is what
                            // gets copied.
                            GlobalValues.collectedBookList.clear();
                            GlobalValues.collectedBookList.addAll(collectionList);
                        }
                }
            }
        };

        AsyncExecute exe=new AsyncExecute(handler);

        exe.execute(params);
    }

    /**
     * Expects a JSON object whose "list" member is one entry object or an array of entries. A body
     * that isn't valid JSON throws JsonParseException, and a top-level value that isn't an object
     * makes getAsJsonObject throw IllegalStateException; the Handler catches both.
     */
    public void LoadBook(String json)
    {
        // Offline: the lists, the adapter and the rows stay untouched.
        if (!NetworkUtils.isNetworkConnected(getActivity()))
        {

            return;
        }

        JsonParser parser = new JsonParser();

        JsonObject json_infos = parser.parse(json).getAsJsonObject();

        JsonElement listElement = json_infos.get("list");

        listElement.toString();

        Gson gson = new Gson();
        // Cleared first, so a "list" that is neither an object nor an array, such as JSON null,
        // leaves no rows.
        bookCollectionList.clear();
        if (listElement.isJsonObject())
        {
            BookCollectionEntity.CollectionInfoFromNet collection = gson.fromJson(listElement,BookCollectionEntity.CollectionInfoFromNet.class);
            bookCollectionList.add(collection);
        }
        else if(listElement.isJsonArray())
        {
            Type collectionListType = new TypeToken<List<BookCollectionEntity.CollectionInfoFromNet>>()
            {}.getType();

            // Here the field is pointed at a new list built by Gson instead of filling the cleared
            // one; later steps read the field, so both paths end the same way.
            bookCollectionList = gson.fromJson(listElement, collectionListType);
        }

        // The map list is built from collectionList, so collectionList must be refreshed first.
        GetCollectionList(bookCollectionList);
        GetCollectionMapList();

        CollectionContentAdapter adapter = new CollectionContentAdapter(getActivity(),list);
        Log.e(TAG,list.toString());
        for (int i = 0;i<list.size();i++){
            Log.e(TAG,list.get(i).toString());
        }
        lv_collection_content.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Each entry keeps its index, so row i in collectionList describes entry i of collections.
     */
    private void GetCollectionList(List<BookCollectionEntity.CollectionInfoFromNet> collections){

        collectionList.clear();
        for(int i=0;i<collections.size();i++){
            BookCollectionEntity.CollectionInfoFromNet co =collections.get(i);
            ParsedCollectionInfo info = new ParsedCollectionInfo();
            // The favorite time comes from the entry itself; title, cover, author and GUID come
            // from its nested book.
            info.setFavoriteTime(co.getFavoriteTime());
            info.setBookTitle(co.getBook().getBookTitle());
            info.setBookCover(co.getBook().getBookCover());
            info.setBookAuthor(co.getBook().getBookAuthor());
            info.setBookGuid(co.getBook().getBookGuid());
            collectionList.add(info);

        }

    }
    public void GetCollectionMapList(){
        list.clear();
        for(int i=0;i<collectionList.size();i++) {
            ParsedCollectionInfo info = collectionList.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("img",info.getBookCover());
            map.put("tv_bookname",info.getBookTitle());
            map.put("tv_bookAuthor",info.getBookAuthor());
            map.put("tv_collectTime",info.getFavoriteTime());
            //最后把map放入list
            list.add(map);
        }

    }
}
