/*
 * Maps one row of the 'Perfil' table onto public fields and reads and writes it through the
 * DBHelper passed to the constructor. obtener fills the fields from the row with a given id,
 * insertar writes the current fields as a new row, and actualizar and eliminar act on the row
 * whose id is held in idPerfil, which obtener sets and insertar does not. Other methods work
 * across whole tables: one clears every done-day flag in TascaCalendari, one sets every profile's
 * score to 0. The private contar runs a count(*) query for the checks on linked tasks and rewards
 * and for the count of rewards already reached.
 */
package uoc.edu.tfc.calendarrewards.beans;

import android.content.ContentValues;
import android.database.Cursor;

import uoc.edu.tfc.calendarrewards.DBHelper;

public class Perfil {

    /**
     * The single quotes are part of the value, so every qualified column built from it reads as
     * 'Perfil'.column.
     */
    public static final String TABLE_NAME = "'Perfil'";

    //Atributos de la clase
    public int idPerfil;
    public String nom;
    public int edat;
    public String imatge;
    /**
     * Score; consultarRecompensasConseguidas compares reward points against this value.
     */
    public int marcador;

    private DBHelper dbh;


    public Perfil(DBHelper DBConnector) {
        dbh = DBConnector;
    }

    public int getId() {
        return idPerfil;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public int getEdat() {
        return edat;
    }

    public void setEdat(int edat) {
        this.edat = edat;
    }

    public String getImatge() {
        return imatge;
    }

    public void setImatge(String imatge) {
        this.imatge = imatge;
    }

    public int getMarcador() {
        return marcador;
    }

    public void setMarcador(int marcador) {
        this.marcador = marcador;
    }

    /**
     * Columnas de la tabla perfiles
     */

    public class Columnas  {
        public static final String ID_PERFIL = "perfil_id";
        public static final String NOM_PERFIL = "nom";
        public static final String EDAT_PERFIL = "edat";
        public static final String IMATGE_PERFIL = "imatge";
        public static final String MARCADOR_PERFIL = "marcador";
    }

    /**
     * Método para obtener un perfil por su codigo de base de datos
     * @param codigo: código del perfil
     * @return boolean: si se ha encontrado o no
     */

    public boolean obtener(int codigo) {
        boolean result = false;
        String[] columnas = { Columnas.ID_PERFIL, Columnas.NOM_PERFIL, Columnas.EDAT_PERFIL, Columnas.IMATGE_PERFIL, Columnas.MARCADOR_PERFIL };
        String selection = Columnas.ID_PERFIL + " = ? ";
        // codigo is bound as a string argument to the ? placeholder rather than concatenated into
        // the selection.
        String[] selectionArgs = new String [] {String.valueOf(codigo)};
        Cursor cu = dbh.query(TABLE_NAME, columnas, selection, selectionArgs, null, null, null);
        if (cu != null) {
            // With no matching row the fields keep their old values and the method returns false.
            if (cu.getCount() > 0) {
                // If more than one row matched, only the first is read.
                cu.moveToFirst();
                this.idPerfil = cu.getInt(cu.getColumnIndex(Columnas.ID_PERFIL));
                this.nom = cu.getString(cu.getColumnIndex(Columnas.NOM_PERFIL));
                this.edat = cu.getInt(cu.getColumnIndex(Columnas.EDAT_PERFIL));
                this.imatge = cu.getString(cu.getColumnIndex(Columnas.IMATGE_PERFIL));
                this.marcador = cu.getInt(cu.getColumnIndex(Columnas.MARCADOR_PERFIL));
                result = true;
            }
            // The cursor is closed whether or not a row was found.
            cu.close();
        }

        return result;
    }

    /**
     * Método para listar los perfiles, con las columnas en el orden de AdaptadorPerfiles.ConsultaPerfiles
     */
    public Cursor listarPerfiles(){
        String[] columnas = { Columnas.ID_PERFIL, Columnas.NOM_PERFIL, Columnas.EDAT_PERFIL, Columnas.IMATGE_PERFIL, Columnas.MARCADOR_PERFIL };
        // No selection and no ordering, so every profile row comes back in whatever order the
        // database returns; the caller owns the open cursor and must close it.
        return dbh.query(TABLE_NAME, columnas, null, null, null, null, null);
    }

    /**
     * Método para insertar perfil
     */
    public void insertar (){
        String name = "(" + Columnas.NOM_PERFIL + ", " + Columnas.EDAT_PERFIL + ", " + Columnas.IMATGE_PERFIL + ", " + Columnas.MARCADOR_PERFIL + ") ";

        // perfil_id is not put, so the id is left to the database and this bean's idPerfil still
        // holds its old value after the insert.
        ContentValues valores = new ContentValues();
        valores.put(Columnas.NOM_PERFIL, nom);
        valores.put(Columnas.EDAT_PERFIL, edat);
        valores.put(Columnas.IMATGE_PERFIL, imatge);
        valores.put(Columnas.MARCADOR_PERFIL, marcador);
        dbh.insert(TABLE_NAME, name, valores);
    }

    /**
     * Método para actualizar perfil
     */
    public void actualizar() {
        // All four columns are overwritten, so fields never loaded are written as they stand: a
        // bean on which only setNom was called writes edat 0, imatge null and marcador 0.
        ContentValues cv = new ContentValues();
        cv.put(Columnas.NOM_PERFIL, nom);
        cv.put(Columnas.EDAT_PERFIL, edat);
        cv.put(Columnas.IMATGE_PERFIL, imatge);
        cv.put(Columnas.MARCADOR_PERFIL, marcador);
        String where = Columnas.ID_PERFIL + " = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getId())};
        dbh.update(TABLE_NAME, cv, where, whereArgs);
    }

    /**
     * Método para eliminar un perfil
     */
    public void eliminar(){
        // Deletes unconditionally; callers that must refuse profiles with tasks or rewards have to
        // check tieneTareas and tieneRecompensas first.
        String where = Columnas.ID_PERFIL + " = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getId())};
        dbh.delete(TABLE_NAME, where, whereArgs);
    }

    /**
     * Método para desmarcar todos los días realizados de las tareas de todos los perfiles
     */
    public void borrarTareasRealizadas(){
        // false is put for each of the seven flag columns, so a single update clears them all.
        ContentValues cv = new ContentValues();
        cv.put(TascaCalendari.Columnas.REALITZADADL, false);
        cv.put(TascaCalendari.Columnas.REALITZADADT, false);
        cv.put(TascaCalendari.Columnas.REALITZADADC, false);
        cv.put(TascaCalendari.Columnas.REALITZADADJ, false);
        cv.put(TascaCalendari.Columnas.REALITZADADV, false);
        cv.put(TascaCalendari.Columnas.REALITZADADS, false);
        cv.put(TascaCalendari.Columnas.REALITZADADG, false);
        // A null where clause updates every row of TascaCalendari, for every profile; this bean's
        // own fields play no part, so any Perfil instance can make the call.
        dbh.update(TascaCalendari.TABLE_NAME, cv, null, null);
    }

    /**
     * Método para poner a 0 el marcador de todos los perfiles
     */
    public void restablecerMarcadores(){
        ContentValues cv = new ContentValues();
        cv.put(Columnas.MARCADOR_PERFIL, 0);
        // Null where clause: every profile's score becomes 0, not only this one's.
        dbh.update(TABLE_NAME, cv, null, null);
    }

    /**
     * Método para comprobar si el perfil tiene tareas asignadas
     */
    public boolean tieneTareas(){
        // True when at least one TascaCalendari row carries this profile's id.
        return contar(TascaCalendari.TABLE_NAME, TascaCalendari.Columnas.IDPERFIL + " = ?", new String[]{String.valueOf(idPerfil)}) > 0;
    }

    /**
     * Método para comprobar si el perfil tiene recompensas asignadas
     */
    public boolean tieneRecompensas(){
        return contar(RecompensaPerfil.TABLE_NAME, RecompensaPerfil.Columnas.IDPERFIL + " = ?", new String[]{String.valueOf(idPerfil)}) > 0;
    }

    /**
     * Método para contar las recompensas del perfil cuyos puntos alcanza su marcador
     */
    public int consultarRecompensasConseguidas(){
        // Inner join, so only link rows whose reward exists are counted. Example: marcador 6 and
        // linked rewards worth 3 and 8 points give a count of 1.
        String tablas = RecompensaPerfil.TABLE_NAME + " inner join " + Recompensa.TABLE_NAME + " ON " + RecompensaPerfil.TABLE_NAME + "." + RecompensaPerfil.Columnas.IDRECOMPENSA + " = " + Recompensa.TABLE_NAME + "." + Recompensa.Columnas.ID_RECOMPENSA;
        String where = RecompensaPerfil.TABLE_NAME + "." + RecompensaPerfil.Columnas.IDPERFIL + " = ? and " + Recompensa.Columnas.PUNTS_RECOMPENSA + " <= ?";
        return contar(tablas, where, new String[]{String.valueOf(idPerfil), String.valueOf(marcador)});
    }

    /**
     * The tablas string is passed as the table argument, so it can be a whole join expression;
     * returns 0 when the cursor is null or has no row.
     */
    private int contar(String tablas, String where, String[] whereArgs){
        int total = 0;
        Cursor cu = dbh.query(tablas, new String[]{"count(*)"}, where, whereArgs, null, null, null);
        if (cu != null) {
            // count(*) with no GROUP BY returns exactly one row, whose first column is the total.
            if (cu.moveToFirst()) {
                total = cu.getInt(0);
            }
            cu.close();
        }
        return total;
    }
}
