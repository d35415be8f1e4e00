/*
 * Stand-in for the app's backend server: the commands of the music catalogs, songs and favourites.
 * Own code, not the product's server; registered by Commands, seeded from its own file beside data.json
 * (music.json: catalogs, songs, each account's favourites). A song's urlonline/urldownload and its
 * singlelyric point at this server's own files/ (built from the server's url at reply time); a song
 * without a lyric file has an empty singlelyric.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MusicCommands {
    static final String PAGE_INFO = "5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE14scT1LuKg4=";
    static final String CATALOGS = "5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE3+yxMHnSUfUp+m2MQp2LdA==";
    static final String CATALOG_SONGS = "5jB1Ru+DGi3MAfac6icIHauCIqpmI9wE2Yix2a1W25HZEpoW5wrbUg==";
    static final String SEARCH = "5jB1Ru+DGi3MAfac6icIHauCIqpmI9wEBOD4j6lxlxFZlcj6DZawBQ==";
    static final String FAVORITE = "5jB1Ru+DGi3MAfac6icIHb3koV6auCXRWeAGjd37hOrcqs+LPEECqw==";

    private final Commands core;
    private final List<Object> catalogs;
    /** Songs by music_id, in catalogue order. */
    private final Map<String, Map<String, Object>> songs = new LinkedHashMap<>();
    /** Each account's favourites (by user_name): music_id -> seq, in the order they were added. */
    private final Map<String, Map<String, String>> favorites = new LinkedHashMap<>();
    private int seqCounter;

    @SuppressWarnings("unchecked")
    MusicCommands(Commands core) {
        this.core = core;
        JsonObject seed = Commands.seed("music.json");
        catalogs = Commands.list(seed.get("catalogs"));
        for (Object o : Commands.list(seed.get("songs"))) {
            Map<String, Object> song = (Map<String, Object>) o;
            songs.put(Commands.str(song.get("music_id")), song);
        }
        Object seeded = Commands.toJava(seed.get("favorites"));
        if (seeded instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) seeded).entrySet()) {
                Map<String, String> ids = new LinkedHashMap<>();
                for (Object id : (List<Object>) e.getValue()) {
                    ids.put(Commands.str(id), String.valueOf(++seqCounter));
                }
                favorites.put(e.getKey(), ids);
            }
        }
        core.route(PAGE_INFO, this::favoritePage);
        core.route(CATALOGS, this::catalogs);
        core.route(CATALOG_SONGS, this::catalogSongs);
        core.route(SEARCH, this::search);
        core.route(FAVORITE, this::toggleFavorites);
    }

    /** The music_ids the account has as favourites, in their order (for tests). */
    public synchronized List<String> favorites(String userName) {
        return new ArrayList<>(favoritesOf(userName).keySet());
    }

    private Map<String, String> favoritesOf(String userName) {
        return favorites.computeIfAbsent(userName, k -> new LinkedHashMap<>());
    }

    /** PageRange {S, start, limit}: the account's favourite songs from offset start. */
    private Map<String, Object> favoritePage(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        int start = number(req, "start");
        int limit = number(req, "limit");
        if (start < 0 || limit <= 0) {
            return Commands.fail("分页参数错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : favoritesOf(Commands.str(account.get("user_name"))).keySet()) {
            list.add(songs.get(id));
        }
        return page(account, list, start, limit);
    }

    /** CatalogRequest {S, catalogId}: every catalog, or the one asked for. */
    private Map<String, Object> catalogs(Map<String, String> req) {
        if (core.session(req) == null) {
            return Commands.expired();
        }
        String id = Commands.get(req, "catalogId");
        List<Object> found = new ArrayList<>();
        for (Object o : catalogs) {
            if (id.isEmpty() || id.equals(Commands.str(((Map<?, ?>) o).get("catalogId")))) {
                found.add(Commands.copy(o));
            }
        }
        if (found.isEmpty()) {
            return Commands.fail("分类不存在");
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("catalogs", found);
        return reply;
    }

    /** CatalogQuery {S, catalogId, source, pageindex (from 1), limit}: the catalog's songs. */
    private Map<String, Object> catalogSongs(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        String id = Commands.get(req, "catalogId");
        boolean known = false;
        for (Object o : catalogs) {
            known |= id.equals(Commands.str(((Map<?, ?>) o).get("catalogId")));
        }
        int pageIndex = number(req, "pageindex");
        int limit = number(req, "limit");
        if (!known) {
            return Commands.fail("分类不存在");
        }
        if (pageIndex < 1 || limit <= 0) {
            return Commands.fail("分页参数错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> song : songs.values()) {
            if (id.equals(Commands.str(song.get("catalogId")))) {
                list.add(song);
            }
        }
        return page(account, list, (pageIndex - 1) * limit, limit);
    }

    /** SearchQuery {S, key, pageindex (from 1), limit}: the songs whose name or singer holds the key. */
    private Map<String, Object> search(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        String key = Commands.get(req, "key").toLowerCase();
        int pageIndex = number(req, "pageindex");
        int limit = number(req, "limit");
        if (key.isEmpty()) {
            return Commands.fail("请输入搜索关键字");
        }
        if (pageIndex < 1 || limit <= 0) {
            return Commands.fail("分页参数错误");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> song : songs.values()) {
            if (Commands.str(song.get("name")).toLowerCase().contains(key)
                    || Commands.str(song.get("singlername")).toLowerCase().contains(key)) {
                list.add(song);
            }
        }
        return page(account, list, (pageIndex - 1) * limit, limit);
    }

    /**
     * MusicList {S, musics:[Music]}: a song sent with its seq is removed from the favourites (the reply's
     * ids are empty), a song sent without one is added (ids gives its indx and new seq).
     */
    private Map<String, Object> toggleFavorites(Map<String, String> req) {
        Map<String, Object> account = core.session(req);
        if (account == null) {
            return Commands.expired();
        }
        JsonElement musics;
        try {
            musics = JsonParser.parseString(Commands.get(req, "musics"));
        } catch (RuntimeException e) {
            musics = null;
        }
        if (musics == null || !musics.isJsonArray() || musics.getAsJsonArray().size() == 0) {
            return Commands.fail("没有歌曲");
        }
        Map<String, String> own = favoritesOf(Commands.str(account.get("user_name")));
        List<Object> ids = new ArrayList<>();
        for (Object o : Commands.list(musics)) {
            Map<?, ?> music = (Map<?, ?>) o;
            if (!songs.containsKey(Commands.str(music.get("music_id")))) {
                return Commands.fail("歌曲不存在");
            }
        }
        for (Object o : Commands.list(musics)) {
            Map<?, ?> music = (Map<?, ?>) o;
            String id = Commands.str(music.get("music_id"));
            if (music.get("seq") != null) {
                own.remove(id);
            } else {
                own.putIfAbsent(id, String.valueOf(++seqCounter));
                Map<String, Object> seqIndex = new LinkedHashMap<>();
                seqIndex.put("indx", Commands.str(music.get("indx")));
                seqIndex.put("seq", own.get(id));
                ids.add(seqIndex);
            }
        }
        Map<String, Object> reply = Commands.ok(ids.isEmpty() ? "已取消收藏" : "收藏成功");
        reply.put("ids", ids);
        return reply;
    }

    /** One page of songs as MusicPage {total, musics}, each with its urls and the account's seq. */
    private Map<String, Object> page(Map<String, Object> account, List<Map<String, Object>> list, int from, int limit) {
        Map<String, String> own = favoritesOf(Commands.str(account.get("user_name")));
        String files = core.url + "files/";
        List<Object> musics = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + limit); i++) {
            Map<String, Object> song = list.get(i);
            Map<String, Object> music = new LinkedHashMap<>();
            String id = Commands.str(song.get("music_id"));
            music.put("indx", String.valueOf(i));
            music.put("seq", own.get(id));
            for (String field : new String[] {"music_id", "name", "singlername", "singlefiletype",
                    "singleduration", "fileSize", "source", "music_order"}) {
                music.put(field, song.get(field));
            }
            music.put("small_img", "");
            music.put("big_img", "");
            // distinct addresses for each song, served from the one small audio file
            music.put("urlonline", files + song.get("file") + "?music_id=" + id);
            music.put("urldownload", files + song.get("file") + "?music_id=" + id + "&download=1");
            music.put("singlelyric", song.containsKey("lyric") ? files + song.get("lyric") : "");
            musics.add(music);
        }
        Map<String, Object> reply = Commands.ok("获取成功");
        reply.put("total", list.size());
        reply.put("musics", musics);
        return reply;
    }

    private static int number(Map<String, String> req, String field) {
        try {
            return Integer.parseInt(Commands.get(req, field));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
