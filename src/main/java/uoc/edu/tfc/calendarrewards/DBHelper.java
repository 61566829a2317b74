package uoc.edu.tfc.calendarrewards;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import uoc.edu.tfc.calendarrewards.beans.Parametres;
import uoc.edu.tfc.calendarrewards.beans.Perfil;
import uoc.edu.tfc.calendarrewards.beans.Recompensa;
import uoc.edu.tfc.calendarrewards.beans.RecompensaPerfil;
import uoc.edu.tfc.calendarrewards.beans.Tasca;
import uoc.edu.tfc.calendarrewards.beans.TascaCalendari;

/**
 * Acceso a la base de datos SQLite por el que pasan todos los beans. Crea las tablas, con la fila
 * única de Parametres, la primera vez que se abre.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "calendarrewards.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + Perfil.TABLE_NAME + " (" + Perfil.Columnas.ID_PERFIL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Perfil.Columnas.NOM_PERFIL + " TEXT, " + Perfil.Columnas.EDAT_PERFIL + " INTEGER, "
                + Perfil.Columnas.IMATGE_PERFIL + " TEXT, " + Perfil.Columnas.MARCADOR_PERFIL + " INTEGER)");
        db.execSQL("create table " + Tasca.TABLE_NAME + " (" + Tasca.Columnas.ID_TASCA + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Tasca.Columnas.NOM_TASCA + " TEXT, " + Tasca.Columnas.PUNTS_TASCA + " INTEGER, " + Tasca.Columnas.IMATGE_TASCA + " TEXT)");
        db.execSQL("create table " + TascaCalendari.TABLE_NAME + " (" + TascaCalendari.Columnas.ID_TASCACALENDARI + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TascaCalendari.Columnas.IDPERFIL + " INTEGER, " + TascaCalendari.Columnas.IDTASCA + " INTEGER, "
                + TascaCalendari.Columnas.REALITZADADL + " INTEGER, " + TascaCalendari.Columnas.REALITZADADT + " INTEGER, "
                + TascaCalendari.Columnas.REALITZADADC + " INTEGER, " + TascaCalendari.Columnas.REALITZADADJ + " INTEGER, "
                + TascaCalendari.Columnas.REALITZADADV + " INTEGER, " + TascaCalendari.Columnas.REALITZADADS + " INTEGER, "
                + TascaCalendari.Columnas.REALITZADADG + " INTEGER)");
        db.execSQL("create table " + Recompensa.TABLE_NAME + " (" + Recompensa.Columnas.ID_RECOMPENSA + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Recompensa.Columnas.NOM_RECOMPENSA + " TEXT, " + Recompensa.Columnas.PUNTS_RECOMPENSA + " INTEGER, "
                + Recompensa.Columnas.IMATGE_RECOMPENSA + " TEXT)");
        db.execSQL("create table " + RecompensaPerfil.TABLE_NAME + " (" + RecompensaPerfil.Columnas.ID_RECOMPENSAPERFIL + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RecompensaPerfil.Columnas.IDPERFIL + " INTEGER, " + RecompensaPerfil.Columnas.IDRECOMPENSA + " INTEGER)");
        db.execSQL("create table " + Parametres.TABLE_NAME + " (" + Parametres.Columnas.PUNTS_SETMANALS + " INTEGER, "
                + Parametres.Columnas.MOSTRAR_NOTIFICACIONS + " INTEGER, " + Parametres.Columnas.GENERAR_EVENTS + " INTEGER, "
                + Parametres.Columnas.ULTIM_ACCES + " INTEGER)");

        ContentValues valores = new ContentValues();
        valores.put(Parametres.Columnas.PUNTS_SETMANALS, false);
        valores.put(Parametres.Columnas.MOSTRAR_NOTIFICACIONS, true);
        valores.put(Parametres.Columnas.GENERAR_EVENTS, false);
        valores.put(Parametres.Columnas.ULTIM_ACCES, System.currentTimeMillis());
        db.insert(Parametres.TABLE_NAME, null, valores);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor stringQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    /**
     * columnList names, between brackets, the columns that values holds.
     */
    public long insert(String table, String columnList, ContentValues values) {
        return db.insert(table, null, values);
    }

    public Cursor getAll(String table) {
        return db.query(table, null, null, null, null, null, null);
    }

    public int delete(String table, String where, String[] whereArgs) {
        return db.delete(table, where, whereArgs);
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        return db.update(table, values, where, whereArgs);
    }
}
