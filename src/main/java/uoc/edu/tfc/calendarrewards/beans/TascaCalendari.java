/*
 * Maps the TascaCalendari table, where each row assigns a task to a profile and carries seven
 * boolean realitzada flags, onto an object that works through the DBHelper given at construction.
 * obtener loads a row by its key and turns each stored flag into true only when it reads as 1.
 * insertar writes the profile, the task and all seven flags as a new row, actualizar rewrites only
 * the flags, and eliminar deletes by key. listarTareasCalendario(int) joins with Tasca so that
 * each assignment comes back with the task's name and image, and tieneRealizadas tests the loaded
 * flags in memory.
 */
package uoc.edu.tfc.calendarrewards.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import uoc.edu.tfc.calendarrewards.DBHelper;

public class TascaCalendari {

    /**
     * The quotes are part of the name and appear as-is in the raw SQL built by
     * listarTareasCalendario(int).
     */
    public static final String TABLE_NAME = "'TascaCalendari'";
    public static final String RECURSO_TASCACALENDARI ="TascaCalendari";
    public static final int RESULT_DELETE = 2;

    //Atributos de la clase
    public int idTascaCalendari;
    public int idPerfil;
    public int idTasca;
    /**
     * One of seven flags, each matching a column in Columnas; insertar and actualizar write all
     * seven and obtener reads all seven.
     */
    public boolean realitzadaDl;
    public boolean realitzadaDt;
    public boolean realitzadaDc;
    public boolean realitzadaDj;
    public boolean realitzadaDv;
    public boolean realitzadaDs;
    public boolean realitzadaDg;
    private DBHelper dbh;


    public TascaCalendari(DBHelper DBConnector) {
        dbh = DBConnector;
    }

    public int getId() {
        return idTascaCalendari;
    }

    public void setId(int idTascaCalendari) {
        this.idTascaCalendari = idTascaCalendari;
    }

    public int getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(int idPerfil) {
        this.idPerfil = idPerfil;
    }

    public int getIdTasca() {
        return idTasca;
    }

    public void setIdTasca(int idTasca) {
        this.idTasca = idTasca;
    }

    public boolean getRealitzadaDl() {
        return realitzadaDl;
    }

    public void setRealitzadaDl(boolean realitzadaDl) {
        this.realitzadaDl = realitzadaDl;
    }

    public boolean getRealitzadaDt() {
        return realitzadaDt;
    }

    public void setRealitzadaDt(boolean realitzadaDt) {
        this.realitzadaDt = realitzadaDt;
    }

    public boolean getRealitzadaDc() {
        return realitzadaDc;
    }

    public void setRealitzadaDc(boolean realitzadaDc) {
        this.realitzadaDc = realitzadaDc;
    }

    public boolean getRealitzadaDj() {
        return realitzadaDj;
    }

    public void setRealitzadaDj(boolean realitzadaDj) {
        this.realitzadaDj = realitzadaDj;
    }

    public boolean getRealitzadaDv() {
        return realitzadaDv;
    }

    public void setRealitzadaDv(boolean realitzadaDv) {
        this.realitzadaDv = realitzadaDv;
    }

    public boolean getRealitzadaDs() {
        return realitzadaDs;
    }

    public void setRealitzadaDs(boolean realitzadaDs) {
        this.realitzadaDs = realitzadaDs;
    }

    public boolean getRealitzadaDg() {
        return realitzadaDg;
    }

    public void setRealitzadaDg(boolean realitzadaDg) {
        this.realitzadaDg = realitzadaDg;
    }

    /**
     * Columnas
     */

    public class Columnas  {
        public static final String ID_TASCACALENDARI = "tascaCalendari_id";
        public static final String IDPERFIL = "perfil_id";
        public static final String IDTASCA = "tasca_id";
        public static final String REALITZADADL = "realitzadaDl";
        public static final String REALITZADADT = "realitzadaDt";
        public static final String REALITZADADC = "realitzadaDc";
        public static final String REALITZADADJ = "realitzadaDj";
        public static final String REALITZADADV = "realitzadaDv";
        public static final String REALITZADADS = "realitzadaDs";
        public static final String REALITZADADG = "realitzadaDg";
    }

