/*
 * Exposes per-scenario news tables, a response-header table and related operations through a
 * content provider. initUris runs once and derives the authority, the public URIs and the matcher
 * codes from the package name. Each of insert, bulkInsert, query, update and delete opens the
 * shared writable database, matches the URI to a code, and turns the "table" query parameter into
 * an ONewsScenario through ScenarioUriParser. It then calls NewsTables.ensureTable so the table
 * exists before touching it. Integer results use -1 for an unmatched URI or an unavailable
 * database.
 */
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
    /**
     * These stay null until initUris runs; after that they point at the same paths that uriMatcher
     * registers.
     */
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
    /**
     * May be set before initUris to override the default, which is the package name with ".news"
     * appended.
     */
    public static String authority = null;
    private static boolean initialized = false;
    /**
     * A zero-length array used only as the monitor for the one-time setup in initUris.
     */
    private static byte[] initLock = new byte[0];
    /**
     * Its codes are added only inside initUris, so before that every match returns NO_MATCH and
     * each operation falls through to its default result.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private int deleteAllNews(SQLiteDatabase db) {
        return NewsTables.deleteAll(db);
    }

    /**
     * Grouping, having, order and limit come from URI parameters, not from the caller's sortOrder.
     * If the query throws, cursor is still null and null is returned.
     */
    private Cursor queryScenarioNews(SQLiteDatabase db, ONewsScenario scenario, String selection, String[] selectionArgs, Map<String, String> map) {
        Cursor cursor = null;
        try {
            cursor = db.query(ONews.TABLE_NAME(scenario), null, selection, selectionArgs, ScenarioUriParser.getGroupBy(map), ScenarioUriParser.getHaving(map), ScenarioUriParser.getOrderBy(map), ScenarioUriParser.getLimit(map));
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return cursor;
        }
    }

    private Cursor queryHeaders(SQLiteDatabase db, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // The same literal table name is used by insert for code 6, so header rows written
            // there are read here.
            cursor = db.query("tbl_newsresponseheader", null, selection, selectionArgs, null, null, null);
            return cursor;
        } catch (Exception e) {
            e.printStackTrace();
            return cursor;
        }
    }

    /**
     * Returns null for a null or empty array, which bulkInsert treats as nothing to insert.
     */
    private List<ONews> toNewsList(ContentValues[] valuesArray) {
        if (valuesArray == null || valuesArray.length == 0) {
            return null;
        }
        List<ONews> newsList = new ArrayList<>();
        for (int i = 0; i < valuesArray.length; i++) {
            newsList.add(ONews.fromContentValues(valuesArray[i]));
        }
        return newsList;
    }

    public static void initUris(Context context) {
        if (!initialized) {
            synchronized (initLock) {
                if (!initialized) {
                    NewsLog.log("initUris");
                    if (TextUtils.isEmpty(authority)) {
                        // A null context is allowed only when authority was already set.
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

    /**
     * Reports 1 on success and -1 if execSQL throws, not the number of rows removed.
     */
    public int deleteScenarioNews(SQLiteDatabase db, ONewsScenario scenario) {
        int result = -1;
        try {
            db.execSQL("DELETE FROM " + ONews.TABLE_NAME(scenario));
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Empties the scenario, sets its state to 0, and then sets -1 on the level-4, group-4 scenario
     * of the same kind.
     */
    public void clearScenario(SQLiteDatabase db, ONewsScenario scenario) {
        NewsTables.deleteNews(db, scenario, null, null);
        NewsTables.updateState(db, scenario, 0);
        ONewsScenario asType4 = scenario.asType4();
        NewsTables.updateState(db, asType4, -1);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        int result = -1;
        SQLiteDatabase writableDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (writableDatabase != null) {
            List<ONews> list = toNewsList(valuesArray);
            if (list != null && !list.isEmpty()) {
                ONewsScenario scenario;
                // Codes 10, 12 and 16 come from the before, after and album paths; other URIs
                // leave the result at -1.
                switch (uriMatcher.match(uri)) {
                    case 10:
                        scenario = ScenarioUriParser.parseScenario(uri);
                        NewsTables.ensureTable(writableDatabase, scenario);
                        // getHead is read first, so the new rows are placed before the current
                        // head of this scenario's table.
                        result = NewsTables.insertBefore(writableDatabase, scenario, NewsTables.getHead(writableDatabase, scenario), list, false);
                        break;
                    case 12:
                        scenario = ScenarioUriParser.parseScenario(uri);
                        NewsTables.ensureTable(writableDatabase, scenario);
                        // getTail is read first, so the new rows are placed after the current
                        // tail.
                        result = NewsTables.insertAfter(writableDatabase, scenario, NewsTables.getTail(writableDatabase, scenario), list, false);
                        break;
                    case 16:
                        scenario = ScenarioUriParser.parseScenario(uri);
                        NewsTables.ensureTable(writableDatabase, scenario);
                        result = NewsTables.insertAlbum(writableDatabase, scenario, list);
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (NewsLog.DEBUG) {
            NewsLog.log("delete " + uri.toString());
        }
        int result = -1;
        SQLiteDatabase writableDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (writableDatabase != null) {
            ONewsScenario scenario;
            // Code 2 clears every news table; the scenario codes each parse and create their table
            // first. Code 14 reports 1 whatever clearScenario did.
            switch (uriMatcher.match(uri)) {
                case 2:
                    result = deleteAllNews(writableDatabase);
                    break;
                case 8:
                    scenario = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, scenario);
                    result = deleteScenarioNews(writableDatabase, scenario);
                    break;
                case 14:
                    scenario = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, scenario);
                    clearScenario(writableDatabase, scenario);
                    result = 1;
                    break;
                case 16:
                    scenario = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, scenario);
                    result = NewsTables.deleteAlbum(writableDatabase, scenario, selection, selectionArgs);
                    break;
                case 21:
                    scenario = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, scenario);
                    NewsTables.deleteHeader(writableDatabase, scenario);
                    result = 1;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri result = null;
        if (NewsLog.DEBUG) {
            NewsLog.log("insert " + uri.toString());
        }
        SQLiteDatabase writableDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (writableDatabase != null) {
            ONewsScenario scenario;
            long rowId;
            // Only the header path (6) and the scenario path (8) accept single inserts; others
            // return null.
            switch (uriMatcher.match(uri)) {
                case 6:
                    NewsTables.ensureHeaderTable(writableDatabase);
                    // SQLiteDatabase.insert returns -1 on failure, so the returned URI then ends
                    // in /-1, not null.
                    rowId = writableDatabase.insert("tbl_newsresponseheader", null, contentValues);
                    result = ContentUris.withAppendedId(headerUri, rowId);
                    break;
                case 8:
                    scenario = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, scenario);
                    rowId = writableDatabase.insert(ONews.TABLE_NAME(scenario), null, contentValues);
                    result = ContentUris.withAppendedId(scenarioUri, rowId);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        NewsLog.log("provider onCreate");
        // Runs before any query or update reaches this provider, so the matcher codes are in place
        // by then.
        initUris(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (NewsLog.DEBUG) {
            NewsLog.log(uri.toString());
        }
        SQLiteDatabase db = null;
        // Unlike the other operations, a failure to open the database here is caught and gives a
        // null cursor.
        try {
            db = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {
            ONewsScenario scenario;
            switch (uriMatcher.match(uri)) {
                case 6:
                    NewsTables.ensureHeaderTable(db);
                    cursor = queryHeaders(db, selection, selectionArgs);
                    break;
                case 8:
                    // Unlike most other cases, the scenario here is parsed with
                    // parseQueryScenario, and the URI parameters built by buildQueryUri are passed
                    // on.
                    scenario = ScenarioUriParser.parseQueryScenario(uri);
                    NewsTables.ensureTable(db, scenario);
                    cursor = queryScenarioNews(db, scenario, selection, selectionArgs, ScenarioUriParser.parseParams(uri));
                    break;
                case 18:
                    scenario = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(db, scenario);
                    cursor = NewsTables.queryCache(db, scenario);
                    break;
                case 20:
                    scenario = ScenarioUriParser.parseQueryScenario(uri);
                    NewsTables.ensureTable(db, scenario);
                    // The body query takes its argument from the same URI parameter map.
                    cursor = NewsTables.queryBody(db, scenario, ScenarioUriParser.getBodyParam(ScenarioUriParser.parseParams(uri)));
                    break;
                default:
                    break;
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (NewsLog.DEBUG) {
            NewsLog.log("update " + uri.toString());
        }
        int result = -1;
        SQLiteDatabase writableDatabase = NewsDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        if (writableDatabase != null) {
            // Header updates take their values from HeaderValues.fromContentValues and ignore
            // selection. Scenario updates pass the caller's selection straight to
            // NewsTables.updateNews.
            switch (uriMatcher.match(uri)) {
                case 6:
                    NewsTables.ensureHeaderTable(writableDatabase);
                    result = NewsTables.updateHeader(writableDatabase, HeaderValues.fromContentValues(contentValues));
                    break;
                case 8:
                    ONewsScenario scenario = ScenarioUriParser.parseScenario(uri);
                    NewsTables.ensureTable(writableDatabase, scenario);
                    result = NewsTables.updateNews(writableDatabase, scenario, contentValues, selection, selectionArgs);
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
