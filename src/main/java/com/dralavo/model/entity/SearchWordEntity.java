/*
 * A stored recent search word with its date text in sepreader_searchword; two entities count as
 * equal by row id only.
 */
package com.dralavo.model.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dralavo.model.base.BaseEntity;

/**
 * 最近的搜索词 (newest first by date)
 */
@DatabaseTable(tableName = "sepreader_searchword")
public class SearchWordEntity extends BaseEntity {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "searchword")
    private String searchword;
    @DatabaseField(columnName = "date")
    private String date;

    public String getSearchword() {
        return searchword;
    }

    public void setSearchword(String searchword) {
        this.searchword = searchword;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /** The same stored row. */
    @Override
    public boolean equals(Object o) {
        // Two entities are equal only when both are stored rows with the same id; an entity not
        // yet stored (id 0) is equal to no entity.
        return o instanceof SearchWordEntity && ((SearchWordEntity) o).id == id && id != 0;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: entities that are equal share an id and so share this hash.
        return id;
    }

    @Override
    public String toString() {
        return "SearchWordEntity{searchword='" + searchword + "', date='" + date + "'}";
    }
}
