package uoc.edu.tfc.calendarrewards.beans;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Calendar;
import java.util.Date;

import uoc.edu.tfc.calendarrewards.DBHelper;

public class Parametres {

    /**
     * The table holds one row, created with the database.
     */
    public static final String TABLE_NAME = "'Parametres'";

    //Atributos de la clase
    public boolean puntosCaducan;
    public boolean mostrarNotificaciones;
    public boolean generarEventos;
    public Date ultimoAcceso;

    private DBHelper dbh;


    public Parametres(DBHelper DBConnector) {
        dbh = DBConnector;
    }

    public boolean getPuntosCaducan() {
        return puntosCaducan;
    }

    public void setPuntosCaducan(boolean puntosCaducan) {
        this.puntosCaducan = puntosCaducan;
    }

    public boolean getMostrarNotificaciones() {
        return mostrarNotificaciones;
    }

    public void setMostrarNotificaciones(boolean mostrarNotificaciones) {
        this.mostrarNotificaciones = mostrarNotificaciones;
    }

    public boolean getGenerarEventos() {
        return generarEventos;
    }

    public void setGenerarEventos(boolean generarEventos) {
        this.generarEventos = generarEventos;
    }

    /**
     * Columnas de la tabla de parámetros
     */

    public class Columnas  {
        public static final String PUNTS_SETMANALS = "puntsSetmanals";
        public static final String MOSTRAR_NOTIFICACIONS = "mostrarNotificacions";
        public static final String GENERAR_EVENTS = "generarEvents";
        public static final String ULTIM_ACCES = "ultimAcces";
    }

    /**
     * Método para obtener los parámetros guardados
     * @return boolean: si se han encontrado o no
     */
    public boolean obtener() {
        boolean result = false;
        String[] columnas = { Columnas.PUNTS_SETMANALS, Columnas.MOSTRAR_NOTIFICACIONS, Columnas.GENERAR_EVENTS, Columnas.ULTIM_ACCES };
        Cursor cu = dbh.query(TABLE_NAME, columnas, null, null, null, null, null);
        if (cu != null) {
            if (cu.getCount() > 0) {
                cu.moveToFirst();
                this.puntosCaducan = (cu.getInt(cu.getColumnIndex(Columnas.PUNTS_SETMANALS)) == 1);
                this.mostrarNotificaciones = (cu.getInt(cu.getColumnIndex(Columnas.MOSTRAR_NOTIFICACIONS)) == 1);
                this.generarEventos = (cu.getInt(cu.getColumnIndex(Columnas.GENERAR_EVENTS)) == 1);
                this.ultimoAcceso = new Date(cu.getLong(cu.getColumnIndex(Columnas.ULTIM_ACCES)));
                result = true;
            }
            cu.close();
        }
        return result;
    }

    /**
     * Método para guardar los parámetros
     */
    public void actualizar() {
        ContentValues cv = new ContentValues();
        cv.put(Columnas.PUNTS_SETMANALS, puntosCaducan);
        cv.put(Columnas.MOSTRAR_NOTIFICACIONS, mostrarNotificaciones);
        cv.put(Columnas.GENERAR_EVENTS, generarEventos);
        cv.put(Columnas.ULTIM_ACCES, ultimoAcceso.getTime());
        dbh.update(TABLE_NAME, cv, null, null);
    }

    /**
     * Método para saber si el último acceso fue antes del lunes a las 00:00 de esta semana
     */
    public boolean esNuevaSemana() {
        Calendar lunes = Calendar.getInstance();
        // Días pasados desde el lunes: lunes 0 ... domingo 6.
        lunes.add(Calendar.DAY_OF_MONTH, -((lunes.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        lunes.set(Calendar.HOUR_OF_DAY, 0);
        lunes.set(Calendar.MINUTE, 0);
        lunes.set(Calendar.SECOND, 0);
        lunes.set(Calendar.MILLISECOND, 0);
        return ultimoAcceso.before(lunes.getTime());
    }
}
