/*
 * Posts to the server's /holidays path through HttpUtils and hands the decoded calendar, or the
 * failure message, to a DateRequestListener on the main thread.
 */
package com.talnenix.antiaddictionsdk.net.date;

import com.google.gson.reflect.TypeToken;
import com.talnenix.commonsdk.base.utils.HttpUtils;

import java.util.List;

/**
 * Fetches the holiday calendar from the server.
 */
public class DateRequestCotroller {

    public void requestDate(final DateRequestListener listener) {
        // The anonymous TypeToken subclass keeps the generic List<HolidayBean> type so Gson can
        // build the list elements.
        HttpUtils.request("/holidays", null, new TypeToken<List<HolidayBean>>() {
        }.getType(), new HttpUtils.Callback<List<HolidayBean>>() {
            @Override
            public void onSuccess(int code, List<HolidayBean> body) {
                listener.onSuccess(code, body);
            }

            @Override
            public void onFaile(String errorCode, String msg) {
                // Only the message reaches the listener; HttpUtils' error code is dropped.
                listener.onFaile(msg);
            }
        });
    }
}