    /**
     * Método para obtener una tarea del calendario por su codigo de base de datos
     * @param codigo: código de la tarea del calendario
     * @return boolean: si se ha encontrado o no
     */

    public boolean obtener(int codigo) {
        // Staying false also means every field, flags included, keeps its earlier value.
        boolean result = false;
        String[] selectionArgs;
        String selection;
        String[] columnas = { TascaCalendari.Columnas.ID_TASCACALENDARI, TascaCalendari.Columnas.IDPERFIL, Columnas.IDTASCA,
                Columnas.REALITZADADL, Columnas.REALITZADADT, Columnas.REALITZADADC, Columnas.REALITZADADJ, Columnas.REALITZADADV,  Columnas.REALITZADADS,  Columnas.REALITZADADG};
        selection = TascaCalendari.Columnas.ID_TASCACALENDARI + " = ? ";
        selectionArgs = new String [] {String.valueOf(codigo)};
        Cursor cu = dbh.query(TABLE_NAME, columnas, selection, selectionArgs, null, null, null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                this.idTascaCalendari = cu.getInt(cu.getColumnIndex(Columnas.ID_TASCACALENDARI));
                this.idPerfil = cu.getInt(cu.getColumnIndex(Columnas.IDPERFIL));
                this.idTasca = cu.getInt(cu.getColumnIndex(Columnas.IDTASCA));
                // Any stored value other than 1 reads as false, e.g. 0 gives false and 1 gives
                // true; the same rule applies to all seven flags.
                this.realitzadaDl= (cu.getInt(cu.getColumnIndex(Columnas.REALITZADADL))==1);
                this.realitzadaDt= (cu.getInt(cu.getColumnIndex(Columnas.REALITZADADT))==1);
                this.realitzadaDc = (cu.getInt(cu.getColumnIndex(Columnas.REALITZADADC))==1);
                this.realitzadaDj = (cu.getInt(cu.getColumnIndex(Columnas.REALITZADADJ))==1);
                this.realitzadaDv = (cu.getInt(cu.getColumnIndex(Columnas.REALITZADADV))==1);
                this.realitzadaDs = (cu.getInt(cu.getColumnIndex(Columnas.REALITZADADS))==1);
                this.realitzadaDg = (cu.getInt(cu.getColumnIndex(Columnas.REALITZADADG))==1);
                result = true;
            }
            cu.close();
        }

