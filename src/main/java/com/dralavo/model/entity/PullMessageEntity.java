/*
 * Holds one push message stored in sepreader_pullmessage: its title, content, link, time window
 * and the user it came for, plus a stored readState. expand has no @DatabaseField, so it lives
 * only in memory and is false on every row read back. PullMessageController.store fills new rows
 * and compares title and starttime to find messages already stored.
 */
package com.dralavo.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dralavo.model.base.BaseEntity;

/**
 * 一条推送消息, stored with its read state
 */
@DatabaseTable(tableName = "sepreader_pullmessage")
public class PullMessageEntity extends BaseEntity {

    /**
     * Set by the database on insert, so it is 0 until the row is added;
     * PullMessageEntityManager.getAll orders by it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String content;
    @DatabaseField
    private String url;
    /**
     * The start and end times are kept as the reply's text and are only ever compared as strings.
     */
    @DatabaseField
    private String starttime;
    @DatabaseField
    private String endtime;
    /**
     * A new row starts false; the change only lasts if the row is saved again through
     * PullMessageEntityManager.update.
     */
    @DatabaseField
    private boolean readState;
    private boolean expand;

    public int getId() { return id; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getStarttime() { return starttime; }
    public void setStarttime(String starttime) { this.starttime = starttime; }
    public String getEndtime() { return endtime; }
    public void setEndtime(String endtime) { this.endtime = endtime; }
    public boolean getReadState() { return readState; }
    public void setReadState(boolean readState) { this.readState = readState; }
    public boolean isExpand() { return expand; }
    public void setExpand(boolean expand) { this.expand = expand; }
}
