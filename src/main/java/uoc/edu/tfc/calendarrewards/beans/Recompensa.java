/*
 * Maps one row of the 'Recompensa' table onto public fields and reads and writes it through the
 * DBHelper given at construction. Lookup by id and lookup by name both go through the private
 * cargar, which fills the fields from the first matching row. existeNombre does its lookup on a
 * separate instance, so the caller's fields are left untouched. The other methods return all
 * reward names, or a cursor over the rewards linked to a profile through RecompensaPerfil.
 * insertar adds the current fields as a new row, and actualizar writes them to the row whose id is
 * in idRecompensa.
 */
package uoc.edu.tfc.calendarrewards.beans;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import uoc.edu.tfc.calendarrewards.DBHelper;

public class Recompensa {

    /**
     * The single quotes are part of the value and carry into every qualified column and join
     * string built from it.
     */
    public static final String TABLE_NAME = "'Recompensa'";

    //Atributos de la clase
    public int idRecompensa;
    public String nom;
    /**
     * Points needed for the reward; Perfil.consultarRecompensasConseguidas counts rewards whose
     * punts are at most the profile's score.
     */
    public int punts;
    public String imatge;

    private DBHelper dbh;


    public Recompensa(DBHelper DBConnector) {
        dbh = DBConnector;
    }

    public int getId() {
        return idRecompensa;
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
     * Columnas de la tabla recompensas
     */

    public class Columnas  {
        public static final String ID_RECOMPENSA = "recompensa_id";
        public static final String NOM_RECOMPENSA = "nom";
        public static final String PUNTS_RECOMPENSA = "punts";
        public static final String IMATGE_RECOMPENSA = "imatge";
    }

    /**
     * Método para obtener una recompensa por su codigo de base de datos
     */
    public boolean obtener(int codigo) {
        return cargar(Columnas.ID_RECOMPENSA, String.valueOf(codigo));
    }

    /**
     * Método para obtener una recompensa por su nombre
     */
    public boolean obtenerPorNombre(String nombre) {
        return cargar(Columnas.NOM_RECOMPENSA, nombre);
    }

    /**
     * The column name is concatenated into the selection while the value is bound to the
     * placeholder, so columna must be one of the Columnas constants.
     */
    private boolean cargar(String columna, String valor) {
        boolean result = false;
        String[] columnas = { Columnas.ID_RECOMPENSA, Columnas.NOM_RECOMPENSA, Columnas.PUNTS_RECOMPENSA, Columnas.IMATGE_RECOMPENSA };
        Cursor cu = dbh.query(TABLE_NAME, columnas, columna + " = ? ", new String[]{valor}, null, null, null);
        if (cu != null) {
            // With no match the fields keep their previous values and false is returned.
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                this.idRecompensa = cu.getInt(cu.getColumnIndex(Columnas.ID_RECOMPENSA));
                this.nom = cu.getString(cu.getColumnIndex(Columnas.NOM_RECOMPENSA));
                this.punts = cu.getInt(cu.getColumnIndex(Columnas.PUNTS_RECOMPENSA));
                this.imatge = cu.getString(cu.getColumnIndex(Columnas.IMATGE_RECOMPENSA));
                result = true;
            }
            cu.close();
        }
        return result;
    }

    /**
     * Método para comprobar si existe una recompensa con el mismo nombre
     * @return identificador de la recompensa, o -1 si no existe
     */
    public int existeNombre(String nombre) {
        // A separate instance does the lookup so this bean's loaded fields are not overwritten.
        // Example: if "Cine" is stored with id 4 the result is 4, otherwise -1.
        Recompensa otra = new Recompensa(dbh);
        return otra.obtenerPorNombre(nombre) ? otra.getId() : -1;
    }

    /**
     * Método para obtener el nombre de todas las recompensas existentes
     */
    public List<String> nombreRecompensas(){
        List<String> recompensas = new ArrayList<String>();
        // Only the name column is read, in no requested order.
        Cursor cu = dbh.query(TABLE_NAME, new String[]{Columnas.NOM_RECOMPENSA}, null, null, null, null, null);
        if (cu != null) {
            // A fresh cursor sits before the first row, so moveToNext visits every row; an empty
            // table gives an empty list, never null.
            while (cu.moveToNext()) {
                recompensas.add(cu.getString(0));
            }
            cu.close();
        }
        return recompensas;
    }

    /**
     * Método para listar las recompensas del perfil, con las columnas en el orden de
     * AdaptadorRecompensas.ConsultaRecompensas
     */
    public Cursor listarRecompensasPerfil(int idPerfil){
        // recompensa_id is qualified with the Recompensa table so that the column is read from
        // that table. The link row's own id comes first, and the caller must close the returned
        // cursor.
        String[] columnas = new String[] {RecompensaPerfil.TABLE_NAME + "." + RecompensaPerfil.Columnas.ID_RECOMPENSAPERFIL, TABLE_NAME + "." + Columnas.ID_RECOMPENSA, Columnas.NOM_RECOMPENSA, Columnas.PUNTS_RECOMPENSA, Columnas.IMATGE_RECOMPENSA };
        // Inner join: rewards not linked to the profile are left out, and a reward linked twice to
        // the same profile appears twice.
        String tablas = TABLE_NAME + " inner join " + RecompensaPerfil.TABLE_NAME + " ON " + TABLE_NAME + "." + Columnas.ID_RECOMPENSA + " = " + RecompensaPerfil.TABLE_NAME + "." + RecompensaPerfil.Columnas.IDRECOMPENSA;
        String where = RecompensaPerfil.TABLE_NAME + "." + RecompensaPerfil.Columnas.IDPERFIL + " = ?";
        return dbh.query(tablas, columnas, where, new String[]{String.valueOf(idPerfil)}, null, null, null);
    }

    /**
     * Método para insertar recompensa
     */
    public void insertar (){
        String name = "(" + Columnas.NOM_RECOMPENSA + ", " + Columnas.PUNTS_RECOMPENSA + ", " + Columnas.IMATGE_RECOMPENSA + ") ";

        // recompensa_id is not put, and idRecompensa is not updated after the insert.
        ContentValues valores = new ContentValues();
        valores.put(Columnas.NOM_RECOMPENSA, nom);
        valores.put(Columnas.PUNTS_RECOMPENSA, punts);
        valores.put(Columnas.IMATGE_RECOMPENSA, imatge);
        dbh.insert(TABLE_NAME, name, valores);
    }

    /**
     * Método para actualizar recompensa
     */
    public void actualizar() {
        // All three columns are overwritten with the bean's current values, loaded or not.
        ContentValues cv = new ContentValues();
        cv.put(Columnas.NOM_RECOMPENSA, nom);
        cv.put(Columnas.PUNTS_RECOMPENSA, punts);
        cv.put(Columnas.IMATGE_RECOMPENSA, imatge);
        String where = Columnas.ID_RECOMPENSA + " = ?";
        String[] whereArgs = new String[]{String.valueOf(this.getId())};
        dbh.update(TABLE_NAME, cv, where, whereArgs);
    }
}
