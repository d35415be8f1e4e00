/*
 * Wraps the historyItems array, which Gson builds into an ArrayList of
 * SearchHistoryAdapter.SearchHistoryItem. The field stays null, not empty, when the key is
 * missing.
 */
package com.welravia.sem.module.car.model;

import app.car.adapter.SearchHistoryAdapter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HistoryResponse {
  @SerializedName("historyItems")
  private ArrayList<SearchHistoryAdapter.SearchHistoryItem> historyItems;

  public ArrayList<SearchHistoryAdapter.SearchHistoryItem> getHistoryItems() {
    return historyItems;
  }

  public void setHistoryItems(ArrayList<SearchHistoryAdapter.SearchHistoryItem> historyItems) {
    this.historyItems = historyItems;
  }
}
