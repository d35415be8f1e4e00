/*
 * Response model that Gson fills by reading the products_list JSON array as Article objects.
 * products stays null if the key is missing.
 */
package app.shop.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

import app.model.Article;

import java.util.ArrayList;

public class ProductList extends ApiResult {
	@SerializedName("products_list")
	private ArrayList<Article> products;

	public void setProducts(ArrayList<Article> products) {
		this.products = products;
	}

	public ArrayList<Article> getProducts() {
		return products;
	}

}
