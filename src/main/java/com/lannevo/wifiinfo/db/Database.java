package com.lannevo.wifiinfo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a database that the app ships in its assets, copied into the app's database folder the
 * first time. Each file is opened once and stays open for the app's life, shared by all threads.
 */
public class Database {

    /**
     * Keyed by full file path. The lock on this map also covers the asset copy, so two threads
     * never copy or open the same file at once.
     */
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<>();

    private final Context context;

    public Database(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared handle. Callers must not close it, or every later caller gets a closed
     * database.
     */
    public SQLiteDatabase openDatabase(String name) throws IOException {
        File file = context.getDatabasePath(name);
        synchronized (OPEN) {
            SQLiteDatabase database = OPEN.get(file.getPath());
            if (database != null) {
                return database;
            }
            // Copied only when absent: a file already in place is never refreshed from the assets.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Stops at end of stream, where read returns -1.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // NO_LOCALIZED_COLLATORS lets a shipped file open without an android_metadata table.
            database = SQLiteDatabase.openDatabase(file.getPath(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            OPEN.put(file.getPath(), database);
            return database;
        }
    }
}
