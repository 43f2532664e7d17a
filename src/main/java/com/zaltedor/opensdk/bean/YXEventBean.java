/*
 * One stored event: its own id (sid), its code (sid_index), when it happened and its JSON data.
 */
package com.zaltedor.opensdk.bean;

public class YXEventBean {
    public String sid;
    public int sid_index;
    public long occur_time;
    public String event_data;
}
