package uoc.edu.tfc.calendarrewards;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import uoc.edu.tfc.calendarrewards.beans.Tasca;

/**
 * Task form: a new task, an existing one picked by name, or the edit of a profile's task.
 */
public class TascaActivity extends AppCompatActivity {

	private int idTascaCalendari;
	private int idTasca;
	private String nombreTasca;
	private String imatgeAct = "t_1";
	private String imatgeTasca;
	private int nImatge = 1;
	private final int nImagenMin = 1;
	private final int nImagenMax = 10;
	private Tasca tasca;

	private DBHelper dbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasca);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		final EditText textPuntos = findViewById(R.id.puntosTasca);
		final ImageView viewFoto = findViewById(R.id.fotoTasca);
		final AutoCompleteTextView textNombre = findViewById(R.id.nombreTasca);
		textNombre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int index, long id) {
				tasca.obtenerPorNombre(av.getItemAtPosition(index).toString());
				imatgeAct = tasca.getImatge();
				textPuntos.setText(String.valueOf(tasca.getPunts()));
				changeImageView(viewFoto);
			}
		});

		final Button delete = findViewById(R.id.deleteTasca);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(TascaActivity.this);
				builder.setTitle(R.string.titulo_eliminar_tarea).setMessage(R.string.mensaje_eliminar_tarea);
				builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent delete = new Intent();
						delete.putExtra("tascaCalendari_id", idTascaCalendari);
						setResult(Tasca.RESULT_DELETE, delete);
						finish();
					}
				});
				builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				builder.create().show();
			}
		});

		// Index 0 is the task's own image and 1..10 the built-in "t_" images; the arrows cycle
		// through them and come back to 0 only in edit mode.
		findViewById(R.id.flechaDchaTasca).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nImatge = (nImatge >= nImagenMax) ? (imatgeTasca != null ? 0 : nImagenMin) : nImatge + 1;
				loadImage(viewFoto);
			}
		});
		findViewById(R.id.flechaIzqTasca).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nImatge = (nImatge == 0 || (nImatge == nImagenMin && imatgeTasca == null)) ? nImagenMax
						: (nImatge == nImagenMin ? 0 : nImatge - 1);
				loadImage(viewFoto);
			}
		});

		dbh = new DBHelper(this);
		dbh.open();
		tasca = new Tasca(dbh);

		// nombreTareas() gives null when there is no task yet.
		String[] nombresTareas = tasca.nombreTareas();
		textNombre.setThreshold(1);
		textNombre.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
				nombresTareas != null ? nombresTareas : new String[0]));

		if (MainActivity.ACTION_EDITAR.equals(getIntent().getAction())) {
			Bundle reicieveParams = getIntent().getExtras();
			idTascaCalendari = reicieveParams.getInt("tascaCalendari_id");
			idTasca = reicieveParams.getInt("tasca_id");
			nombreTasca = reicieveParams.getString("nom");
			imatgeAct = reicieveParams.getString("imatge");
			imatgeTasca = imatgeAct;
			nImatge = 0;

			textNombre.setText(nombreTasca);
			textPuntos.setText(String.valueOf(reicieveParams.getInt("punts")));
			delete.setVisibility(View.VISIBLE);
			changeImageView(viewFoto);
		} else {
			delete.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_tasca, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_ok) {
			String nom = ((EditText) findViewById(R.id.nombreTasca)).getText().toString();
			EditText textPuntos = findViewById(R.id.puntosTasca);

			if (MainActivity.ACTION_EDITAR.equals(getIntent().getAction()) && !nombreTasca.equals(nom) && tasca.existeNombre(nom) != -1) {
				mostrarDialogo(R.string.titulo_nombre_tarea_repetido, R.string.mensaje_nombre_tarea_repetido);
			} else {
				try {
					int puntos = Integer.valueOf(textPuntos.getText().toString());
					Intent intent = new Intent();
					intent.putExtra("tasca_id", idTasca);
					intent.putExtra("nom", nom);
					intent.putExtra("punts", puntos);
					intent.putExtra("imatge", imatgeAct);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					mostrarDialogo(R.string.titulo_valores_incorrectos, R.string.mensaje_valores_incorrectos);
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void mostrarDialogo(int titulo, int mensaje) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titulo).setMessage(mensaje);
		builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}

	private void changeImageView(ImageView viewFoto) {
		viewFoto.setImageResource(getResources().getIdentifier("drawable/" + imatgeAct, null, getPackageName()));
	}

	private void loadImage(ImageView viewFoto) {
		imatgeAct = (nImatge == 0) ? imatgeTasca : "t_" + nImatge;
		changeImageView(viewFoto);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbh.close();
	}
}
