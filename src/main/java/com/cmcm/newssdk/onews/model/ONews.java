/*
 * Holds one news item and converts it between server JSON (fromJSONObject, toJSONObject), SQLite
 * rows (the onCreateTable schema, fromCursor, toContentValues) and ContentValues
 * (fromContentValues). Several fields hold JSON-array text alongside a parsed ArrayList copy that
 * the setters rebuild. A few values are derived lazily or on set: vid, video_id, the child news
 * list and openCms. During each read path, pluggable NewsFeature objects chosen by
 * NewsFeatureRegistry are created and stored in a SparseArray, and each is asked to write itself
 * out in toJSONObject and toContentValues. Each scenario gets its own table named with a shared
 * prefix, and onUpgradeTable drops every table that has that prefix.
 */
package com.cmcm.newssdk.onews.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.cmcm.newssdk.onews.db.DbUtils;
import com.cmcm.newssdk.onews.log.SdkLogger;
import com.cmcm.newssdk.util.JsonListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable and fill themselves in place: the instance from* methods overwrite fields
 * and return this, while fromContentValues builds a new object.
 */
public class ONews implements Serializable {
    /**
     * Every per-scenario table name starts with this prefix, and onUpgradeTable uses it to find
     * the news tables, so any other table whose name begins with it would be dropped as well.
     */
    public static final String TABLE_NAME_PREFIX = "tbl_onews__";
    private static final long serialVersionUID = 7981560250804078637L;

    /**
     * The 1-valued status constants below share a value but are compared against separate int
     * fields (isread, x_bookmark, x_offline), so their equal values do not collide.
     */
    public static final int STATUS_INIT = 0; // 初始状态
    // 是否离线
    public static final int STATUS_OFFLINE = 1;
    // 是否预加载
    public static final int STATUS_PRELOAD = 1;
    // 是否已读
    public static final int STATUS_READ = 1;
    // 是否收藏
    public static final int STATUS_BOOKMARK = 1;

    public static final int VERSION = 28; // 用于处理表结构升级，主动升级即删除表

    /**
     * The only mode toString(int) treats specially; any other value falls back to the full JSON
     * string.
     */
    public static final int PRINT_MODE_LESS = 0; // 少输出

    private String action; //行为
    private String author; //作者
    private String body; //包括html markup
    private String bodyimages; //正文图片List
    /**
     * Parsed copy of bodyimages, rebuilt by bodyimages(String) whenever the text is set; assign
     * the text through that setter so the two stay in step.
     */
    private ArrayList<String> bodyimagesList;
    private long bodysize; //正文长度
    private ArrayList<String> categoriesList;
    private String categories; //分类标签
    /**
     * Kept as text, and canComment() treats only the exact string "1" as allowing comments; the
     * cursor and ContentValues paths turn an empty value into "1", and the JSON path uses "1" when
     * the key is absent.
     */
    private String cancomment = "1";  //是否允许评论
    /**
     * Extra JSON held for callers through json(); none of the conversion methods here read or
     * write it.
     */
    JSONObject dataJson;

    private int duration;

    /**
     * Reads "vid" from the misc JSON on the first call and caches it. getJsonValue never returns
     * null, so the cached value sticks even when it is "", and a later setMisc does not change
     * what this returns.
     */
    public String getVid() {
        if (this.vid != null)
            return this.vid;
        this.vid = getJsonValue(misc, "vid");
        return this.vid;
    }

    /**
     * Same lazy cache as getVid, for the "video_id" key of misc.
     */
    public String getVideo_id() {
        if (this.video_id != null)
            return this.video_id;
        this.video_id = getJsonValue(misc, "video_id");
        return this.video_id;
    }

    /**
     * Parses json again on every call and returns the field as text via optString. Empty input, an
     * object with no keys, a missing field and unparseable text all yield "". For example,
     * getJsonValue("{\"vid\":42}", "vid") returns "42".
     */
    private String getJsonValue(String json, String field) {
        if (TextUtils.isEmpty(json))
            return "";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.length() == 0)
                return "";
            return jsonObject.optString(field);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public String getTitlebg() {
        return titlebg;
    }

