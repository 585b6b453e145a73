/*
 * Pairs a list of poster images with a list of titled rows, each SubListItemData holding its own
 * videos. Both lists start null until set and are stored and returned as given.
 */
package com.bravavo.tv9liveapp.model;

import java.util.LinkedList;

public class ListItemData {
    private LinkedList<VideoDetailsSubClass> posterImages;
    private LinkedList<SubListItemData> subListItemData;

    public LinkedList<VideoDetailsSubClass> getPosterImages() {
        return posterImages;
    }

    public void setPosterImages(LinkedList<VideoDetailsSubClass> posterImages) {
        this.posterImages = posterImages;
    }

    public LinkedList<SubListItemData> getSubListItemData() {
        return subListItemData;
    }

    public void setSubListItemData(LinkedList<SubListItemData> subListItemData) {
        this.subListItemData = subListItemData;
    }
}
