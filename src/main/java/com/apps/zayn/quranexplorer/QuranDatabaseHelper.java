package com.apps.zayn.quranexplorer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves a prebuilt database copied from assets; onCreate and onUpgrade are empty because the
 * schema comes from that file.
 */
public class QuranDatabaseHelper extends SQLiteOpenHelper {
    @SuppressLint("NewApi")
    public QuranDatabaseHelper(Context context) {
        super(context, database_name, null, database_version);
        this.context = context;
        databasePath = context.getDatabasePath(database_name).getParent() + "/";
    }

    /**
     * Folder of the database file, the one getReadableDatabase() opens; set from the context.
     */
    private static String databasePath;
    private static String database_name = "quranexplorer.db";
    private static int database_version = 1;
    private SQLiteDatabase database;
    private Context context = null;


    /* Kelola database
    ========================================================*/

    public void ensureDatabase() throws IOException {
        // getReadableDatabase first creates the databases folder, which FileOutputStream needs to
        // create the file. A failed copy becomes an unchecked Error.
        if (!databaseExists()) {
        /* Dengan memanggil getReadableDatabase()
            maka metode onCreate() akan dipanggil
            tapi itu tidak diperlukan sih
         */
            this.getReadableDatabase();
        /* Start proses menyalin
            database bawaan di folder aset
            ke folder database aplikasi */
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                throw new Error("Error copy the database");
            }
        }
    }


    /**
     * Overwrites any existing file at the target with the asset's bytes.
     */
    public void copyDatabaseFromAssets() throws IOException {

        /* Buka file database di folder aset
            lalu buat database kosong dalam folder aplikasi
         */
        InputStream databaseInputStream = context.getAssets().open(database_name);
        String outputFileName = databasePath + database_name;
        OutputStream databaseOutputStream = new FileOutputStream(outputFileName);

        /* Transfer semua data bytes antara kedua file
         */
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; the loop also stops on 0.
        while ((length = databaseInputStream.read(buffer)) > 0) {
            databaseOutputStream.write(buffer, 0, length);
        }

        databaseOutputStream.flush();
        databaseOutputStream.close();
        databaseInputStream.close();
    }


    /**
     * True only when the file exists and opens as SQLite; a missing file or failed open gives
     * false.
     */
    public boolean databaseExists() {
        SQLiteDatabase database = null;
        boolean status = false;

        try {
            String defaultDatabasePath = databasePath + database_name;
            File file = new File(defaultDatabasePath);
            if (file.exists() && !file.isDirectory()) {
                database = SQLiteDatabase.openDatabase(defaultDatabasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } else {
                Log.d("path eror", "-------");
                status = false;
                return false;
            }

            // kalau database ada, parameter database itu pasti tidak null
            if (database != null) {
                database.close();
                status = true;
            }
        } catch (SQLiteException e) {

            // kalau database ngak ada, akan ada SQLiteException disini
            Log.d("------------", "database does't exist yet.");
            e.printStackTrace();
            status = false;
        }
        return status;

    }


    /**
     * Closes the directly opened database as well as the helper's own.
     */
    @Override
    public synchronized void close() {
        if (database != null)
            database.close();

        super.close();
    }


    public void openDatabase() {
        String databasePath = this.databasePath + database_name;
        // Without OPEN_READONLY this opens read-write; it throws if the file is missing, so
        // ensureDatabase must run first.
        database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
