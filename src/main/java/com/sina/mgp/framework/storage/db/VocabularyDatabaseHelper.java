/*
 * Opens one SQLite database handle, keeps it in a field, and wraps insert, replace, update, delete
 * and query calls on it. While WRITABLE_ONLY is set, getWritableDatabase skips the
 * SQLiteOpenHelper path. It picks a file on external storage when that is mounted, or else the
 * app's internal database path, opens it directly, and sets or upgrades the version itself;
 * getReadableDatabase then returns that same handle. Write methods lock on both the instance and a
 * static LOCK, open the handle lazily, and log failures, returning -1 where they return a count or
 * id. Query methods return a cursor already moved to its first row and sorted by _id descending,
 * or null on a runtime error.
 */
package com.sina.mgp.framework.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.sina.mgp.framework.annotation.log.LogUtil;

import java.io.File;

public final class VocabularyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Key column used for the default descending sort and for lookups and deletes by id.
     */
    private static String ID_COLUMN = "_id";
    
    /**
     * Default file name used by the one-argument constructor.
     */
    private static String  DB_NAME = "voc_v2.db";
    
    /**
     * Version set on new files; it is also compared with the stored version to decide whether
     * onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 2;
    
    /**
     * When true, getWritableDatabase opens the file itself and getReadableDatabase returns the
     * writable handle; when false, both go through SQLiteOpenHelper.
     */
    private static boolean WRITABLE_ONLY = true;

    /**
     * File name passed to getDatabaseFile on the path where this class opens the file itself.
     */
    private String dbName = "";
    
    /**
     * Cached handle shared by every operation; it is null until the first open and again after
     * close.
     */
    private SQLiteDatabase database;
    
    /**
     * Static, so it serialises database work across all instances; new String gives a distinct
     * object rather than the shared interned literal.
     */
    private static Object LOCK = new String("lock");
    
    
    private Context context;
    private VocabularyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        dbName = DB_NAME;
        this.context = context;
    }
    
    /**
     * Lets a caller choose another file name; the same version number and hooks apply.
     */
    private VocabularyDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        dbName = name;
        this.context = context;
    }
    
    /**
     * Deletes every row of the table and returns the count, or -1 if opening or deleting threw.
     */
    private synchronized int deleteAll(String tableName) {
        int rows = -1;
        synchronized (LOCK) {
            try {
                if (database == null){
                    database = getWritableDatabase();
                }
                rows = database.delete(tableName, null, null);
            } catch (Exception e) {
               LogUtil.ex(e);
            }
        }
        return rows;
    }
    
    /**
     * insert row and return its row id, or -1 on failure
     * @param tableName
     * @param cv
     */
    private synchronized long insertRow(String tableName,ContentValues cv){
        // The synchronized modifier already holds the instance monitor; LOCK also excludes other
        // instances and the open step in getWritableDatabase.
        synchronized (LOCK) {
            long r = -1;
            try {
                if (database == null) {
                    database = getWritableDatabase();
                }
                r = database.insert(tableName, null, cv);
            } catch (Exception e) {
                LogUtil.ex(e);
            }
            return r;
        }
    }
    
	/**
	 * Unlike the other queries, this one neither catches exceptions nor moves the cursor, so
	 * callers get it positioned before the first row.
	 */
	private Cursor queryAll(String tableName) {
        return getReadableDatabase().query(tableName, null, null, null, null,
                null, ID_COLUMN + " DESC");
    }
	
	
	
	/**
	 * The id is bound as a string argument; on a match the cursor sits on that row, otherwise it
	 * is empty.
	 */
	private Cursor queryById(String tableName, int mId) {
		Cursor cursor = null;
		try {
			cursor =getReadableDatabase().query(tableName,
					null,
					ID_COLUMN + "=?",
					new String[] {Integer.toString(mId)},
					null, null, ID_COLUMN + " DESC");
			if(cursor != null){
				// Positions the cursor on the first row so callers can read columns at once; on an
				// empty result this returns false.
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Null tells callers that the query threw, as distinct from an empty cursor.
			cursor = null;
		}
		
		return cursor;
		
	}
	
	/**
	 * Matches one column against one value passed as a bound argument, so the value needs no
	 * quoting.
	 */
	private Cursor queryByColumn(String tableName, String column, String value) {
		Cursor cursor = null;
		try {
			cursor =getReadableDatabase().query(tableName,
					null,
					column + "=?",
					new String[] {value},
					null, null, ID_COLUMN + " DESC");
			if(cursor != null){
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
		
	}
	
	
	/**
	 * selection and selectionArgs go to SQLite unchanged; a null selection returns every row.
	 */
	private Cursor queryWhere(String tableName, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor =getReadableDatabase().query(tableName,
					null,
					selection,
					selectionArgs,
					null, null, ID_COLUMN + " DESC");
			if(cursor != null){
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
		
	}
	
	
	private Cursor queryOrdered(String tableName, String selection, String[] selectionArgs,
			String orderBy ) {
		Cursor cursor = null;
		try {
			// This local shadows the cached field, but it comes from the same cached handle
			// through getReadableDatabase.
			SQLiteDatabase database = getReadableDatabase();
			String idOrder = "";
			
			// Adds _id descending as a tiebreaker unless the caller's order already mentions it;
			// for orderBy "word ASC" the clause becomes "word ASC,_id DESC".
			if(orderBy == null || !orderBy.contains(ID_COLUMN)){
				idOrder = ","+ID_COLUMN + " DESC";
			}
			
			
			cursor = database.query(tableName,
					null,
					selection,
					selectionArgs,
					null, null, orderBy + idOrder);
			if(cursor != null){
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
		
	}
	
	/**
	 * 
	 * select some column of query with where clause
	 * @param tableName
	 * @param projection, the selected column
	 * @param selection
	 * @param selectionArgs
	 */
	private Cursor queryProjection(String tableName, String[] projection, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// A null projection returns all columns, as the other queries do.
			cursor =getReadableDatabase().query(tableName,
					projection,
					selection,
					selectionArgs,
					null, null, ID_COLUMN + " DESC");
			if(cursor != null){
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			cursor = null;
		}
		
		return cursor;
		
	}
	
	
	
	
	
	
	/**
     * @description  get database file path;
     * @param name db file name such as "voc.db"
     */
	private File getDatabaseFile(String name) {
		File file = null;
        try {
            // First try looking for a SD card.
            String state = Environment.getExternalStorageState();
            // The external path is used only when storage is mounted and the directory exists or
            // can be made, e.g. <external root>/Android/data/<package name>/db/voc_v2.db.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String cacheDir = Environment.getExternalStorageDirectory().getPath();
                File dir = new File(new File(cacheDir, "Android"), "data");
                File dir2 = new File(new File(dir, context.getPackageName()), "db");
                if (dir2.exists() || dir2.mkdirs()) {
                    file = new File(dir2, name);
                    return file;
                } else {
                    LogUtil.d("Unable to create external cache directory");
                }
            }
		} catch (Exception e) {}
        // Fall back to the internal database location.
        file = context.getDatabasePath(name);
        return file;
    }

    /**
     * Removes the row whose _id equals id, binding it as a string; errors are logged and nothing
     * is returned.
     */
    private synchronized void deleteById(String tableName, int id) {
        synchronized (LOCK) {
            try {
                if (database == null) {
                    database = getWritableDatabase();
                }
                String whereClause = ID_COLUMN + " = ?";
                String[] whereArgs = new String[1];
                whereArgs[0] = Integer.toString(id);
                database.delete(tableName, whereClause, whereArgs);
            } catch (Exception e) {
                LogUtil.ex(e);
            }
        }
    }
    
    
    /**
     * Applies values to rows that match the where clause, where a null clause updates every row;
     * the affected count is discarded.
     */
    private synchronized void updateRows(String tableName, String whereClause, String[] whereArgs, ContentValues values) {
        synchronized (LOCK) {
            try {
                if (database == null) {
                    database = getWritableDatabase();
                }
                database.update(tableName, values, whereClause, whereArgs);
            } catch (Exception e) {
                LogUtil.ex(e);
            }
        }
    }
    
    /**
     * Uses SQLite REPLACE, so a row that clashes on a unique key is deleted and the new one
     * inserted; returns the new row id or -1.
     */
    private synchronized long replaceRow(String tableName,ContentValues cv) {
        synchronized (LOCK) {
            long r = -1;
            try {
                if (database == null) {
                    database = getWritableDatabase();
                }
                r = database.replace(tableName, null, cv);
            } catch (Exception e) {
                LogUtil.ex(e);
            }
            return r;
        }
    }
    
    
    @Override
    public final synchronized void close(){
    	// Clearing the field makes getWritableDatabase reopen the file next time instead of
    	// returning a closed handle.
    	if (database != null) {
    		database.close();
    		database = null;
    	}
        super.close();
    }

    
    @Override
    public final synchronized SQLiteDatabase getReadableDatabase() {
        // While WRITABLE_ONLY is set, reads and writes share one connection.
        if (WRITABLE_ONLY){
            return getWritableDatabase();
        }
        return super.getReadableDatabase();
    }
    
    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        if(WRITABLE_ONLY) {
            try {
                // Returns the cached handle without touching the file again.
                if(database != null) return database;
                File DATABASE_FILE = getDatabaseFile(dbName);
                boolean flag = false;
                synchronized (LOCK) {
                    // A missing file is created empty and marked as new; SQLite treats a
                    // zero-length file as an empty database.
                    if(!DATABASE_FILE.exists()){
                        try {
                            DATABASE_FILE.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        flag = true;
                    }
                    try {
                        db = SQLiteDatabase.openOrCreateDatabase(DATABASE_FILE, null);
                        if (db != null){
                            // New file: set DATABASE_VERSION and run onCreate. Existing file at a
                            // lower version, e.g. 1: run onUpgrade(db, 1, 2), then set 2. A higher
                            // stored version is left as it is.
                            if (flag){
                                int newVersion = DATABASE_VERSION;
                                db.setVersion(newVersion);
                                onCreate(db);
                            } else {
                                if (db.getVersion() < DATABASE_VERSION){
                                    onUpgrade(db, db.getVersion(), DATABASE_VERSION);
                                    db.setVersion(DATABASE_VERSION);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.ex(e);
                    }
                }
                // Stored even when null after a failed open, so the next call tries again.
                database = db;
            } catch (Exception e) {
                LogUtil.ex(e);
            }
        } else {
            // SQLiteOpenHelper path, where the framework finds the file by name and runs onCreate
            // or onUpgrade itself.
            db = super.getWritableDatabase();
            database = db;
        }
        return database;
    }


    /**
     * Both hooks are empty, so a new or upgraded file only gets its version number set.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
