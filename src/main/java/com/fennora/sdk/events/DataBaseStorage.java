/*
 * Persists an advertising SDK's local state in one SQLite file through a single shared helper. The
 * state covers queued analytics events of several kinds, error reports, offer lists, short-lived
 * "abadvert" records, and bookkeeping for downloaded ad resources and cover images. Callers obtain
 * the instance from getInstance, which also stores a static Context; most public methods return
 * early, or return an empty list, while that Context is null. Writers turn model objects into
 * ContentValues through private builders. Depending on the table, they then insert,
 * update-then-insert, or empty the table and refill it. Readers walk a cursor back into model
 * objects and close it in a finally block. The cache-status methods upsert a resource row, total
 * the recorded sizes for the matching offer type against a configured limit, and evict the oldest
 * rows together with their files until the total is back under the limit.
 */
package com.fennora.sdk.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.model.CacheResouceBean;
import com.fennora.sdk.model.CacheItem;
import com.fennora.sdk.model.CoverBean;
import com.fennora.sdk.sen.AdManager;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.sdk.utils.DecimalUtils;
import com.fennora.websdk.file.CacheDirUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseStorage extends SQLiteOpenHelper implements IEventsStorageHelper {
    /**
     * File name handed to SQLiteOpenHelper by getInstance; changing it points the SDK at a new,
     * empty database.
     */
    private static final String DATABASE_NAME = "dalveFen.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. onUpgrade drops
     * and recreates every table, so all stored events, offers and cache rows are discarded.
     */
    private static final int DATABASE_VERSION = 24;
    /**
     * Lazily created singleton, assigned only inside the synchronized getInstance; it stays null
     * until some call supplies a usable Context.
     */
    private static DataBaseStorage mInstance;
    private final String TAG;
    private final int DB_RETRY_NUM;
    private final int DB_OPEN_BACKOFF_TIME;

    /**
     * Each table has a DROP and a CREATE statement, built once in the constructor. onCreate runs
     * every CREATE and onUpgrade runs every DROP before calling onCreate, so a new table needs a
     * pair here plus an entry in both methods.
     */
    private final String SQL_DELETE_TABLE_EVENT;
    private final String SQL_CREATE_TABLE_EVENT;
    private final String SQL_DELETE_TABLE_ERROR;
    private final String SQL_CREATE_TABLE_ERROR;
    private final String SQL_DELETE_TABLE_EVENTANYLY;
    private final String SQL_CREATE_TABLE_EVENTANYLY;
    private final String SQL_DELETE_TABLE_IVEANYLY;
    private final String SQL_CREATE_TABLE_IVEANYLY;
    private final String SQL_DELETE_TABLE_TGA_EVENT;
    private final String SQL_CREATE_TABLE_TGA_EVENT;
    private final String SQL_DELETE_TABLE_RESOURCE;
    private final String SQL_CREATE_TABLE_RESOURCE;
    private final String SQL_DELETE_TABLE_RESOURCE_RECOVERLIST;
    private final String SQL_CREATE_TABLE_RESOURCE_RECOVERLIST;
    private final String SQL_DELETE_TABLE_OFFER;
    private final String SQL_CREATE_TABLE_OFFER;
    private final String SQL_DELETE_TABLE_PLAYICON;
    private final String SQL_CREATE_TABLE_PLAYICON;
    private final String SQL_DELETE_TABLE_RECOVERLIST;
    private final String SQL_CREATE_TABLE_RECOVERLIST;
    private final String SQL_DELETE_TABLE_LOCALICON;
    private final String SQL_CREATE_TABLE_LOCALICON;


    private final String SQL_DELETE_TABLE_REWARD;
    private final String SQL_CREATE_TABLE_REWARD;
    private final String SQL_DELETE_TABLE_AllCAMPAIGNIDS;
    private final String SQL_CREATE_TABLE_AllCAMPAIGNIDS;

    private final String SQL_DELETE_TABLE_ABADVERT;
    private final String SQL_CREATE_TABLE_ABADVERT;

    /**
     * Shared by all code paths as a guard and rewritten on every getInstance call, not only the
     * first. It therefore holds whatever Context the latest caller supplied, or the application
     * context as a fallback.
     */
    private static Context context;

    /**
     * Only builds SQL text; the superclass constructor does not open the file. The database is
     * opened lazily by the first getWritableDatabase or getReadableDatabase call in
     * getDataBaseWithRetries.
     */
    public DataBaseStorage(Context context, String name, int version) {
        super(context, name, null, version);

        this.TAG = DataBaseStorage.class.getSimpleName();
        this.DB_RETRY_NUM = 4;
        this.DB_OPEN_BACKOFF_TIME = 400;

        // One row per queued event. The type column separates independent queues, so loadEvents
        // and clearEvents work on a single type. The data column holds the event's additional JSON
        // as text.
        this.SQL_DELETE_TABLE_EVENT = "DROP TABLE IF EXISTS "
                + EventEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_EVENT = "CREATE TABLE "
                + EventEntry.TABLE_NAME
                + " ("
                + EventEntry._ID
                + " INTEGER PRIMARY KEY,"
                + EventEntry.COLUMN_NAME_EVENT_ID
                + " INTEGER,"
                + EventEntry.COLUMN_NAME_TIMESTAMP
                + " INTEGER,"
                + EventEntry.COLUMN_NAME_TYPE
                + " TEXT,"
                + EventEntry.COLUMN_NAME_DATA + " TEXT )"; // JSON

        // Each error is stored as a single JSON string; loadErrors hands these strings back
        // unparsed.
        this.SQL_DELETE_TABLE_ERROR = "DROP TABLE IF EXISTS "
                + ErrorEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_ERROR = "CREATE TABLE "
                + ErrorEntry.TABLE_NAME
                + "("
                + ErrorEntry._ID
                + " INTEGER PRIMARY KEY,"
                + ErrorEntry.COLUMN_NAME_EXTRA + " TEXT)"; // JSON

        // Same layout as iveAnylize. The extra_params column holds the full JSON of the event,
        // with event_id and event_name copied into their own columns.
        this.SQL_DELETE_TABLE_EVENTANYLY = "DROP TABLE IF EXISTS "
                + EventAnalyzeEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_EVENTANYLY = "CREATE TABLE "
                + EventAnalyzeEntry.TABLE_NAME
                + " ("
                + EventAnalyzeEntry._ID
                + " INTEGER PRIMARY KEY, "
                + EventAnalyzeEntry.COLUMN_NAME_EVENT_NAME
                + " TEXT,"
                + EventAnalyzeEntry.COLUMN_NAME_EXTRA
                + " TEXT, "
                + EventAnalyzeEntry.COLUMN_NAME_EVENT_ID + " INTEGER)";

        // Column names match the eventAnylize table exactly, which lets one ContentValues builder
        // serve both tables.
        this.SQL_DELETE_TABLE_IVEANYLY = "DROP TABLE IF EXISTS "
                + IveEAnalyzeEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_IVEANYLY = "CREATE TABLE "
                + IveEAnalyzeEntry.TABLE_NAME
                + " ("
                + IveEAnalyzeEntry._ID
                + " INTEGER PRIMARY KEY, "
                + IveEAnalyzeEntry.COLUMN_NAME_EVENT_NAME
                + " TEXT,"
                + IveEAnalyzeEntry.COLUMN_NAME_EXTRA
                + " TEXT, "
                + IveEAnalyzeEntry.COLUMN_NAME_EVENT_ID + " INTEGER)";


        // The primary key is named through COLUMN_NAME_ID, whose value "_id" is the same name as
        // BaseColumns._ID. clearTgaEvent and loadTgaEvent therefore address the same column.
        this.SQL_DELETE_TABLE_TGA_EVENT = "DROP TABLE IF EXISTS "
                + TgaEventEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_TGA_EVENT = "CREATE TABLE "
                + TgaEventEntry.TABLE_NAME
                + " ("
                + TgaEventEntry.COLUMN_NAME_ID
                + " INTEGER PRIMARY KEY, "
                + TgaEventEntry.COLUMN_NAME_EVENT_NAME
                + " TEXT,"
                + TgaEventEntry.COLUMN_NAME_EXTRA
                + " TEXT)"; // JSON


        // One row per downloaded creative. The cache methods locate it by creativeid together with
        // offerType. Both size columns are TEXT and are parsed with Double.parseDouble during
        // eviction. SQLite gives the columns declared LONG numeric affinity, so millisecond
        // timestamps are stored as integers and ORDER BY sorts them numerically.
        this.SQL_DELETE_TABLE_RESOURCE = "DROP TABLE IF EXISTS "
                + ResourceEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_RESOURCE = "CREATE TABLE "
                + ResourceEntry.TABLE_NAME
                + " ("
                + ResourceEntry._ID
                + " INTEGER PRIMARY KEY,"
                + ResourceEntry.COLUMN_NAME_COMPAIGN_ID//campaignId
                + " TEXT,"
                + ResourceEntry.COLUMN_NAME_CREATIVE_ID//creativeid
                + " TEXT,"
                + ResourceEntry.COLUMN_NAME_MD5
                + " TEXT,"
                + ResourceEntry.COLUMN_NAME_SRCURL
                + " TEXT,"
                + ResourceEntry.COLUMN_NAME_TIMESTAMP_CREATE
                + " LONG,"
                + ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE
                + " LONG,"
                + ResourceEntry.COLUMN_NAME_VERSION
                + " INTEGER, "
                + ResourceEntry.COLUMN_NAME_STATUS_DOWNLOAD
                + " INTEGER, "
                + ResourceEntry.COLUMN_NAME_AVAILABLE
                + " INTEGER, "
                + ResourceEntry.COLUMN_NAME_AVAILABLE_HEADVIDEO
                + " INTEGER, "
                + ResourceEntry.COLUMN_NAME_CACHE_PATH // cache path
                + " TEXT, " + ResourceEntry.COLUMN_NAME_PRECACHE_PATH
                + " TEXT," + ResourceEntry.COLUMN_NAME_OFFERTYPE + " TEXT, "
                + ResourceEntry.COLUMN_NAME_LEADVIDEOPATH + " TEXT, "
                + ResourceEntry.COLUMN_NAME_HEADVIDEO_APPSIZE + " TEXT,"
                + ResourceEntry.COLUMN_NAME_PID + " TEXT, "

                + ResourceEntry.COLUMN_NAME_APPSIZE + " TEXT)";

        // Mirrors the resources layout column for column. The pid column name is taken from
        // ResourceEntry because both classes use identical strings, which is also why
        // ResourceEntry constants are used against this table elsewhere.
        this.SQL_DELETE_TABLE_RESOURCE_RECOVERLIST = "DROP TABLE IF EXISTS "
                + LocalReCoverVideoCache.TABLE_NAME;
        this.SQL_CREATE_TABLE_RESOURCE_RECOVERLIST = "CREATE TABLE "
                + LocalReCoverVideoCache.TABLE_NAME
                + " ("
                + LocalReCoverVideoCache._ID
                + " INTEGER PRIMARY KEY,"
                + LocalReCoverVideoCache.COLUMN_NAME_COMPAIGN_ID//campaignId
                + " TEXT,"
                + LocalReCoverVideoCache.COLUMN_NAME_CREATIVE_ID//creativeid
                + " TEXT,"
                + LocalReCoverVideoCache.COLUMN_NAME_MD5
                + " TEXT,"
                + LocalReCoverVideoCache.COLUMN_NAME_SRCURL
                + " TEXT,"
                + LocalReCoverVideoCache.COLUMN_NAME_TIMESTAMP_CREATE
                + " LONG,"
                + LocalReCoverVideoCache.COLUMN_NAME_TIMESTAMP_UPDATE
                + " LONG,"
                + LocalReCoverVideoCache.COLUMN_NAME_VERSION
                + " INTEGER, "
                + LocalReCoverVideoCache.COLUMN_NAME_STATUS_DOWNLOAD
                + " INTEGER, "
                + LocalReCoverVideoCache.COLUMN_NAME_AVAILABLE
                + " INTEGER, "
                + LocalReCoverVideoCache.COLUMN_NAME_AVAILABLE_HEADVIDEO
                + " INTEGER, "
                + LocalReCoverVideoCache.COLUMN_NAME_CACHE_PATH // cache path
                + " TEXT, " + LocalReCoverVideoCache.COLUMN_NAME_PRECACHE_PATH
                + " TEXT," + LocalReCoverVideoCache.COLUMN_NAME_OFFERTYPE + " TEXT, "
                + LocalReCoverVideoCache.COLUMN_NAME_LEADVIDEOPATH + " TEXT, "
                + LocalReCoverVideoCache.COLUMN_NAME_HEADVIDEO_APPSIZE + " TEXT, "
                + ResourceEntry.COLUMN_NAME_PID + " TEXT, "
                + LocalReCoverVideoCache.COLUMN_NAME_APPSIZE + " TEXT)";



        // Stores offer lists. getContentValuesForOffer writes no app_size, so that column stays
        // NULL in rows written through it, and getAllOffers supplies an empty string instead.
        this.SQL_DELETE_TABLE_OFFER = "DROP TABLE IF EXISTS "
                + OfferEntry.TABLE_NAME;//offers
        this.SQL_CREATE_TABLE_OFFER = "CREATE TABLE "
                + OfferEntry.TABLE_NAME
                + " ("
                + OfferEntry._ID
                + " INTEGER PRIMARY KEY,"
                + OfferEntry.COLUMN_NAME_COMPAIGN_ID//campaignId
                + " TEXT,"
                + OfferEntry.COLUMN_NAME_CREATIVE_ID//creativeid
                + " TEXT,"
                + OfferEntry.COLUMN_NAME_MD5
                + " TEXT,"
                + OfferEntry.COLUMN_NAME_SRCURL
                + " TEXT,"
                + OfferEntry.COLUMN_NAME_VERSION
                + " TEXT,"
                + OfferEntry.COLUMN_NAME_TYPE
                + " INTEGER ,"
                + OfferEntry.COLUMN_NAME_APPSIZE
                + " TEXT)";

        // Same shape as the offers table and filled by the same builder.
        // refreshAvailableReCoverList replaces its contents wholesale.
        this.SQL_DELETE_TABLE_RECOVERLIST = "DROP TABLE IF EXISTS "
                + ReCoverListEntry.TABLE_NAME;//recoverList
        this.SQL_CREATE_TABLE_RECOVERLIST = "CREATE TABLE "
                + ReCoverListEntry.TABLE_NAME
                + " ("
                + ReCoverListEntry._ID
                + " INTEGER PRIMARY KEY,"
                + ReCoverListEntry.COLUMN_NAME_COMPAIGN_ID//campaignId
                + " TEXT,"
                + ReCoverListEntry.COLUMN_NAME_CREATIVE_ID//creativeid
                + " TEXT,"
                + ReCoverListEntry.COLUMN_NAME_MD5
                + " TEXT,"
                + ReCoverListEntry.COLUMN_NAME_SRCURL
                + " TEXT,"
                + ReCoverListEntry.COLUMN_NAME_VERSION
                + " TEXT,"
                + ReCoverListEntry.COLUMN_NAME_TYPE
                + " INTEGER,"
                + ReCoverListEntry.COLUMN_NAME_APPSIZE
                + " TEXT )";


        // Same shape as the offers table. refreshAvailablePlayIcon replaces rows one campaign at a
        // time instead of clearing the whole table.
        this.SQL_DELETE_TABLE_PLAYICON = "DROP TABLE IF EXISTS "
                + PlayIconEntry.TABLE_NAME;//playIcon
        this.SQL_CREATE_TABLE_PLAYICON = "CREATE TABLE "
                + PlayIconEntry.TABLE_NAME
                + " ("
                + PlayIconEntry._ID
                + " INTEGER PRIMARY KEY,"
                + PlayIconEntry.COLUMN_NAME_COMPAIGN_ID//campaignId
                + " TEXT,"
                + PlayIconEntry.COLUMN_NAME_CREATIVE_ID//creativeid
                + " TEXT,"
                + PlayIconEntry.COLUMN_NAME_MD5
                + " TEXT,"
                + PlayIconEntry.COLUMN_NAME_SRCURL
                + " TEXT,"
                + PlayIconEntry.COLUMN_NAME_VERSION
                + " TEXT,"
                + PlayIconEntry.COLUMN_NAME_TYPE
                + " INTEGER,"
                + PlayIconEntry.COLUMN_NAME_APPSIZE
                + " TEXT )";


        // Cover-image cache. The create and update times are TEXT but are read back with
        // Long.parseLong in getCacheCoverBeans, so they must hold plain numeric millisecond
        // strings.
        this.SQL_DELETE_TABLE_LOCALICON = "DROP TABLE IF EXISTS "
                + LocalIconCache.TABLE_NAME;//LocalIcon
        this.SQL_CREATE_TABLE_LOCALICON = "CREATE TABLE "
                + LocalIconCache.TABLE_NAME
                + " ("
                + LocalIconCache._ID
                + " INTEGER PRIMARY KEY,"
                + LocalIconCache.COLUMN_NAME_SRCURL //srcurl
                + " TEXT,"
                + LocalIconCache.COLUMN_NAME_CREATETIME
                + " TEXT,"
                + LocalIconCache.COLUMN_NAME_UPDATATIME
                + " TEXT,"
                + LocalIconCache.COLUMN_NAME_COVERPATH
                + " TEXT )";


        // This table has no app_size column. The inserts still succeed because
        // getContentValuesForOffer never puts that key.
        this.SQL_DELETE_TABLE_REWARD = "DROP TABLE IF EXISTS "
                + BestOfferEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_REWARD = "CREATE TABLE "
                + BestOfferEntry.TABLE_NAME
                + " ("
                + BestOfferEntry._ID
                + " INTEGER PRIMARY KEY,"
                + BestOfferEntry.COLUMN_NAME_COMPAIGN_ID//campaignId
                + " TEXT,"
                + BestOfferEntry.COLUMN_NAME_CREATIVE_ID//creativeid
                + " TEXT,"
                + BestOfferEntry.COLUMN_NAME_MD5
                + " TEXT,"
                + BestOfferEntry.COLUMN_NAME_SRCURL
                + " TEXT,"
                + BestOfferEntry.COLUMN_NAME_VERSION
                + " TEXT,"
                + BestOfferEntry.COLUMN_NAME_TYPE
                + " INTEGER )";

        // Same columns as rewardOffer, written row by row by insertOrUpdateAllCampaignIds through
        // update-then-insert.
        this.SQL_DELETE_TABLE_AllCAMPAIGNIDS = "DROP TABLE IF EXISTS "
                + AllCampaigIdsEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_AllCAMPAIGNIDS = "CREATE TABLE "
                + AllCampaigIdsEntry.TABLE_NAME
                + " ("
                + AllCampaigIdsEntry._ID
                + " INTEGER PRIMARY KEY,"
                + AllCampaigIdsEntry.COLUMN_NAME_COMPAIGN_ID//campaignId
                + " TEXT,"
                + AllCampaigIdsEntry.COLUMN_NAME_CREATIVE_ID//creativeid
                + " TEXT,"
                + AllCampaigIdsEntry.COLUMN_NAME_MD5
                + " TEXT,"
                + AllCampaigIdsEntry.COLUMN_NAME_SRCURL
                + " TEXT,"
                + AllCampaigIdsEntry.COLUMN_NAME_VERSION
                + " TEXT,"
                + AllCampaigIdsEntry.COLUMN_NAME_TYPE
                + " INTEGER )";

        // appid is UNIQUE. insertAvailableABAdvert inserts with CONFLICT_REPLACE, so a second
        // record with the same appid replaces the first and gets a fresh update_time, which
        // deleteAbAdvertAboveAgeTime uses for expiry.
        this.SQL_DELETE_TABLE_ABADVERT = "DROP TABLE IF EXISTS "
                + ABAdvertEntry.TABLE_NAME;
        this.SQL_CREATE_TABLE_ABADVERT = "CREATE TABLE "
                + ABAdvertEntry.TABLE_NAME
                + " ("
                + ABAdvertEntry._ID
                + " INTEGER PRIMARY KEY,"
                + ABAdvertEntry.COLUMN_NAME_APPID +//appid
                " TEXT unique,"
                + ABAdvertEntry.COLUMN_NAME_IMP_URLS//impurls
                + " TEXT,"
                + ABAdvertEntry.COLUMN_NAME_CLICK_EVENT
                + " TEXT,"
                + ABAdvertEntry.COLUMN_NAME_DELAY_TIME
                + " TEXT,"
                + ABAdvertEntry.COLUMN_NAME_UPDATE_TIME
                + " LONG )";


        Log.i("tago", "DataBaseStorage() " + context);
    }

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance. A null
     * argument falls back to AdManager.getAppContext(). If both are null, the result is null when
     * no instance exists yet, or the existing instance otherwise.
     */
    public static synchronized DataBaseStorage getInstance(Context context) {
        Log.i("tago", "getInstance context1 " + context);
        // Assigned before the creation check. A later call with a null argument while no
        // application context exists sets the shared field to null, and most methods then do
        // nothing even though an instance already exists.
        DataBaseStorage.context = context != null ? context : AdManager.getAppContext();
        Log.i("tago", "db getInstance context " + DataBaseStorage.context);
        // The helper is built once, with the Context current at that moment; later calls change
        // only the static field, not the Context the helper holds.
        if (mInstance == null && DataBaseStorage.context != null) {
            Log.i("tago", "getInstance2 " + DataBaseStorage.context);
            mInstance = new DataBaseStorage(DataBaseStorage.context, DATABASE_NAME, DATABASE_VERSION);
        }
        return mInstance;
    }


    /**
     * Inserts each event as a separate row with no transaction around the loop. A Throwable midway
     * leaves the earlier rows stored, and the exception is logged rather than rethrown. A null
     * entry in the list yields null values and is skipped.
     */
    @Override
    public synchronized void saveEvents(List<EventData> events, String type) {
        if (context == null) {
            return;
        }
        if (events == null || events.isEmpty()) {
            return;
        }

        try {
            // Can return null when opening fails, which is why the insert below checks the handle
            // for every event.
            SQLiteDatabase db = getDataBaseWithRetries(true);
            ContentValues values = null;

            for (EventData event : events) {
                values = getContentValuesForEvent(event, type);
                if (db != null && values != null) {
                    db.insert(EventEntry.TABLE_NAME, null, values);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while saving events: ", e);
        }
    }

    /**
     * The Context parameter shadows the static field, so this guard tests the caller's Context,
     * not the shared one. The same Context is handed to ErrorData.toJsonObj when the row is built.
     */
    public synchronized void saveError(Context context, ErrorData error) {
        if (context == null) {
            return;
        }
        if (error == null) {
            return;
        }

        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            // Called only after the null check above, which matters because the builder's logging
            // line uses the error before its own null test.
            ContentValues values = getContentValuesForError(context, error);
            if (db != null && values != null) {
                db.insert(ErrorEntry.TABLE_NAME, null, values);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while saving error: ", e);
        }
    }

    /**
     * Stores one analytics record in eventAnylize. The debug line serialises the event a second
     * time purely for logging.
     */
    public synchronized void saveEventAnylize(EventAnalyzeData event) {
        if (context == null) {
            return;
        }
        if (event == null) {
            return;
        }

        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            ContentValues values = getContentValuesForEventAnylize(event);
            if (db != null && values != null) {
                db.insert(EventAnalyzeEntry.TABLE_NAME, null, values);
                SenLogger.d(TAG, "插入数据库埋点=" + event.toJsonObj().toString());
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while saving eventAnylize: ", e);
        }
    }

    /**
     * Uses getContentValuesForEventAnylize, whose column constants have the same string values as
     * IveEAnalyzeEntry, so the row maps correctly onto iveAnylize.
     */
    public synchronized void saveIveAnylize(EventAnalyzeData event) {
        if (context == null) {
            return;
        }
        if (event == null) {
            return;
        }

        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            ContentValues values = getContentValuesForEventAnylize(event);
            if (db != null && values != null) {
                db.insert(IveEAnalyzeEntry.TABLE_NAME, null, values);
                SenLogger.d("ive", "插入数据库埋点=" + event.toJsonObj().toString());
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while saving eventAnylize: ", e);
        }
    }

    /**
     * No id is supplied, so SQLite assigns the next rowid. loadTgaEvent returns that id with each
     * event, and clearTgaEvent deletes by the lowest ids.
     */
    public synchronized void saveTgaEvent(ThinkingEventData event) {
        if (context == null) {
            return;
        }
        if (event == null) {
            return;
        }

        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            ContentValues values = getContentValuesForTgaEvent(event);
            if (db != null && values != null) {
                db.insert(TgaEventEntry.TABLE_NAME, null, values);
                SenLogger.d(TAG, "Think 插入数据库埋点=" + event.toJsonObj().toString());
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while saving eventAnylize: ", e);
        }
    }

    /**
     * Returns the events of one queue type, oldest timestamp first. Any failure is logged and ends
     * the read early: for example, a row whose data is not valid JSON throws JSONException, so
     * rows already read are returned and later rows are left out of this result.
     */
    @Override
    public synchronized ArrayList<EventData> loadEvents(String type) {
        ArrayList<EventData> events = new ArrayList<EventData>();
        if (context == null) {
            return events;
        }
        Cursor cursor = null;
        try {
            // If opening fails this is null; the query below then throws, and the catch block
            // returns the empty list.
            SQLiteDatabase db = getDataBaseWithRetries(false);
            String[] selectionArgs = {type};
            cursor = db.query(EventEntry.TABLE_NAME, null,
                    EventEntry.COLUMN_NAME_TYPE + " = ?", selectionArgs, null,
                    null, EventEntry.COLUMN_NAME_TIMESTAMP + " ASC");

            // getCount() > 0 guards moveToFirst, and isAfterLast drives the loop, so every
            // matching row is visited exactly once.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int eventId = cursor.getInt(cursor
                            .getColumnIndex(EventEntry.COLUMN_NAME_EVENT_ID));
                    long timestamp = cursor.getLong(cursor
                            .getColumnIndex(EventEntry.COLUMN_NAME_TIMESTAMP));
                    String data = cursor.getString(cursor
                            .getColumnIndex(EventEntry.COLUMN_NAME_DATA));
                    // The stored data text becomes a JSONObject again; the eventid and timestamp
                    // columns are read back as int and long.
                    EventData event = new EventData(eventId, timestamp,
                            new JSONObject(data));
                    events.add(event);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while loading events: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return events;
    }

    /**
     * Returns every stored error JSON string as raw text. No ORDER BY is given, so the query does
     * not fix the order.
     */
    public synchronized ArrayList<String> loadErrors() {
        ArrayList<String> errors = new ArrayList<String>();
        if (context == null) {
            return errors;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);
            cursor = db.query(ErrorEntry.TABLE_NAME, null, null, null,
                    null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String errorExtra = cursor.getString(cursor
                            .getColumnIndex(ErrorEntry.COLUMN_NAME_EXTRA));
                    errors.add(errorExtra);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while loading errors: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return errors;
    }

    /**
     * Each ThinkingEventData gets its stored _id through setId, so a caller can remove what it
     * sent with clearTgaEvent, which deletes by ascending _id.
     */
    public synchronized ArrayList<ThinkingEventData> loadTgaEvent() {
        ArrayList<ThinkingEventData> events = new ArrayList<ThinkingEventData>();
        if (context == null) {
            return events;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);
            cursor = db.query(TgaEventEntry.TABLE_NAME, null, null, null,
                    null, null, null);
            // If the handle was closed between opening and this check, a fresh handle is fetched;
            // the loop below still reads the cursor created earlier.
            if (!db.isOpen()) {
                db = getDataBaseWithRetries(false);
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                    String eventName = cursor.getString(cursor
                            .getColumnIndex(TgaEventEntry.COLUMN_NAME_EVENT_NAME));

                    String extraParams = cursor.getString(cursor
                            .getColumnIndex(TgaEventEntry.COLUMN_NAME_EXTRA));

                    int id = cursor.getInt(cursor
                            .getColumnIndex(TgaEventEntry.COLUMN_NAME_ID));

                    // A row with malformed extra_params throws here, which ends the loop; events
                    // already collected are still returned.
                    JSONObject jsonObject = new JSONObject(extraParams);

                    ThinkingEventData eventData = new ThinkingEventData(eventName, jsonObject);
                    eventData.setId(id);

                    events.add(eventData);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while loading events: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Rebuilds each EventAnalyzeData from its name, event id and stored JSON. The row id is read
     * through TgaEventEntry.COLUMN_NAME_ID, whose value "_id" is also this table's primary key
     * column.
     */
    public synchronized ArrayList<EventAnalyzeData> loadEventAnylizes() {
        ArrayList<EventAnalyzeData> infos = new ArrayList<EventAnalyzeData>();
        if (context == null) {
            return infos;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);
            cursor = db.query(EventAnalyzeEntry.TABLE_NAME, null, null, null,
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String eventName = cursor
                            .getString(cursor
                                    .getColumnIndex(EventAnalyzeEntry.COLUMN_NAME_EVENT_NAME));
                    int event_id = cursor
                            .getInt(cursor
                                    .getColumnIndex(EventAnalyzeEntry.COLUMN_NAME_EVENT_ID));
                    String extraParams = cursor
                            .getString(cursor
                                    .getColumnIndex(EventAnalyzeEntry.COLUMN_NAME_EXTRA));
                    // Reads the BaseColumns _id of this table; set_id below attaches it to the
                    // record.
                    int id = cursor
                            .getInt(cursor.getColumnIndex(TgaEventEntry.COLUMN_NAME_ID));
                    JSONObject jsonObject = new JSONObject(extraParams);
                    EventAnalyzeData eventData = new EventAnalyzeData(eventName, event_id,
                            jsonObject);
                    eventData.set_id(id);
                    infos.add(eventData);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while loading events: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Same read path as loadEventAnylizes, applied to the iveAnylize table, whose column names are
     * identical.
     */
    public synchronized ArrayList<EventAnalyzeData> loadIveAnylizes() {
        ArrayList<EventAnalyzeData> infos = new ArrayList<EventAnalyzeData>();
        if (context == null) {
            return infos;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);
            cursor = db.query(IveEAnalyzeEntry.TABLE_NAME, null, null, null,
                    null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String eventName = cursor
                            .getString(cursor
                                    .getColumnIndex(IveEAnalyzeEntry.COLUMN_NAME_EVENT_NAME));
                    int event_id = cursor
                            .getInt(cursor
                                    .getColumnIndex(IveEAnalyzeEntry.COLUMN_NAME_EVENT_ID));
                    String extraParams = cursor
                            .getString(cursor
                                    .getColumnIndex(IveEAnalyzeEntry.COLUMN_NAME_EXTRA));
                    int id = cursor
                            .getInt(cursor.getColumnIndex(TgaEventEntry.COLUMN_NAME_ID));
                    JSONObject jsonObject = new JSONObject(extraParams);
                    EventAnalyzeData eventData = new EventAnalyzeData(eventName, event_id,
                            jsonObject);
                    eventData.set_id(id);
                    infos.add(eventData);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while loading events: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * Deletes every row of the given type. Events of that type saved after the matching loadEvents
     * are removed as well, so loading and clearing have to be paired with care by the caller.
     */
    @Override
    public synchronized void clearEvents(String type) {
        if (context == null) {
            return;
        }
        String[] whereArgs = new String[]{type};
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            db.delete(EventEntry.TABLE_NAME, EventEntry.COLUMN_NAME_TYPE
                    + " = ?", whereArgs);
        } catch (Throwable e) {
            Log.e(TAG, "Exception while clearing events: ", e);
        }
    }

    /**
     * Deletes every error row, with no filter.
     */
    public synchronized void clearErrors() {
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            db.delete(ErrorEntry.TABLE_NAME, null, null);
        } catch (Throwable e) {
            Log.e(TAG, "Exception while clearing errors: ", e);
        }
    }

    /**
     * Deletes the count rows with the smallest _id, which are the earliest inserted. Example: ids
     * 5, 6, 7 and 9 with count 3 remove 5, 6 and 7. With count 0, "limit 0,0" deletes nothing;
     * SQLite treats a negative LIMIT as no limit, so a negative count deletes every row.
     */
    public synchronized void clearTgaEvent(int count) {
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            // count is an int concatenated into the SQL, so only a number can appear in the LIMIT
            // clause.
            String sql = "delete from " + TgaEventEntry.TABLE_NAME  + " where " +
                    TgaEventEntry._ID + " in (select " + TgaEventEntry._ID + " from " + TgaEventEntry.TABLE_NAME + " order by " + TgaEventEntry._ID + " limit 0," + count + ")";

            // If the handle was closed after opening, a new writable handle is fetched before the
            // DELETE runs.
            if (!db.isOpen()) {
                db = getDataBaseWithRetries(true);
            }

            db.execSQL(sql);
            SenLogger.e(TAG, "sql : " + sql);

        } catch (Throwable e) {
            SenLogger.e(TAG, "Exception while clearing events: ", e);
        }

    }


    /**
     * Same oldest-first removal as clearTgaEvent, applied to eventAnylize. With count 2 and ids 1,
     * 2 and 3, rows 1 and 2 go.
     */
    public synchronized void clearEventAnylizes(int count) {
        if (context == null) {
            return;
        }

        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            String sql = "delete from " + EventAnalyzeEntry.TABLE_NAME + " where " +
                    EventAnalyzeEntry._ID + " in (select " + EventAnalyzeEntry._ID + " from " + EventAnalyzeEntry.TABLE_NAME + " order by " + EventAnalyzeEntry._ID + " limit 0," + count + ")";
            db.execSQL(sql);
            SenLogger.e(TAG, "sql : " + sql);
        } catch (Throwable e) {
            SenLogger.e(TAG, "Exception while clearing events: ", e);
        }
    }

    /**
     * Same oldest-first removal, applied to iveAnylize, for instance after a batch of count
     * records has been delivered.
     */
    public synchronized void clearIveAnylizes(int count) {
        if (context == null) {
            return;
        }

        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            String sql = "delete from " + IveEAnalyzeEntry.TABLE_NAME + " where " +
                    IveEAnalyzeEntry._ID + " in (select " + IveEAnalyzeEntry._ID + " from " + IveEAnalyzeEntry.TABLE_NAME + " order by " + IveEAnalyzeEntry._ID + " limit 0," + count + ")";
            db.execSQL(sql);
            SenLogger.e(TAG, "sql : " + sql);
        } catch (Throwable e) {
            SenLogger.e(TAG, "Exception while clearing events: ", e);
        }
    }

    /**
     * Returns null for a null event, which saveEvents treats as "skip this entry".
     * NUMBER_OF_COLUMNS only sizes the ContentValues; the four keys below are the non-id columns.
     */
    private ContentValues getContentValuesForEvent(EventData event, String type) {
        ContentValues values = null;
        if (event != null) {
            values = new ContentValues(EventEntry.NUMBER_OF_COLUMNS);
            values.put(EventEntry.COLUMN_NAME_EVENT_ID, event.getEventId());
            values.put(EventEntry.COLUMN_NAME_TIMESTAMP, event.getTimeStamp());
            values.put(EventEntry.COLUMN_NAME_TYPE, type);
            values.put(EventEntry.COLUMN_NAME_DATA,
                    event.getAdditionalData());
        }

        return values;
    }

    /**
     * Requires a non-null error because the log statement calls toJsonObj before the null test;
     * saveError guarantees this. The whole error is stored as one JSON string.
     */
    private ContentValues getContentValuesForError(Context context, ErrorData error) {
        ContentValues values = null;
        SenLogger.d("ListenersWrapper", "Ige getContentValuesForError() getIge_exp: " + error.toJsonObj(context).toString());
        if (error != null) {
            values = new ContentValues();
            values.put(ErrorEntry.COLUMN_NAME_EXTRA, error.toJsonObj(context)
                    .toString());
        }

        return values;
    }

    /**
     * Writes three columns. extra_params carries the complete JSON from toJsonObj, and event_id
     * and event_name repeat fields of that event so they can be read back without parsing.
     */
    private ContentValues getContentValuesForEventAnylize(EventAnalyzeData event) {
        ContentValues values = null;
        if (event != null) {
            values = new ContentValues(3);
            values.put(EventAnalyzeEntry.COLUMN_NAME_EVENT_ID, event.getEvent_id());
            values.put(EventAnalyzeEntry.COLUMN_NAME_EVENT_NAME, event.getEvent_name());
            values.put(EventAnalyzeEntry.COLUMN_NAME_EXTRA, event.toJsonObj()
                    .toString());
        }
        return values;
    }


    private ContentValues getContentValuesForIveAnylize(EventAnalyzeData event) {
        ContentValues values = null;
        if (event != null) {
            values = new ContentValues(3);
            values.put(IveEAnalyzeEntry.COLUMN_NAME_EVENT_ID, event.getEvent_id());
            values.put(IveEAnalyzeEntry.COLUMN_NAME_EVENT_NAME, event.getEvent_name());
            values.put(IveEAnalyzeEntry.COLUMN_NAME_EXTRA, event.toJsonObj()
                    .toString());
        }
        return values;
    }

    /**
     * Only name and JSON are stored; the id column is filled by SQLite on insert.
     */
    private ContentValues getContentValuesForTgaEvent(ThinkingEventData event) {
        ContentValues values = null;
        if (event != null) {
            values = new ContentValues(2);
            values.put(TgaEventEntry.COLUMN_NAME_EVENT_NAME, event.getEvent_name());
            values.put(TgaEventEntry.COLUMN_NAME_EXTRA, event.toJsonObj()
                    .toString());
        }
        return values;
    }

    /**
     * Shared by the offers, playIcon, recoverList, rewardOffer and AllOfferCampaigIds tables. This
     * works because they all use the column names campaignid, creativeid, srcurl, offerType,
     * mdfive and version. The campaign key is written through ResourceEntry, whose constant has
     * the same value. No app size is written.
     */
    private ContentValues getContentValuesForOffer(Offer offer) {
        ContentValues values = null;
        if (offer != null) {
            values = new ContentValues();
            values.put(ResourceEntry.COLUMN_NAME_COMPAIGN_ID,
                    offer.getCampaignid());
            values.put(OfferEntry.COLUMN_NAME_SRCURL,
                    offer.getResourceUrl());
            values.put(OfferEntry.COLUMN_NAME_TYPE,
                    offer.getOfferType());
            values.put(OfferEntry.COLUMN_NAME_MD5,
                    offer.getMdfive());
            values.put(OfferEntry.COLUMN_NAME_VERSION,
                    offer.getVersion());

            values.put(OfferEntry.COLUMN_NAME_CREATIVE_ID, offer.getCreativeid());
        }

        return values;
    }

    /**
     * Builds one resources or localReCoverVideo row. The download status goes into
     * status_available, the column getCachedCreativeIds filters on. timestamp_update is always set
     * to the current time, so every upsert moves the row to the newest end of the eviction order.
     */
    private ContentValues getContentValuesForCacheResouce(CacheResouceBean cacheBean) {
        ContentValues values = null;
        if (cacheBean != null) {
            values = new ContentValues();
            values.put(ResourceEntry.COLUMN_NAME_COMPAIGN_ID,
                    cacheBean.getCampaignid());

            values.put(ResourceEntry.COLUMN_NAME_CREATIVE_ID, cacheBean.getCreativeid());
            values.put(ResourceEntry.COLUMN_NAME_SRCURL,
                    cacheBean.getSrcUrl());
            values.put(ResourceEntry.COLUMN_NAME_AVAILABLE,
                    cacheBean.getStatusDownload());
            values.put(ResourceEntry.COLUMN_NAME_AVAILABLE_HEADVIDEO,
                    cacheBean.getStatusDownloadLeadVideo());
            values.put(ResourceEntry.COLUMN_NAME_CACHE_PATH,
                    cacheBean.getCachePath());
            values.put(ResourceEntry.COLUMN_NAME_TIMESTAMP_CREATE,
                    cacheBean.getStampCreate());
            values.put(ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE,
                    System.currentTimeMillis());
            values.put(ResourceEntry.COLUMN_NAME_VERSION, cacheBean.getVersion());

            values.put(ResourceEntry.COLUMN_NAME_OFFERTYPE,
                    cacheBean.getOfferType());

            // Only a successful download records its size. Any other status stores "0", so pending
            // or failed resources add nothing to the cache totals summed during eviction.
            values.put(ResourceEntry.COLUMN_NAME_APPSIZE,
                    cacheBean.getStatusDownload() == CacheResouceBean.STATUS_DOWN_SUC ? cacheBean.getApp_size() : "0");

            values.put(ResourceEntry.COLUMN_NAME_LEADVIDEOPATH,
                    cacheBean.getLeadVideoPath());
            values.put(ResourceEntry.COLUMN_NAME_PID,
                    cacheBean.getPid());

            // Same rule for the lead-video size: it counts toward the type-3 total only when the
            // download status is STATUS_DOWN_SUC.
            values.put(ResourceEntry.COLUMN_NAME_HEADVIDEO_APPSIZE,
                    cacheBean.getStatusDownload() == CacheResouceBean.STATUS_DOWN_SUC ? cacheBean.getIge_leadvideo_filesize() : "0");


        }

        return values;
    }

    /**
     * type 1 is the insert path and also writes create_time. For other types the key is omitted,
     * so an update leaves the stored create_time unchanged.
     */
    private ContentValues getContentValuesForCacheCover(CoverBean cover, int type) {
        ContentValues values = null;
        if (cover != null) {
            values = new ContentValues();

            values.put(LocalIconCache.COLUMN_NAME_SRCURL, cover.getSrcUrl());
            values.put(LocalIconCache.COLUMN_NAME_COVERPATH, cover.getCoverPath());
            if (type == 1) {
                values.put(LocalIconCache.COLUMN_NAME_CREATETIME, cover.getCreateTime());
            }
            values.put(LocalIconCache.COLUMN_NAME_UPDATATIME, cover.getUpdateTime());

        }

        return values;
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema yet. It creates all fourteen
     * tables, and onUpgrade reuses it after dropping them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        SenLogger.e("Offer", " onCreate  ");
        db.execSQL(this.SQL_CREATE_TABLE_EVENT);
        db.execSQL(this.SQL_CREATE_TABLE_ERROR);
        db.execSQL(this.SQL_CREATE_TABLE_RESOURCE);
        db.execSQL(this.SQL_CREATE_TABLE_OFFER);
        db.execSQL(this.SQL_CREATE_TABLE_PLAYICON);
        db.execSQL(this.SQL_CREATE_TABLE_REWARD);
        db.execSQL(this.SQL_CREATE_TABLE_EVENTANYLY);
        db.execSQL(this.SQL_CREATE_TABLE_IVEANYLY);
        db.execSQL(this.SQL_CREATE_TABLE_LOCALICON);
        db.execSQL(this.SQL_CREATE_TABLE_TGA_EVENT);
        db.execSQL(this.SQL_CREATE_TABLE_AllCAMPAIGNIDS);
        db.execSQL(this.SQL_CREATE_TABLE_ABADVERT);
        db.execSQL(this.SQL_CREATE_TABLE_RESOURCE_RECOVERLIST);
        db.execSQL(this.SQL_CREATE_TABLE_RECOVERLIST);
    }

    /**
     * Ignores oldVersion and newVersion: every upgrade drops all fourteen tables and recreates
     * them empty, so no data survives a version bump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SenLogger.e("Offer", " onUpgrade  ");
        db.execSQL(this.SQL_DELETE_TABLE_EVENT);
        db.execSQL(this.SQL_DELETE_TABLE_ERROR);
        db.execSQL(this.SQL_DELETE_TABLE_RESOURCE);
        db.execSQL(this.SQL_DELETE_TABLE_OFFER);
        db.execSQL(this.SQL_DELETE_TABLE_PLAYICON);
        db.execSQL(this.SQL_DELETE_TABLE_REWARD);
        db.execSQL(this.SQL_DELETE_TABLE_EVENTANYLY);
        db.execSQL(this.SQL_DELETE_TABLE_IVEANYLY);
        db.execSQL(this.SQL_DELETE_TABLE_LOCALICON);
        db.execSQL(this.SQL_DELETE_TABLE_TGA_EVENT);
        db.execSQL(this.SQL_DELETE_TABLE_AllCAMPAIGNIDS);
        db.execSQL(this.SQL_DELETE_TABLE_ABADVERT);
        db.execSQL(this.SQL_DELETE_TABLE_RESOURCE_RECOVERLIST);
        db.execSQL(this.SQL_DELETE_TABLE_RECOVERLIST);
        onCreate(db);
    }

    /**
     * Makes a single attempt to open the database and returns null if an Exception is thrown. Most
     * callers use the handle without a null check, so an open failure surfaces as a
     * NullPointerException inside their own catch block. It is synchronized on the instance, the
     * same lock held by the synchronized public methods.
     */
    private synchronized SQLiteDatabase getDataBaseWithRetries(boolean writable) {
        Log.i("tago", "getDataBaseWithRetries " + context);
        try {
            if (writable) {
                return this
                        .getWritableDatabase();
            } else {
                return this.getReadableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Replaces the whole offers table with the given list. An empty or null list returns before
     * the delete, so stale offers survive an empty refresh. The delete and the inserts run without
     * a transaction.
     */
    public void refreshAvailableOffers(List<Offer> offers, String type) {
        if (context == null) {
            return;
        }
        if (offers == null || offers.isEmpty()) {
            return;
        }
        try {
            int deleteNum = 0;
            SQLiteDatabase db = getDataBaseWithRetries(true);
            // A null where clause deletes every row; the returned count is logged only.
            deleteNum = db.delete(OfferEntry.TABLE_NAME, null,
                    null);//delete all
            Log.e(TAG, "refreshAvailableOffers delete offer Number=" + deleteNum);


            ContentValues values = null;
            for (Offer offer : offers) {
                values = getContentValuesForOffer(offer);
                if (db != null && values != null && db.isOpen()) {
                    db.insert(OfferEntry.TABLE_NAME, null, values);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while refresh offers: ", e);
        }
    }


    /**
     * Expects a JSON object with appid, clickevents (an array), impurls (an array) and delaytime.
     * A missing key throws JSONException, which is caught by the outer block, so nothing is
     * inserted. Both arrays are stored as their JSON text.
     */
    public void insertAvailableABAdvert(String ad) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(ad);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);

            ContentValues values = new ContentValues();
            if (obj != null) {
                values.put(ABAdvertEntry.COLUMN_NAME_APPID, obj.getString("appid"));
                JSONArray array = obj.getJSONArray("clickevents");
                values.put(ABAdvertEntry.COLUMN_NAME_CLICK_EVENT, array.toString());
                array = obj.getJSONArray("impurls");
                values.put(ABAdvertEntry.COLUMN_NAME_IMP_URLS, array.toString());
                values.put(ABAdvertEntry.COLUMN_NAME_DELAY_TIME, obj.getString("delaytime"));

                // Sets the age reference for deleteAbAdvertAboveAgeTime; with CONFLICT_REPLACE,
                // resending an appid resets its expiry.
                values.put(ABAdvertEntry.COLUMN_NAME_UPDATE_TIME, System.currentTimeMillis());
            }

            if (db != null && db.isOpen()) {
                db.insertWithOnConflict(ABAdvertEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while refresh abadvert: ", e);
        }
    }


    /**
     * Purges expired records first, so the count covers only records younger than the expiry
     * window. Returns 0 when the Context is missing or anything fails.
     */
    public int getAvailableABAdvertNum() {
        int num = 0;
        if (context == null) {
            return num;
        }

        Cursor cursor = null;
        try {
            // Must run before the count; otherwise records older than the expiry window would
            // still be counted.
            deleteAbAdvertAboveAgeTime();
            SQLiteDatabase db = getDataBaseWithRetries(false);
            cursor = db.query(ABAdvertEntry.TABLE_NAME, null, null, null,
                    null, null, null);
            num = cursor.getCount();
        } catch (Throwable e) {
            Log.e(TAG, "Exception while getAvailableABAdvertNum: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return num;
    }

    /**
     * Deletes abadvert rows older than the expiry window. The default is 30 minutes, 1000 × 60 ×
     * 30 = 1,800,000 ms, replaced by the SDK config value once the config is ready. Errors are
     * swallowed without logging.
     */
    private void deleteAbAdvertAboveAgeTime() {
        if (context == null) {
            return;
        }
        try {
            int timeExpire = 1000 * 60 * 30;
            if (AdManager.getInstance().isConfigReady()) {
                timeExpire = AdManager.getInstance().getConfigManager().getSdkConfig().getAbAdvertExpireTime();
            }
            SQLiteDatabase db = getDataBaseWithRetries(true);
            // The cutoff is written as a quoted string. Because update_time has numeric affinity,
            // SQLite converts the literal to a number before comparing. Example: with the default
            // window, a row written 31 minutes ago has update_time below now − 1,800,000 and is
            // removed.
            String sql = "delete from " + ABAdvertEntry.TABLE_NAME
                    + " where " + ABAdvertEntry.COLUMN_NAME_UPDATE_TIME + "<'" + (System.currentTimeMillis() - timeExpire) + "'";

            if (!db.isOpen()) {
                db = getDataBaseWithRetries(true);
            }

            db.execSQL(sql);
        } catch (Throwable e) {
        }
    }

    /**
     * Removes the record for one appid through a bound parameter. String.valueOf turns a null
     * appid into the text "null", which matches only a row stored with that literal value.
     */
    public void deleteAbAdvertWithAppId(String appid) {
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            String sql = "delete from " + ABAdvertEntry.TABLE_NAME
                    + " where " + ABAdvertEntry.COLUMN_NAME_APPID + "=?";

            if (!db.isOpen()) {
                db = getDataBaseWithRetries(true);
            }

            db.execSQL(sql, new Object[]{String.valueOf(appid)});
        } catch (Throwable e) {
        }
    }

    /**
     * Empties the abadvert table; the number of deleted rows is only logged, and errors are
     * swallowed.
     */
    public void deleteAllAbAdvert() {
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            int deleteNum = db.delete(ABAdvertEntry.TABLE_NAME, null,
                    null);//delete all
            Log.e(TAG, "deleteAllAbAdvert delete advert Number=" + deleteNum);
        } catch (Throwable e) {
        }
    }

    /**
     * Lists every stored appid. It does not purge expired records first, so call
     * getAvailableABAdvertNum beforehand to exclude them.
     */
    public ArrayList<String> getAllABAdvertAppId() {
        ArrayList<String> appids = new ArrayList<String>();
        if (context == null) {
            return appids;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);
            cursor = db.rawQuery("select " + ABAdvertEntry.COLUMN_NAME_APPID + " from " + ABAdvertEntry.TABLE_NAME, null);
            while (cursor.moveToNext()) {
                String entry = cursor.getString(
                        cursor.getColumnIndex(ABAdvertEntry.COLUMN_NAME_APPID));
                appids.add(entry);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while getAllABAdvertAppId: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return appids;
    }


    /**
     * Replaces rows one campaign at a time and keeps campaigns missing from the list, unlike the
     * full refreshes below. An empty list does nothing.
     */
    public void refreshAvailablePlayIcon(List<Offer> offers, String type) {
        if (offers == null || offers.isEmpty()) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);

            ContentValues values = null;
            for (Offer offer : offers) {
                values = getContentValuesForOffer(offer);
                if (db != null && values != null && db.isOpen()) {
                    // Deleting by campaignid before inserting keeps one row per campaign. If the
                    // list holds the same campaign twice, the later entry wins.
                    db.delete(PlayIconEntry.TABLE_NAME, PlayIconEntry.COLUMN_NAME_COMPAIGN_ID + "=?", new String[]{offer.getCampaignid()});
                    db.insert(PlayIconEntry.TABLE_NAME, null, values);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while refresh PlayIcon: ", e);
        }
    }

    /**
     * Empties recoverList and refills it from the list. An empty list returns first, leaving the
     * table as it was.
     */
    public void refreshAvailableReCoverList(List<Offer> offers, String type) {
        if (offers == null || offers.isEmpty()) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            int deleteNum = 0;
            deleteNum = db.delete(ReCoverListEntry.TABLE_NAME, null, null);//delete all
            Log.e(TAG, "refreshAvailableReCoverList delete offer Number=" + deleteNum);

            ContentValues values = null;
            for (Offer offer : offers) {
                values = getContentValuesForOffer(offer);
                if (db != null && values != null && db.isOpen()) {
                    db.insert(ReCoverListEntry.TABLE_NAME, null, values);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while refresh PlayIcon: ", e);
        }
    }

    /**
     * Empties rewardOffer and refills it; the type parameter plays no part in either step.
     */
    public void refreshAvailableBestOffer(List<Offer> offers, String type) {
        if (offers == null || offers.isEmpty()) {
            return;
        }
        if (context == null) {
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);

            int deleteNum = 0;
            deleteNum = db.delete(BestOfferEntry.TABLE_NAME, null, null);
            Log.e(TAG, "refreshAvailableBestOffer delete offer Number=" + deleteNum);

            ContentValues values = null;
            for (Offer offer : offers) {
                values = getContentValuesForOffer(offer);
                if (db != null && values != null && db.isOpen()) {
                    db.insert(BestOfferEntry.TABLE_NAME, null, values);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while refresh PlayIcon: ", e);
        }
    }

    /**
     * Rebuilds an Offer from every rewardOffer row. The table has no size column, so each Offer
     * gets an empty app size.
     */
    public ArrayList<Offer> getAllBestOffer() {
        ArrayList<Offer> offers = new ArrayList<Offer>();
        if (context == null) {
            return offers;
        }
        synchronized (offers) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);

                cursor = db.query(BestOfferEntry.TABLE_NAME, null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(BestOfferEntry.COLUMN_NAME_COMPAIGN_ID));

                        String srcurl = cursor.getString(
                                cursor.getColumnIndex(BestOfferEntry.COLUMN_NAME_SRCURL));

                        String version = cursor.getString(
                                cursor.getColumnIndex(BestOfferEntry.COLUMN_NAME_VERSION));
                        String mdfive = cursor.getString(
                                cursor.getColumnIndex(BestOfferEntry.COLUMN_NAME_MD5));
                        int offerType = cursor.getInt(
                                cursor.getColumnIndex(BestOfferEntry.COLUMN_NAME_TYPE));
                        String creativeid = cursor.getString(
                                cursor.getColumnIndex(BestOfferEntry.COLUMN_NAME_CREATIVE_ID));


                        // Arguments follow the Offer constructor order: campaign, source url,
                        // version, md5, type, app size, creative id.
                        Offer offer = new Offer(campaignid, srcurl, version,
                                mdfive, offerType, "", creativeid);
                        offers.add(offer);

                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getAllPlayIcon: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return offers;
    }


    /**
     * Reads every playIcon row back as an Offer; insertOrUpdateCacheStatus uses the result as the
     * reference set for type-4 eviction.
     */
    public ArrayList<Offer> getAllPlayIcon() {
        ArrayList<Offer> offers = new ArrayList<Offer>();
        if (context == null) {
            return offers;
        }
        synchronized (offers) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);

                cursor = db.query(PlayIconEntry.TABLE_NAME, null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(PlayIconEntry.COLUMN_NAME_COMPAIGN_ID));

                        String srcurl = cursor.getString(
                                cursor.getColumnIndex(PlayIconEntry.COLUMN_NAME_SRCURL));

                        String version = cursor.getString(
                                cursor.getColumnIndex(PlayIconEntry.COLUMN_NAME_VERSION));
                        String mdfive = cursor.getString(
                                cursor.getColumnIndex(PlayIconEntry.COLUMN_NAME_MD5));
                        int offerType = cursor.getInt(
                                cursor.getColumnIndex(PlayIconEntry.COLUMN_NAME_TYPE));
                        String creativeid = cursor.getString(
                                cursor.getColumnIndex(PlayIconEntry.COLUMN_NAME_CREATIVE_ID));


                        Offer offer = new Offer(campaignid, srcurl, version,
                                mdfive, offerType, "", creativeid);
                        offers.add(offer);

                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getAllPlayIcon: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return offers;
    }

    /**
     * Reads every recoverList row back as an Offer; insertRecoverOrUpdateCacheStatus uses the
     * creative ids to decide which cached recover videos to keep longest.
     */
    public ArrayList<Offer> getAllReCoverList() {
        ArrayList<Offer> offers = new ArrayList<Offer>();
        if (context == null) {
            return offers;
        }
        synchronized (offers) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);

                cursor = db.query(ReCoverListEntry.TABLE_NAME, null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(ReCoverListEntry.COLUMN_NAME_COMPAIGN_ID));

                        String srcurl = cursor.getString(
                                cursor.getColumnIndex(ReCoverListEntry.COLUMN_NAME_SRCURL));

                        String version = cursor.getString(
                                cursor.getColumnIndex(ReCoverListEntry.COLUMN_NAME_VERSION));
                        String mdfive = cursor.getString(
                                cursor.getColumnIndex(ReCoverListEntry.COLUMN_NAME_MD5));
                        int offerType = cursor.getInt(
                                cursor.getColumnIndex(ReCoverListEntry.COLUMN_NAME_TYPE));
                        String creativeid = cursor.getString(
                                cursor.getColumnIndex(ReCoverListEntry.COLUMN_NAME_CREATIVE_ID));


                        Offer offer = new Offer(campaignid, srcurl, version,
                                mdfive, offerType, "", creativeid);
                        offers.add(offer);

                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getAllPlayIcon: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return offers;
    }

    /**
     * Upserts offers by campaignid and keeps rows missing from the list. Example: a table holding
     * campaign A, given A and B, updates A's row and inserts B.
     */
    public void initOffers(List<Offer> offers, String type) {
        SenLogger.d(TAG, "DataBaseStorage init Offers begin");
        if (context == null) {
            return;
        }
        if (offers == null || offers.isEmpty()) {
            SenLogger.e(TAG, "DataBaseStorage init Offers is empty");
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);
            ContentValues values = null;

            for (Offer offer : offers) {
                values = getContentValuesForOffer(offer);
                if (db != null && values != null && db.isOpen()) {
                    // update returns the number of rows changed. Zero means the campaign is new,
                    // so it is inserted; a value above zero means the existing row or rows were
                    // overwritten.
                    int result = db.update(OfferEntry.TABLE_NAME, values, ResourceEntry.COLUMN_NAME_COMPAIGN_ID + "=?", new String[]{offer.getCampaignid()});
                    if (result <= 0) {
                        long insertresult = db.insert(OfferEntry.TABLE_NAME, null, values);
                        SenLogger.d(TAG, "insert Offer to db result=" + insertresult);
                    } else {
                        SenLogger.d(TAG, "update Offer to db result=" + result);
                    }
                }
            }

        } catch (Throwable e) {
            SenLogger.e(TAG, "Exception while insert offers: ", e);
        }
    }

    /**
     * Returns the creative ids of resources whose stored status equals STATUS_DOWN_SUC, meaning
     * successfully downloaded. The status is compared as a quoted literal, which SQLite converts
     * because status_available has integer affinity.
     */
    public ArrayList<String> getCachedCreativeIds() {
        ArrayList<String> list = new ArrayList<String>();
        if (context == null) {
            return list;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);
            String sql = "select " + ResourceEntry.COLUMN_NAME_CREATIVE_ID +
                    " from " + ResourceEntry.TABLE_NAME + " where " + ResourceEntry.COLUMN_NAME_AVAILABLE + "='"
                    + CacheResouceBean.STATUS_DOWN_SUC + "'";

            cursor = db.rawQuery(sql, null);
            // If the handle was closed, a new readable handle is fetched; the cursor created above
            // is the one iterated.
            if (!db.isOpen()) {
                db = getDataBaseWithRetries(false);
            }

            while (cursor.moveToNext()) {
                String entry = cursor.getString(
                        cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_CREATIVE_ID));
                list.add(entry);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while getCachedCreativeids: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * Same lookup as getCachedCreativeIds, run against localReCoverVideo.
     */
    public ArrayList<String> getCachedReCoverListCreativeIds() {
        ArrayList<String> list = new ArrayList<String>();
        if (context == null) {
            return list;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);
            String sql = "select " + LocalReCoverVideoCache.COLUMN_NAME_CREATIVE_ID +
                    " from " + LocalReCoverVideoCache.TABLE_NAME + " where " + LocalReCoverVideoCache.COLUMN_NAME_AVAILABLE + "='"
                    + CacheResouceBean.STATUS_DOWN_SUC + "'";

            cursor = db.rawQuery(sql, null);
            if (!db.isOpen()) {
                db = getDataBaseWithRetries(false);
            }

            while (cursor.moveToNext()) {
                String entry = cursor.getString(
                        cursor.getColumnIndex(LocalReCoverVideoCache.COLUMN_NAME_CREATIVE_ID));
                list.add(entry);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while getCachedCreativeids: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns the creative ids whose status_available is 4 and also deletes those resources rows,
     * so a second call returns nothing for them. Only the rows are removed; the cached files on
     * disk are not touched here.
     */
    public ArrayList<String> getErrorCreativeIds() {
        ArrayList<String> list = new ArrayList<String>();
        if (context == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);
            String sql = "select " + ResourceEntry.COLUMN_NAME_CREATIVE_ID +
                    " from " + ResourceEntry.TABLE_NAME + " where " + ResourceEntry.COLUMN_NAME_AVAILABLE + "='4'"
                    + " or " + ResourceEntry.COLUMN_NAME_AVAILABLE + "='4'";

            cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                String entry = cursor.getString(
                        cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_CREATIVE_ID));
                list.add(entry);
            }

            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (!db.isOpen()) {
                        db = getDataBaseWithRetries(true);
                    }
                    // Deletes by creativeid alone, so rows of that creative under every offerType
                    // go. String.valueOf turns a null id into the text "null".
                    db.delete(ResourceEntry.TABLE_NAME, ResourceEntry.COLUMN_NAME_CREATIVE_ID + "=?", new String[]{String.valueOf(list.get(i))});
                }
            }

        } catch (Throwable e) {
            Log.e(TAG, "Exception while getErrorCreativeIds: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * Lists campaignid for every resources row. Rows are stored per creativeid and offerType, so
     * one campaign can appear several times.
     */
    public ArrayList<String> getAllResouceCampaignIds() {
        ArrayList<String> ids = new ArrayList<String>();
        if (context == null) {
            return ids;
        }
        synchronized (ids) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);

                cursor = db.rawQuery("select " + ResourceEntry.COLUMN_NAME_COMPAIGN_ID +
                        " from " + ResourceEntry.TABLE_NAME, null);
                if (!db.isOpen()) {
                    db = getDataBaseWithRetries(false);
                }
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_COMPAIGN_ID));
                        ids.add(campaignid);
                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getAllResouceCampaignIds: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ids;
    }

    /**
     * Lists the campaignid of every row in the offers table, in the order the query returns them.
     */
    public ArrayList<String> getAllInitOfferOrAppWallCampaignIds() {
        ArrayList<String> ids = new ArrayList<String>();
        if (context == null) {
            return ids;
        }
        synchronized (ids) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);

                cursor = db.rawQuery("select " + OfferEntry.COLUMN_NAME_COMPAIGN_ID +
                        " from " + OfferEntry.TABLE_NAME, null);
                if (!db.isOpen()) {
                    db = getDataBaseWithRetries(false);
                }
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(OfferEntry.COLUMN_NAME_COMPAIGN_ID));
                        ids.add(campaignid);
                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getAllResouceCampaignIds: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ids;
    }

    /**
     * Lists the campaignid of every rewardOffer row.
     */
    public ArrayList<String> getAllBestOfferCampaignIds() {
        ArrayList<String> ids = new ArrayList<String>();
        if (context == null) {
            return ids;
        }
        synchronized (ids) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);

                cursor = db.rawQuery("select " + BestOfferEntry.COLUMN_NAME_COMPAIGN_ID +
                        " from " + BestOfferEntry.TABLE_NAME, null);
                if (!db.isOpen()) {
                    db = getDataBaseWithRetries(false);
                }

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(BestOfferEntry.COLUMN_NAME_COMPAIGN_ID));
                        ids.add(campaignid);

                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getAllResouceCampaignIds: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ids;
    }


    /**
     * Lists the campaignid of every playIcon row.
     */
    public ArrayList<String> getAllPlayIconCampaignIds() {
        ArrayList<String> ids = new ArrayList<String>();
        if (context == null) {
            return ids;
        }
        synchronized (ids) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);

                cursor = db.rawQuery("select " + PlayIconEntry.COLUMN_NAME_COMPAIGN_ID +
                        " from " + PlayIconEntry.TABLE_NAME, null);

                if (!db.isOpen()) {
                    db = getDataBaseWithRetries(false);
                }

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(PlayIconEntry.COLUMN_NAME_COMPAIGN_ID));
                        ids.add(campaignid);

                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getAllResouceCampaignIds: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ids;
    }

    /**
     * Lists the campaignid of every AllOfferCampaigIds row, which insertOrUpdateAllCampaignIds
     * keeps one per campaign.
     */
    public ArrayList<String> getAllCampaignIds() {
        ArrayList<String> ids = new ArrayList<String>();
        if (context == null) {
            return ids;
        }
        synchronized (ids) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);

                cursor = db.rawQuery("select " + AllCampaigIdsEntry.COLUMN_NAME_COMPAIGN_ID +
                        " from " + AllCampaigIdsEntry.TABLE_NAME, null);
                if (!db.isOpen()) {
                    db = getDataBaseWithRetries(false);
                }
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(AllCampaigIdsEntry.COLUMN_NAME_COMPAIGN_ID));
                        ids.add(campaignid);
                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getAllResouceCampaignIds: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return ids;
    }

    /**
     * objecttype 1 reads every offer. objecttype 2 excludes offerType 4: the bound "4" is compared
     * with an integer-affinity column, so SQLite converts it. Any other value leaves the cursor
     * null, getCount then throws, and the catch block returns an empty list.
     */
    public ArrayList<Offer> getAllOffers(int objecttype) {
        ArrayList<Offer> offers = new ArrayList<Offer>();
        if (context == null) {
            return offers;
        }
        synchronized (offers) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);
                if (objecttype == 1) {
                    cursor = db.query(OfferEntry.TABLE_NAME, null, null, null, null, null, null);
                } else if (objecttype == 2) {
                    String[] selectionArgs = new String[]{"4"};
                    cursor = db.query(OfferEntry.TABLE_NAME, null, OfferEntry.COLUMN_NAME_TYPE + " != ?", selectionArgs, null, null, null);
                }

                if (!db.isOpen()) {
                    db = getDataBaseWithRetries(false);
                }

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String campaignid = cursor.getString(
                                cursor.getColumnIndex(OfferEntry.COLUMN_NAME_COMPAIGN_ID));

                        String srcurl = cursor.getString(
                                cursor.getColumnIndex(OfferEntry.COLUMN_NAME_SRCURL));

                        String version = cursor.getString(
                                cursor.getColumnIndex(OfferEntry.COLUMN_NAME_VERSION));
                        String mdfive = cursor.getString(
                                cursor.getColumnIndex(OfferEntry.COLUMN_NAME_MD5));
                        int offerType = cursor.getInt(
                                cursor.getColumnIndex(OfferEntry.COLUMN_NAME_TYPE));
                        String creativeid = cursor.getString(
                                cursor.getColumnIndex(OfferEntry.COLUMN_NAME_CREATIVE_ID));

                        // The offers table does not receive a size from getContentValuesForOffer,
                        // so each rebuilt Offer gets an empty string.
                        String app_size = "";

                        Offer offer = new Offer(campaignid, srcurl, version,
                                mdfive, offerType, app_size, creativeid);
                        offers.add(offer);

                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                SenLogger.e(TAG, "Exception while getAllOffers: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        SenLogger.d(TAG, "getAllOffers : " + offers.size());
        return offers;
    }

    /**
     * count(*) always yields one row; the check before reading it only matters if the query itself
     * fails.
     */
    public int getOffersSize() {
        int size = 0;
        if (context == null) {
            return size;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDataBaseWithRetries(false);

            cursor = db.rawQuery("select count(*) from " + OfferEntry.TABLE_NAME, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                size = cursor.getInt(0);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while getOffersSize: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return size;
    }

    /**
     * Upserts each offer into AllOfferCampaigIds by campaignid: it updates first, and inserts when
     * no row matched. Rows for campaigns missing from the list are kept.
     */
    public void insertOrUpdateAllCampaignIds(List<Offer> offers) {
        SenLogger.d(TAG, "DataBaseStorage init insertOrUpdateCampaignIds begin");
        if (context == null) {
            return;
        }
        if (offers == null || offers.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db = getDataBaseWithRetries(true);

            ContentValues values = null;
            for (Offer offer : offers) {
                values = getContentValuesForOffer(offer);
                int result = db.update(AllCampaigIdsEntry.TABLE_NAME, values, ResourceEntry.COLUMN_NAME_COMPAIGN_ID + "=?", new String[]{offer.getCampaignid()});
                if (db != null && values != null && db.isOpen()) {
                    if (result <= 0) {
                        db.insert(AllCampaigIdsEntry.TABLE_NAME, null, values);
                        Log.e(TAG, "insertOrUpdateCampaignIds  insert campaignid : " + offer.getCampaignid());
                    } else {
                        Log.e(TAG, "insertOrUpdateCampaignIds  updateResult campaignid : " + offer.getCampaignid());
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "Exception while insertOrUpdateCampaignIds : ", e);
        }
    }


    /**
     * Upserts a recover-video cache row, keyed by creativeid and offerType, into
     * localReCoverVideo. It then evicts rows of the same offerType, oldest update first, while
     * their summed app size exceeds ratio × total from the SDK config. Creatives absent from
     * recoverList are evicted before ones still listed.
     */
    public void insertRecoverOrUpdateCacheStatus(CacheResouceBean cacheResouceBean, int objectType) {
        SenLogger.d(TAG, "DataBaseStorage init CacheResouce begin");
        if (context == null) {
            return;
        }
        if (cacheResouceBean == null) {
            SenLogger.e(TAG, "DataBaseStorage init CacheResouce is empty");
            return;
        }

        // Locks on the bean itself, so two threads passing the same bean object do not upsert it
        // at the same time.
        synchronized (cacheResouceBean) {

            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(true);
                ContentValues values = getContentValuesForCacheResouce(cacheResouceBean);
                if (db != null && values != null) {

                    // Rows match on creative id and offer type. The type is bound as text;
                    // offerType is declared TEXT, so the stored value and the bound string compare
                    // as text. Zero updated rows triggers the insert below.
                    int result = db.update(LocalReCoverVideoCache.TABLE_NAME, values, ResourceEntry.COLUMN_NAME_CREATIVE_ID + "=? and " +
                            ResourceEntry.COLUMN_NAME_OFFERTYPE + "=?", new String[]{cacheResouceBean.getCreativeid(), "" + cacheResouceBean.getOfferType()});
                    if (result <= 0) {
                        long id = db.insert(LocalReCoverVideoCache.TABLE_NAME, null, values);
                        SenLogger.d(TAG, "insert CacheResouce to db result=" + id);
                    } else {
                        SenLogger.d(TAG, "update CacheResouce to db result=" + result);
                    }

                    // The config is read with no readiness check or default. If it is missing, or
                    // a value is not numeric, an exception ends the method in the catch block
                    // after the upsert has already been stored.
                    String ratio = AdManager.getInstance().getConfigManager().getSdkConfig().getOfferCacheRatio();
                    String totalSize = AdManager.getInstance().getConfigManager().getSdkConfig().getCacheTotalSize();
                    // Example: ratio "0.5" and total "100" give a limit of 50 in the same unit as
                    // the stored app sizes.
                    double maxSize = DecimalUtils.multiply(Double.parseDouble(ratio), Double.parseDouble(totalSize));


                    double cacheSize = 0;
                    double leadVideoCacheSize = 0;
                    ArrayList<CacheItem> arrayListPos = new ArrayList<CacheItem>();
                    ArrayList<CacheItem> arrayListNot = new ArrayList<CacheItem>();

                    ArrayList<String> creativeIds = new ArrayList<String>();

                    // Creatives still listed in recoverList go into the "Pos" group below and are
                    // evicted only when no unlisted creative is cached.
                    ArrayList<Offer> offer = getAllReCoverList();
                    if (offer != null && offer.size() > 0) {
                        for (Offer o : offer) {
                            creativeIds.add(o.getCreativeid());
                        }
                    }

                    if (!db.isOpen()) {
                        db = getDataBaseWithRetries(true);
                    }
                    // Ascending timestamp_update means each group list starts with the least
                    // recently updated row, which is what deletedCleanResouceBean evicts first.
                    cursor = db.rawQuery("select " + LocalReCoverVideoCache._ID + ", " + LocalReCoverVideoCache.COLUMN_NAME_CACHE_PATH + ", "
                            + LocalReCoverVideoCache.COLUMN_NAME_CREATIVE_ID + ", " + LocalReCoverVideoCache.COLUMN_NAME_TIMESTAMP_UPDATE + ", "
                            + LocalReCoverVideoCache.COLUMN_NAME_APPSIZE + ", " + LocalReCoverVideoCache.COLUMN_NAME_OFFERTYPE + ", "
                            + LocalReCoverVideoCache.COLUMN_NAME_HEADVIDEO_APPSIZE + ", "
                            + LocalReCoverVideoCache.COLUMN_NAME_LEADVIDEOPATH + " from "
                            + LocalReCoverVideoCache.TABLE_NAME + " where " + LocalReCoverVideoCache.COLUMN_NAME_OFFERTYPE + " = " + cacheResouceBean.getOfferType() +
                            " ORDER BY " + LocalReCoverVideoCache.COLUMN_NAME_TIMESTAMP_UPDATE + " ASC"

                            , null);

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            CacheItem e_item = new CacheItem();
                            int _id = cursor.getInt(cursor.getColumnIndex(ResourceEntry._ID));
                            String creativeid = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_CREATIVE_ID));
                            String file = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_CACHE_PATH));
                            String updatTime = cursor.getLong(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE)) + "";
                            String appsize = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_APPSIZE));
                            String leadVideoPath = cursor.getString(cursor.getColumnIndex(LocalReCoverVideoCache.COLUMN_NAME_LEADVIDEOPATH));
                            String ige_leadvideo_filesize = cursor.getString(cursor.getColumnIndex(LocalReCoverVideoCache.COLUMN_NAME_HEADVIDEO_APPSIZE));
                            // Blank lead-video sizes become "0" so Double.parseDouble can add
                            // them.
                            if (ige_leadvideo_filesize == null || TextUtils.isEmpty(ige_leadvideo_filesize)) {
                                ige_leadvideo_filesize = "0";
                            }

                            int offerType = cursor.getInt(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_OFFERTYPE));
                            // Stored sizes are "0" unless the download succeeded, so only
                            // completed downloads count toward the total.
                            cacheSize = DecimalUtils.add(cacheSize, Double.parseDouble(appsize));
                            leadVideoCacheSize = DecimalUtils.add(leadVideoCacheSize, Double.parseDouble(ige_leadvideo_filesize));
                            e_item.setOfferType(offerType);
                            e_item.setUpdateTime(updatTime);
                            e_item.setId(_id);
                            e_item.setCreativeId(creativeid);
                            e_item.setCachePath(file);
                            e_item.setAppSize(appsize);
                            e_item.setLeadVideoPath(leadVideoPath);
                            e_item.setLeadVideoFileSize(ige_leadvideo_filesize);
                            if (creativeIds.contains(creativeid)) {
                                arrayListPos.add(e_item);
                            } else {
                                arrayListNot.add(e_item);
                            }
                            SenLogger.e(TAG, cacheResouceBean.getOfferType() + " updatTime = " + updatTime + " path= " + file + " app_size: " + appsize);
                        } while (cursor.moveToNext());
                    }
                    SenLogger.e(TAG, cacheResouceBean.getOfferType() + " limit CacheSize = " + maxSize);
                    SenLogger.e(TAG, cacheResouceBean.getOfferType() + " totalSize = " + cacheSize);

                    // Only one group is trimmed per call. Unlisted rows go first; listed rows are
                    // touched only when no unlisted row exists. Example: limit 50, total 60,
                    // unlisted items present: only those are evicted, even if they cannot free
                    // enough.
                    if (arrayListNot.size() > 0 && DecimalUtils.compare(cacheSize, maxSize) > 0) {
                        deletedCleanResouceBean(db, LocalReCoverVideoCache.TABLE_NAME, cacheResouceBean, arrayListNot, cacheSize, maxSize);

                    } else if (arrayListPos.size() > 0 && DecimalUtils.compare(cacheSize, maxSize) > 0) {
                        deletedCleanResouceBean(db, LocalReCoverVideoCache.TABLE_NAME, cacheResouceBean, arrayListPos, cacheSize, maxSize);
                    }
                }
            } catch (Throwable e) {
                SenLogger.e(TAG, "Exception while insert CacheResouce: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * @param cacheResouceBean 进行数据更新的item项
     */
    public void insertOrUpdateCacheStatus(CacheResouceBean cacheResouceBean, int objectType) {
        // Upserts a resources row keyed by creativeid and offerType, then enforces a per-type
        // rule. Type 4 drops unheld icons sharing the new bean's pid or having none; type 3 trims
        // lead videos by size; all others trim by app size across every non-4 row. Eviction runs
        // only after a successful download.
        SenLogger.d(TAG, "DataBaseStorage init CacheResouce begin");
        if (context == null) {
            return;
        }
        if (cacheResouceBean == null) {
            SenLogger.e(TAG, "DataBaseStorage init CacheResouce is empty");
            return;
        }

        synchronized (cacheResouceBean) {

            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(true);
                ContentValues values = getContentValuesForCacheResouce(cacheResouceBean);
                if (db != null && values != null) {

                    // Matching on both creative id and offer type lets one creative be cached
                    // separately for different offer types. An update that changes no row leads to
                    // an insert.
                    int result = db.update(ResourceEntry.TABLE_NAME, values, ResourceEntry.COLUMN_NAME_CREATIVE_ID + "=? and " +
                            ResourceEntry.COLUMN_NAME_OFFERTYPE + "=?", new String[]{cacheResouceBean.getCreativeid(), "" + cacheResouceBean.getOfferType()});
                    if (result <= 0) {
                        long id = db.insert(ResourceEntry.TABLE_NAME, null, values);
                        SenLogger.d(TAG, "insert CacheResouce to db result=" + id);
                    } else {
                        SenLogger.d(TAG, "update CacheResouce to db result=" + result);
                    }


                    // Limits used when the config is not ready: 30 for app sizes and 10 for lead
                    // videos, in the same unit as the stored sizes.
                    double maxSize = 30;
                    double leadVideoMaxSize = 10;
                    int maxCount = 20;

                    // Only the limit matching the bean's type is taken from the config. Example:
                    // type 3 with ratio "0.2" and total "50" sets the lead-video limit to 10.
                    // Types 1 and 2 compute maxSize the same way from the offer ratio.
                    if (AdManager.getInstance().isConfigReady() && AdManager.getInstance().getConfigManager().getSdkConfig() != null) {
                        if (cacheResouceBean.getOfferType() == 4) {
                            maxCount = AdManager.getInstance().getConfigManager().getSdkConfig().getPlayIconCacheCount();
                        } else if (cacheResouceBean.getOfferType() == 1
                                || cacheResouceBean.getOfferType() == 2) {
                            String ratio = AdManager.getInstance().getConfigManager().getSdkConfig().getOfferCacheRatio();
                            String totalSize = AdManager.getInstance().getConfigManager().getSdkConfig().getCacheTotalSize();
                            maxSize = DecimalUtils.multiply(Double.parseDouble(ratio), Double.parseDouble(totalSize));
                        } else if (cacheResouceBean.getOfferType() == 3) {
                            String ratio = AdManager.getInstance().getConfigManager().getSdkConfig().getLeadVideoCacheRatio();
                            String totalSize = AdManager.getInstance().getConfigManager().getSdkConfig().getCacheTotalSize();
                            leadVideoMaxSize = DecimalUtils.multiply(Double.parseDouble(ratio), Double.parseDouble(totalSize));
                        }
                    }

                    double cacheTotalSize = 0;
                    double leadVideoCacheTotalSize = 0;

                    ArrayList<CacheItem> arrayListPos = new ArrayList<CacheItem>();
                    ArrayList<CacheItem> arrayListNot = new ArrayList<CacheItem>();

                    ArrayList<CacheItem> arrayListPodPid = new ArrayList<CacheItem>();
                    ArrayList<CacheItem> arrayListNotPodPid = new ArrayList<CacheItem>();
                    ArrayList<String> creative_ids = new ArrayList<String>();
                    ArrayList<String> creative_ids_All = new ArrayList<String>();

                    ArrayList<Offer> offer;

                    // Reference set for the Pos/Not split: the playIcon table for type 4, and the
                    // full offers table for every other type.
                    if (cacheResouceBean.getOfferType() == 4) {
                        offer = getAllPlayIcon();
                    } else {
                        offer = getAllOffers(1);
                    }
                    if (offer != null && offer.size() > 0) {
                        for (Offer o : offer) {
                            creative_ids.add(o.getCreativeid());
                        }
                    }
                    // Collects the creative ids held as values in the dispatcher's creativeIdMap.
                    // The type-4 branch deletes only rows whose creative is not among them.
                    if (AdManager.getInstance().offerDispatcher != null && AdManager.getInstance().offerDispatcher.creativeIdMap != null) {
                        for (Object string : AdManager.getInstance().offerDispatcher.creativeIdMap.keySet()) {
                            String creative = AdManager.getInstance().offerDispatcher.creativeIdMap.get(string);
                            creative_ids_All.add(creative);
                            SenLogger.e("OfferManager", "  getoffer  creative_id " + creative);
                        }
                    }

                    if (!db.isOpen()) {
                        db = getDataBaseWithRetries(true);
                    }

                    // Types 4 and 3 read only their own rows. Every other type reads all rows
                    // except type 4, so types 1, 2 and 3 share one app-size total.
                    if (cacheResouceBean.getOfferType() == 4) {
                        cursor = db.rawQuery("select " + ResourceEntry._ID + ", " + ResourceEntry.COLUMN_NAME_CACHE_PATH + ", "
                                + ResourceEntry.COLUMN_NAME_CREATIVE_ID + ", " + ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE + ", "
                                + ResourceEntry.COLUMN_NAME_APPSIZE + ", " + ResourceEntry.COLUMN_NAME_OFFERTYPE + ", "
                                + ResourceEntry.COLUMN_NAME_HEADVIDEO_APPSIZE + ", "
                                + ResourceEntry.COLUMN_NAME_LEADVIDEOPATH + ", " + ResourceEntry.COLUMN_NAME_PID + " from "
                                + ResourceEntry.TABLE_NAME + " where " + ResourceEntry.COLUMN_NAME_OFFERTYPE + " = " + cacheResouceBean.getOfferType() +
                                " ORDER BY " + ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE + " ASC", null);
                    } else if (cacheResouceBean.getOfferType() == 3) {
                        cursor = db.rawQuery("select " + ResourceEntry._ID + ", " + ResourceEntry.COLUMN_NAME_CACHE_PATH + ", "
                                + ResourceEntry.COLUMN_NAME_CREATIVE_ID + ", " + ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE + ", "
                                + ResourceEntry.COLUMN_NAME_APPSIZE + ", " + ResourceEntry.COLUMN_NAME_OFFERTYPE + ", "
                                + ResourceEntry.COLUMN_NAME_HEADVIDEO_APPSIZE + ", "
                                + ResourceEntry.COLUMN_NAME_LEADVIDEOPATH + ", " + ResourceEntry.COLUMN_NAME_PID + " from "
                                + ResourceEntry.TABLE_NAME + " where " + ResourceEntry.COLUMN_NAME_OFFERTYPE + " = " + cacheResouceBean.getOfferType() +
                                " ORDER BY " + ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE + " ASC", null);
                    } else {
                        cursor = db.rawQuery("select " + ResourceEntry._ID + ", " + ResourceEntry.COLUMN_NAME_CACHE_PATH + ", "
                                + ResourceEntry.COLUMN_NAME_CREATIVE_ID + ", " + ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE + ", "
                                + ResourceEntry.COLUMN_NAME_APPSIZE + ", " + ResourceEntry.COLUMN_NAME_OFFERTYPE + ", "
                                + ResourceEntry.COLUMN_NAME_HEADVIDEO_APPSIZE + ", "
                                + ResourceEntry.COLUMN_NAME_LEADVIDEOPATH + ", " + ResourceEntry.COLUMN_NAME_PID + " from "
                                + ResourceEntry.TABLE_NAME + " where " + ResourceEntry.COLUMN_NAME_OFFERTYPE + " != 4" +
                                " ORDER BY " + ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE + " ASC", null);
                    }

                    // Each row is placed in two independent groupings: held or not held by the
                    // dispatcher (PodPid lists) and listed or not in the reference table (Pos
                    // lists).
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            CacheItem e_item = new CacheItem();
                            int _id = cursor.getInt(cursor.getColumnIndex(ResourceEntry._ID));
                            String creativeid = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_CREATIVE_ID));
                            String file = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_CACHE_PATH));
                            String updatTime = cursor.getLong(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_TIMESTAMP_UPDATE)) + "";
                            String appsize = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_APPSIZE));
                            String leadVideoPath = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_LEADVIDEOPATH));

                            String ige_leadvideo_filesize = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_HEADVIDEO_APPSIZE));

                            String pid = cursor.getString(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_PID));

                            if (ige_leadvideo_filesize == null || TextUtils.isEmpty(ige_leadvideo_filesize)) {
                                ige_leadvideo_filesize = "0";
                            }
                            int offerType = cursor.getInt(cursor.getColumnIndex(ResourceEntry.COLUMN_NAME_OFFERTYPE));
                            // Sums both size columns for every row; which sum is compared with a
                            // limit depends on the bean's type below.
                            cacheTotalSize = DecimalUtils.add(cacheTotalSize, Double.parseDouble(appsize));
                            leadVideoCacheTotalSize = DecimalUtils.add(leadVideoCacheTotalSize, Double.parseDouble(ige_leadvideo_filesize));
                            e_item.setOfferType(offerType);
                            e_item.setUpdateTime(updatTime);
                            e_item.setId(_id);
                            e_item.setPid(pid);

                            e_item.setCreativeId(creativeid);
                            e_item.setCachePath(file);
                            e_item.setAppSize(appsize);
                            e_item.setLeadVideoPath(leadVideoPath);
                            e_item.setLeadVideoFileSize(ige_leadvideo_filesize);


                            if (creative_ids_All.contains(creativeid)) {
                                arrayListPodPid.add(e_item);
                            } else {
                                arrayListNotPodPid.add(e_item);
                            }

                            if (creative_ids.contains(creativeid)) {
                                arrayListPos.add(e_item);
                            } else {
                                arrayListNot.add(e_item);
                            }
                            SenLogger.e(TAG, cacheResouceBean.getOfferType() + " updatTime = " + updatTime + " path= " + file + " app_size: " + appsize);
                        } while (cursor.moveToNext());
                    }
                    // Type 4 only proceeds after a successful download and when at least one
                    // stored icon is held by the dispatcher. Among rows not held, those with the
                    // bean's pid or an empty pid are deleted with their files. Example: bean pid
                    // "p1" removes unheld rows with pid "p1" or empty, and keeps unheld "p2".
                    if (cacheResouceBean.getOfferType() == 4) {
                        SenLogger.e(TAG, cacheResouceBean.getOfferType() + " limit CacheCount = " + maxCount);
                        if (cacheResouceBean.getStatusDownload() != CacheResouceBean.STATUS_DOWN_SUC) {
                            SenLogger.e(TAG, "  cacheResouceBean.getStatusDownload() != CacheResouceBean.STATUS_DOWN_SUC \n" +
                                    " return  ");
                            return;
                        }
                        if (arrayListPodPid.size() <= 0) {
                            return;
                        }
                        for (CacheItem item : arrayListNotPodPid) {
                            String itemPid = item.getPid();
                            String creativeId = item.getCreativeId();

                            SenLogger.e("OfferManager", " pid  = " + itemPid);
                            if (!TextUtils.isEmpty(itemPid) && TextUtils.equals(itemPid, cacheResouceBean.getPid())) {
                                deletedFile(db, ResourceEntry.TABLE_NAME, item);
                                SenLogger.e("OfferManager", itemPid + " = pid =  " + cacheResouceBean.getPid() + "   deleted   " + creativeId);
                                continue;
                            }
                            if (TextUtils.isEmpty(itemPid)) {
                                deletedFile(db, ResourceEntry.TABLE_NAME, item);
                                SenLogger.e("OfferManager", " pid = null  " + itemPid + "   deleted   " + creativeId);
                            } else {
                                SenLogger.e("OfferManager", itemPid + "   pid !=   " + cacheResouceBean.getPid());
                            }
                        }

                        return;
                    }

                    // Type 3 compares the summed lead-video sizes with leadVideoMaxSize, trimming
                    // unlisted creatives first and listed ones only if none are unlisted.
                    if (cacheResouceBean.getOfferType() == 3) {
                        SenLogger.e(TAG, cacheResouceBean.getOfferType() + " limit CacheSize = " + leadVideoMaxSize);
                        if (cacheResouceBean.getStatusDownload() != CacheResouceBean.STATUS_DOWN_SUC) {
                            SenLogger.e(TAG, "  cacheResouceBean.getStatusDownload() != CacheResouceBean.STATUS_DOWN_SUC \n" +
                                    " return  ");
                            return;
                        }

                        SenLogger.e(TAG, cacheResouceBean.getOfferType() + " totalSize = " + leadVideoCacheTotalSize);
                        if (arrayListNot.size() > 0 && DecimalUtils.compare(leadVideoCacheTotalSize, leadVideoMaxSize) > 0) {
                            deletedCleanResouceBean(db, ResourceEntry.TABLE_NAME, cacheResouceBean, arrayListNot, leadVideoCacheTotalSize, leadVideoMaxSize);
                        } else if (arrayListPos.size() > 0 && DecimalUtils.compare(leadVideoCacheTotalSize, leadVideoMaxSize) > 0) {
                            deletedCleanResouceBean(db, ResourceEntry.TABLE_NAME, cacheResouceBean, arrayListPos, leadVideoCacheTotalSize, leadVideoMaxSize);
                        }
                        return;
                    }
                    // All remaining types compare the summed app sizes of every non-4 row with
                    // maxSize, using the same unlisted-first order.
                    SenLogger.e(TAG, cacheResouceBean.getOfferType() + " limit CacheSize = " + maxSize);
                    if (cacheResouceBean.getStatusDownload() != CacheResouceBean.STATUS_DOWN_SUC) {
                        SenLogger.e(TAG, "  cacheResouceBean.getStatusDownload() != CacheResouceBean.STATUS_DOWN_SUC \n" +
                                " return  ");
                        return;
                    }
                    SenLogger.e(TAG, cacheResouceBean.getOfferType() + " totalSize = " + cacheTotalSize);

                    // Example: limit 30, total 34, unlisted sizes 3 then 2 (oldest first).
                    // Removing 3 leaves 31, still over, so the loop continues; removing 2 leaves
                    // 29 and stops.
                    if (arrayListNot.size() > 0 && DecimalUtils.compare(cacheTotalSize, maxSize) > 0) {
                        deletedCleanResouceBean(db, ResourceEntry.TABLE_NAME, cacheResouceBean, arrayListNot, cacheTotalSize, maxSize);
                    } else if (arrayListPos.size() > 0 && DecimalUtils.compare(cacheTotalSize, maxSize) > 0) {
                        deletedCleanResouceBean(db, ResourceEntry.TABLE_NAME, cacheResouceBean, arrayListPos, cacheTotalSize, maxSize);
                    }
                }
            } catch (Throwable e) {
                SenLogger.e(TAG, "Exception while insert CacheResouce: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Deletes items in list order, which is oldest update first, adding each one's size to the
     * amount freed. Type-3 items count their lead-video size and all others their app size. At
     * least one item is deleted. The loop stops once total minus freed is at or under the limit,
     * or when the list runs out.
     */
    private void deletedCleanResouceBean(SQLiteDatabase db, String table, CacheResouceBean cacheResouceBean, ArrayList<CacheItem> items, double cacheSize, double maxSize) {
        if (context == null) {
            return;
        }
        double freedSize = 0;
        int rs = 0;
        for (CacheItem entry : items) {
            if (entry.getOfferType() == 3) {
                freedSize += Double.parseDouble(entry.getLeadVideoFileSize());
            } else {
                freedSize += Double.parseDouble(entry.getAppSize());
            }
            // rs is the comparison of the remaining size with the limit; at or below zero means
            // the cache now fits.
            rs = DecimalUtils.compare(DecimalUtils.subtract(cacheSize, freedSize), maxSize);//cacheSize - freedSize;
            SenLogger.e(TAG, cacheResouceBean.getOfferType() + " arrayListNot posSize = " + freedSize + " rs: " + rs);
            deletedFile(db, table, entry);
            if (rs <= 0) {
                break;
            }
        }
    }

    /**
     * type 1 inserts a new cover row. type 2 updates the row whose cover_path matches and leaves
     * create_time untouched. Any other type writes nothing.
     */
    public void insertOrUpdateCacheStatus(CoverBean cover, int type) {
        if (cover == null) {
            SenLogger.e(TAG, "DataBaseStorage init coverBean is empty");
            return;
        }
        if (context == null) {
            return;
        }
        try {
            long insertSize = 0;
            int updateSize = 0;
            SQLiteDatabase db = getDataBaseWithRetries(true);
            ContentValues values = getContentValuesForCacheCover(cover, type);
            if (db != null && values != null) {


                if (type == 1) {
                    insertSize = db.insert(LocalIconCache.TABLE_NAME, null, values);
                    SenLogger.d(TAG, "insert coverBean to db result=" + insertSize);
                } else if (type == 2) {
                    updateSize = db.update(LocalIconCache.TABLE_NAME, values, LocalIconCache.COLUMN_NAME_COVERPATH + "=?", new String[]{cover.getCoverPath()});
                    SenLogger.d(TAG, "update coverBean to db result=" + updateSize);
                }


            }
        } catch (Throwable e) {
            SenLogger.e(TAG, "Exception while insert coverBean: ", e);
        }

    }

    /**
     * Deletes the row by _id, then deletes the file's whole parent directory, so each cached file
     * is expected to sit in its own directory. For a path like a/b/c.mp4, all of a/b is removed.
     * Files are touched only when a row was actually deleted and the path is not empty.
     */
    private void deletedFile(SQLiteDatabase db, String table, CacheItem entry) {
        if (context == null) {
            return;
        }
        int result = db.delete(table, ResourceEntry._ID + "=?", new String[]{"" + entry.getId()});
        String file;
        // Type-3 rows keep their file under the lead-video path; every other type uses the cache
        // path.
        if (entry.getOfferType() == 3) {
            file = entry.getLeadVideoPath();
        } else {
            file = entry.getCachePath();
        }
        if (result > 0 && !TextUtils.isEmpty(file)) {
            SenLogger.e(TAG, "delete cache success cachPath= " + file + " update time: " + entry.getUpdateTime());
            File f = new File(file);
            String dirPath = f.getParentFile().getAbsolutePath();

            CacheDirUtils.clearDir(dirPath);
            CacheDirUtils.deleteDir(dirPath);
        } else {
            SenLogger.e(TAG, "delete cache Failed= " + file);
        }
    }


    public ArrayList<CacheResouceBean> getCacheResouces() {
        return null;
    }


    /**
     * Finds the resources row matching the offer's creative id and version, and returns a bean
     * holding only that version and cache path. No match gives null, while a missing Context gives
     * a new empty bean. The offer must be non-null, because synchronizing on it happens before the
     * try block.
     */
    public CacheResouceBean getCacheResouceByOffer(Offer offer) {
        if (context == null) {
            return new CacheResouceBean();
        }
        synchronized (offer) {
            CacheResouceBean cacheOffer = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);
                cursor = db.query(ResourceEntry.TABLE_NAME,
                        null, ResourceEntry.COLUMN_NAME_CREATIVE_ID + " = ? and " + ResourceEntry.COLUMN_NAME_VERSION + " = ?", new String[]{offer.getCreativeid(), offer
                                .getVersion()}, null, null,
                        null);
                if (!db.isOpen()) {
                    db = getDataBaseWithRetries(true);
                }
                // Only the first matching row is used even if several offer types share the
                // creative id and version.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    String version = cursor.getString(cursor
                            .getColumnIndex(ResourceEntry.COLUMN_NAME_VERSION));

                    String file = cursor.getString(cursor
                            .getColumnIndex(ResourceEntry.COLUMN_NAME_CACHE_PATH));


                    cacheOffer = new CacheResouceBean();
                    cacheOffer.setVersion(version);
                    cacheOffer.setCachePath(file);
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getCacheResouceByOffer ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cacheOffer;
        }
    }

    /**
     * Returns every cover row and deletes those not updated within the configured expiry, which is
     * compared in seconds. Expired covers are still in the returned list. Example: an expiry of
     * 86400 with an update 90000 seconds ago removes that row and its file. A missing config
     * throws before the query, which yields an empty list.
     */
    public ArrayList<CoverBean> getCacheCoverBeans() {
        ArrayList<CoverBean> list = new ArrayList<CoverBean>();
        if (context == null) {
            return list;
        }
        synchronized (list) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getDataBaseWithRetries(false);
                long timeExpiry = Long.parseLong(AdManager.getInstance().getConfigManager().getSdkConfig().getCoverExpireTime());
                SenLogger.e(TAG, "imageExpiryTime: " + timeExpiry);
                cursor = db.query(LocalIconCache.TABLE_NAME, null, null, null, null,
                        null, null);

                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        String coverPath = cursor.getString(cursor
                                .getColumnIndex(LocalIconCache.COLUMN_NAME_COVERPATH));

                        String createTime = cursor.getString(cursor
                                .getColumnIndex(LocalIconCache.COLUMN_NAME_CREATETIME));

                        String updateTime = cursor.getString(cursor
                                .getColumnIndex(LocalIconCache.COLUMN_NAME_UPDATATIME));


                        CoverBean coverBean = new CoverBean();
                        coverBean.setCoverPath(coverPath);
                        coverBean.setCreateTime(createTime);
                        coverBean.setUpdateTime(updateTime);

                        list.add(coverBean);
                        long nowTime = System.currentTimeMillis();
                        // updata_time is parsed as milliseconds; dividing by 1000 turns the age
                        // into seconds to match the configured expiry.
                        long disTime = (nowTime - Long.parseLong(updateTime)) / 1000;
                        SenLogger.e(TAG, "CacheCoverBeans: nowTime: " + nowTime + " updata_time: " + updateTime + " disTime: " + disTime + " Cover_path: " + coverBean.getCoverPath());
                        if (disTime > timeExpiry) {
                            deletedCoverFile(db, coverBean);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Throwable e) {
                Log.e(TAG, "Exception while getCacheCoverBeans: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Deletes the cover row by its path and, if a row was removed, deletes only that single file,
     * not its directory as deletedFile does.
     */
    private void deletedCoverFile(SQLiteDatabase db, CoverBean entry) {
        if (context == null) {
            return;
        }
        String coverPath = entry.getCoverPath();
        int result = db.delete(LocalIconCache.TABLE_NAME, LocalIconCache.COLUMN_NAME_COVERPATH + "=?", new String[]{"" + coverPath});
        if (result > 0 && !TextUtils.isEmpty(coverPath)) {
            SenLogger.e(TAG, "delete cache success cachPath= " + coverPath + " update time: " + entry.getUpdateTime());
            new File(coverPath).delete();
        } else {
            SenLogger.e(TAG, "delete cache Failed= " + coverPath);
        }
    }

    public ArrayList<Offer> getCachedOffers(String type) {
        return null;
    }

    public int removeUnusedCache() {
        return 0;
    }


    /**
     * Column names of the events queue. NUMBER_OF_COLUMNS counts the four non-id columns and sizes
     * the ContentValues.
     */
    abstract static class EventEntry implements BaseColumns {
        public static final String TABLE_NAME = "events";
        public static final String COLUMN_NAME_EVENT_ID = "eventid";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_DATA = "data";
        public static final int NUMBER_OF_COLUMNS = 4;
    }

    /**
     * Only an extra_params column is declared besides _id; it holds the error's JSON text.
     */
    abstract static class ErrorEntry implements BaseColumns {
        public static final String TABLE_NAME = "errors";
        public static final String COLUMN_NAME_EXTRA = "extra_params";
    }

    /**
     * Column strings match IveEAnalyzeEntry exactly; the shared ContentValues builder relies on
     * that.
     */
    abstract static class EventAnalyzeEntry implements BaseColumns {
        public static final String TABLE_NAME = "eventAnylize";
        public static final String COLUMN_NAME_EVENT_ID = "event_id";
        public static final String COLUMN_NAME_EVENT_NAME = "event_name";
        public static final String COLUMN_NAME_EXTRA = "extra_params";
    }

    /**
     * Identical column names to EventAnalyzeEntry; only the table name differs.
     */
    abstract static class IveEAnalyzeEntry implements BaseColumns {
        public static final String TABLE_NAME = "iveAnylize";
        public static final String COLUMN_NAME_EVENT_ID = "event_id";
        public static final String COLUMN_NAME_EVENT_NAME = "event_name";
        public static final String COLUMN_NAME_EXTRA = "extra_params";
    }


    /**
     * COLUMN_NAME_ID repeats the BaseColumns._ID name, so either constant addresses the same
     * primary key.
     */
    abstract static class TgaEventEntry implements BaseColumns {
        public static final String TABLE_NAME = "tgaEvent";
        public static final String COLUMN_NAME_ID = "_id";
        public static final String COLUMN_NAME_EVENT_NAME = "event_name";
        public static final String COLUMN_NAME_EXTRA = "extra_params";
    }

    /**
     * The stored column names, including "updata_time", are part of the schema; renaming any of
     * them needs a DATABASE_VERSION bump, which wipes the data.
     */
    abstract static class LocalIconCache implements BaseColumns {
        public static final String TABLE_NAME = "LocalIcon";
        public static final String COLUMN_NAME_SRCURL = "srcurl";
        public static final String COLUMN_NAME_CREATETIME = "create_time";
        public static final String COLUMN_NAME_UPDATATIME = "updata_time";
        public static final String COLUMN_NAME_COVERPATH = "cover_path";
    }

    /**
     * Column names for the resources table. deletedFile and the cache loops also read these names
     * from localReCoverVideo rows, which works because that table uses the same strings.
     */
    abstract static class ResourceEntry implements BaseColumns {
        public static final int NUMBER_OF_COLUMNS = 10;
        public static final String TABLE_NAME = "resources";
        public static final String COLUMN_NAME_COMPAIGN_ID = "campaignid";
        public static final String COLUMN_NAME_CREATIVE_ID = "creativeid";
        public static final String COLUMN_NAME_SRCURL = "srcurl";
        public static final String COLUMN_NAME_MD5 = "mdfive";
        public static final String COLUMN_NAME_TIMESTAMP_CREATE = "timestamp_create";
        public static final String COLUMN_NAME_TIMESTAMP_UPDATE = "timestamp_update";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_AVAILABLE = "status_available";
        public static final String COLUMN_NAME_AVAILABLE_HEADVIDEO = "status_available_headvieo";
        public static final String COLUMN_NAME_STATUS_DOWNLOAD = "status_download";
        public static final String COLUMN_NAME_CACHE_PATH = "cache_path";
        public static final String COLUMN_NAME_PRECACHE_PATH = "precache_path";
        public static final String COLUMN_NAME_OFFERTYPE = "offerType";
        public static final String COLUMN_NAME_APPSIZE = "app_size";

        public static final String COLUMN_NAME_HEADVIDEO_APPSIZE = "ige_leadvideo_filesize";

        public static final String COLUMN_NAME_LEADVIDEOPATH = "leadvideopath";
        public static final String COLUMN_NAME_PID = "pid";


    }

    /**
     * Same column strings as ResourceEntry, minus a pid constant; the CREATE statement takes the
     * pid column name from ResourceEntry.
     */
    abstract static class LocalReCoverVideoCache implements BaseColumns {
        public static final String TABLE_NAME = "localReCoverVideo";
        public static final String COLUMN_NAME_COMPAIGN_ID = "campaignid";
        public static final String COLUMN_NAME_CREATIVE_ID = "creativeid";
        public static final String COLUMN_NAME_SRCURL = "srcurl";
        public static final String COLUMN_NAME_MD5 = "mdfive";
        public static final String COLUMN_NAME_TIMESTAMP_CREATE = "timestamp_create";
        public static final String COLUMN_NAME_TIMESTAMP_UPDATE = "timestamp_update";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_AVAILABLE = "status_available";
        public static final String COLUMN_NAME_AVAILABLE_HEADVIDEO = "status_available_headvieo";
        public static final String COLUMN_NAME_STATUS_DOWNLOAD = "status_download";
        public static final String COLUMN_NAME_CACHE_PATH = "cache_path";
        public static final String COLUMN_NAME_PRECACHE_PATH = "precache_path";
        public static final String COLUMN_NAME_OFFERTYPE = "offerType";
        public static final String COLUMN_NAME_APPSIZE = "app_size";

        public static final String COLUMN_NAME_HEADVIDEO_APPSIZE = "ige_leadvideo_filesize";

        public static final String COLUMN_NAME_LEADVIDEOPATH = "leadvideopath";


    }

    /**
     * COLUMN_NAME_TYPE maps to the offerType column that getAllOffers filters on for objecttype 2.
     */
    abstract static class OfferEntry implements BaseColumns {
        public static final String TABLE_NAME = "offers";
        public static final String COLUMN_NAME_COMPAIGN_ID = "campaignid";
        public static final String COLUMN_NAME_CREATIVE_ID = "creativeid";
        public static final String COLUMN_NAME_SRCURL = "srcurl";
        public static final String COLUMN_NAME_MD5 = "mdfive";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_TYPE = "offerType";
        public static final String COLUMN_NAME_APPSIZE = "app_size";

    }

    /**
     * Same strings as OfferEntry, so getContentValuesForOffer fits this table unchanged.
     */
    abstract static class ReCoverListEntry implements BaseColumns {
        public static final String TABLE_NAME = "recoverList";
        public static final String COLUMN_NAME_COMPAIGN_ID = "campaignid";
        public static final String COLUMN_NAME_CREATIVE_ID = "creativeid";
        public static final String COLUMN_NAME_SRCURL = "srcurl";
        public static final String COLUMN_NAME_MD5 = "mdfive";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_TYPE = "offerType";
        public static final String COLUMN_NAME_APPSIZE = "app_size";

    }

    /**
     * Same strings as OfferEntry; refreshAvailablePlayIcon deletes by the campaign column before
     * each insert.
     */
    abstract static class PlayIconEntry implements BaseColumns {
        public static final String TABLE_NAME = "playIcon";
        public static final String COLUMN_NAME_COMPAIGN_ID = "campaignid";
        public static final String COLUMN_NAME_CREATIVE_ID = "creativeid";
        public static final String COLUMN_NAME_SRCURL = "srcurl";
        public static final String COLUMN_NAME_MD5 = "mdfive";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_TYPE = "offerType";
        public static final String COLUMN_NAME_APPSIZE = "app_size";
    }


    /**
     * Has no app_size constant, matching the rewardOffer table, which lacks that column.
     */
    abstract static class BestOfferEntry implements BaseColumns {
        public static final String TABLE_NAME = "rewardOffer";
        public static final String COLUMN_NAME_COMPAIGN_ID = "campaignid";
        public static final String COLUMN_NAME_CREATIVE_ID = "creativeid";
        public static final String COLUMN_NAME_SRCURL = "srcurl";
        public static final String COLUMN_NAME_MD5 = "mdfive";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_TYPE = "offerType";
    }

    /**
     * Same columns as BestOfferEntry; the upsert filter uses ResourceEntry's campaign constant,
     * whose value is the same "campaignid".
     */
    abstract static class AllCampaigIdsEntry implements BaseColumns {
        public static final String TABLE_NAME = "AllOfferCampaigIds";
        public static final String COLUMN_NAME_COMPAIGN_ID = "campaignid";
        public static final String COLUMN_NAME_CREATIVE_ID = "creativeid";
        public static final String COLUMN_NAME_SRCURL = "srcurl";
        public static final String COLUMN_NAME_MD5 = "mdfive";
        public static final String COLUMN_NAME_VERSION = "version";
        public static final String COLUMN_NAME_TYPE = "offerType";
    }

    /**
     * appid carries the UNIQUE constraint that makes CONFLICT_REPLACE act as an upsert;
     * update_time drives expiry.
     */
    abstract static class ABAdvertEntry implements BaseColumns {
        public static final String TABLE_NAME = "abadvert";
        public static final String COLUMN_NAME_APPID = "appid";
        public static final String COLUMN_NAME_IMP_URLS = "impurls";
        public static final String COLUMN_NAME_CLICK_EVENT = "clickevents";
        public static final String COLUMN_NAME_DELAY_TIME = "delaytime";
        public static final String COLUMN_NAME_UPDATE_TIME = "update_time";
    }
}
