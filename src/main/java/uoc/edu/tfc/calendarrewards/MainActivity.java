/*
 * Lists the profiles and sends the user to add, edit or open one, or to the settings screen,
 * applying each screen's result to the database when it returns. On launch, if Parametres reports
 * a new week, it clears the completed tasks and, when points expire, resets every score; it then
 * records the access time. A tap opens a profile's calendar with its id, name and score, and a
 * long tap opens the profile editor. onActivityResult tells the screens apart by request code. For
 * the editor and settings screens it also checks the result code: RESULT_OK saves the changes, and
 * 2 asks to delete a profile or to reset all scores.
 */
package uoc.edu.tfc.calendarrewards;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Date;

import uoc.edu.tfc.calendarrewards.beans.Parametres;
import uoc.edu.tfc.calendarrewards.beans.Perfil;

public class MainActivity extends AppCompatActivity implements AdaptadorPerfiles.OnItemClickListener, AdaptadorPerfiles.OnItemLongClickListener {

    /**
     * Tell PerfilActivity whether it is creating a new profile or editing an existing one.
     */
    protected final static String ACTION_ANADIR = "do_anadir";
    protected final static String ACTION_EDITAR = "do_editar";
    /**
     * Request codes that onActivityResult uses to tell which screen returned.
     */
    public final static int ADD_REQUEST_CODE_ANADIRPERFIL = 1;
    public final static int ADD_REQUEST_CODE_EDITARPERFIL = 2;
    public final static int ADD_REQUEST_CODE_CALENDARIO = 3;
    public final static int ADD_REQUEST_CODE_CONFIGURACION = 4;

    private DBHelper dbh;
    private Perfil perfil;
    private Parametres parametres;
    private RecyclerView listaUI;
    private LinearLayoutManager linearLayoutManager;
    private AdaptadorPerfiles adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        FloatingActionButton anadir = findViewById(R.id.anadir);
        anadir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,PerfilActivity.class);
                i.setAction(ACTION_ANADIR);
                startActivityForResult(i,ADD_REQUEST_CODE_ANADIRPERFIL);
            }
        });

        FloatingActionButton config = findViewById(R.id.config);
        config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, ConfigActivity.class);
                // The settings are reloaded before being sent, so the screen starts from the
                // stored values.
                parametres.obtener();
                i.putExtra("puntsSetmanals", parametres.getPuntosCaducan());
                i.putExtra("mostrarNotificacions", parametres.getMostrarNotificaciones());
                i.putExtra("generarEvents", parametres.getGenerarEventos());
                startActivityForResult(i, ADD_REQUEST_CODE_CONFIGURACION);
            }
        });

        dbh = new DBHelper(this);
        dbh.open();
        listaUI = findViewById(R.id.list_main);
        listaUI.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        listaUI.setLayoutManager(linearLayoutManager);

        perfil = new Perfil(dbh);
        parametres = new Parametres(dbh);

        //Si es una nueva semana se borran las tareas realizadas y, si los puntos caducan, se restablecen los marcadores de los perfiles
        parametres.obtener();
        if(parametres.esNuevaSemana()){
            perfil.borrarTareasRealizadas();
            if(parametres.puntosCaducan){
                perfil.restablecerMarcadores();
            }
        }
        parametres.ultimoAcceso=new Date();
        parametres.actualizar();

        adaptador = new AdaptadorPerfiles(this, this, this, perfil.listarPerfiles());
        listaUI.setAdapter(adaptador);
    }

    @Override
    public void onClick(AdaptadorPerfiles.ViewHolder holder, int idPerfil) {
        Intent i = new Intent(this, CalendariActivity.class);
        perfil.obtener(idPerfil);
        i.putExtra("perfil_id", perfil.getId());
        i.putExtra("nom", perfil.getNom());
        i.putExtra("marcador", perfil.getMarcador());
        startActivityForResult(i, ADD_REQUEST_CODE_CALENDARIO);
    }

    @Override
    public void onLongClick(AdaptadorPerfiles.ViewHolder holder, int idPerfil) {
        // Sends the profile's current fields so that the editor opens prefilled.
        Intent i = new Intent(this, PerfilActivity.class);
        i.setAction(ACTION_EDITAR);
        perfil.obtener(idPerfil);
        i.putExtra("perfil_id", perfil.getId());
        i.putExtra("nom", perfil.getNom());
        i.putExtra("edat", perfil.getEdat());
        i.putExtra("imatge",perfil.getImatge());
        startActivityForResult(i, ADD_REQUEST_CODE_EDITARPERFIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult arrives before onResume, while the database is still closed from
        // onPause, so it is reopened first.
        dbh.open();

        if (requestCode == ADD_REQUEST_CODE_ANADIRPERFIL) {
            if (resultCode == RESULT_OK) {
                // A new profile takes its name, age and image from the editor and starts with a
                // score of 0; a missing age reads as 0.
                perfil.setNom(data.getStringExtra("nom"));
                perfil.setEdat(data.getIntExtra("edat",0));
                perfil.setImatge(data.getStringExtra("imatge"));
                perfil.setMarcador(0);
                perfil.insertar();
                adaptador.swapCursor(perfil.listarPerfiles());
            }
        }else if (requestCode == ADD_REQUEST_CODE_EDITARPERFIL) {
            if (resultCode == RESULT_OK) {
                Bundle reicieveParams = data.getExtras();
                int idPerfil=reicieveParams.getInt("perfil_id");
                // The row is loaded before its fields are overwritten, so the score is kept.
                perfil.obtener(idPerfil);
                perfil.setNom(reicieveParams.getString("nom"));
                perfil.setEdat(reicieveParams.getInt("edat",0));
                perfil.setImatge(reicieveParams.getString("imatge"));
                perfil.actualizar();
                adaptador.swapCursor(perfil.listarPerfiles());
            } else if (resultCode == 2) {
                int idPerfil = data.getExtras().getInt("perfil_id");
                perfil.obtener(idPerfil);
                if(perfil.tieneTareas()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.titulo_eliminar_perfil_tieneTareas);
                    builder.setMessage(R.string.mensaje_eliminar_perfil_tieneTareas);
                    builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else if(perfil.tieneRecompensas()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.titulo_eliminar_perfil_tieneRecompensas);
                    builder.setMessage(R.string.mensaje_eliminar_perfil_tieneRecompensas);
                    builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else {
                    perfil.eliminar();
                    adaptador.swapCursor(perfil.listarPerfiles());
                }
            }
        } else if (requestCode == ADD_REQUEST_CODE_CALENDARIO) {
            // Scores may have changed in the calendar, so the list is reloaded whatever the result
            // code.
            adaptador.swapCursor(perfil.listarPerfiles());
        } else if (requestCode == ADD_REQUEST_CODE_CONFIGURACION) {
            if (resultCode == RESULT_OK) {
                Bundle reicieveParams = data.getExtras();
                // The row is loaded first, so that only the three returned flags change before it
                // is saved.
                parametres.obtener();
                parametres.setPuntosCaducan(reicieveParams.getBoolean("puntsSetmanals"));
                parametres.setMostrarNotificaciones(reicieveParams.getBoolean("mostrarNotificacions"));
                parametres.setGenerarEventos(reicieveParams.getBoolean("generarEvents"));
                parametres.actualizar();
            } else if (resultCode == 2) {
                //Restablecer marcador global
                perfil.restablecerMarcadores();
                adaptador.swapCursor(perfil.listarPerfiles());
            }
        }
    }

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
        // Closed while paused and reopened in onResume or at the start of onActivityResult.
        dbh.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        dbh.open();
    }
}
