/*
 * Maps one row of the RecompensaPerfil table, which pairs a profile id with a reward id, onto an
 * object whose reads and writes go through the DBHelper passed to the constructor. obtener fills
 * the three public id fields from the row whose key matches. insertar writes the current idPerfil
 * and idRecompensa as a new row, and eliminar deletes by the key held in idRecompensaPerfil.
 * insertar leaves idRecompensaPerfil untouched, so an object needs obtener or setId before
 * eliminar targets a stored row.
 */
package uoc.edu.tfc.calendarrewards.beans;

import android.content.ContentValues;
import android.database.Cursor;

import uoc.edu.tfc.calendarrewards.DBHelper;

public class RecompensaPerfil {

    /**
     * The single quotes are part of the constant, so every call here hands the quoted name to dbh.
     */
    public static final String TABLE_NAME = "'RecompensaPerfil'";
    public static final String RECURSO_RECOMPENSAPERFIL ="RecompensaPerfil";
    public static final int RESULT_DELETE = 2;

    //Atributos de la clase
    public int idRecompensaPerfil;
    public int idPerfil;
    public int idRecompensa;
    /**
     * Shared by every database method here; a null helper makes each of them throw on first use.
     */
    private DBHelper dbh;


    /**
     * Only stores the helper; the id fields stay 0 until obtener or the setters fill them.
     */
    public RecompensaPerfil(DBHelper DBConnector) {
        dbh = DBConnector;
    }

    public int getId() {
        return idRecompensaPerfil;
    }

    public void setId(int idRecompensaPerfil) {
        this.idRecompensaPerfil = idRecompensaPerfil;
    }

    public int getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(int idPerfil) {
        this.idPerfil = idPerfil;
    }

    public int getIdRecompensa() {
        return idRecompensa;
    }

    public void setIdRecompensa(int idRecompensa) {
        this.idRecompensa = idRecompensa;
    }
    /**
     * Columnas
     */

    public class Columnas  {
        public static final String ID_RECOMPENSAPERFIL = "recompensaPerfil_id";
        public static final String IDPERFIL = "perfil_id";
        public static final String IDRECOMPENSA = "recompensa_id";
    }

    /**
     * Método para obtener una recompensa asignada al perfil por su codigo de base de datos
     * @param codigo: código de la recompensa asignada al perfil
     * @return boolean: si se ha encontrado o no
     */

    public boolean obtener(int codigo) {
        // Stays false when the cursor is null or empty, and then the fields keep their previous
        // values; e.g. obtener(7) with no key 7 returns false without touching idPerfil.
        boolean result = false;
        String[] selectionArgs;
        String selection;

        String[] columnas = { RecompensaPerfil.Columnas.ID_RECOMPENSAPERFIL, RecompensaPerfil.Columnas.IDPERFIL,RecompensaPerfil.Columnas.IDRECOMPENSA};
        selection = RecompensaPerfil.Columnas.ID_RECOMPENSAPERFIL + " = ? ";
        selectionArgs = new String [] {String.valueOf(codigo)};
        Cursor cu = dbh.query(TABLE_NAME, columnas, selection, selectionArgs, null, null, null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                // Only the first row of the cursor is copied into the fields.
                cu.moveToFirst();
                this.idRecompensaPerfil = cu.getInt(cu.getColumnIndex(RecompensaPerfil.Columnas.ID_RECOMPENSAPERFIL));
                this.idPerfil = cu.getInt(cu.getColumnIndex(RecompensaPerfil.Columnas.IDPERFIL));
                this.idRecompensa = cu.getInt(cu.getColumnIndex(RecompensaPerfil.Columnas.IDRECOMPENSA));

                result = true;
            }
            cu.close();
        }

        return result;
    }

    /**
     * Método para insertar una recompensa a un perfil
     */
    public void insertar (){


        // Lists the two columns written; the key column is left out of both this text and valores.
        String name = "(" + RecompensaPerfil.Columnas.IDPERFIL + ", " + RecompensaPerfil.Columnas.IDRECOMPENSA + ") ";

        ContentValues valores = new ContentValues();
        valores.put(RecompensaPerfil.Columnas.IDPERFIL, idPerfil);
        valores.put(RecompensaPerfil.Columnas.IDRECOMPENSA, idRecompensa);


        dbh.insert(TABLE_NAME, name, valores);

    }

    /**
     * Método para listar todas las recompensas agregadas a los perfiles
     */
    public Cursor listarRecompensasPerfil(){

        return dbh.getAll(TABLE_NAME);
    }

    //Método para eliminar una recompensa del perfil

    public void eliminar(){
        // Deletes by the key in idRecompensaPerfil, which is 0 on a new object until obtener or
        // setId sets it.
        String where = RecompensaPerfil.Columnas.ID_RECOMPENSAPERFIL + " = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getId())};
        dbh.delete(TABLE_NAME, where, whereArgs);

    }
}
