/*
 * Response model that Gson fills by reading the promotion_list JSON array into Article objects.
 * promotions stays null when the key is absent.
 */
package app.shop.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import app.model.Article;

import java.util.ArrayList;

public class PromotionList extends ApiResult {
	@SerializedName("promotion_list")
	private ArrayList<Article> promotions;

	public void setPromotions(ArrayList<Article> promotions) {
		this.promotions = promotions;
	}

	public ArrayList<Article> getPromotions() {
		return promotions;
	}

}
