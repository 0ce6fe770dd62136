/*
 * Fetches a user's bookmarks for one book from the web service and keeps them in a list for
 * callers to read later. downloadBookmark starts a request through AsyncExecute with a Handler
 * that gets the reply as message 1. The handler either replaces the list with the parsed JSON or
 * shows the reply text as a toast. Because the reply arrives later, GetCloudBookmarkList returns
 * the empty starting list until a bookmark array has been parsed.
 */
package org.readium.sdk.android.webservice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.velroto.betterreader.BaseApplication;
import com.velroto.betterreader.GlobalConstants;
import com.velroto.betterreader.entity.CloudBookmark;
import com.velroto.betterreader.net.webservice.AsyncExecute;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetCloudBookmark {

    private String userId;
    private String bookGuid;

    /**
     * Starts empty and is swapped for a new list, not filled in place, when a reply parses, so a
     * reference handed out earlier keeps the old contents.
     */
    private List<CloudBookmark> bookmarkList;

    public GetCloudBookmark(String userid, String bookguid) {

        bookGuid = bookguid;
        userId = userid;
        bookmarkList = new ArrayList<CloudBookmark>();
    }

    public List<CloudBookmark> GetCloudBookmarkList() {
        return bookmarkList;
    }


    public void downloadBookmark(){
        // Built with the no-argument constructor, the handler is bound to the Looper of the thread
        // that calls downloadBookmark, and its messages run on that thread.
        Handler mHandler=new Handler(){
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    // Only message code 1 is handled; any other code matches no case and does
                    // nothing.
                    case 1:				//获得书签列表
                        Log.i("XXXXX",msg.obj.toString());
                        String str=msg.obj.toString();
                        if(str.isEmpty()) return;       // 空应答：保留原来的列表
                        // A reply starting with "[" is parsed as a bookmark array. Anything else
                        // is shown to the user as a message, and the old list is kept; so is it
                        // when the array does not parse.
                        if(str.substring(0,1).equals("[")){
                            try {
                                bookmarkList = LoadJson(str);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }
                        }else{
                            Toast.makeText(BaseApplication.getContext(), str, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                }
            }
        };
        // For userId u1 and book GUID g1 the URL is SERVICE_SITE followed by
        // "/bookMark/select/u1/g1".
        String params[]={GlobalConstants.SERVICE_SITE+"/bookMark/select/" + userId +"/"+ bookGuid,""};
        AsyncExecute exe=new AsyncExecute(mHandler);
        exe.execute(params);
    }


    public List<CloudBookmark> LoadJson(String str) {
        JsonParser parser = new JsonParser();
        JsonElement projectElement = parser.parse(str);
        Gson gson = new Gson();
        List<CloudBookmark> bookCollectionList = new ArrayList<CloudBookmark>();
        // A single JSON object becomes a one-element list and an array is mapped element by
        // element; any other JSON value, such as a bare string or null, gives an empty list.
        if (projectElement.isJsonObject()) {
            CloudBookmark project = gson.fromJson(projectElement,CloudBookmark.class);
            bookCollectionList.add(project);
        } else if (projectElement.isJsonArray()) {
            Type projectListType = new TypeToken<List<CloudBookmark>>() {
            }.getType();
            bookCollectionList = gson.fromJson(projectElement,projectListType);
        }
        return bookCollectionList;
    }

}
