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

import java.util.List;

import uoc.edu.tfc.calendarrewards.beans.Recompensa;
import uoc.edu.tfc.calendarrewards.beans.RecompensaPerfil;

public class RecompensaActivity extends AppCompatActivity {

	private int idRecompensaPerfil;
	private int idRecompensa;
	private String nombreRecompensa;
	private String imatgeAct = "r_1";
	private String imatgeRecompensa;
	private int nImatge = 0;
	private final int nImagenMin = 1;
	private final int nImagenMax = 69;
	private Recompensa recompensa;
	
	private DBHelper dbh;    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recompensa);
		 Toolbar toolbar = findViewById(R.id.toolbar);
	        setSupportActionBar(toolbar);

		final EditText textPuntos = findViewById(R.id.puntosRecompensa);
		final ImageView viewFoto = findViewById(R.id.fotoRecompensa);
		 toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Handle the back button event
	            	setResult(RESULT_CANCELED);	
            		finish();
	            }
	        });
		final AutoCompleteTextView textNombre = findViewById(R.id.nombreRecompensa);
		textNombre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int index, long id) {
				// A suggestion copies the stored reward's points and image name into the form.
				// nImatge is left as it was, so the next arrow press continues from the earlier
				// index.
				recompensa.obtenerPorNombre(av.getItemAtPosition(index).toString());
				imatgeAct = recompensa.getImatge();
				textPuntos.setText(String.valueOf(recompensa.getPunts()));
				changeImageView(viewFoto);
            }
        });
		
		final Button delete = findViewById(R.id.deleteRecompensa);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RecompensaActivity.this);
				builder.setTitle(R.string.titulo_eliminar_recompensa).setMessage(R.string.mensaje_eliminar_recompensa);
				builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    	Intent delete = new Intent();
                    	delete.putExtra("recompensaPerfil_id", idRecompensaPerfil);
                    	
                    	// RESULT_DELETE, distinct from RESULT_OK and RESULT_CANCELED, marks a
                    	// delete and carries only recompensaPerfil_id.
                    	setResult(RecompensaPerfil.RESULT_DELETE, delete);	
                		finish();
                    }
				});
                builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
			}
		});

		final ImageButton flechaDcha = findViewById(R.id.flechaDchaRecompensa);
		flechaDcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nImatge++;
				// Index 0 is the reward's own image and 1..69 are the built-in "r_" drawables.
				// Past 69 the cycle goes to 0 when the reward has an image, otherwise to 1.
				if(nImatge > nImagenMax){
					if(imatgeRecompensa != null){ //He llegado al final y vuelvo a mostrar la imagen de recompensa.
						nImatge=0;
					}else{ //No hay imagen de recompensa, vuelvo a la primera.
						nImatge=1;
					}
				}
				loadImage(viewFoto);

				// A built-in "r_" image equal to the reward's own image is stepped over. This
				// happens at most once, since only one name can match.
				if(imatgeAct.equals(imatgeRecompensa) && nImatge != 0){ //Si no me he quedado en ninguna imagen y he llegado a la de recompensa, Vuelvo a ir a la derecha.
					flechaDcha.callOnClick();
				}
			}
		});

		final ImageButton flechaIzq = findViewById(R.id.flechaIzqRecompensa);
		flechaIzq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nImatge--;
				// Left from 1 reaches 0 when a reward image exists, and left from 0 gives -1,
				// which wraps to 69. Without one, 1 wraps straight to 69.
				if(nImatge < nImagenMin){
					if(imatgeRecompensa != null){ //He llegado el final y vuelvo a mostrar la imagen de recompensa.
						if(nImatge < 0){ //Vengo de la imagen de recompensa y voy a la ultima.
							nImatge=nImagenMax;
						}else{ //Paso de la primera a la imagen de recompensa.
							nImatge=0;
						}
					}else{ //Voy al final, seguro.
						nImatge=nImagenMax;
					}
				}
				loadImage(viewFoto);

				if(imatgeAct.equals(imatgeRecompensa) && nImatge != 0){ //Si no me he quedado en ninguna imagen y he llegado a la de recompensa, Vuelvo a ir a la izquierda.
					flechaIzq.callOnClick();
				}
			}
		});
		
		// The helper is opened before Recompensa wraps it. Both the suggestion list and the name
		// check on OK go through recompensa.
		dbh = new DBHelper(RecompensaActivity.this);
		dbh.open();
		recompensa = new Recompensa(dbh);
		
		// Conjunto de datos para la lista desplegable.
	    List<String> nombresRecompensasPerfil = recompensa.nombreRecompensas();
		
	    // Enlanzamos los datos con la lista desplegable.
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, nombresRecompensasPerfil);
	    
	    // Empezamos a analizar el texto introducido desde el primer caracter.
		textNombre.setThreshold(1);
		
		textNombre.setAdapter(adapter);
		
		if(MainActivity.ACTION_EDITAR.equals(getIntent().getAction())){
			Bundle reicieveParams = getIntent().getExtras();

			idRecompensaPerfil = reicieveParams.getInt("recompensaPerfil_id");
			idRecompensa = reicieveParams.getInt("recompensa_id");
			String puntos = String.valueOf(reicieveParams.getInt("punts"));

			imatgeAct = reicieveParams.getString("imatge");
			imatgeRecompensa = imatgeAct;
			nombreRecompensa = reicieveParams.getString("nom");

			textNombre.setText(nombreRecompensa);
			textPuntos.setText(puntos);

			delete.setVisibility(View.VISIBLE);

			changeImageView(viewFoto);
		}else{
			// No image is loaded here, so the view keeps the layout's image until an arrow or a
			// suggestion changes it. imatgeAct already holds "r_1", which OK returns if nothing is
			// chosen.
			delete.setVisibility(View.INVISIBLE);
			nImatge = 1;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recompensa, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_ok){

			final EditText textNombre = findViewById(R.id.nombreRecompensa);
			final EditText textPuntos = findViewById(R.id.puntosRecompensa);

			Intent intent = new Intent();
			String nom = textNombre.getText().toString();

			// The action test must come first, since nombreRecompensa is set only in edit mode and
			// the short-circuit keeps it from being read as null. Renaming to another existing
			// name is refused; -1 from existeNombre means the name is free. New rewards are not
			// checked here.
			if(MainActivity.ACTION_EDITAR.equals(getIntent().getAction()) && !nombreRecompensa.equals(nom) && (recompensa.existeNombre(nom) != -1)){ //Si estoy editando y me he querido cambiar el nombre
				//por uno que ya existe...no lo dejo.
				AlertDialog.Builder builder = new AlertDialog.Builder(RecompensaActivity.this);
				builder.setTitle(R.string.titulo_nombre_recompensa_repetido).setMessage(R.string.mensaje_nombre_recompensa_repetido);
				builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id)
	                {
	                }
				});
	            AlertDialog dialog = builder.create();
	            dialog.show();
			}else{
			
				try{
					// Empty, non-numeric or out-of-int-range points throw here and show the
					// invalid-values dialog without closing.
					int puntos = Integer.valueOf(textPuntos.getText().toString());
	
					// The save result carries recompensa_id, not recompensaPerfil_id. For a new
					// reward it stays 0.
					intent.putExtra("recompensa_id", idRecompensa);
					intent.putExtra("nom", nom);
					intent.putExtra("punts", puntos);
					intent.putExtra("imatge", imatgeAct);
	
					setResult(RESULT_OK, intent);
					finish();
				}catch (Exception e) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RecompensaActivity.this);
					builder.setTitle(R.string.titulo_valores_incorrectos).setMessage(R.string.mensaje_valores_incorrectos);
					builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id)
		                {
		                }
					});
		            AlertDialog dialog = builder.create();
		            dialog.show();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public void changeImageView(ImageView viewFoto){
		try{
			
			// Every name is looked up as a drawable resource; reward images are never read from
			// files. Failures are swallowed, leaving the view as it was.
			int res_imagen = getResources().getIdentifier("drawable/" + imatgeAct, null, getPackageName());
			viewFoto.setImageResource(res_imagen);
			
		}catch (Exception e) {
			
		}
	}

	private void loadImage(ImageView viewFoto){
		String nomImatge;

		if(nImatge == 0){ //Significa que estoy mostrando la imagen de Recompensa
			nomImatge = imatgeRecompensa;
		}else{
			nomImatge = "r_" + nImatge;
		}

		imatgeAct = nomImatge;

		// Skipping the refresh avoids briefly showing an image the arrow handler is about to step
		// past.
		if(!imatgeAct.equals(imatgeRecompensa) || nImatge == 0){ //Si la imagen no es la de Recompensa o es el usuario el que selecciona la imagen de Recompensa...
			changeImageView(viewFoto);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbh.close();
	}
}
