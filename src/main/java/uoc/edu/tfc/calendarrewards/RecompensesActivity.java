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
import android.widget.Toast;

import uoc.edu.tfc.calendarrewards.beans.Perfil;
import uoc.edu.tfc.calendarrewards.beans.Recompensa;
import uoc.edu.tfc.calendarrewards.beans.RecompensaPerfil;

/**
 * Lists one profile's rewards, adds, edits or deletes them through RecompensaActivity, and
 * claims one when its row is slid to the right.
 */
public class RecompensesActivity extends AppCompatActivity implements AdaptadorRecompensas.OnItemClickListener, AdaptadorRecompensas.OnSlidingRightListener {

    public final static int ADD_REQUEST_CODE_ANADIRRECOMPENSA = 1;
    public final static int ADD_REQUEST_CODE_EDITARRECOMPENSA = 2;

    private DBHelper dbh;
    private int idPerfil;
    private Perfil perfil;
    private Recompensa recompensa;
    private RecompensaPerfil recompensaPerfil;
    private AdaptadorRecompensas adaptador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recompenses);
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
                Intent i = new Intent(RecompensesActivity.this, RecompensaActivity.class);
                i.setAction(MainActivity.ACTION_ANADIR);
                startActivityForResult(i, ADD_REQUEST_CODE_ANADIRRECOMPENSA);
            }
        });

        idPerfil = getIntent().getExtras().getInt("perfil_id");

        dbh = new DBHelper(this);
        dbh.open();
        perfil = new Perfil(dbh);
        recompensa = new Recompensa(dbh);
        recompensaPerfil = new RecompensaPerfil(dbh);

        RecyclerView listaUI = findViewById(R.id.list_recompensas);
        listaUI.setLayoutManager(new LinearLayoutManager(this));
        adaptador = new AdaptadorRecompensas(this, this, this, recompensa.listarRecompensasPerfil(idPerfil));
        listaUI.setAdapter(adaptador);
    }

    @Override
    public void onClick(AdaptadorRecompensas.ViewHolder holder, int idRecompensaPerfil) {
        recompensaPerfil.obtener(idRecompensaPerfil);
        recompensa.obtener(recompensaPerfil.getIdRecompensa());
        Intent i = new Intent(this, RecompensaActivity.class);
        i.setAction(MainActivity.ACTION_EDITAR);
        i.putExtra("recompensaPerfil_id", idRecompensaPerfil);
        i.putExtra("recompensa_id", recompensa.getId());
        i.putExtra("nom", recompensa.getNom());
        i.putExtra("punts", recompensa.getPunts());
        i.putExtra("imatge", recompensa.getImatge());
        startActivityForResult(i, ADD_REQUEST_CODE_EDITARRECOMPENSA);
    }

    /**
     * Claims the reward: its points are taken off the profile's score when the score reaches them.
     */
    @Override
    public void onSlideRight(AdaptadorRecompensas.ViewHolder holder, int idRecompensaPerfil) {
        dbh.open();
        recompensaPerfil.obtener(idRecompensaPerfil);
        recompensa.obtener(recompensaPerfil.getIdRecompensa());
        perfil.obtener(idPerfil);
        if (perfil.getMarcador() >= recompensa.getPunts()) {
            perfil.setMarcador(perfil.getMarcador() - recompensa.getPunts());
            perfil.actualizar();
            Toast.makeText(getApplicationContext(),
                    perfil.getNom() + " tienes " + perfil.getMarcador() + " puntos", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.titulo_puntos_insuficientes);
            builder.setMessage(R.string.mensaje_puntos_insuficientes);
            builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dbh.open();

        if (resultCode == RESULT_OK) {
            String nom = data.getStringExtra("nom");
            int idRecompensa = (requestCode == ADD_REQUEST_CODE_ANADIRRECOMPENSA) ? recompensa.existeNombre(nom) : data.getIntExtra("recompensa_id", 0);
            if (idRecompensa != -1) {
                recompensa.obtener(idRecompensa);
            }
            recompensa.setNom(nom);
            recompensa.setPunts(data.getIntExtra("punts", 0));
            recompensa.setImatge(data.getStringExtra("imatge"));
            if (idRecompensa == -1) { //Recompensa nueva
                recompensa.insertar();
                idRecompensa = recompensa.existeNombre(nom);
            } else {
                recompensa.actualizar();
            }
            if (requestCode == ADD_REQUEST_CODE_ANADIRRECOMPENSA) {
                RecompensaPerfil nueva = new RecompensaPerfil(dbh);
                nueva.setIdPerfil(idPerfil);
                nueva.setIdRecompensa(idRecompensa);
                nueva.insertar();
            }
        } else if (resultCode == RecompensaPerfil.RESULT_DELETE) {
            recompensaPerfil.setId(data.getIntExtra("recompensaPerfil_id", 0));
            recompensaPerfil.eliminar();
        }
        adaptador.swapCursor(recompensa.listarRecompensasPerfil(idPerfil));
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
