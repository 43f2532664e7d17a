/*
 * The store of events waiting for upload.
 */
package com.zaltedor.opensdk.database;

import com.zaltedor.opensdk.bean.YXEventBean;

import org.json.JSONArray;

/**
 * Events enter through addSDKEvent and leave as JSON arrays, all or a given count; deletions clear
 * all, a count, or old events.
 */
public interface YXEventBeanDao {
    JSONArray findAllEvents();

    JSONArray findEventsByCount(int count);

    int finEventCountByTime();

    void delAllSDKEvent();

    void delEventByCount(int count);

    int delOldEvent();

    void addSDKEvent(YXEventBean yxEventBean);
}
