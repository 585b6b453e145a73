/*
 * One titled row of VideoDetailsSubClass videos, optionally with a URL tied to its title.
 */
package com.bravavo.tv9liveapp.model;

import java.util.LinkedList;

public class SubListItemData {
    private String title;
    private String titleApiUrl;
    /**
     * Kept by reference, so later edits to the passed list are visible through getList.
     */
    private LinkedList<VideoDetailsSubClass> list;

    /**
     * Leaves titleApiUrl null; use the three-argument form when the row has a title URL.
     */
    public SubListItemData(String title, LinkedList<VideoDetailsSubClass> list) {
        this.title = title;
        this.list = list;
    }

    public SubListItemData(String title, String titleApiUrl, LinkedList<VideoDetailsSubClass> list) {
        this.title = title;
        this.titleApiUrl = titleApiUrl;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LinkedList<VideoDetailsSubClass> getList() {
        return list;
    }

    public void setList(LinkedList<VideoDetailsSubClass> list) {
        this.list = list;
    }

    public String getTitleApiUrl() {
        return titleApiUrl;
    }

    public void setTitleApiUrl(String titleApiUrl) {
        this.titleApiUrl = titleApiUrl;
    }
}
