/*
 * Stand-in for the app's backend server: the commands of the news and car show.
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json.
 * News, promotions and products are paged as the request asks; the car show's brands and types are the
 * shared brands of Commands, with each type's colours and contents from news.json.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NewsCommands {
    static final String NEWS = "5jB1Ru+DGi3MAfac6icIHUEYOTz0Zsn2oY0s3uj71yWjjx0FL4yduQ==";
    static final String PROMOTIONS = "5jB1Ru+DGi3MAfac6icIHaj4SQYiHbF8VdfGqf6iCcrFo2OF1oNhlw==";
    static final String PRODUCTS = "5jB1Ru+DGi3MAfac6icIHaj4SQYiHbF8stw7rXwxh+3kWvv8jt6GUw==";
    static final String ARTICLE = "5jB1Ru+DGi3MAfac6icIHUEYOTz0Zsn2Rx+Z2YGb01heerFcIiE0NA==";
    static final String BRAND_LIST = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LyXiRQqEW2oqqW9Nu6Y5qHg==";
    static final String TYPE_COLORS = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LhIUkkav7l4HkYkTVk60e3Q==";
    static final String TYPE_CONTENTS = "5jB1Ru+DGi3MAfac6icIHX9MGCD9nm+LhIUkkav7l4FuNkqB0mxj9w==";

    private final Commands core;
    private final List<Object> news;
    private final List<Object> promotions;
    private final List<Object> products;
    private final Map<String, Object> colors;
    private final Map<String, Object> contents;

    @SuppressWarnings("unchecked")
    NewsCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("news.json");
        news = Commands.list(seed.get("news"));
        promotions = Commands.list(seed.get("promotions"));
        products = Commands.list(seed.get("products"));
        Object c = Commands.toJava(seed.get("colors"));
        colors = c instanceof Map ? (Map<String, Object>) c : new LinkedHashMap<>();
        Object t = Commands.toJava(seed.get("contents"));
        contents = t instanceof Map ? (Map<String, Object>) t : new LinkedHashMap<>();

        core.route(NEWS, req -> page(req, news, "news_list"));
        core.route(PROMOTIONS, req -> page(req, promotions, "promotion_list"));
        core.route(PRODUCTS, req -> page(req, products, "products_list"));
        core.route(ARTICLE, this::article);
        core.route(BRAND_LIST, this::brandList);
        core.route(TYPE_COLORS, this::typeColors);
        core.route(TYPE_CONTENTS, this::typeContents);
    }

    /** One page {page_index from 1, limit} of the items, each with its own article as "detail"; past the end an empty page. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> page(Map<String, String> req, List<Object> items, String field) {
        int page;
        int limit;
        try {
            page = Integer.parseInt(Commands.get(req, "page_index"));
            limit = Integer.parseInt(Commands.get(req, "limit"));
        } catch (NumberFormatException e) {
            return Commands.fail("分页参数错误");
        }
        if (page < 1 || limit < 1) {
            return Commands.fail("分页参数错误");
        }
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * limit; i < items.size() && i < page * limit; i++) {
            Map<String, Object> item = (Map<String, Object>) Commands.copy(items.get(i));
            item.put("detail", Commands.copy(items.get(i)));
            list.add(item);
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put(field, list);
        return reply;
    }

    /** One news item, promotion or product {id}, flat. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> article(Map<String, String> req) {
        String id = Commands.get(req, "id");
        for (List<Object> items : List.of(news, promotions, products)) {
            for (Object o : items) {
                Map<String, Object> item = (Map<String, Object>) o;
                if (Commands.str(item.get("id")).equals(id)) {
                    Map<String, Object> reply = Commands.ok("获取成功");
                    reply.putAll((Map<String, Object>) Commands.copy(item));
                    return reply;
                }
            }
        }
        return Commands.fail("没有该资讯");
    }

    /** The shared brands, each as {brand_id, brand_name}. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> brandList(Map<String, String> req) {
        List<Object> list = new ArrayList<>();
        for (Object o : core.brands()) {
            Map<String, Object> brand = (Map<String, Object>) o;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("brand_id", brand.get("brand_id"));
            item.put("brand_name", brand.get("brand_name"));
            list.add(item);
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("brand_list", list);
        return reply;
    }

    /** A type's {type_id} starting price (its cheapest series) and colours. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> typeColors(Map<String, String> req) {
        Map<String, Object> type = type(Commands.get(req, "type_id"));
        if (type == null) {
            return Commands.fail("没有该车型");
        }
        Double price = null;
        for (Object s : (List<Object>) type.getOrDefault("series_list", new ArrayList<>())) {
            double p = Double.parseDouble(Commands.str(((Map<String, Object>) s).get("base_price")));
            price = price == null ? p : Math.min(price, p);
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("base_price", price == null ? "" : String.format("%.0f", price));
        List<Object> list = (List<Object>) Commands.copy(colors.getOrDefault(Commands.get(req, "type_id"), new ArrayList<>()));
        for (Object color : list) {
            // each colour's picture archive is one of the server's own files
            ((Map<String, Object>) color).put("pic_url", core.url + ((Map<String, Object>) color).get("pic_url"));
        }
        reply.put("list", list);
        return reply;
    }

    /** A type's {type_id} contents: title, content, picture. */
    private Map<String, Object> typeContents(Map<String, String> req) {
        if (type(Commands.get(req, "type_id")) == null) {
            return Commands.fail("没有该车型");
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("list", Commands.copy(contents.getOrDefault(Commands.get(req, "type_id"), new ArrayList<>())));
        return reply;
    }

    /** The type of any brand with that type_id, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> type(String typeId) {
        for (Object b : core.brands()) {
            Object types = ((Map<String, Object>) b).get("type_list");
            for (Object t : types instanceof List ? (List<Object>) types : new ArrayList<>()) {
                if (Commands.str(((Map<String, Object>) t).get("type_id")).equals(typeId)) {
                    return (Map<String, Object>) t;
                }
            }
        }
        return null;
    }
}
