/*
 * Loads a list of base-data entities cache-first on a background thread. If the selector finds
 * rows in the local database, those are sent. Otherwise getHTTPBaseData fetches the list from the
 * server, builds one entity per JSON item through BaseDataFactory, saves each and sends the built
 * list. Either way the caller gets one Message whose what is its flag and whose obj is the list.
 * On a server error the user sees a toast and no message is sent.
 */
package com.brabevan.jzc.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.brabevan.jzc.entity.BaseData;
import com.brabevan.jzc.entity.BaseDataFactory;
import com.brabevan.jzc.entity.HTTPRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseDataUtil {

    /**
     * The handler should belong to the thread meant to receive the list. url, className and baseID
     * matter only when the database has nothing.
     */
    public static void getList(final Activity activity, final Selector selector, final String url, final String className, final Handler handler, final int flag, final int baseID) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = Message.obtain();
                DbUtils dbUtils = DbUtils.create(activity);
                try {
                    List<? extends BaseData> baseDataList = dbUtils.findAll(selector);
                    // A null result and an empty table both count as a miss, so an empty table is
                    // fetched from the server again on each call.
                    if (baseDataList != null && baseDataList.size() > 0) {
                        message.what = flag;
                        message.obj = baseDataList;
                        handler.sendMessage(message);
                    } else {
                        // The Message and DbUtils made here are handed on, so the network path
                        // fills and sends this same message.
                        getHTTPBaseData(activity, url, className, dbUtils, handler, message, flag, baseID);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * message must be a fresh Message that has not been sent, because its what and obj are set and
     * it is sent once on success.
     */
    public static void getHTTPBaseData(final Activity activity, String url, final String className, final DbUtils dbUtils, final Handler handler, final Message message, final int flag, final int baseID) {
        final List<BaseData> joblist = new ArrayList<BaseData>();
        HTTPRequest httpRequest = new HTTPRequest(activity);
        httpRequest.setMethod(HTTPRequest.GET);
        httpRequest.setUrl(url);
        httpRequest.setOnResponseListener(new HTTPRequest.OnResponseListener() {
            @Override
            public void onResponse(JSONObject result) {

                try {
                    String status = result.getString("status");
                    // Only status "1" counts as success. Any other value shows the response's
                    // message field as a toast, which showToast posts to the UI thread.
                    if ("1".equals(status)) {
                        JSONArray contents = result.getJSONArray("contents");
                        for (int i = 0; i < contents.length(); i++) {
                            JSONObject contentsObject = contents.getJSONObject(i);
                            BaseData data = BaseDataFactory.newInstance(contentsObject, baseID, className);
                            // Items the factory turns down come back as null and are skipped, so
                            // the list can be shorter than contents.
                            if (data != null) {
                                joblist.add(data);
                                // Each entity is saved as it is built, so later getList calls can
                                // find it in the database.
                                dbUtils.save(data);
                            }
                        }
                        message.what = flag;
                        message.obj = joblist;
                        handler.sendMessage(message);
                    } else {
                        String errerMessage = result.getString("message");
                        UIUtil.showToast(activity, errerMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        // The request is sent only after the listener is attached.
        httpRequest.request();
    }
}
