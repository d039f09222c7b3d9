package com.jalderen.telugucalendar2017.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalderen.telugucalendar2017.utils.AppLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that ships prebuilt in assets under the same name. onCreate and onUpgrade do
 * nothing because the file is replaced by copying, not built or migrated in place.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static String TAG = "DataBaseHelper";
    private String DB_FILE;
    private String DB_NAME;

    private SQLiteDatabase myDataBase;
    private final Context myContext;

    /**
     * Constructor Takes and keeps a reference of the passed context in order
     * to access to the application assets and resources.
     *
     * @param context
     */

    public DataBaseHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        DB_NAME = dbName;
        // The same file that SQLiteOpenHelper opens, e.g. ".../databases/calendar_data.db" in the
        // app's own data folder for the current user.
        DB_FILE = context.getDatabasePath(dbName).getPath();
        this.myContext = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own
     * database.
     *
     * @throws IOException
     */

    public boolean createDataBase() throws IOException {

        // Returns true only after copying the asset. Returns false when a file already opens,
        // whatever its contents.
        boolean dbExist = checkDataBase();

        if (dbExist) {
            AppLog.i(TAG, "Database already Exist");
            return false;
        } else {
            AppLog.i(TAG, "Database does not Exist. Copying Database...");
            // By calling this method and, empty database will be created into
            // the default system path of your application and copy database to
            // that.
            this.getReadableDatabase();
            // The readable database call above makes sure the databases folder exists before
            // FileOutputStream writes into it.
            try {
                copyDataBase();
                return true;
            } catch (IOException e) {
                throw new Error(e.getMessage());
            }
        }
    }

    /**
     * Deletes and recopies the file from assets. An IOException during the copy is logged and
     * passed on to the caller.
     */
    public void upgradeDatabase() throws IOException {
        AppLog.i(TAG, "Deleting Database in app storage path... ");
        //Deleting the DB
        myContext.deleteDatabase(DB_FILE);
        // Copying data base
        try {
            AppLog.i(TAG, "Copying Database... ");
            copyDataBase();
        } catch (IOException ioe) {
            AppLog.e(TAG, "Not able recreate database on version change: " + ioe.getMessage());
            throw ioe;
        }
    }
    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     */

    private boolean checkDataBase() {
        // Tests for the file by opening it read-only. Any failure to open, whether the file is
        // missing or not, counts as absent.
        SQLiteDatabase checkDB = null;
        try {
            AppLog.i(TAG, "Opening database at : " + DB_FILE);
            checkDB = SQLiteDatabase.openDatabase(DB_FILE, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteCantOpenDatabaseException sqe) {
            AppLog.e(TAG ,"Error in opening the DB File path:" + sqe.getMessage());
        } catch (SQLiteException e) {
            AppLog.e(TAG ,"Error in opening the DB File path:" + e.getMessage());
        }

        if (checkDB != null) {
            checkDB.close();
            return true;
        } else {
            // database does't exist yet.
            return false;
        }
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transferring bytestream.
     *
     */
    private void copyDataBase() throws IOException {

        // Overwrites DB_FILE byte for byte in 1 KB chunks. The loop ends when read returns -1 at
        // end of stream.
        AppLog.i(TAG, "Copying database from assets to internal app storage path...");
        // Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Open the just created empty db as the output stream
        OutputStream myOutput = new FileOutputStream(DB_FILE);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Keeps a separate read-only handle in myDataBase, apart from the one SQLiteOpenHelper
     * manages. close() releases both.
     */
    public synchronized void openDataBase() throws SQLException {
        AppLog.d(TAG, "Opening Database...");
        // Open the database
        myDataBase = SQLiteDatabase.openDatabase(DB_FILE, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        AppLog.d(TAG, "Closing Database...");
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
