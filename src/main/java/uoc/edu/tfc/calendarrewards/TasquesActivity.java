package uoc.edu.tfc.calendarrewards;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import uoc.edu.tfc.calendarrewards.beans.Tasca;
import uoc.edu.tfc.calendarrewards.beans.TascaCalendari;

/**
 * Lists one profile's tasks and adds, edits or removes them through TascaActivity.
 */
public class TasquesActivity extends AppCompatActivity implements AdaptadorTareas.OnItemClickListener {

    public final static int ADD_REQUEST_CODE_ANADIRTAREA = 1;
    public final static int ADD_REQUEST_CODE_EDITARTAREA = 2;

    private DBHelper dbh;
    private int idPerfil;
    private Tasca tasca;
    private TascaCalendari tascaCalendari;
    private AdaptadorTareas adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tasques);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FloatingActionButton anadir = findViewById(R.id.anadir);
        anadir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TasquesActivity.this, TascaActivity.class);
                i.setAction(MainActivity.ACTION_ANADIR);
                startActivityForResult(i, ADD_REQUEST_CODE_ANADIRTAREA);
            }
        });

        idPerfil = getIntent().getExtras().getInt("perfil_id");

        dbh = new DBHelper(this);
        dbh.open();
        tasca = new Tasca(dbh);
        tascaCalendari = new TascaCalendari(dbh);

        RecyclerView listaUI = findViewById(R.id.list_tareas);
        listaUI.setLayoutManager(new LinearLayoutManager(this));
        adaptador = new AdaptadorTareas(this, this, tasca.listarTareasPerfil(idPerfil));
        listaUI.setAdapter(adaptador);
    }

    @Override
    public void onClick(AdaptadorTareas.ViewHolder holder, int idTascaCalendari) {
        tascaCalendari.obtener(idTascaCalendari);
        tasca.obtener(tascaCalendari.getIdTasca());
        Intent i = new Intent(this, TascaActivity.class);
        i.setAction(MainActivity.ACTION_EDITAR);
        i.putExtra("tascaCalendari_id", idTascaCalendari);
        i.putExtra("tasca_id", tasca.getId());
        i.putExtra("nom", tasca.getNom());
        i.putExtra("punts", tasca.getPunts());
        i.putExtra("imatge", tasca.getImatge());
        startActivityForResult(i, ADD_REQUEST_CODE_EDITARTAREA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dbh.open();

        if (resultCode == RESULT_OK) {
            String nom = data.getStringExtra("nom");
            int idTasca = (requestCode == ADD_REQUEST_CODE_ANADIRTAREA) ? tasca.existeNombre(nom) : data.getIntExtra("tasca_id", 0);
            if (idTasca != -1) {
                tasca.obtener(idTasca);
            }
            tasca.setNom(nom);
            tasca.setPunts(data.getIntExtra("punts", 0));
            tasca.setImatge(data.getStringExtra("imatge"));
            if (idTasca == -1) { //Tarea nueva
                tasca.insertar();
                idTasca = tasca.existeNombre(nom);
            } else {
                tasca.actualizar();
            }
            if (requestCode == ADD_REQUEST_CODE_ANADIRTAREA) {
                TascaCalendari nueva = new TascaCalendari(dbh);
                nueva.setIdPerfil(idPerfil);
                nueva.setIdTasca(idTasca);
                nueva.insertar();
            }
        } else if (resultCode == Tasca.RESULT_DELETE) {
            tascaCalendari.obtener(data.getIntExtra("tascaCalendari_id", 0));
            if (tascaCalendari.tieneRealizadas()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.titulo_eliminar_tarea_realizada);
                builder.setMessage(R.string.mensaje_eliminar_tarea_realizada);
                builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.create().show();
            } else {
                tascaCalendari.eliminar();
            }
        }
        adaptador.swapCursor(tasca.listarTareasPerfil(idPerfil));
    }

    @Override
    public void onPause() {
        super.onPause();
        dbh.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        dbh.open();
    }
}
