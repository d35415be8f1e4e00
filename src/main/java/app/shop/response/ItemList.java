/*
 * Response model mapping the JSON key list to ContentItem entries. Under Gson, items stays null if
 * the response has no such key.
 */
package app.shop.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import app.model.ContentItem;

import java.util.ArrayList;

public class ItemList extends ApiResult {
	@SerializedName("list")
	private ArrayList<ContentItem> items;

	public void setItems(ArrayList<ContentItem> items) {
		this.items = items;
	}

	public ArrayList<ContentItem> getItems() {
		return items;
	}

}
