/*
 * Maps the Tasca table, whose rows hold a name, a points value and an image string, onto an object
 * that reads and writes itself through the DBHelper given at construction. obtener and
 * obtenerPorNombre copy a matching row into the public fields, while insertar, actualizar and
 * eliminar write those fields back, the last two keyed by idTasca. existeNombre, consultarPuntos
 * and nombreTareas answer single questions without changing the object's fields.
 * listarTareasPerfil joins with TascaCalendari to list the tasks assigned to a profile.
 */
package uoc.edu.tfc.calendarrewards.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import uoc.edu.tfc.calendarrewards.DBHelper;

public class Tasca {

    /**
     * Kept in single quotes so it can be pasted straight into the join and the column prefixes in
     * listarTareasPerfil, giving e.g. 'Tasca'.tasca_id.
     */
    public static final String TABLE_NAME = "'Tasca'";
    public static final String RECURSO_TASQUES ="Tasca";
    public static final int RESULT_DELETE = 2;

    //Atributos de la clase
    public int idTasca;
    public String nom;
    public int punts;
    public String imatge;

    private DBHelper dbh;


    public Tasca(DBHelper DBConnector) {
        dbh = DBConnector;
    }

    public int getId() {
        return idTasca;
    }

    public void setId(int idTasca) {
        this.idTasca = idTasca;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public int getPunts() {
        return punts;
    }

    public void setPunts(int punts) {
        this.punts = punts;
    }

    public String getImatge() {
        return imatge;
    }

    public void setImatge(String imatge) {
        this.imatge = imatge;
    }

    /**
     * Columnas de la tabla tareas
     */

    public class Columnas  {
        public static final String ID_TASCA = "tasca_id";
        public static final String NOM_TASCA = "nom";
        public static final String PUNTS_TASCA = "punts";
        public static final String IMATGE_TASCA = "imatge";

    }

    /**
     * Método para obtener una tarea por su codigo de base de datos
     * @param codigo: código de la tarea
     * @return boolean: si se ha encontrado o no
     */

    public boolean obtener(int codigo) {
        // Returns false and leaves every field as it was when no row has the given tasca_id.
        boolean result = false;
        String[] selectionArgs;
        String selection;

        String[] columnas = { Tasca.Columnas.ID_TASCA, Tasca.Columnas.NOM_TASCA,Tasca.Columnas.PUNTS_TASCA, Columnas.IMATGE_TASCA };
        selection = Tasca.Columnas.ID_TASCA + " = ? ";
        selectionArgs = new String [] {String.valueOf(codigo)};
        Cursor cu = dbh.query(TABLE_NAME, columnas, selection, selectionArgs, null, null, null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                this.idTasca = cu.getInt(cu.getColumnIndex(Tasca.Columnas.ID_TASCA));
                this.nom = cu.getString(cu.getColumnIndex(Tasca.Columnas.NOM_TASCA));
                this.punts= cu.getInt(cu.getColumnIndex(Tasca.Columnas.PUNTS_TASCA));
                this.imatge = cu.getString(cu.getColumnIndex(Tasca.Columnas.IMATGE_TASCA));
                result = true;
            }
            cu.close();
        }

        return result;
    }

    /**
     * Método para obtener una tarea por su nombre
     */

    public boolean obtenerPorNombre(String nombre) {
        // Same column list and copy steps as obtener, but matched on nom; if several tasks share
        // the name, only the first row the cursor returns is loaded.
        boolean result = false;
        String[] selectionArgs;
        String selection;
        String[] columnas = { Tasca.Columnas.ID_TASCA, Tasca.Columnas.NOM_TASCA,Tasca.Columnas.PUNTS_TASCA, Columnas.IMATGE_TASCA };
        selection = Tasca.Columnas.NOM_TASCA + " = ? ";
        // String.valueOf turns a null nombre into the text null, so the query then looks for a
        // task literally named that.
        selectionArgs = new String [] {String.valueOf(nombre)};
        Cursor cu = dbh.query(TABLE_NAME, columnas, selection, selectionArgs, null, null, null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                this.idTasca = cu.getInt(cu.getColumnIndex(Tasca.Columnas.ID_TASCA));
                this.nom = cu.getString(cu.getColumnIndex(Tasca.Columnas.NOM_TASCA));
                this.punts= cu.getInt(cu.getColumnIndex(Tasca.Columnas.PUNTS_TASCA));
                this.imatge = cu.getString(cu.getColumnIndex(Tasca.Columnas.IMATGE_TASCA));
                result = true;
            }
            cu.close();
        }

