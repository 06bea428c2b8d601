package com.lorsalix.shiyu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** The app's SQLite store: the saved state (cards, chats, ... as one JSON document), diaries, memories and the realtime library. */
public class AppDb extends SQLiteOpenHelper implements AutoCloseable {
    private static final String NAME = "shiyu.db";

    public static final class Diary {
        public final long id;
        public final String authorType;
        public final String authorId;
        public final String title;
        public final String content;
        public final long createdAt;

        Diary(long id, String authorType, String authorId, String title, String content, long createdAt) {
            this.id = id;
            this.authorType = authorType;
            this.authorId = authorId;
            this.title = title;
            this.content = content;
            this.createdAt = createdAt;
        }
    }

    /** A remembered fact or a dated event of a role. */
    public static final class MemoryNode {
        public final long id;
        public final String cardId;
        public final String type;
        public final String title;
        public final String detail;
        public final long date;
        public final int remindDays;

        MemoryNode(long id, String cardId, String type, String title, String detail, long date, int remindDays) {
            this.id = id;
            this.cardId = cardId;
            this.type = type;
            this.title = title;
            this.detail = detail;
            this.date = date;
            this.remindDays = remindDays;
        }

        public String typeLabel() {
            switch (type) {
                case "birthday": return "生日";
                case "anniversary": return "纪念日";
                case "event": return "事件";
                default: return "记忆";
            }
        }

