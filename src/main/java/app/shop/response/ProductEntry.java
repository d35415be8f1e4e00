/*
 * Article subtype that adds no fields or methods of its own.
 */
package app.shop.response;

import app.model.Article;

public class ProductEntry extends Article {
}
