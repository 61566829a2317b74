/*
 * Shows one profile's weekly task calendar and lets the user tick a task on a given day to add its
 * points to, or remove them from, the profile's score. onCreate reads the profile id, name and
 * starting score from the launching intent. It then opens the shared DBHelper and builds the
 * Perfil, Parametres and TascaCalendari helpers that every later handler reuses. A star tap
 * toggles that day's flag, changes the running score in intMarcador and saves both the row and the
 * profile. comprobarRecompensas then compares the count of achieved rewards with the last count
 * seen and, if it grew, posts a notification and a Snackbar. The database is closed in onPause and
 * reopened in onResume, in onClick and in onActivityResult.
 */
package uoc.edu.tfc.calendarrewards;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import uoc.edu.tfc.calendarrewards.beans.Parametres;
import uoc.edu.tfc.calendarrewards.beans.Perfil;
import uoc.edu.tfc.calendarrewards.beans.Tasca;
import uoc.edu.tfc.calendarrewards.beans.TascaCalendari;

/**
 * Receives star taps (day toggles) and row taps from AdaptadorTareasCalendario; both callbacks are
 * named onClick and are told apart by their parameter lists.
 */
public class CalendariActivity extends AppCompatActivity implements AdaptadorTareasCalendario.OnStarClickListener, AdaptadorTareasCalendario.OnItemClickListener {

    /**
     * Set on the intents that open RecompensesActivity from the rewards button and from the
     * Snackbar action; the notification's intent carries no action.
     */
    protected final static String ACTION_PREMIOS = "do_listapremios";
    /**
     * Request codes that let onActivityResult tell the screens apart: after the tasks screen the
     * list is refreshed, after the rewards screen the score is reloaded.
     */
    public final static int ADD_REQUEST_CODE_TAREAS = 1;
    public final static int ADD_REQUEST_CODE_PREMIOS = 2;
    /**
     * Notifications are posted and cancelled using the profile id as their id, so each profile
     * shows at most one reward notification and a new one replaces the old.
     */
    private NotificationManager mNotificationManager;

    private SoundPool sp;
    /**
     * Sample ids returned by SoundPool.load; soundOn plays when a day is marked and soundOff when
     * it is unmarked.
     */
    int soundOff;
    int soundOn;

