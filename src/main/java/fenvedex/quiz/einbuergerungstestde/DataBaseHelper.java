package fenvedex.quiz.einbuergerungstestde;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Creates the app's database on the first start from the SQL the app ships in
 * assets/database.sql (one statement per line) and finds it again on later starts.
 */
public class DataBaseHelper {
    private static final String DB_NAME = "einbuergerungstest.db";
    private static final String DB_SQL = "database.sql";

    private final Context myContext;
    private final File dbFile;
    private SQLiteDatabase myDataBase;

    /**
     * The two numbers are not used: the database has a single version.
     */
    public DataBaseHelper(Context context, int unused1, int unused2) {
        myContext = context;
        dbFile = context.getDatabasePath(DB_NAME);
        Globals.getInstance().setDBPath(dbFile.getPath());
    }

    /**
     * Returns true when the database already exists; otherwise creates it and returns false.
     */
    public boolean createDataBase() throws IOException {
        if (dbFile.exists()) {
            return true;
        }
        dbFile.getParentFile().mkdirs();
        myDataBase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                myContext.getAssets().open(DB_SQL), StandardCharsets.UTF_8));
        myDataBase.beginTransaction();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("--")) {
                    myDataBase.execSQL(line);
                }
            }
            myDataBase.setTransactionSuccessful();
        } finally {
            myDataBase.endTransaction();
            reader.close();
        }
        return false;
    }

    public synchronized void close() {
        if (myDataBase != null) {
            myDataBase.close();
        }
    }
}