    public void setTitlebg(String titlebg) {
        this.titlebg = titlebg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBorderimg() {
        return borderimg;
    }

    public void setBorderimg(String borderimg) {
        this.borderimg = borderimg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClicktitle() {
        return clicktitle;
    }

    public void setClicktitle(String clicktitle) {
        this.clicktitle = clicktitle;
    }

    public String getClicktype() {
        return clicktype;
    }

    public void setClicktype(String clicktype) {
        this.clicktype = clicktype;
    }

    public String getClickparam() {
        return clickparam;
    }

    public void setClickparam(String clickparam) {
        this.clickparam = clickparam;
    }

    /**
     * These display fields start as "" so that their getters return non-null on a fresh object;
     * fromCursor and fromContentValues copy stored values as they are, which can be null.
     */
    private String misc = "";
    private String titlebg = "";
    private String icon = "";
    private String borderimg = "";
    private String tag = "";
    private String clicktitle = "";
    private String clicktype = "";
    private String clickparam = "";

    private String socialscore;
    private String comments; //评论
    /**
     * Parsed copy of comments, rebuilt by comments(String).
     */
    private ArrayList<String> commentsList;
    private String contentid;
    private String cpack; //cp信息
    private String cpid; //cp id
    private String ctype; //内容类型

    private String dislikecount; //不喜欢数
    private String eroticscore;
    private ArrayList<String> editortagList;
    private String editortag;
    private String display; //显示样式标识
    private String images; //标题图片List
    private ArrayList<String> imagesList;
    private String keywords; //关键字List
    private ArrayList<String> keywordsList;
    private String likecount; //喜欢数
    private String newsyscore;
    private String dtitle;
    private String pubtime; //发布时间
    private String pulltime;
    private String originalurl; //原文链接(资讯)
    private String screenimage;
    private String headimage; //头大图
    private String url; //资讯主页url
    private String sharecount; //分享数
    private String commentcount; //评论数
    private String clickcount; //点击数
    private String summary;
    private String source;
    /**
     * Local state fields: x_bookmark, x_offline and isread are compared with the STATUS_*
     * constants. They are persisted through toContentValues and fromCursor, but fromJSONObject
     * never sets them.
     */
    private int x_bookmark = 0;// 是否收藏
    private int x_offline = 0;// 是否离线
    private String stime;
    private int x_ctimes = 0;// 统计用, 点击次数
    private int x_stimes = 0;// 统计用
    private int x_seq = 0;// 当前批次中位置的顺序
    private String data;
    private ArrayList<String> dataList;
    /**
     * Built lazily by dataNewsesList from dataList; stays null until first requested and is not
     * cleared when data(String) replaces dataList.
     */
    ArrayList<ONews> newsList = null;
    /**
     * Features keyed by each instance's hashCode(). getMathchfeatures looks up
     * MatchFeature.class.hashCode(), so it finds a MatchFeature only if that feature's hashCode()
     * equals its class's hashCode.
     */
    private SparseArray<NewsFeature> features = new SparseArray<NewsFeature>();
    private String x_has_updown;//是否支持顶踩
    private int flag = 0;
    private int stick = 0;

    ////////////////////
    //扩展字段
    ////////////////////
    private int bodyimgcnt = 0;
    /**
     * An absolute deadline in epoch seconds: fromJSONObject converts the server's relative value
     * into it, and isStick compares it with the current time.
     */
    private long stickttl;
    private int isread = 0;
    private String title; //标题
    private String bodyvideos; //正文视频List
    private ArrayList<String> bodyvideosList;
    private String x_parent_cid;
    private String lastupdatetime; // 最后更新的时间
    private String is_include_video;
    private String display_entities; //渲染信息
    private List<String> displayEntities;
    /**
     * null means the value has not yet been read from misc; see getVid and getVideo_id.
     */
    private String video_id = null;
    private String vid = null;

    ////////////
    //闪屏使用的字段
    ///////////
    private String x_body_for_screen_saver; //专门为闪屏准备

    /**
     * 是否支持评论
     */
    public boolean canComment() {
        return "1".equals(cancomment);
    }

    /**
     * Overload that sets the raw cancomment text; any value other than "1" makes canComment()
     * return false.
     */
    public void canComment(String comment) {
        cancomment = comment;
    }

    /**
     * Persisted as the position_in_ad_list column; fromJSONObject does not read it.
     */
    private int positionInAdList = 0; //广告在列表中的位置

    /**
     * Backs both the "info" key and getMatchInfo/setMatchInfo. toJSONObject embeds it as a nested
     * object, so it must be empty or JSON-object text.
     */
    private String info = "";
    /**
     * Raw publisher JSON text: getCPName and getCPIcon parse it on each call, and toJSONObject
     * embeds it as a nested object when it is non-empty.
     */
    private String publisherInfo = "";
    private int x_preload = 0;
    private String opencms_info; //opencms,运营推荐

    public int getBodyimgcnt() {
        return bodyimgcnt;
    }

    public String is_include_video() {
        return is_include_video;
    }

    public void setBodyimgcnt(int bodyimgcnt) {
        this.bodyimgcnt = bodyimgcnt;
    }

    /**
     * Builds the table name as the prefix followed by scenario.getHexValue(), so every name built
     * here is one that onUpgradeTable will drop.
     */
    public static String TABLE_NAME(ONewsScenario scenario) {
        return TABLE_NAME_PREFIX + scenario.getHexValue();
    }

    /**
     * Fills this object from one server item and returns this, for use as new
     * ONews().fromJSONObject(obj). Keys read with getString (contentid, ctype, title, summary,
     * pubtime, display, url, action) are required. A missing one throws JSONException, which is
     * caught and printed; fields set before it keep their values and later fields keep their
     * defaults. A feature class that cannot be instantiated aborts the parse with a
     * RuntimeException instead.
     */
    public ONews fromJSONObject(JSONObject jsonObject) {
        // temp object
        Object extra;
        JSONArray jsonArray;
        String tmpStr;

        try {
            contentid(jsonObject.getString("contentid"));
            ctype(jsonObject.getString("ctype"));
            title(jsonObject.getString("title"));
            author(jsonObject.optString("author"));
            summary(jsonObject.getString("summary"));
            pubtime(jsonObject.getString("pubtime"));
            display(jsonObject.getString("display"));
            cpid(jsonObject.optString("cpid"));

            // 标题图片
            jsonArray = jsonObject.optJSONArray("images");
            // Array fields keep both the array's JSON text and a parsed list; when the key is
            // absent or not an array, both keep their previous values.
            if (jsonArray != null) {
                images(jsonArray.toString());
                imagesList = createArrayFromJson(jsonArray);
            }

            source(jsonObject.optString("source"));
            originalurl(jsonObject.optString("originalurl"));
            url(jsonObject.getString("url"));
            action(jsonObject.getString("action"));

            // 评论
            jsonArray = jsonObject.optJSONArray("comments");
            if (jsonArray != null) {
                comments(jsonArray.toString());
                commentsList = createArrayFromJson(jsonArray);
            }

            // 关键字
            jsonArray = jsonObject.optJSONArray("keywords");
            if (jsonArray != null) {
                keywords(jsonArray.toString());
                keywordsList = createArrayFromJson(jsonArray);
            }

            // 分类标签
            jsonArray = jsonObject.optJSONArray("categories");
            if (jsonArray != null) {
                categories(jsonArray.toString());
                categoriesList = createArrayFromJson(jsonArray);
            }

            // Scores and counters are kept as text exactly as sent, and optString gives "" for
            // absent keys.
            newsyscore(jsonObject.optString("newsyscore"));
            socialscore(jsonObject.optString("socialscore"));
            eroticscore(jsonObject.optString("eroticscore"));

            clickcount(jsonObject.optString("clickcount"));
            likecount(jsonObject.optString("likecount"));
            dislikecount(jsonObject.optString("dislikecount"));
            sharecount(jsonObject.optString("sharecount"));
            commentcount(jsonObject.optString("commentcount"));

            cpack(jsonObject.optString("cpack"));
            body(jsonObject.optString("body"));
            screenimage(jsonObject.optString("screen_image"));

            // 正文图片列表
            extra = jsonObject.optJSONArray("bodyimages");
            // Unlike the other arrays, bodyimages is always assigned. An absent key gives
            // String.valueOf(null), which is "null". createJsonArray treats that as empty, so
            // bodyimagesList becomes an empty list while the text field holds "null".
            bodyimages(String.valueOf(extra));
            bodyimagesList = createJsonArray(bodyimages);

            headimage(jsonObject.optString("headimage"));

            is_include_video = jsonObject.optString("is_include_video");

            // display_entities may arrive as JSON text or as an array. Both are stored as text and
            // parsed into displayEntities; any other type leaves both fields untouched.
            Object displayEntitieObject = jsonObject.opt("display_entities");
            if(displayEntitieObject != null){
                if(displayEntitieObject instanceof String){
                    display_entities = (String)displayEntitieObject;
                    displayEntities = JsonListUtils.parseStringList(display_entities);
                }else if(displayEntitieObject instanceof JSONArray){
                    display_entities = displayEntitieObject.toString();
                    displayEntities = JsonListUtils.parseStringList(display_entities);
                }
            }

            // bodysize arrives as text, and an empty or absent value leaves the current bodysize.
            // Non-numeric text makes Long.valueOf throw NumberFormatException, which this method
            // does not catch.
            tmpStr = jsonObject.optString("bodysize");
            if (!TextUtils.isEmpty(tmpStr)) {
                bodysize(Long.valueOf(tmpStr));
            }

            // flag and stick default to 0 when absent.
            flag(jsonObject.optInt("flag"));
            stick(jsonObject.optInt("stick"));
            // The server sends stickttl as a lifetime in seconds, and it is turned into an
            // absolute epoch-second deadline here. For example, 3600 received when the clock reads
            // 1000 s is stored as 4600. Items that are not stuck get 0.
            if (stick() == 1) {
                stickttl(jsonObject.optLong("stickttl")
                        + System.currentTimeMillis() / 1000L);
            } else {
                stickttl(0L);
            }

            // data holds child items as JSON text; dataNewsesList later parses each entry into its
            // own ONews.
            jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                data(jsonArray.toString());
                dataList = createArrayFromJson(jsonArray);
            }

            jsonArray = jsonObject.optJSONArray("bodyvideos");
            if (jsonArray != null) {
                bodyvideos(jsonArray.toString());
                bodyvideosList = createJsonArray(bodyvideos);
            }

            dtitle(jsonObject.optString("dtitle"));
            // editortag is read as plain text and parsed with createJsonArray, so editortagList is
            // empty unless that text is a JSON array.
            editortag(jsonObject.optString("editortag"));
            editortagList = createJsonArray(editortag);
            pulltime(jsonObject.optString("pulltime"));
            // Both default to 0 when the key is absent.
            duration = jsonObject.optInt("duration", 0);
            bodyimgcnt = jsonObject.optInt("bodyimgcnt", 0);

            // These take "" when absent, because optString's default is empty.
            misc = jsonObject.optString("misc");
            titlebg = jsonObject.optString("titlebg");
            icon = jsonObject.optString("icon");
            borderimg = jsonObject.optString("borderimg");
            tag = jsonObject.optString("tag");
            clicktitle = jsonObject.optString("clicktitle");
            clicktype = jsonObject.optString("clicktype");
            clickparam = jsonObject.optString("clickparam");
            // The default applies only when the key is absent; an explicitly empty value stays "",
            // which canComment() reads as not allowed.
            cancomment = jsonObject.optString("cancomment", "1");

            // Both are kept as raw text; toJSONObject later expects JSON-object text for each.
            info = jsonObject.optString("info");
            publisherInfo = jsonObject.optString("publisher_info");
            opencms_info(jsonObject.optString("opencms_info"));

            // Runs one pass per registered feature. Each pass asks the registry which feature
            // classes apply to this JSON, creates a fresh instance of each, lets it read its own
            // keys, and stores it under its hashCode(). A later instance with an equal hashCode()
            // replaces the earlier one.
            for (int i = 0; i < NewsFeatureRegistry.registeredFeatures.size(); i++) {
                ArrayList<Class<? extends NewsFeature>> featureClasses = NewsFeatureRegistry
                        .classesForJson(jsonObject);
                if (featureClasses != null && featureClasses.size() > 0) {
                    for (Class<? extends NewsFeature> clazz : featureClasses) {
                        NewsFeature iFeature = clazz.newInstance();
                        iFeature.readJson(this, jsonObject);
                        features.put(iFeature.hashCode(), iFeature);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            // Reflection failures are rethrown unchecked here, whereas fromCursor and
            // fromContentValues log them.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        return this;
    }

    /**
     * Creates the table for one scenario, then adds an index on contentid through DbUtils. A full
     * disk during either step is logged and otherwise ignored, so the caller gets no sign that the
     * table or index may be missing.
     */
    public static void onCreateTable(SQLiteDatabase db, ONewsScenario scenario) {
        try {
            String table_name = TABLE_NAME(scenario);
            onCreateTable(table_name, db);
            DbUtils.createIndex(db, table_name, table_name, "contentid");

        } catch (SQLiteFullException e) {
            Log.e("sqlerr", Log.getStackTraceString(e));
        }
    }

    private static void onCreateTable(String tableName, SQLiteDatabase db) {
        // Column names here must match the keys written by toContentValues and the names
        // fromCursor reads with getColumnIndexOrThrow; a column that fromCursor reads but the
        // table lacks makes it throw IllegalArgumentException. CREATE TABLE IF NOT EXISTS leaves
        // an existing table as it is, so new columns appear only after onUpgradeTable has dropped
        // the old table.
        String table_structure = "CREATE TABLE IF NOT EXISTS " + tableName + "("
                + "_id" + " INTEGER PRIMARY KEY" + ","
                + "contentid" + " TEXT" + ","
                + "ctype" + " TEXT" + "," + "title"
                + " TEXT" + "," + "author" + " TEXT" + ","
                + "summary" + " TEXT" + "," + "pubtime"
                + " TEXT" + "," + "display" + " TEXT" + ","
                + "images" + " TEXT" + "," + "source"
                + " TEXT" + "," + "originalurl" + " TEXT" + ","
                + "url" + " TEXT" + "," + "action"
                + " TEXT" + "," + "comments" + " TEXT" + ","
                + "keywords" + " TEXT" + ","
                + "categories" + " TEXT" + ","
                + "newsyscore" + " TEXT" + ","
                + "socialscore" + " TEXT" + ","
                + "eroticscore" + " TEXT" + ","
                + "clickcount" + " TEXT" + ","
                + "likecount" + " TEXT" + ","
                + "dislikecount" + " TEXT" + ","
                + "sharecount" + " TEXT" + ","
                + "commentcount" + " TEXT" + ","
                + "cpack" + " TEXT" + "," + "body"
                + " TEXT" + "," + "bodyimages" + " TEXT" + ","
                + "headimage" + " TEXT" + ","
                + "x_bookmark" + " INTEGER DEFAULT 0" + ","
                + "x_offline" + " INTEGER DEFAULT 0" + ","
                + "stime" + " TEXT" + ","
                + "x_ctimes" + " INTEGER DEFAULT 0" + ","
                + "x_stimes" + " INTEGER DEFAULT 0" + ","
                + "x_seq" + " INTEGER DEFAULT 0" + ","
                + "bodysize" + " INTEGER DEFAULT 0" + ","
                + "isread" + " INTEGER DEFAULT 0" + ","
                + "flag" + " INTEGER DEFAULT 0" + ","
                + "stick" + " INTEGER DEFAULT 0" + ","
                + "stickttl" + " INTEGER DEFAULT 0" + ","
                + "data" + " TEXT" + ","
                + "bodyvideos" + " TEXT" + ","
                + "x_parent_cid" + " TEXT" + ","
                + "dtitle" + " TEXT" + ","
                + "lastupdatetime" + " TEXT" + ","
                + "cpid" + " TEXT" + ","
                + "editortag" + " TEXT" + ","
                + "pulltime" + " TEXT" + ","
                + "duration" + " INTEGER DEFAULT 0" + ","
                + "screen_image" + " TEXT" + ","
                + "bodyimgcnt" + " INTEGER DEFAULT 0" + ","
                + "misc" + " TEXT" + "," + "titlebg"
                + " TEXT" + "," + "icon" + " TEXT" + ","
                + "borderimg" + " TEXT" + "," + "tag"
                + " TEXT" + "," + "clicktitle" + " TEXT" + ","
                + "clicktype" + " TEXT" + ","
                + "clickparam" + " TEXT" + ","
                + "cancomment" + " TEXT" + ","
                + "position_in_ad_list" + " INTEGER DEFAULT 0"
                + ","
                + "info" + " TEXT" + ","
                + "publisher_info" + " TEXT" + ","
                + "x_has_updown" + " TEXT" + ","
                + "x_preload" + " INTEGER DEFAULT 0 " + ","
                + "opencms_info" + " TEXT " + ","
                + "is_include_video" + " TEXT" + ","
                + "display_entities" + " TEXT" + ");";
        // The full statement is logged only when SdkLogger.DEBUG is set.
        if (SdkLogger.DEBUG) {
            SdkLogger.debug(table_structure);
        }
        try {
            // SQL errors are printed and swallowed, so the public onCreateTable still goes on to
            // call createIndex.
            db.execSQL(table_structure);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void bodysize(long bodysize) {
        this.bodysize = bodysize;
    }

    /**
     * Ignores both version numbers and drops every table whose name starts with the prefix, which
     * discards all stored news. Tables must then be created again with onCreateTable for each
     * scenario.
     */
    public static void onUpgradeTable(SQLiteDatabase db, int oldVersion,
                                      int newVersion) {
        // drop all news tables
        List<String> tables = DbUtils.getTableNames(db);
        for (String name : tables) {
            if (name.startsWith(TABLE_NAME_PREFIX)) {
                String sql = "DROP TABLE IF EXISTS " + name;
                db.execSQL(sql);
            }
        }
    }

    public boolean isRead() {
        // Any isread value other than 1 reads as unread.
        return isread == ONews.STATUS_READ;
    }

    public boolean isBookmark() {
        // Any x_bookmark value other than 1 reads as not bookmarked.
        return x_bookmark == ONews.STATUS_BOOKMARK;
    }

    public boolean isOffline() {
        return x_offline == STATUS_OFFLINE;
    }

    /**
     * Sticky only while stick is 1 and the current epoch second is not past stickttl. For example,
     * with stickttl 4600 the item is sticky at second 4600 and not at 4601.
     */
    public boolean isStick() {
        if (stick() == 1) {
            long now = System.currentTimeMillis() / 1000L;
            if (now > stickttl()) { // 已超过阈值
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Fills this object from the cursor's current row and returns this. The cursor must already be
     * on a row, and every column named below must exist or getColumnIndexOrThrow throws. Unlike
     * fromJSONObject, stickttl is read as the stored absolute deadline, and list fields are
     * rebuilt from their stored JSON text.
     */
    public ONews fromCursor(Cursor cursor) {
        contentid(cursor.getString(cursor
                .getColumnIndexOrThrow("contentid")));
        ctype(cursor.getString(cursor
                .getColumnIndexOrThrow("ctype")));
        title(cursor.getString(cursor
                .getColumnIndexOrThrow("title")));
        author(cursor.getString(cursor
                .getColumnIndexOrThrow("author")));
        summary(cursor.getString(cursor
                .getColumnIndexOrThrow("summary")));
        pubtime(cursor
                .getString(cursor.getColumnIndexOrThrow("pubtime")));
        display(cursor.getString(cursor
                .getColumnIndexOrThrow("display")));
        images(cursor.getString(cursor
                .getColumnIndexOrThrow("images")));
        imagesList = createJsonArray(images);
        source(cursor
                .getString(cursor.getColumnIndexOrThrow("source")));
        originalurl(cursor.getString(cursor
                .getColumnIndexOrThrow("originalurl")));
        url(cursor.getString(cursor.getColumnIndexOrThrow("url")));
        action(cursor.getString(cursor
                .getColumnIndexOrThrow("action")));
        comments(cursor.getString(cursor
                .getColumnIndexOrThrow("comments")));
        commentsList = createJsonArray(comments);
        keywords(cursor.getString(cursor
                .getColumnIndexOrThrow("keywords")));
        keywordsList = createJsonArray(keywords);
        categories(cursor.getString(cursor
                .getColumnIndexOrThrow("categories")));
        categoriesList = createJsonArray(categories);
        newsyscore(cursor.getString(cursor
                .getColumnIndexOrThrow("newsyscore")));
        socialscore(cursor.getString(cursor
                .getColumnIndexOrThrow("socialscore")));
        eroticscore(cursor.getString(cursor
                .getColumnIndexOrThrow("eroticscore")));
        clickcount(cursor.getString(cursor
                .getColumnIndexOrThrow("clickcount")));
        likecount(cursor.getString(cursor
                .getColumnIndexOrThrow("likecount")));
        dislikecount(cursor.getString(cursor
                .getColumnIndexOrThrow("dislikecount")));
        sharecount(cursor.getString(cursor
                .getColumnIndexOrThrow("sharecount")));
        commentcount(cursor.getString(cursor
                .getColumnIndexOrThrow("commentcount")));
        cpack(cursor.getString(cursor
                .getColumnIndexOrThrow("cpack")));
        body(cursor.getString(cursor.getColumnIndexOrThrow("body")));
        screenimage(cursor.getString(cursor
                .getColumnIndexOrThrow("screen_image")));
        bodyimages(cursor.getString(cursor
                .getColumnIndexOrThrow("bodyimages")));
        bodyimagesList = createJsonArray(bodyimages);
        headimage(cursor.getString(cursor
                .getColumnIndexOrThrow("headimage")));
        bodysize(cursor.getLong(cursor
                .getColumnIndexOrThrow("bodysize")));
        flag(cursor.getInt(cursor.getColumnIndexOrThrow("flag")));
        stick(cursor.getInt(cursor.getColumnIndexOrThrow("stick")));
        stickttl(cursor.getLong(cursor
                .getColumnIndexOrThrow("stickttl")));
        data(cursor.getString(cursor.getColumnIndexOrThrow("data")));
        dataList = createJsonArray(data);
        bodyvideos(cursor.getString(cursor
                .getColumnIndexOrThrow("bodyvideos")));
        bodyvideosList = createJsonArray(bodyvideos);

        dtitle(cursor.getString(cursor
                .getColumnIndexOrThrow("dtitle")));
        cpid(cursor.getString(cursor.getColumnIndexOrThrow("cpid")));
        editortag(cursor.getString(cursor
                .getColumnIndexOrThrow("editortag")));
        editortagList = createJsonArray(editortag);
        pulltime(cursor.getString(cursor
                .getColumnIndexOrThrow("pulltime")));
        bodyimgcnt = cursor.getInt(cursor
                .getColumnIndexOrThrow("bodyimgcnt"));

        x_bookmark(cursor.getInt(cursor
                .getColumnIndexOrThrow("x_bookmark")));
        x_offline(cursor.getInt(cursor
                .getColumnIndexOrThrow("x_offline")));
        x_ctimes(cursor.getInt(cursor
                .getColumnIndexOrThrow("x_ctimes")));
        x_stimes(cursor.getInt(cursor
                .getColumnIndexOrThrow("x_stimes")));
        x_seq(cursor
                .getInt(cursor.getColumnIndexOrThrow("x_seq")));
        stime(cursor
                .getString(cursor.getColumnIndexOrThrow("stime")));
        isread(cursor.getInt(cursor
                .getColumnIndexOrThrow("isread")));
        x_parent_cid(cursor.getString(cursor
                .getColumnIndexOrThrow("x_parent_cid")));
        lastupdatetime(cursor.getString(cursor
                .getColumnIndexOrThrow("lastupdatetime")));

        duration = cursor.getInt(cursor
                .getColumnIndexOrThrow("duration"));

        misc = cursor.getString(cursor
                .getColumnIndexOrThrow("misc"));
        titlebg = cursor.getString(cursor
                .getColumnIndexOrThrow("titlebg"));
        icon = cursor.getString(cursor.getColumnIndexOrThrow("icon"));
        borderimg = cursor.getString(cursor
                .getColumnIndexOrThrow("borderimg"));
        tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
        clicktitle = cursor.getString(cursor
                .getColumnIndexOrThrow("clicktitle"));
        clicktype = cursor.getString(cursor
                .getColumnIndexOrThrow("clicktype"));
        clickparam = cursor.getString(cursor
                .getColumnIndexOrThrow("clickparam"));
        // An empty or NULL cancomment column means comments are allowed.
        cancomment = cursor.getString(cursor
                .getColumnIndexOrThrow("cancomment"));
        if (TextUtils.isEmpty(cancomment)) {
            cancomment = "1";
        }
        // position_in_ad_list, x_has_updown and x_preload exist only in local storage; the JSON
        // path never fills them.
        positionInAdList = cursor.getInt(cursor
                .getColumnIndexOrThrow("position_in_ad_list"));
        info = cursor.getString(cursor.getColumnIndexOrThrow("info"));
        publisherInfo = cursor.getString(cursor
                .getColumnIndexOrThrow("publisher_info"));
        x_has_updown = cursor.getString(cursor
                .getColumnIndexOrThrow("x_has_updown"));
        x_preload = cursor.getInt(cursor
                .getColumnIndexOrThrow("x_preload"));
        // opencms_info(String) also parses the text into openCms, which hasImage consults.
        opencms_info(cursor.getString(cursor
                .getColumnIndexOrThrow("opencms_info")));
        is_include_video = cursor.getString(cursor.getColumnIndexOrThrow("is_include_video"));
        display_entities(cursor.getString(cursor.getColumnIndexOrThrow("display_entities")));

        // Same one-pass-per-registered-feature loop as in fromJSONObject, but the registry picks
        // classes from the cursor and each feature reads its own columns.
        for (int i = 0; i < NewsFeatureRegistry.registeredFeatures.size(); i++) {
            ArrayList<Class<? extends NewsFeature>> featureClasses = NewsFeatureRegistry
                    .classesForCursor(cursor);
            if (featureClasses != null && featureClasses.size() > 0) {
                for (Class<? extends NewsFeature> clazz : featureClasses) {
                    NewsFeature iFeature = null;
                    try {
                        iFeature = clazz.newInstance();
                    } catch (InstantiationException e) {
                        Log.e("news_loader", Log.getStackTraceString(e));
                    } catch (IllegalAccessException e) {
                        Log.e("news_loader", Log.getStackTraceString(e));
                    }
                    iFeature.readCursor(this, cursor);
                    features.put(iFeature.hashCode(), iFeature);
                }
            }
        }
        return this;
    }

    /**
     * Compares the item's contentid, ignoring case, with one fixed id; a null news or an empty id
     * gives false.
     */
    public static boolean isSparkInvite(ONews news) {
        if (news == null) {
            return false;
        }

        return !TextUtils.isEmpty(news.contentid()) && "ma6bdd8bai9_us".equalsIgnoreCase(news.contentid());
    }

    /**
     * Turns JSON-array text into a list of element strings and never returns null. Null, empty or
     * literal "null" text gives an empty list, and invalid text does too after the error is
     * printed. For example, "[\"a\",2]" gives ["a","2"], because getString renders non-string
     * elements as text.
     */
    public static ArrayList<String> createJsonArray(String jsonArrayString) {
        ArrayList<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(jsonArrayString) && !"null".equals(jsonArrayString)) {

            JSONArray array;
            try {
                array = new JSONArray(jsonArrayString);
                if (array.length() == 0) {
                    return list;
                }

                int size = array.length();
                for (int i = 0; i < size; i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Same conversion for an array that is already parsed. A null or empty array gives an empty
     * list, and an element that getString rejects stops the loop, keeping the elements read before
     * it.
     */
    public static ArrayList<String> createArrayFromJson(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array == null) {
            return list;
        }

        try {
            if (array.length() == 0) {
                return list;
            }
            int size = array.length();
            for (int i = 0; i < size; i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public ONews author(String author) {
        this.author = author;
        return this;
    }

    public String author() {
        return this.author;
    }

    public ONews action(String action) {
        this.action = action;
        return this;
    }

    public String action() {
        return this.action;
    }

    public ONews body(String body) {
        this.body = body;
        return this;
    }

    public String body() {
        return this.body;
    }

    /**
     * Setting the text also rebuilds bodyimagesList; the categories, comments, data, bodyvideos,
     * editortag, images and keywords setters do the same for their lists.
     */
    public ONews bodyimages(String bodyimages) {
        this.bodyimages = bodyimages;
        bodyimagesList = createJsonArray(bodyimages);
        return this;
    }

    public String bodyimages() {
        return this.bodyimages;
    }

    public ArrayList<String> bodyimagesList() {
        return this.bodyimagesList;
    }

    public long bodysize() {
        return this.bodysize;
    }

    public String bodyvideos() {
        return this.bodyvideos;
    }

    public void bodyvideos(String bodyvideos) {
        this.bodyvideos = bodyvideos;
        bodyvideosList = createJsonArray(bodyvideos);
    }

    public ArrayList<String> bodyvideosList() {
        return bodyvideosList;
    }

    public ONews categories(String categories) {
        this.categories = categories;
        categoriesList = createJsonArray(categories);
        return this;
    }

    public String categories() {
        return this.categories;
    }

    public ArrayList<String> categoriesList() {
        return this.categoriesList;
    }

    public ONews clickcount(String clickcount) {
        this.clickcount = clickcount;
        return this;
    }

    public String clickcount() {
        return this.clickcount;
    }

    public ONews commentcount(String commentcount) {
        this.commentcount = commentcount;
        return this;
    }

    public String commentcount() {
        return this.commentcount;
    }

    public ONews comments(String comments) {
        this.comments = comments;
        commentsList = createJsonArray(comments);
        return this;
    }

    public String comments() {
        return this.comments;
    }

    public ArrayList<String> commentsList() {
        return this.commentsList;
    }

    public ONews contentid(String contentid) {
        this.contentid = contentid;
        return this;
    }

    public String contentid() {
        return this.contentid;
    }

    public ONews cpack(String cpack) {
        this.cpack = cpack;
        return this;
    }

    public String cpack() {
        return this.cpack;
    }

    public ONews cpid(String cpid) {
        this.cpid = cpid;
        return this;
    }

    public String cpid() {
        return this.cpid;
    }

    public ONews ctype(String ctype) {
        this.ctype = ctype;
        return this;
    }

    public String ctype() {
        return this.ctype;
    }

    public String data() {
        return this.data;
    }

    public void data(String data) {
        this.data = data;
        dataList = createJsonArray(data);
    }

    public ArrayList<String> dataList() {
        return this.dataList;
    }

    /**
     * On the first call, parses each entry of dataList as a JSON object into a child ONews and
     * caches the result. Returns null when dataList is null or empty. If an entry is not valid
     * JSON, parsing stops there and the list keeps the children parsed so far; newsList is then
     * non-null, so later calls return that partial list without retrying.
     */
    public ArrayList<ONews> dataNewsesList() {
        if (null == newsList && null != dataList && dataList.size() > 0) {
            newsList = new ArrayList<ONews>();
            JSONObject jsonObject;
            try {
                for (String news : dataList) {
                    jsonObject = new JSONObject(news);
                    newsList.add(new ONews().fromJSONObject(jsonObject));
                }
            } catch (JSONException e) {
                SdkLogger.error("dataNewsesList", Log.getStackTraceString(e));
            }
        }
        return newsList;
    }

    public ONews dislikecount(String dislikecount) {
        this.dislikecount = dislikecount;
        return this;
    }

    public String dislikecount() {
        return this.dislikecount;
    }

    public ONews display(String display) {
        this.display = display;
        return this;
    }

    public String display() {
        return this.display;
    }

    public String dtitle() {
        return this.dtitle;
    }

    public void dtitle(String dtitle) {
        this.dtitle = dtitle;
    }

    public ONews editortag(String editortag) {
        this.editortag = editortag;
        editortagList = createJsonArray(editortag);
        return this;
    }

    public String editortag() {
        return this.editortag;
    }

    public ArrayList<String> editortagList() {
        return this.editortagList;
    }

    public ONews eroticscore(String eroticscore) {
        this.eroticscore = eroticscore;
        return this;
    }

    public String eroticscore() {
        return this.eroticscore;
    }

    public int flag() {
        return this.flag;
    }

    public void flag(int flag) {
        this.flag = flag;
    }

    /**
     * Builds a new ONews from ContentValues, mirroring toContentValues. The numeric keys
     * (bodysize, flag, stick, stickttl, bodyimgcnt, duration, the x_ counters, isread,
     * position_in_ad_list, x_preload) must be present. A missing one makes getAsInteger or
     * getAsLong return null, and unboxing that into the primitive parameter throws
     * NullPointerException.
     */
    public static ONews fromContentValues(ContentValues values) {
        ONews news = new ONews();
        news.contentid(values.getAsString("contentid"));
        news.ctype(values.getAsString("ctype"));
        news.title(values.getAsString("title"));
        news.author(values.getAsString("author"));
        news.summary(values.getAsString("summary"));
        news.pubtime(values.getAsString("pubtime"));
        news.display(values.getAsString("display"));

        news.images(values.getAsString("images"));
        news.source(values.getAsString("source"));

        news.originalurl(values.getAsString("originalurl"));
        news.url(values.getAsString("url"));
        news.action(values.getAsString("action"));

        news.comments(values.getAsString("comments"));
        news.keywords(values.getAsString("keywords"));
        news.categories(values.getAsString("categories"));

        news.newsyscore(values.getAsString("newsyscore"));
        news.socialscore(values.getAsString("socialscore"));
        news.eroticscore(values.getAsString("eroticscore"));
        news.clickcount(values.getAsString("clickcount"));
        news.likecount(values.getAsString("likecount"));
        news.dislikecount(values.getAsString("dislikecount"));
        news.sharecount(values.getAsString("sharecount"));
        news.commentcount(values.getAsString("commentcount"));

        news.cpack(values.getAsString("cpack"));
        news.body(values.getAsString("body"));
        news.screenimage(values.getAsString("screen_image"));

        news.bodyimages(values.getAsString("bodyimages"));
        news.headimage(values.getAsString("headimage"));
        news.bodysize(values.getAsLong("bodysize"));
        news.flag(values.getAsInteger("flag"));
        news.stick(values.getAsInteger("stick"));
        news.stickttl(values.getAsLong("stickttl"));

        news.data(values.getAsString("data"));
        news.bodyvideos(values.getAsString("bodyvideos"));

        news.dtitle(values.getAsString("dtitle"));
        news.cpid(values.getAsString("cpid"));
        // 标签
        news.editortag(values.getAsString("editortag"));
        news.pulltime(values.getAsString("pulltime"));

        news.setBodyimgcnt(values.getAsInteger("bodyimgcnt"));

        news.setMisc(values.getAsString("misc"));
        news.setDuration(values.getAsInteger("duration"));

        news.has_updown(values.getAsString("x_has_updown"));

        news.setTitlebg(values.getAsString("titlebg"));
        news.setIcon(values.getAsString("icon"));
        news.setBorderimg(values.getAsString("borderimg"));
        news.setTag(values.getAsString("tag"));
        news.setClicktitle(values.getAsString("clicktitle"));
        news.setClicktype(values.getAsString("clicktype"));
        news.setClickparam(values.getAsString("clickparam"));
        news.x_bookmark(values.getAsInteger("x_bookmark"));
        news.x_offline(values.getAsInteger("x_offline"));
        news.x_ctimes(values.getAsInteger("x_ctimes"));
        news.x_stimes(values.getAsInteger("x_stimes"));
        news.x_seq(values.getAsInteger("x_seq"));
        news.stime(values.getAsString("stime"));
        news.isread(values.getAsInteger("isread"));
        news.x_parent_cid(values.getAsString("x_parent_cid"));
        news.lastupdatetime(values.getAsString("lastupdatetime"));
        // An empty or missing cancomment means comments are allowed, matching fromCursor.
        String comment = values.getAsString("cancomment");
        if (TextUtils.isEmpty(comment)) {
            comment = "1";
        }
        news.canComment(comment);
        //广告信息
        news.positionInAdList(values.getAsInteger("position_in_ad_list"));
        // info and publisherInfo are assigned directly; most other fields go through their setters
        // so that the list copies, displayEntities and openCms are rebuilt.
        news.info = values.getAsString("info");
        news.publisherInfo = values.getAsString("publisher_info");
        news.x_preload(values.getAsInteger("x_preload"));
        news.opencms_info(values.getAsString("opencms_info"));

        news.is_include_video(values.getAsString("is_include_video"));
        news.display_entities(values.getAsString("display_entities"));

        // Same feature loop, with classes chosen from the values and the features stored on the
        // new object.
        for (int i = 0; i < NewsFeatureRegistry.registeredFeatures.size(); i++) {
            ArrayList<Class<? extends NewsFeature>> featureClasses = NewsFeatureRegistry
                    .classesForValues(values);
            if (featureClasses != null && featureClasses.size() > 0) {
                for (Class<? extends NewsFeature> clazz : featureClasses) {
                    NewsFeature iFeature = null;
                    try {
                        iFeature = clazz.newInstance();
                    } catch (InstantiationException e) {
                        Log.e("news_loader", Log.getStackTraceString(e));
                    } catch (IllegalAccessException e) {
                        Log.e("news_loader", Log.getStackTraceString(e));
                    }
                    iFeature.readValues(news, values);
                    news.features.put(iFeature.hashCode(), iFeature);
                }
            }
        }
        return news;
    }

    /**
     * True only for a non-empty headimage; unlike hasImage, the text "null" counts as an image
     * here.
     */
    public boolean hasHeadImage() {
        return headimage != null && !TextUtils.isEmpty(headimage());
    }

    /**
     * True if any image source is usable: a headimage that is neither empty nor the text "null", a
     * non-empty imagesList or bodyimagesList, or an openCms image that is neither empty nor
     * "null". Because && binds tighter than ||, the headimage "null" check guards only the
     * headimage term, and null lists on a fresh object are handled.
     */
    public boolean hasImage() {
        return (!TextUtils.isEmpty(headimage()) && !"null"
                .equalsIgnoreCase(headimage())
                || (imagesList() != null && !imagesList().isEmpty())
                || (bodyimagesList() != null && !bodyimagesList().isEmpty())
                || (openCms != null && !TextUtils.isEmpty(openCms.getImage()) && !"null"
                .equalsIgnoreCase(openCms.getImage())));
    }

    /**
     * Filled only by fromCursor and fromContentValues; fromJSONObject never sets it.
     */
    public String has_updown() {
        return x_has_updown;
    }

    public void has_updown(String canupdown) {
        this.x_has_updown = canupdown;
    }

    public void is_include_video(String is_include_video) {
        this.is_include_video = is_include_video;
    }

    public ONews headimage(String headimage) {
        this.headimage = headimage;
        return this;
    }

    public String headimage() {
        return this.headimage;
    }

    /**
     * Only the text "true", in any letter case, counts; null or any other value gives false.
     */
    public boolean isIncludeVideo(){
        return is_include_video != null ? is_include_video.equalsIgnoreCase("true") : false;
    }

    public ONews images(String images) {
        this.images = images;
        imagesList = createJsonArray(images);
        return this;
    }

    public String images() {
        return this.images;
    }

    public ArrayList<String> imagesList() {
        return this.imagesList;
    }

    public void isread(int isread) {
        this.isread = isread;
    }

    //扩展用

    public JSONObject json() {
        return dataJson;
    }

    public void json(JSONObject jsonObject) {
        dataJson = jsonObject;
    }

    public ONews keywords(String keywords) {
        this.keywords = keywords;
        keywordsList = createJsonArray(keywords);
        return this;
    }

    public String keywords() {
        return this.keywords;
    }

    public ArrayList<String> keywordsList() {
        return this.keywordsList;
    }

    public ONews lastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
        return this;
    }

    public String lastupdatetime() {
        return this.lastupdatetime;
    }

    public ONews likecount(String likecount) {
        this.likecount = likecount;
        return this;
    }

    public String likecount() {
        return this.likecount;
    }

    public ONews newsyscore(String newsyscore) {
        this.newsyscore = newsyscore;
        return this;
    }

    public String newsyscore() {
        return this.newsyscore;
    }

    /**
     * Parsed form of opencms_info, set only by opencms_info(String) when the text is non-empty;
     * empty text leaves the previous object in place.
     */
    private OpenCmsInfo openCms;

    public OpenCmsInfo openCms(){
        return openCms;
    }

    public String opencms_info(){
        return opencms_info;
    }

    public void opencms_info(String opencms_info){
        this.opencms_info = opencms_info;
        if(!TextUtils.isEmpty(opencms_info)){
            openCms = new OpenCmsInfo().parse(opencms_info);
        }
    }

    public ONews originalurl(String originalurl) {
        this.originalurl = originalurl;
        return this;
    }

    public String originalurl() {
        return this.originalurl;
    }

    public int positionInAdList() {
        return positionInAdList;
    }

    public void positionInAdList(int position) {
        positionInAdList = position;
    }

    public ONews pubtime(String pubtime) {
        this.pubtime = pubtime;
        return this;
    }

    public String pubtime() {
        return this.pubtime;
    }

    public ONews pulltime(String pulltime) {
        this.pulltime = pulltime;
        return this;
    }

    public String pulltime() {
        return this.pulltime;
    }

    public ONews screenimage(String screenimage) {
        this.screenimage = screenimage;
        return this;
    }

    public String screenimage() {
        return this.screenimage;
    }

    public ONews sharecount(String sharecount) {
        this.sharecount = sharecount;
        return this;
    }

    public String sharecount() {
        return this.sharecount;
    }

    public ONews socialscore(String socialscore) {
        this.socialscore = socialscore;
        return this;
    }

    public String socialscore() {
        return this.socialscore;
    }

    /**
     * Serialises the item using the same keys as the table columns. Array fields are written as
     * their stored JSON text, not as arrays, while cpack, info and publisher_info are parsed and
     * embedded as nested objects. If any of those three is not valid object text, the
     * JSONException is printed and the object comes back holding only the keys put before the
     * failure.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("contentid", contentid);
            jsonObject.put("ctype", ctype);
            jsonObject.put("title", title);
            jsonObject.put("author", author);
            jsonObject.put("summary", summary);
            jsonObject.put("pubtime", pubtime);
            jsonObject.put("display", display);
            jsonObject.put("images", images);
            jsonObject.put("source", source);
            jsonObject.put("originalurl", originalurl);
            jsonObject.put("url", url);
            jsonObject.put("action", action);
            jsonObject.put("comments", comments);
            jsonObject.put("keywords", keywords);
            jsonObject.put("categories", categories);
            jsonObject.put("newsyscore", newsyscore);
            jsonObject.put("socialscore", socialscore);
            jsonObject.put("eroticscore", eroticscore);
            jsonObject.put("clickcount", clickcount);
            jsonObject.put("likecount", likecount);
            jsonObject.put("dislikecount", dislikecount);
            jsonObject.put("sharecount", sharecount);
            jsonObject.put("commentcount", commentcount);

            // An empty cpack is left out entirely rather than written as an empty string.
            if (!TextUtils.isEmpty(cpack)) {
                jsonObject.put("cpack", new JSONObject(cpack));
            }

            jsonObject.put("body", body);

            jsonObject.put("screen_image", screenimage);
            jsonObject.put("bodyimages", bodyimages);

            jsonObject.put("headimage", headimage);

            // Local state such as x_bookmark and isread is included here, even though
            // fromJSONObject never reads it back.
            jsonObject.put("x_bookmark", x_bookmark);
            jsonObject.put("x_offline", x_offline);
            jsonObject.put("x_stimes", x_stimes);
            jsonObject.put("x_ctimes", x_ctimes);
            jsonObject.put("x_seq", x_seq);
            jsonObject.put("x_offline", x_offline);

            jsonObject.put("bodysize", bodysize);
            jsonObject.put("isread", isread);
            jsonObject.put("flag", flag);
            jsonObject.put("stick", stick);
            jsonObject.put("stickttl", stickttl);

            jsonObject.put("data", data);
            jsonObject.put("bodyvideos", bodyvideos);

            jsonObject.put("x_parent_cid", x_parent_cid);
            jsonObject.put("dtitle", dtitle);
            jsonObject.put("lastupdatetime", lastupdatetime);
            jsonObject.put("cpid", cpid);
            jsonObject.put("editortag", editortag);
            jsonObject.put("pulltime", pulltime);
            jsonObject.put("duration", duration);
            jsonObject.put("bodyimgcnt", bodyimgcnt);

            jsonObject.put("misc", misc);
            jsonObject.put("titlebg", titlebg);
            jsonObject.put("icon", icon);
            jsonObject.put("borderimg", borderimg);
            jsonObject.put("tag", tag);
            jsonObject.put("clicktitle", clicktitle);
            jsonObject.put("clicktype", clicktype);
            jsonObject.put("clickparam", clickparam);

            jsonObject.put("cancomment", cancomment);

            jsonObject.put("position_in_ad_list", positionInAdList);
            if (!TextUtils.isEmpty(info)) {
                jsonObject.put("info", new JSONObject(info));
            }
            if (!TextUtils.isEmpty(publisherInfo)) {
                jsonObject.put("publisher_info", new JSONObject(publisherInfo));
            }

            jsonObject.put("x_has_updown", x_has_updown);
            jsonObject.put("opencms_info", opencms_info);
            jsonObject.put("is_include_video", is_include_video);
            jsonObject.put("display_entities", display_entities);
            // Each stored feature then writes its own keys into the same object, after all the
            // base keys.
            if (features != null && features.size() > 0) {
                for (int i = 0; i < features.size(); i++) {
                    NewsFeature iFeature = features.valueAt(i);
                    iFeature.writeJson(this, jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * PRINT_MODE_LESS gives one short line with x_seq right-aligned in three columns, followed by
     * the contentid. For example, x_seq 7 and contentid "abc" give "[  7]ONEWS : abc". Any other
     * mode returns the full JSON from toString().
     */
    public String toString(int printMode) {

        StringBuilder builder = new StringBuilder();
        switch (printMode) {
            case PRINT_MODE_LESS:
                return builder.append(
                        String.format("[%3d]ONEWS : %s", x_seq, contentid))
                        .toString();

            default:
                break;
        }

        return toString();
    }

    /**
     * Rebuilds the full JSON on every call, so the text always reflects the current fields.
     */
    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    public ONews url(String url) {
        this.url = url;
        return this;
    }

    public String url() {
        return this.url;
    }

    public ONews x_ctimes(int x_ctimes) {
        this.x_ctimes = x_ctimes;
        return this;
    }

    public int x_ctimes() {
        return this.x_ctimes;
    }

    public ONews x_parent_cid(String x_parent_cid) {
        this.x_parent_cid = x_parent_cid;
        return this;
    }

    /**
     * Position within the current batch; toString(PRINT_MODE_LESS) prints it.
     */
    public ONews x_seq(int x_seq) {
        this.x_seq = x_seq;
        return this;
    }

    public int x_seq() {
        return x_seq;
    }

    public ONews x_stimes(int x_stimes) {
        this.x_stimes = x_stimes;
        return this;
    }

    public int x_stimes() {
        return x_stimes;
    }

    /**
     * Holds an absolute epoch-second deadline when set by fromJSONObject; fromCursor and
     * fromContentValues restore it unchanged.
     */
    public long stickttl() {
        return stickttl;
    }

    public void stickttl(long stickttl) {
        this.stickttl = stickttl;
    }

    public int stick() {
        return stick;
    }

    public void stick(int stick) {
        this.stick = stick;
    }

    public String title() {
        return this.title;
    }

    public ONews title(String title) {
        this.title = title;
        return this;
    }

    public String stime() {
        return stime;
    }

    public void stime(String time) {
        stime = time;
    }

    public int x_bookmark() {
        return x_bookmark;
    }

    public void x_bookmark(int x_bookmark) {
        this.x_bookmark = x_bookmark;
    }

    public int x_offline() {
        return x_offline;
    }

    public void x_offline(int x_offline) {
        this.x_offline = x_offline;
    }

    public String summary() {
        return summary;
    }

    public ONews summary(String summary) {
        this.summary = summary;
        return this;
    }

    public String source() {
        return source;
    }

    public ONews source(String source) {
        this.source = source;
        return this;
    }

    /**
     * Produces the row for an insert or update, with keys matching the column names in
     * onCreateTable; list fields are stored as their raw JSON text. Features add their own values
     * last, so any key a feature writes must also exist as a column or SQLite rejects the insert.
     */
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();
        values.put("contentid", contentid);
        values.put("ctype", ctype);
        values.put("title", title);
        values.put("author", author);
        values.put("summary", summary);
        values.put("pubtime", pubtime);
        values.put("display", display);
        values.put("images", images);
        values.put("source", source);
        values.put("originalurl", originalurl);
        values.put("url", url);
        values.put("action", action);
        values.put("comments", comments);
        values.put("keywords", keywords);
        values.put("categories", categories);
        values.put("newsyscore", newsyscore);
        values.put("socialscore", socialscore);
        values.put("eroticscore", eroticscore);
        values.put("clickcount", clickcount);
        values.put("likecount", likecount);
        values.put("dislikecount", dislikecount);
        values.put("sharecount", sharecount);
        values.put("commentcount", commentcount);
        values.put("cpack", cpack);
        values.put("body", body);
        values.put("screen_image", screenimage);
        values.put("bodyimages", bodyimages);
        values.put("headimage", headimage);

        // Primitive fields are always written, so values from this method contain every numeric
        // key that fromContentValues unboxes.
        values.put("bodysize", bodysize);
        values.put("flag", flag);
        values.put("stick", stick);
        values.put("stickttl", stickttl);

        values.put("data", data);
        values.put("bodyvideos", bodyvideos);
        values.put("dtitle", dtitle);
        values.put("editortag", editortag);
        values.put("pulltime", pulltime);

        values.put("bodyimgcnt", bodyimgcnt);

        values.put("misc", misc);
        values.put("titlebg", titlebg);
        values.put("icon", icon);
        values.put("borderimg", borderimg);
        values.put("tag", tag);
        values.put("clicktitle", clicktitle);
        values.put("clicktype", clicktype);
        values.put("clickparam", clickparam);

        values.put("x_bookmark", x_bookmark);
        values.put("x_offline", x_offline);
        values.put("x_ctimes", x_ctimes);
        values.put("x_stimes", x_stimes);
        values.put("x_seq", x_seq);
        values.put("stime", stime);
        values.put("isread", isread);
        values.put("x_parent_cid", x_parent_cid);
        values.put("lastupdatetime", lastupdatetime);

        values.put("cpid", cpid);

        values.put("duration", duration);

        values.put("cancomment", cancomment);
        values.put("position_in_ad_list", positionInAdList);
        values.put("info", info);
        values.put("publisher_info", publisherInfo);
        values.put("x_has_updown", x_has_updown);
        values.put("x_preload", x_preload);
        values.put("opencms_info", opencms_info);

        values.put("is_include_video", is_include_video);
        values.put("display_entities", display_entities);
        if (features != null && features.size() > 0) {
            for (int i = 0; i < features.size(); i++) {
                features.valueAt(i).writeValues(this, values);
            }
        }
        return values;
    }

    /**
     * Looks the MatchFeature up by its class's hashCode() and casts it. Returns null when nothing
     * was stored under that key; a different feature stored under that key would make the cast
     * throw ClassCastException.
     */
    public MatchFeature getMathchfeatures() {
        return (MatchFeature) features.get(MatchFeature.class.hashCode());
    }

    /**
     * Stores the raw text and, in the same step, parses it into displayEntities with
     * JsonListUtils.
     */
    public void display_entities(String display_entities){
        this.display_entities = display_entities;
        displayEntities = JsonListUtils.parseStringList(display_entities);
    }


    public List<String> getDisplayEntitiesList(){
        return displayEntities;
    }

    /**
     * Shares the info field with the "info" JSON key and column, so this text is what toJSONObject
     * embeds as a nested object.
     */
    public void setMatchInfo(String info) {
        this.info = info;
    }

    public String getMatchInfo() { return info; }

    /**
     * Held only in memory: it has no column and appears in neither toJSONObject nor
     * toContentValues.
     */
    public void setScreenSaverBody(String body) {
        this.x_body_for_screen_saver = body;
    }

    public String getScreenSaverBody() {
        return this.x_body_for_screen_saver;
    }

    public int x_preload() {
        return x_preload;
    }

    public void x_preload(int preload) {
        x_preload = preload;
    }

    /**
     * Parses publisherInfo on each call and returns its "name". Gives null when publisherInfo is
     * empty or not valid JSON, and "" when the key is absent.
     */
    public String getCPName() {
        String name = null;
        if (!TextUtils.isEmpty(publisherInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(publisherInfo);
                if (jsonObject != null) {
                    name = jsonObject.optString("name");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return name;
    }

    /**
     * Same as getCPName for the "icon" key; the local variable hides the icon field, which is left
     * unchanged.
     */
    public String getCPIcon() {
        String icon = null;
        if (!TextUtils.isEmpty(publisherInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(publisherInfo);
                if (jsonObject != null) {
                    icon = jsonObject.optString("icon");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return icon;
    }

    public void setPublisherInfo(String cpInfoString) {
        this.publisherInfo = cpInfoString;
    }

    public String getPublisherInfo() {
        return this.publisherInfo;
    }

    /**
     * Set and read only through its own accessors; it is not built from publisherInfo and takes no
     * part in any conversion here.
     */
    private PublisherInfo publisherInfoObj;

    public void setPublisherInfoObj(PublisherInfo obj) {
        this.publisherInfoObj = obj;
    }

    public PublisherInfo getPublisherInfoObj() {
        return this.publisherInfoObj;
    }
}
