/*
 * Describes a category's layout: a showcase video setting with its URL, plus three linked lists of
 * subcategory names, API URLs and title API URLs. It is Serializable and its String and LinkedList
 * fields are serializable too, so it can be written whole to an object stream or put in an Intent
 * extra.
 */
package com.bravavo.tv9liveapp.model;

import java.io.Serializable;
import java.util.LinkedList;

public class CategoryDetails implements Serializable {

    private String showCaseVideoDisplay;

    private String showCaseVideoDisplayUrl;

    /**
     * The three lists are set independently; nothing here checks that they match in length.
     */
    private LinkedList<String> subCategories;

    private LinkedList<String> subCategoriesAPIs;

    private LinkedList<String> subCategoriesTitleApis;

    public String getShowCaseVideoDisplay() {
        return showCaseVideoDisplay;
    }

    public void setShowCaseVideoDisplay(String showCaseVideoDisplay) {
        this.showCaseVideoDisplay = showCaseVideoDisplay;
    }

    public String getShowCaseVideoDisplayUrl() {
        return showCaseVideoDisplayUrl;
    }

    public void setShowCaseVideoDisplayUrl(String showCaseVideoDisplayUrl) {
        this.showCaseVideoDisplayUrl = showCaseVideoDisplayUrl;
    }

    public LinkedList<String> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(LinkedList<String> subCategories) {
        this.subCategories = subCategories;
    }

    public LinkedList<String> getSubCategoriesAPIs() {
        return subCategoriesAPIs;
    }

    public void setSubCategoriesAPIs(LinkedList<String> subCategoriesAPIs) {
        this.subCategoriesAPIs = subCategoriesAPIs;
    }

    public LinkedList<String> getSubCategoriesTitleApis() {
        return subCategoriesTitleApis;
    }

    public void setSubCategoriesTitleApis(LinkedList<String> subCategoriesTitleApis) {
        this.subCategoriesTitleApis = subCategoriesTitleApis;
    }
}
