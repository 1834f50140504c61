package com.obtador.db;

/**
 * One row of the saved JSON table: the JSON text and the time it was saved.
 */
public class TableFields {

    private String json;
    private String dateTime;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    /**
     * Null when no row was read.
     */
    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