        public String dateLabel() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(date));
        }
    }

    /** A text piece of the realtime (semantic) library. */
    public static final class RealtimeEntry {
        public final long id;
        public final String cardId;
        public final String sourceKey;
        public final String text;
        public final long createdAt;

        RealtimeEntry(long id, String cardId, String sourceKey, String text, long createdAt) {
            this.id = id;
            this.cardId = cardId;
            this.sourceKey = sourceKey;
            this.text = text;
            this.createdAt = createdAt;
        }
    }

    public AppDb(Context context) {
        super(context.getApplicationContext(), NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE state (id INTEGER PRIMARY KEY CHECK (id = 1), json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE diary (id INTEGER PRIMARY KEY AUTOINCREMENT, author_type TEXT NOT NULL, author_id TEXT NOT NULL, title TEXT NOT NULL, content TEXT NOT NULL, created_at INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE memory (id INTEGER PRIMARY KEY AUTOINCREMENT, card_id TEXT NOT NULL, type TEXT NOT NULL, title TEXT NOT NULL, detail TEXT NOT NULL, date INTEGER NOT NULL, remind_days INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE realtime (id INTEGER PRIMARY KEY AUTOINCREMENT, card_id TEXT NOT NULL, source_key TEXT NOT NULL, text TEXT NOT NULL, created_at INTEGER NOT NULL, vector TEXT NOT NULL DEFAULT '')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) db.execSQL("ALTER TABLE realtime ADD COLUMN vector TEXT NOT NULL DEFAULT ''");
    }

    // ---- state ----

    public String loadState() {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM state WHERE id = 1", null)) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    public void saveState(String json) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("json", json);
        getWritableDatabase().insertWithOnConflict("state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---- diaries ----

    public long addDiary(String authorType, String authorId, String title, String content) {
        ContentValues values = new ContentValues();
        values.put("author_type", authorType);
        values.put("author_id", authorId);
        values.put("title", title);
        values.put("content", content);
        values.put("created_at", System.currentTimeMillis());
        return getWritableDatabase().insert("diary", null, values);
    }

    /** Diaries written by the role (or identity) {@code authorId}, newest first. */
    public ArrayList<Diary> diaries(String authorId) {
        ArrayList<Diary> out = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, author_type, author_id, title, content, created_at FROM diary WHERE author_id = ? ORDER BY created_at DESC, id DESC",
                new String[]{authorId})) {
            while (c.moveToNext())
                out.add(new Diary(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getLong(5)));
        }
        return out;
    }

    public void deleteDiary(long id) {
        getWritableDatabase().delete("diary", "id = ?", new String[]{String.valueOf(id)});
    }

    // ---- memories ----

    public long addMemory(String cardId, String text) {
        return addMemoryNode(cardId, "memory", text, "", System.currentTimeMillis(), 0);
    }

    public long addMemoryNode(String cardId, String type, String title, String detail, long date, int remindDays) {
        ContentValues values = new ContentValues();
        values.put("card_id", cardId);
        values.put("type", type);
        values.put("title", title);
        values.put("detail", detail);
        values.put("date", date);
        values.put("remind_days", remindDays);
        return getWritableDatabase().insert("memory", null, values);
    }

    public ArrayList<MemoryNode> memoryNodes(String cardId) {
        ArrayList<MemoryNode> out = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT id, card_id, type, title, detail, date, remind_days FROM memory WHERE card_id = ? ORDER BY date DESC, id DESC",
                new String[]{cardId})) {
            while (c.moveToNext())
                out.add(new MemoryNode(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getLong(5), c.getInt(6)));
        }
        return out;
    }

    /** The role's memories as prompt lines, or "" when there are none. */
    public String memoryContext(String cardId) {
        StringBuilder out = new StringBuilder();
        for (MemoryNode node : memoryNodes(cardId)) {
            out.append("- ");
            if (!"memory".equals(node.type)) out.append(node.typeLabel()).append(' ').append(node.dateLabel()).append("：");
            out.append(node.title);
            if (!node.detail.isEmpty()) out.append("（").append(node.detail).append("）");
            out.append('\n');
        }
        return out.toString().trim();
    }

    public void updateMemoryNode(long id, String type, String title, String detail, long date, int remindDays) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("title", title);
        values.put("detail", detail);
        values.put("date", date);
        values.put("remind_days", remindDays);
        getWritableDatabase().update("memory", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteMemoryNode(long id) {
        getWritableDatabase().delete("memory", "id = ?", new String[]{String.valueOf(id)});
    }

    // ---- realtime library ----

    public long addRealtime(String cardId, String sourceKey, String text) {
        return addRealtime(cardId, sourceKey, text, new float[0]);
    }

    /** A piece with its embedding vector (kept as comma-separated numbers). */
    public long addRealtime(String cardId, String sourceKey, String text, float[] vector) {
        StringBuilder joined = new StringBuilder();
        for (float v : vector) joined.append(joined.length() == 0 ? "" : ",").append(v);
        ContentValues values = new ContentValues();
        values.put("vector", joined.toString());
        values.put("card_id", cardId);
        values.put("source_key", sourceKey);
        values.put("text", text);
        values.put("created_at", System.currentTimeMillis());
        return getWritableDatabase().insert("realtime", null, values);
    }

    /** Entries of the role {@code cardId}, or of every role when it is empty. */
    public int realtimeCount(String cardId) {
        String sql = cardId.isEmpty() ? "SELECT COUNT(*) FROM realtime" : "SELECT COUNT(*) FROM realtime WHERE card_id = ?";
        try (Cursor c = getReadableDatabase().rawQuery(sql, cardId.isEmpty() ? null : new String[]{cardId})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** The newest entries of the realtime library, newest first. */
    public ArrayList<RealtimeEntry> recentRealtime(int limit) {
        ArrayList<RealtimeEntry> out = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, card_id, source_key, text, created_at FROM realtime ORDER BY id DESC LIMIT ?", new String[]{String.valueOf(limit)})) {
            while (c.moveToNext()) out.add(new RealtimeEntry(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4)));
        }
        return out;
    }

    /** Whether the piece {@code sourceKey} is in the library already. */
    public boolean isRealtimeIndexed(String sourceKey) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM realtime WHERE source_key = ? LIMIT 1", new String[]{sourceKey})) {
            return c.moveToFirst();
        }
    }

    /** The role's pieces whose vectors have at least {@code minScore} cosine similarity to {@code query}, most similar first. */
    public ArrayList<RealtimeEntry> searchRealtime(String cardId, float[] query, float minScore) {
        ArrayList<RealtimeEntry> out = new ArrayList<>();
        ArrayList<Double> scores = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, card_id, source_key, text, created_at, vector FROM realtime WHERE card_id = ? AND vector != ''", new String[]{cardId})) {
            while (c.moveToNext()) {
                String[] parts = c.getString(5).split(",");
                double dot = 0, a = 0, b = 0;
                for (int i = 0; i < Math.min(parts.length, query.length); i++) {
                    double v = Double.parseDouble(parts[i]);
                    dot += v * query[i];
                    a += v * v;
                    b += (double) query[i] * query[i];
                }
                double score = a == 0 || b == 0 ? 0 : dot / Math.sqrt(a * b);
                if (score < minScore) continue;
                int at = 0;
                while (at < scores.size() && scores.get(at) >= score) at++;
                scores.add(at, score);
                out.add(at, new RealtimeEntry(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4)));
            }
        }
        return out;
    }

    public void clearRealtimeLibrary() {
        getWritableDatabase().delete("realtime", null, null);
    }

    // ---- backup ----

    private static final String[] TABLES = {"state", "diary", "memory", "realtime"};

    /** Every row of every table, as {table: [{column: value}]} (for a backup). */
    public org.json.JSONObject exportTables() throws org.json.JSONException {
        org.json.JSONObject out = new org.json.JSONObject();
        for (String table : TABLES) {
            org.json.JSONArray rows = new org.json.JSONArray();
            try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + table, null)) {
                while (c.moveToNext()) {
                    org.json.JSONObject row = new org.json.JSONObject();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) row.put(c.getColumnName(i), c.getLong(i));
                        else if (!c.isNull(i)) row.put(c.getColumnName(i), c.getString(i));
                    }
                    rows.put(row);
                }
            }
            out.put(table, rows);
        }
        return out;
    }

    /** Replaces the tables' rows with those of {@link #exportTables()}'s form, in one transaction. */
    public void importTables(org.json.JSONObject tables) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String table : TABLES) {
                db.delete(table, null, null);
                org.json.JSONArray rows = tables.optJSONArray(table);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    org.json.JSONObject row = rows.optJSONObject(i);
                    if (row == null) continue;
                    ContentValues values = new ContentValues();
                    for (java.util.Iterator<String> it = row.keys(); it.hasNext(); ) {
                        String column = it.next();
                        Object value = row.opt(column);
                        if (value instanceof Number) values.put(column, ((Number) value).longValue());
                        else values.put(column, String.valueOf(value));
                    }
                    db.insertOrThrow(table, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
