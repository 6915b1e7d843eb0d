/*
 * Holds the state that every screen shares in one process-wide instance: the database path, the
 * current round's size, a map from question position to drawn question ID, the count of correct
 * answers, and three option flags. The flags live only in memory here. The save methods write a 0
 * or 1 separately into the options table through a short-lived connection, so callers must set
 * both to keep them in step.
 */
package fenvedex.quiz.einbuergerungstestde;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

/**
 * Shared state of the app: the database path, the current round (question count, drawn question
 * IDs, correct answers) and the options, which are also stored in the options table.
 */
public class Globals {
    private static Globals instance;

    private String dbPath;
    private int qCount;
    private final SparseIntArray questionIDs = new SparseIntArray();
    private int correctAnswers;
    private boolean soundPref;
    private boolean timerPref;
    private boolean answerPref;

    /**
     * Synchronized lazy creation, so callers on any thread get the same single instance.
     */
    public static synchronized Globals getInstance() {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    public String getDBPath() {
        return dbPath;
    }

    /**
     * Set when the database helper is constructed. The save methods and every screen that opens
     * the database depend on it being set first.
     */
    public void setDBPath(String path) {
        dbPath = path;
    }

    public int getQCount() {
        return qCount;
    }

    public void setQCount(int count) {
        qCount = count;
    }

    public void addQuestionID(int key, int id) {
        questionIDs.put(key, id);
    }

    /**
     * SparseIntArray returns 0 for a key that was never added or was cleared by deleteQIDs. The
     * tests check that value after a round is cancelled.
     */
    public int getQuestionID(int key) {
        return questionIDs.get(key);
    }

    public void deleteQIDs() {
        questionIDs.clear();
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(int count) {
        correctAnswers = count;
    }

    public boolean getSoundPref() {
        return soundPref;
    }

    public void setSoundPref(boolean on) {
        soundPref = on;
    }

    public boolean getTimerPref() {
        return timerPref;
    }

    public void setTimerPref(boolean on) {
        timerPref = on;
    }

    public boolean getAnswerPref() {
        return answerPref;
    }

    public void setAnswerPref(boolean on) {
        answerPref = on;
    }

    public void saveSoundOptionInDB(int value) {
        saveOptionInDB("sound", value);
    }

    public void saveTimerOptionInDB(int value) {
        saveOptionInDB("timer", value);
    }

    public void saveAnswerOptionInDB(int value) {
        saveOptionInDB("showAnswers", value);
    }

    // The column name is one of the three fixed names above; the value is a parameter.
    private void saveOptionInDB(String column, int value) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        // Has no WHERE clause, so every row of options gets the value. The column name comes from
        // the three fixed wrappers, and only the value is bound.
        db.execSQL("UPDATE options SET " + column + "=?", new Object[]{value});
        db.close();
    }
}