        return result;

    }

    /**
     * Método para comprobar si una tarea del perfil tiene algún día realizado
     */

    public boolean tieneRealizadas(){
        // Reads only the in-memory flags, so it reflects the database only after obtener or after
        // the setters were called; it is true if at least one of the seven flags is set.
        return this.getRealitzadaDl() || this.getRealitzadaDt() || this.getRealitzadaDc() || this.getRealitzadaDj() || this.getRealitzadaDv()
                || this.getRealitzadaDs() || this.getRealitzadaDg();
        }


    /**
     * Método para obtener las tareas asignadas a un perfil por su identificador
     */

    public Cursor listarTareasCalendario(int idPerfil){

        // tasca_id is prefixed with the table name because the join compares columns of that name
        // in both tables; the remaining columns are written bare, and punts is not selected.
        String[] columnas = new String[] {TascaCalendari.Columnas.ID_TASCACALENDARI, TascaCalendari.Columnas.IDPERFIL, TascaCalendari.TABLE_NAME + "." + TascaCalendari.Columnas.IDTASCA, Tasca.Columnas.NOM_TASCA, Tasca.Columnas.IMATGE_TASCA,
                 TascaCalendari.Columnas.REALITZADADL, TascaCalendari.Columnas.REALITZADADT, TascaCalendari.Columnas.REALITZADADC, TascaCalendari.Columnas.REALITZADADJ, TascaCalendari.Columnas.REALITZADADV,  TascaCalendari.Columnas.REALITZADADS,  TascaCalendari.Columnas.REALITZADADG };
        String tablas = TascaCalendari.TABLE_NAME + " inner join " + Tasca.TABLE_NAME + " ON " + TascaCalendari.TABLE_NAME + "." + TascaCalendari.Columnas.IDTASCA + " = " + Tasca.TABLE_NAME + "." + Tasca.Columnas.ID_TASCA;
        // idPerfil is concatenated as an int; for idPerfil 2 the filter becomes perfil_id = 2, and
        // one row comes back per assignment of that profile, joined to its task.
        String where = TascaCalendari.Columnas.IDPERFIL + " = " + String.valueOf(idPerfil);
        //devolver las tareas de un perfil
        String sql = "select " + TextUtils.join(", ", columnas) + " from " + tablas + " where " + where;
        return dbh.stringQuery(sql);

    }

    /**
     * Método para insertar una tarea en el calendario del perfil con sus datos
     */
    public void insertar (){
        // Lists every column except the key; dbh.insert's return is not stored, so
        // idTascaCalendari keeps its old value after this call.
        String name = "(" + Columnas.IDPERFIL + ", " + Columnas.IDTASCA + ", "  + Columnas.REALITZADADL + ", " + Columnas.REALITZADADT + ", " + Columnas.REALITZADADC
                + ", " + Columnas.REALITZADADJ + ", " + Columnas.REALITZADADV + ", " + Columnas.REALITZADADS + ", " + Columnas.REALITZADADG + ") ";

        ContentValues valores = new ContentValues();
        valores.put(Columnas.IDPERFIL, idPerfil);
        valores.put(Columnas.IDTASCA, idTasca);
        // ContentValues receives each flag as a Boolean; obtener later reads the column back as an
        // int and treats 1 as true.
        valores.put(Columnas.REALITZADADL, realitzadaDl);
        valores.put(Columnas.REALITZADADT, realitzadaDt);
        valores.put(Columnas.REALITZADADC, realitzadaDc);
        valores.put(Columnas.REALITZADADJ, realitzadaDj);
        valores.put(Columnas.REALITZADADV, realitzadaDv);
        valores.put(Columnas.REALITZADADS, realitzadaDs);
        valores.put(Columnas.REALITZADADG, realitzadaDg);

        dbh.insert(TABLE_NAME, name, valores);

    }

    /**
     *Método para obtener las tareas del calendario
     */
    public Cursor listarTareasCalendario(){

        // Unlike the overload taking idPerfil, this returns every row of the table through
        // dbh.getAll, with no join and no filter.
        return dbh.getAll(TABLE_NAME);
    }

    /**
     * Método para eliminar una tarea del Perfil
     */
    public void eliminar(){
        // Keyed on getId(), so obtener or setId must have set idTascaCalendari first.
        String where = TascaCalendari.Columnas.ID_TASCACALENDARI + " = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getId())};
        dbh.delete(TABLE_NAME, where, whereArgs);

    }

    /**
     * Método para actualizar tareas asignadas a un perfil
     */

    public void actualizar( ) {
        // Only the seven flags are written; changes to idPerfil or idTasca on the object are not
        // saved by this call.
        ContentValues cv;
        cv = new ContentValues();
        cv.put (Columnas.REALITZADADL, realitzadaDl);
        cv.put(Columnas.REALITZADADT, realitzadaDt);
        cv.put(Columnas.REALITZADADC, realitzadaDc);
        cv.put(Columnas.REALITZADADJ, realitzadaDj);
        cv.put(Columnas.REALITZADADV, realitzadaDv);
        cv.put(Columnas.REALITZADADS, realitzadaDs);
        cv.put(Columnas.REALITZADADG, realitzadaDg);
        // The row is chosen by idTascaCalendari, so the usual order is obtener, then the setters
        // for the flags, then actualizar.
        String where = TascaCalendari.Columnas.ID_TASCACALENDARI + " = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getId())};
        dbh.update(TABLE_NAME, cv, where, whereArgs);
    }

}
