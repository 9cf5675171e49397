/*
 * Opens the app's single SQLite database through ORMLite and hands out one DAO per stored entity.
 * One shared helper is built on first use by getInstance. When the file is new, the open helper
 * creates every table in TABLAS. Whenever DATABASE_VERSION rises above the stored version, it
 * drops every table and creates them again, so stored rows are lost on upgrade.
 */
package com.bratevio.tussam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bratevio.tussam.ent.Alerta;
import com.bratevio.tussam.ent.NodosVersion;
import com.bratevio.tussam.ent.Parada;
import com.bratevio.tussam.ent.Tarjeta;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Base de datos local: paradas y tarjetas favoritas, alertas y el listado de nodos de la red.
 */
public class TussamDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "tussam.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The same list drives both creation and dropping, so an entity added here gets its table on a
     * fresh install or after DATABASE_VERSION is raised.
     */
    private static final Class<?>[] TABLAS = {Parada.class, Alerta.class, Tarjeta.class, NodosVersion.class};

    private static TussamDatabaseHelper instance;

    private TussamDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * synchronized so that two threads calling at once cannot build two helpers; only the
     * application context is kept, so the shared instance holds no Activity.
     */
    public static synchronized TussamDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TussamDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> tabla : TABLAS) {
                TableUtils.createTable(connectionSource, tabla);
            }
        } catch (SQLException e) {
            // Rethrown unchecked because the overridden onCreate cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> tabla : TABLAS) {
                // The true flag ignores errors, so a table that does not exist yet does not stop
                // the upgrade.
                TableUtils.dropTable(connectionSource, tabla, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }

    public Dao<Parada, Integer> getParadasDao() throws SQLException {
        return getDao(Parada.class);
    }

    public Dao<Alerta, Integer> getAlertasDao() throws SQLException {
        return getDao(Alerta.class);
    }

    public Dao<Tarjeta, Integer> getTarjetasDao() throws SQLException {
        return getDao(Tarjeta.class);
    }

    public Dao<NodosVersion, Integer> getNodosVersionDao() throws SQLException {
        return getDao(NodosVersion.class);
    }
}
