/*
 * Response model that Gson fills by reading the news_list JSON array into Article objects. The
 * field stays null when that key is missing.
 */
package app.shop.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import app.model.Article;

import java.util.ArrayList;

public class NewsList extends ApiResult {
	@SerializedName("news_list")
	private ArrayList<Article> news;

	public void setNews(ArrayList<Article> news) {
		this.news = news;
	}

	public ArrayList<Article> getNews() {
		return news;
	}

}