        return result;
    }

    /**
     *Método para listar de las tareas del perfil
     */
    public Cursor listarTareasPerfil(int idPerfil){
        // tasca_id is prefixed with the table name because the join compares columns of that name
        // in both tables; nom, punts and imatge are written bare.
        String[] columnas = new String[] {TascaCalendari.TABLE_NAME + "." + TascaCalendari.Columnas.ID_TASCACALENDARI, Tasca.TABLE_NAME + "." + Tasca.Columnas.ID_TASCA, Tasca.Columnas.NOM_TASCA,Tasca.Columnas.PUNTS_TASCA, Columnas.IMATGE_TASCA };
        String tablas = Tasca.TABLE_NAME + " inner join " + TascaCalendari.TABLE_NAME + " ON " + Tasca.TABLE_NAME + "." + Tasca.Columnas.ID_TASCA + " = " + TascaCalendari.TABLE_NAME + "." + TascaCalendari.Columnas.IDTASCA;
        // idPerfil is an int, so it is concatenated directly. For idPerfil 3 the final text is
        // select 'TascaCalendari'.tascaCalendari_id, 'Tasca'.tasca_id, nom, punts, imatge from
        // 'Tasca' inner join 'TascaCalendari' ON 'Tasca'.tasca_id = 'TascaCalendari'.tasca_id
        // where 'TascaCalendari'.perfil_id = 3, giving one row per calendar entry, so a task
        // assigned twice to that profile appears twice.
        String where = TascaCalendari.TABLE_NAME + "." + TascaCalendari.Columnas.IDPERFIL + " = " + String.valueOf(idPerfil);
        //devolver las tareas de un perfil
        String sql = "select " + TextUtils.join(", ", columnas) + " from " + tablas + " where " + where;
        return dbh.stringQuery(sql);
    }




    /**
     * Método para insertar tarea
     */
    public void insertar (){

        // idTasca is not part of the insert and dbh.insert's result is not kept, so this object's
        // idTasca is unchanged afterwards; load it with obtenerPorNombre before calling actualizar
        // or eliminar.
        String name = "(" + Columnas.NOM_TASCA + ", " + Columnas.PUNTS_TASCA + ", " + Columnas.IMATGE_TASCA+ ") ";

        ContentValues valores = new ContentValues();
        valores.put(Columnas.NOM_TASCA, nom);
        valores.put(Columnas.PUNTS_TASCA, punts);
        valores.put(Columnas.IMATGE_TASCA, imatge);
        dbh.insert(TABLE_NAME, name, valores);

    }

    /**
     * Método para comprobar si existe una tarea con el mismo nombre
     * @return identificador de la tarea, o -1 si no existe
     */
    public int existeNombre(String nombre) {

        // -1 is the not-found result; otherwise the tasca_id of the first row with that name is
        // returned, e.g. a name held by task 5 gives 5.
        int result = -1;
        String[] selectionArgs;
        String selection;
        String[] columnas = {Columnas.ID_TASCA};
        selection = Columnas.NOM_TASCA + " = ? ";
        selectionArgs = new String [] {String.valueOf(nombre)};
        Cursor cu = dbh.query(TABLE_NAME, columnas, selection, selectionArgs, null, null, null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                result= cu.getInt(cu.getColumnIndex(Tasca.Columnas.ID_TASCA));

            }
            cu.close();
        }

        return result;
    }

    /**
     * Método para obtener los puntos de una tarea
     * @return puntos de la tarea, o -1 si no existe
     */
    public int consultarPuntos(int idTarea){
        // Starts at -1 and is replaced only when a row with the given tasca_id exists; the
        // object's own fields are neither read nor changed.
        int puntos =-1;
        String[] selectionArgs;
        String selection;
        String[] columnas = {Columnas.PUNTS_TASCA};
        selection = Columnas.ID_TASCA + " = ? ";
        selectionArgs = new String [] {String.valueOf(idTarea)};
        Cursor cu = dbh.query(TABLE_NAME, columnas, selection, selectionArgs, null, null, null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                puntos= cu.getInt(cu.getColumnIndex(Tasca.Columnas.PUNTS_TASCA));

            }
            cu.close();
        }
        return puntos;

    }

    /**
     * Método para listar tareas
     */
    public Cursor listarTareas(){

        return dbh.getAll(TABLE_NAME);
    }

    /**
     * Método para eliminar una tarea
     */
    public void eliminar(){
        // Keyed on getId(), so the object must have been loaded or given setId first.
        String where = Tasca.Columnas.ID_TASCA + " = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getId())};
        dbh.delete(TABLE_NAME, where, whereArgs);

    }

    /**
     * Método para obtener el nombre de todas las tareas existentes
     * @return nombres de las tareas, o null si no hay ninguna
     */

    public String[] nombreTareas(){
        String[] columnas = {Columnas.NOM_TASCA};
        //Creamos un array con todos los nombres de las tareas
        String[] tareas=null;
        // No selection and no ordering are passed, so every task's name is read in whatever order
        // the cursor yields.
        Cursor cu = dbh.query(TABLE_NAME, columnas, null, null, null, null, null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                // Sized from getCount, and the loop moves the cursor once per slot, so with three
                // tasks it fills indexes 0 to 2; with none, tareas stays null rather than becoming
                // an empty array.
                tareas = new String[cu.getCount()];
                for (int i = 0; i < cu.getCount(); i++) {
                    tareas[i] = cu.getString(cu.getColumnIndex(Columnas.NOM_TASCA));
                    cu.moveToNext();
                }
            }
            cu.close();
        }
        return tareas;
    }

    /**
     * Método para actualizar tarea
     */
    public void actualizar() {
        // Overwrites all three data columns from the current fields, so fields never loaded or set
        // are written as their defaults (null strings, 0 points).
        ContentValues cv;
        cv = new ContentValues();
        cv.put(Columnas.NOM_TASCA, nom);
        cv.put(Columnas.PUNTS_TASCA, punts);
        cv.put(Columnas.IMATGE_TASCA, imatge);
        // Matched on idTasca, so the usual order is obtener or obtenerPorNombre, then the setters,
        // then actualizar.
        String where = Columnas.ID_TASCA + " = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getId())};
        dbh.update(TABLE_NAME, cv, where, whereArgs);
    }



}
