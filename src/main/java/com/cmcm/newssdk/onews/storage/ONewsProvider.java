package com.cmcm.newssdk.onews.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.newssdk.onews.model.HeaderValues;
import com.cmcm.newssdk.onews.model.ONews;
import com.cmcm.newssdk.onews.model.ONewsScenario;
import com.cmcm.newssdk.onews.util.NewsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ONewsProvider extends ContentProvider {
    public static Uri afterUri;
    public static Uri albumUri;
    public static Uri baseUri;
    public static Uri beforeUri;
    public static Uri bodyUri;
    public static Uri cacheUri;
    public static Uri headerUri;
    public static Uri newsUri;
    public static Uri scenarioUri;
    public static Uri userUri;
    public static String authority = null;
    private static boolean initialized = false;
    private static byte[] initLock = new byte[0];
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    private int deleteAllNews(SQLiteDatabase sQLiteDatabase) {
        return NewsTables.deleteAll(sQLiteDatabase);
    }

    private Cursor queryScenarioNews(SQLiteDatabase sQLiteDatabase, ONewsScenario oNewsScenario, String str, String[] strArr, Map<String, String> map) {
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.query(ONews.TABLE_NAME(oNewsScenario), null, str, strArr, ScenarioUriParser.getGroupBy(map), ScenarioUriParser.getHaving(map), ScenarioUriParser.getOrderBy(map), ScenarioUriParser.getLimit(map));
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return cursor;
        }
    }

    private Cursor queryHeaders(SQLiteDatabase sQLiteDatabase, String str, String[] strArr) {
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.query("tbl_newsresponseheader", null, str, strArr, null, null, null);
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return cursor;
        }
    }

    private List<ONews> toNewsList(ContentValues[] contentValuesArr) {
        if (contentValuesArr == null || contentValuesArr.length == 0) {
            return null;
        }
        List<ONews> arrayList = new ArrayList<>();
        for (int i = 0; i < contentValuesArr.length; i++) {
            arrayList.add(ONews.fromContentValues(contentValuesArr[i]));
        }
        return arrayList;
    }

    public static void initUris(Context context) {
        if (!initialized) {
            synchronized (initLock) {
                if (!initialized) {
                    NewsLog.log("initUris");
                    if (TextUtils.isEmpty(authority)) {
                        if (context == null) {
                            throw new NullPointerException("NewsUISdk Context is null,you must init NewsUISdk");
                        }
                        authority = context.getPackageName() + ".news";
                    }
                    NewsLog.log("AUTHORITY : " + authority);
                    baseUri = Uri.parse("content://" + authority);
                    newsUri = Uri.withAppendedPath(baseUri, "news");
                    headerUri = Uri.withAppendedPath(baseUri, "news/header");
                    scenarioUri = Uri.withAppendedPath(baseUri, "news/scenario");
                    beforeUri = Uri.withAppendedPath(baseUri, "news/before");
                    afterUri = Uri.withAppendedPath(baseUri, "news/after");
                    userUri = Uri.withAppendedPath(baseUri, "news/user");
                    albumUri = Uri.withAppendedPath(baseUri, "news/album");
                    cacheUri = Uri.withAppendedPath(baseUri, "news/cache");
                    bodyUri = Uri.withAppendedPath(baseUri, "news/body");
                    uriMatcher.addURI(authority, "news", 2);
                    uriMatcher.addURI(authority, "news/header", 6);
                    uriMatcher.addURI(authority, "news/scenario", 8);
                    uriMatcher.addURI(authority, "news/before", 10);
                    uriMatcher.addURI(authority, "news/after", 12);
                    uriMatcher.addURI(authority, "news/user", 14);
                    uriMatcher.addURI(authority, "news/album", 16);
                    uriMatcher.addURI(authority, "news/cache", 18);
                    uriMatcher.addURI(authority, "news/body", 20);
                    uriMatcher.addURI(authority, "news/scenario/deleteheader", 21);
                    initialized = true;
                }
            }
        }
    }

    public int deleteScenarioNews(SQLiteDatabase sQLiteDatabase, ONewsScenario oNewsScenario) {
        int i = -1;
        try {
            sQLiteDatabase.execSQL("DELETE FROM " + ONews.TABLE_NAME(oNewsScenario));
            i = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public void clearScenario(SQLiteDatabase sQLiteDatabase, ONewsScenario oNewsScenario) {
        NewsTables.deleteNews(sQLiteDatabase, oNewsScenario, null, null);
        NewsTables.updateState(sQLiteDatabase, oNewsScenario, 0);
        ONewsScenario asType4 = oNewsScenario.asType4();
        NewsTables.updateState(sQLiteDatabase, asType4, -1);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] contentValuesArr) {
        int i = -1;
        SQLiteDatabase writableDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (writableDatabase != null) {
            List<ONews> list = toNewsList(contentValuesArr);
            if (list != null && !list.isEmpty()) {
                ONewsScenario c;
                switch (uriMatcher.match(uri)) {
                    case 10:
                        c = ScenarioUriParser.parseScenario(uri);
                        NewsTables.ensureTable(writableDatabase, c);
                        i = NewsTables.insertBefore(writableDatabase, c, NewsTables.getHead(writableDatabase, c), list, false);
                        break;
                    case 12:
                        c = ScenarioUriParser.parseScenario(uri);
                        NewsTables.ensureTable(writableDatabase, c);
                        i = NewsTables.insertAfter(writableDatabase, c, NewsTables.getTail(writableDatabase, c), list, false);
                        break;
                    case 16:
                        c = ScenarioUriParser.parseScenario(uri);
                        NewsTables.ensureTable(writableDatabase, c);
                        i = NewsTables.insertAlbum(writableDatabase, c, list);
                        break;
                    default:
                        break;
                }
            }
        }
        return i;
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        if (NewsLog.DEBUG) {
            NewsLog.log("delete " + uri.toString());
        }
        int i = -1;
        SQLiteDatabase writableDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (writableDatabase != null) {
            ONewsScenario c;
            switch (uriMatcher.match(uri)) {
                case 2:
                    i = deleteAllNews(writableDatabase);
                    break;
                case 8:
                    c = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, c);
                    i = deleteScenarioNews(writableDatabase, c);
                    break;
                case 14:
                    c = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, c);
                    clearScenario(writableDatabase, c);
                    i = 1;
                    break;
                case 16:
                    c = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, c);
                    i = NewsTables.deleteAlbum(writableDatabase, c, str, strArr);
                    break;
                case 21:
                    c = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, c);
                    NewsTables.deleteHeader(writableDatabase, c);
                    i = 1;
                    break;
                default:
                    break;
            }
        }
        return i;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri uri2 = null;
        if (NewsLog.DEBUG) {
            NewsLog.log("insert " + uri.toString());
        }
        SQLiteDatabase writableDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (writableDatabase != null) {
            ONewsScenario c;
            long insert;
            switch (uriMatcher.match(uri)) {
                case 6:
                    NewsTables.ensureHeaderTable(writableDatabase);
                    insert = writableDatabase.insert("tbl_newsresponseheader", null, contentValues);
                    uri2 = ContentUris.withAppendedId(headerUri, insert);
                    break;
                case 8:
                    c = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, c);
                    insert = writableDatabase.insert(ONews.TABLE_NAME(c), null, contentValues);
                    uri2 = ContentUris.withAppendedId(scenarioUri, insert);
                    break;
                default:
                    break;
            }
        }
        return uri2;
    }

    @Override
    public boolean onCreate() {
        NewsLog.log("provider onCreate");
        initUris(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Cursor cursor = null;
        if (NewsLog.DEBUG) {
            NewsLog.log(uri.toString());
        }
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sQLiteDatabase != null) {
            ONewsScenario b;
            switch (uriMatcher.match(uri)) {
                case 6:
                    NewsTables.ensureHeaderTable(sQLiteDatabase);
                    cursor = queryHeaders(sQLiteDatabase, str, strArr2);
                    break;
                case 8:
                    b = ScenarioUriParser.parseQueryScenario(uri);
                    NewsTables.ensureTable(sQLiteDatabase, b);
                    cursor = queryScenarioNews(sQLiteDatabase, b, str, strArr2, ScenarioUriParser.parseParams(uri));
                    break;
                case 18:
                    b = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(sQLiteDatabase, b);
                    cursor = NewsTables.queryCache(sQLiteDatabase, b);
                    break;
                case 20:
                    b = ScenarioUriParser.parseQueryScenario(uri);
                    NewsTables.ensureTable(sQLiteDatabase, b);
                    cursor = NewsTables.queryBody(sQLiteDatabase, b, ScenarioUriParser.getBodyParam(ScenarioUriParser.parseParams(uri)));
                    break;
                default:
                    break;
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        if (NewsLog.DEBUG) {
            NewsLog.log("update " + uri.toString());
        }
        int i = -1;
        SQLiteDatabase writableDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (writableDatabase != null) {
            switch (uriMatcher.match(uri)) {
                case 6:
                    NewsTables.ensureHeaderTable(writableDatabase);
                    i = NewsTables.updateHeader(writableDatabase, HeaderValues.fromContentValues(contentValues));
                    break;
                case 8:
                    ONewsScenario c = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, c);
                    i = NewsTables.updateNews(writableDatabase, c, contentValues, str, strArr);
                    break;
                default:
                    break;
            }
        }
        return i;
    }
}
