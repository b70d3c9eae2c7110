/*
 * Receives the holiday calendar request's result on the main thread.
 */
package com.talnenix.antiaddictionsdk.net.date;

import java.util.List;

public interface DateRequestListener {
    void onSuccess(int code, List<HolidayBean> holidayBeans);

    void onFaile(String msg);
}