    private DBHelper dbh;
    private int idPerfil;
    /**
     * Running score for this profile. It starts from the intent's "marcador" extra, is written
     * over the stored score on every star tap and is reloaded from the database after the rewards
     * screen returns.
     */
    private int intMarcador;
    private Perfil perfil;
    private TascaCalendari tascaCalendari;
    private Parametres parametres;
    private RecyclerView listaUI;
    private LinearLayoutManager linearLayoutManager;
    private AdaptadorTareasCalendario adaptador;
    /**
     * Reward count seen at the last check. onCreate sets it to the rewards already achieved, so
     * only rewards reached after opening are notified.
     */
    private int recompensasConseguidas=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendari);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView titulo = findViewById(R.id.tituloCal);

        FloatingActionButton main = findViewById(R.id.main);
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });


        ImageButton tareas = findViewById(R.id.botonTareas);
        tareas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CalendariActivity.this, TasquesActivity.class);
                i.putExtra("perfil_id", idPerfil);
                startActivityForResult(i, ADD_REQUEST_CODE_TAREAS);
                overridePendingTransition(R.anim.right_in, R.anim.stay);
            }
        });

        ImageButton premios = findViewById(R.id.botonPremios);
        premios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Eliminar la notificación
                mNotificationManager.cancel(idPerfil);

                Intent i = new Intent(CalendariActivity.this, RecompensesActivity.class);
                i.setAction(ACTION_PREMIOS);
                i.putExtra("perfil_id",idPerfil);
                startActivityForResult(i, ADD_REQUEST_CODE_PREMIOS);
                overridePendingTransition(R.anim.left_in, R.anim.stay);
            }
        });

        Bundle reicieveParams = getIntent().getExtras();
        // Missing int extras read as 0, so a launch without "marcador" starts the score at zero.
        idPerfil=reicieveParams.getInt("perfil_id");
        intMarcador=reicieveParams.getInt("marcador");

        // Appends the profile name to the title text already set in the layout.
        String tituloCal = titulo.getText()+" "+reicieveParams.getString("nom");
        titulo.setText(tituloCal);

        dbh = new DBHelper(this);
        // Opened before the helpers are built, because each of them is handed this same DBHelper.
        dbh.open();
        perfil = new Perfil(dbh);
        perfil.obtener(idPerfil);
        recompensasConseguidas = perfil.consultarRecompensasConseguidas();
        parametres = new Parametres(dbh);
        mNotificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        //Cargar sonidos
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
        soundOn = sp.load(this, R.raw.sound_on, 1);
        soundOff = sp.load(this, R.raw.sound_off, 1);

        listaUI = findViewById(R.id.list_tareascalendario);
        listaUI.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        listaUI.setLayoutManager(linearLayoutManager);

        tascaCalendari = new TascaCalendari(dbh);
        // The activity is passed as the context and as both listeners, together with this
        // profile's calendar cursor.
        adaptador = new AdaptadorTareasCalendario(this,this, this, tascaCalendari.listarTareasCalendario(idPerfil));
        listaUI.setAdapter(adaptador);
    }


    @Override
    public void onClick(ImageButton boton, int idTascaCalendari, int idDia) {
        dbh.open();
        tascaCalendari.obtener(idTascaCalendari);
        Tasca tasca = new Tasca(dbh);
        tasca.obtener(tascaCalendari.getIdTasca());
        int puntsTasca = tasca.getPunts();
        //Si el boton ya estaba marcado lo desmarcamos y restamos puntos al perfil
        //Si el boton no estaba marcado lo marcamos y aumentamos los puntos del perfil
        switch (idDia){
            case 1://Lunes
                tascaCalendari.setRealitzadaDl(!tascaCalendari.getRealitzadaDl());
                if(tascaCalendari.getRealitzadaDl()) {
                    intMarcador+=puntsTasca;
                    sp.play(soundOn, 1, 1, 1, 0, 0);
                }else{
                    intMarcador-=puntsTasca;
                    sp.play(soundOff, 1, 1, 1, 0, 0);
                }
                break;
            case 2://Martes
                tascaCalendari.setRealitzadaDt(!tascaCalendari.getRealitzadaDt());
                if(tascaCalendari.getRealitzadaDt()) {
                    intMarcador+=puntsTasca;
                    sp.play(soundOn, 1, 1, 1, 0, 0);
                }else{
                    intMarcador-=puntsTasca;
                    sp.play(soundOff, 1, 1, 1, 0, 0);
                }
                break;
            case 3://Miércoles
                tascaCalendari.setRealitzadaDc(!tascaCalendari.getRealitzadaDc());
                if(tascaCalendari.getRealitzadaDc()) {
                    intMarcador+=puntsTasca;
                    sp.play(soundOn, 1, 1, 1, 0, 0);
                }else{
                    intMarcador-=puntsTasca;
                    sp.play(soundOff, 1, 1, 1, 0, 0);
                }
                break;
            case 4://Jueves
                tascaCalendari.setRealitzadaDj(!tascaCalendari.getRealitzadaDj());
                if(tascaCalendari.getRealitzadaDj()) {
                    intMarcador+=puntsTasca;
                    sp.play(soundOn, 1, 1, 1, 0, 0);
                }else{
                    intMarcador-=puntsTasca;
                    sp.play(soundOff, 1, 1, 1, 0, 0);
                }
                break;
            case 5://Viernes
                tascaCalendari.setRealitzadaDv(!tascaCalendari.getRealitzadaDv());
                if(tascaCalendari.getRealitzadaDv()) {
                    intMarcador+=puntsTasca;
                    sp.play(soundOn, 1, 1, 1, 0, 0);
                }else{
                    intMarcador-=puntsTasca;
                    sp.play(soundOff, 1, 1, 1, 0, 0);
                }
                break;
            case 6://Sabado
                tascaCalendari.setRealitzadaDs(!tascaCalendari.getRealitzadaDs());
                if(tascaCalendari.getRealitzadaDs()) {
                    intMarcador+=puntsTasca;
                    sp.play(soundOn, 1, 1, 1, 0, 0);
                }else{
                    intMarcador-=puntsTasca;
                    sp.play(soundOff, 1, 1, 1, 0, 0);
                }
                break;
            case 7://Domingo
                tascaCalendari.setRealitzadaDg(!tascaCalendari.getRealitzadaDg());
                if(tascaCalendari.getRealitzadaDg()) {
                    intMarcador+=puntsTasca;
                    sp.play(soundOn, 1, 1, 1, 0, 0);
                }else{
                    intMarcador-=puntsTasca;
                    sp.play(soundOff, 1, 1, 1, 0, 0);
                }
                break;
        }
        // Saves the toggled flag before the list is reloaded, so the swapped cursor shows the new
        // state.
        tascaCalendari.actualizar();

        // The profile is reloaded before its score is set, so its other fields are saved as
        // currently stored. The score itself is replaced by intMarcador, not adjusted in the
        // database.
        perfil.obtener(idPerfil);
        perfil.setMarcador(intMarcador);
        perfil.actualizar();

        //Mostramos un Toast con el nuevo marcador del perfil
        Toast toast1 =
                Toast.makeText(getApplicationContext(),
                        perfil.getNom()+" tienes "+perfil.getMarcador()+" puntos", Toast.LENGTH_SHORT);
        toast1.show();
        // Requeries the list so that the star for the tapped day redraws.
        adaptador.swapCursor(tascaCalendari.listarTareasCalendario(idPerfil));

        //Comprobamos si se consigue algún nuevo premio
        comprobarRecompensas();
    }

    /**
     * Reloads the profile and the parameters and counts the achieved rewards. When the count is
     * higher than at the last check and notifications are enabled, it posts a notification and
     * shows a Snackbar. Example: with 2 rewards seen before and 3 now, the notification's content
     * info shows 1.
     */
    public void comprobarRecompensas(){
        perfil.obtener(idPerfil);
        parametres.obtener();
        int recompensasActuales = perfil.consultarRecompensasConseguidas();

        //Si en el perfil se han conseguido más recompensas que la última vez comprobada, mostrar notificación
        if(recompensasActuales>recompensasConseguidas && parametres.mostrarNotificaciones){
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.star)
                            .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.icono)).getBitmap())
                            .setContentTitle(getResources().getString(R.string.nuevos_premios_conseguidos_titulo))
                            .setContentText( "¡"+perfil.getNom() + " " + getResources().getString(R.string.nuevos_premios_conseguidos))
                            .setContentInfo(String.valueOf(recompensasActuales - recompensasConseguidas))
                            .setTicker(getResources().getString(R.string.premio_conseguido))
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            // Tapping the notification opens RecompensesActivity for this profile without
            // ACTION_PREMIOS and outside startActivityForResult, so onActivityResult does not see
            // its return.
            Intent notIntent = new Intent(this, RecompensesActivity.class);
            notIntent.putExtra("perfil_id",idPerfil);

            // The profile id is the request code, so each profile's notification keeps its own
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes only this profile's extras.
            PendingIntent contIntent = PendingIntent.getActivity(this, idPerfil, notIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contIntent);

            // Post notification
            mNotificationManager.notify(idPerfil , mBuilder.build());
            //Mostramos también un SnackBar informando de los nuevos premios conseguidos
            Snackbar.make(listaUI, "¡"+perfil.getNom() + " " + getResources().getString(R.string.nuevos_premios_conseguidos), Snackbar.LENGTH_LONG)
                    .setActionTextColor(ContextCompat.getColor(this, R.color.colorMostaza))
                    .setAction(R.string.accion_ver, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //Eliminar la notificación
                            mNotificationManager.cancel(idPerfil);
                            Intent i = new Intent(CalendariActivity.this, RecompensesActivity.class);
                            i.setAction(ACTION_PREMIOS);
                            i.putExtra("perfil_id",idPerfil);
                            startActivityForResult(i,ADD_REQUEST_CODE_PREMIOS);
                        }
                    })
                    .show();
        }
        // Updated whether or not anything was shown, so rewards reached while notifications are
        // off are never announced later, and a drop in the count lowers the baseline.
        recompensasConseguidas = recompensasActuales;
    }

    @Override
    public void onClick(AdaptadorTareasCalendario.ViewHolder holder, int idTascaCalendari){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult is delivered before onResume, after onPause has closed the database, so
        // the database is reopened before any query.
        dbh.open();

        if (requestCode == ADD_REQUEST_CODE_TAREAS) {
            //Vuelve desde la Activity de editar tareas. Actualizando las tareas por si se han eliminado
            adaptador.swapCursor(tascaCalendari.listarTareasCalendario(idPerfil));
        }else if (requestCode == ADD_REQUEST_CODE_PREMIOS) {
            //Vuelve desde la Activity de editar premios. Actualizando los puntos del perfil y mostrando si hay nuevas recompensas
            perfil.obtener(idPerfil);
            // The rewards screen may change the stored score, so the in-memory score is reloaded
            // here; otherwise the next star tap would save the old value over it.
            intMarcador=perfil.getMarcador();
            comprobarRecompensas();
        }
    }

    /**
     * Loader hooks for cursors; onLoadFinished swaps the cursor in only once the adapter exists.
     */
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(adaptador!=null) {
            adaptador.swapCursor(data);
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closed whenever the activity leaves the foreground; onResume and the result and tap
        // handlers reopen it.
        dbh.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        dbh.open();
    }

    @Override
    protected void onDestroy() {
        // Frees the loaded sounds; after this the SoundPool must not be used.
        sp.release();
        super.onDestroy();
    }
}
