package uoc.edu.tfc.calendarrewards;

import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PerfilActivity extends AppCompatActivity {

	private static final String NOM_IMATGE_DEFECTE = "perfil.jpeg";
	private static final int SELECT_FILE = 1;
	private static final String NOM_DIRECTORI_IMATGES = "Images";
	private static final String EXTENSIO_IMATGES = ".jpeg";
	
	private int idPerfil;
	private String imatgePerfil;
	private String imatgeAct = "p_1";
	private int nImatge = 0;
	private final int nImagenMin = 1;
	private final int nImagenMax = 6;
	
	
	private final String INICIO_NOMBRE_IMAGENES = "p_";
	private final String NOMBRE_EJEMPLO = "ejemplo";

	private Bitmap imagenGaleria;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfil);
		

		 Toolbar toolbar = findViewById(R.id.toolbar);
	        setSupportActionBar(toolbar);

		final EditText textNombre = findViewById(R.id.nombrePerfil);
		final EditText textEdad = findViewById(R.id.edadPerfil);
		final ImageView viewFoto = findViewById(R.id.fotoPerfil);
		 toolbar.setNavigationOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Handle the back button event
	            	setResult(RESULT_CANCELED);	
            		finish();
	            }
	        });
		final Button delete = findViewById(R.id.deletePerfil);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PerfilActivity.this);
				builder.setTitle(R.string.titulo_eliminar_perfil).setMessage(R.string.mensaje_eliminar_perfil);
				builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    	Intent delete = new Intent();
                    	delete.putExtra("perfil_id", idPerfil);
                    	
                    	// Result code 2 differs from RESULT_OK and RESULT_CANCELED, letting the
                    	// caller tell a delete, carrying only perfil_id, from a save.
                    	setResult(2, delete);	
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

		final ImageButton flechaDcha = findViewById(R.id.flechaDchaPerfil);
		flechaDcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nImatge++;
				// Index 0 is the profile image and 1..6 are the built-in "p_" images. Past 6 the
				// cycle returns to 0 only when a profile image exists, otherwise to 1.
				if(nImatge > nImagenMax){
					if(imatgePerfil != null){ //He llegado al final y vuelvo a mostrar la imagen de perfil.
						nImatge=0;
					}else{ //No hay imagen de perfil, vuelvo a la primera.
						nImatge=1;
					}
				}
				loadImage(viewFoto);

				// A built-in image equal to the stored profile image is skipped by stepping again.
				// With imatgePerfil "p_3", moving right from 2 lands on 4. This happens at most
				// once, since only one name can match. Index 0 is excluded so the profile image
				// itself stays reachable.
				if(imatgeAct.equals(imatgePerfil) && nImatge != 0){ //Si no me he quedado en ninguna imagen y he llegado a la de Perfil, Vuelvo a ir a la derecha.
					flechaDcha.callOnClick();
				}
			}
		});

		final ImageButton flechaIzq = findViewById(R.id.flechaIzqPerfil);
		flechaIzq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nImatge--;
				// Left from 1 reaches 0 when a profile image exists, and left from 0 gives -1,
				// which wraps to 6. Without a profile image, 1 wraps straight to 6.
				if(nImatge < nImagenMin){
					if(imatgePerfil != null){ //He llegado el final y vuelvo a mostrar la imagen de perfil.
						if(nImatge < 0){ //Vengo de la imagen de Perfil y voy a la ultima.
							nImatge=nImagenMax;
						}else{ //Paso de la primera a la imagen de perfil.
							nImatge=0;
						}
					}else{ //Voy al final, seguro.
						nImatge=nImagenMax;
					}
				}
				loadImage(viewFoto);

				if(imatgeAct.equals(imatgePerfil) && nImatge != 0){ //Si no me he quedado en ninguna imagen y he llegado a la de Perfil, Vuelvo a ir a la izquierda.
					flechaIzq.callOnClick();
				}
			}
		});
		
		final ImageButton imagen = findViewById(R.id.imagenGaleria);
		imagen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrirGaleria(viewFoto);
			}
		});

		if(MainActivity.ACTION_EDITAR.equals(getIntent().getAction())){
			Bundle reicieveParams = getIntent().getExtras();

			idPerfil = reicieveParams.getInt("perfil_id");
			String edat = String.valueOf(reicieveParams.getInt("edat"));

			imatgeAct = reicieveParams.getString("imatge");
			imatgePerfil = imatgeAct;
			// Edit mode: index 0 shows the stored image, which the arrows come back to.
			nImatge = 0;

			textNombre.setText(reicieveParams.getString("nom"));
			textEdad.setText(edat);

			delete.setVisibility(View.VISIBLE);

			changeImageView(viewFoto);
		}else{
			delete.setVisibility(View.INVISIBLE);
			// New profile: index 1 matches the initial imatgeAct "p_1", and without a profile
			// image the arrows cycle only through 1..6.
			nImatge = 1;
			changeImageView(viewFoto);
		}
		// Cleared so OK keeps the current image unless a gallery image is picked in this session.
		imagenGaleria = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_perfil, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_ok){
			String nomImatge = NOM_IMATGE_DEFECTE;

			final EditText textNombre = findViewById(R.id.nombrePerfil);
			final EditText textEdad = findViewById(R.id.edadPerfil);

			Intent intent = new Intent();
			String nom = textNombre.getText().toString();
			// imagenGaleria is set while the picked gallery image is shown. An arrow clears it, so OK
			// then returns the image the arrows moved to.
			if(imagenGaleria != null) {
				 //Si existe la imagen guardada, la guardamos con el nombre de la persona
		        try {
		        	// The file name comes from the person's name, lowercased. Spaces, accented
		        	// vowels, hyphens, apostrophes, dots, commas, ampersands, exclamation marks and
		        	// slashes are dropped, not replaced, so "José-María" becomes "josmara.jpeg". A
		        	// name that reduces to a file another picture uses gets a number, as "ana1.jpeg",
		        	// and an empty name gives ".jpeg".
		        	nomImatge = nom.toLowerCase();
		        	//No ponemos espacios, acentos, guiones...
		        	nomImatge = nomImatge.replace(" ", "");
		        	nomImatge = nomImatge.replace("á", "");
		        	nomImatge = nomImatge.replace("é", "");
		        	nomImatge = nomImatge.replace("í", "");
		        	nomImatge = nomImatge.replace("ó", "");
		        	nomImatge = nomImatge.replace("ú", "");
		        	nomImatge = nomImatge.replace("-", "");
		        	nomImatge = nomImatge.replace("à", "");
		        	nomImatge = nomImatge.replace("è", "");
		        	nomImatge = nomImatge.replace("ì", "");
		        	nomImatge = nomImatge.replace("ò", "");
		        	nomImatge = nomImatge.replace("ù", "");
		        	nomImatge = nomImatge.replace("'", "");
		        	nomImatge = nomImatge.replace(".", "");
		        	nomImatge = nomImatge.replace(",", "");
		        	nomImatge = nomImatge.replace("&", "");
		        	nomImatge = nomImatge.replace("!", "");
		        	nomImatge = nomImatge.replace("/", "");
		        } catch (final Exception e) {
		        	// Si falla, se usa el nombre tal como haya quedado.
		        } finally{
		        	// The extension is added in finally, so it is appended even if the cleanup
		        	// above throws. The profile's own file, or the one an OK refused for its age
		        	// wrote, is written again.
		        	String base = nomImatge;
		        	for (int n = 1; new File(getFilesDir(), nomImatge + EXTENSIO_IMATGES).exists()
		        			&& !(nomImatge + EXTENSIO_IMATGES).equals(imatgePerfil)
		        			&& !(nomImatge + EXTENSIO_IMATGES).equals(imatgeAct); n++) {
		        		nomImatge = base + n;
		        	}
		        	nomImatge += EXTENSIO_IMATGES; // Ponemos la extension.
		        }
		        
		        // The image is saved and imatgeAct switched before the age is parsed. An invalid
		        // age still leaves the file written, and a second OK writes it again.
		        guardarImagen(nomImatge, imagenGaleria);
		        imatgeAct = nomImatge;
			}
	        
			try{
				// Empty text, non-digits or values beyond int range throw here. That shows the
				// invalid-values dialog and keeps the activity open.
				int edat = Integer.valueOf(textEdad.getText().toString());

				intent.putExtra("perfil_id", idPerfil);
				intent.putExtra("nom", nom);
				intent.putExtra("edat", edat);
				intent.putExtra("imatge", imatgeAct);

				setResult(RESULT_OK, intent);
				finish();
			}catch (Exception e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PerfilActivity.this);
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
		return super.onOptionsItemSelected(item);
	}

	public void changeImageView(ImageView viewFoto){
		// Any failure, including a null imatgeAct, is swallowed and leaves the current image in
		// place.
		try{
			
			// Names starting with "p_", and "ejemplo", are drawable resources. Any other name is
			// read as a file in the internal files directory, the same one guardarImagen writes
			// to. A saved name starting with "p_" would be looked up as a drawable instead.
			if(imatgeAct.startsWith(INICIO_NOMBRE_IMAGENES) || 
					imatgeAct.equals(NOMBRE_EJEMPLO)){ //La muestro de la carpeta DRAWABLE.
				int res_imagen = getResources().getIdentifier("drawable/" + imatgeAct, null, getPackageName());
				viewFoto.setImageResource(res_imagen);
			}else{
				ContextWrapper cw = new ContextWrapper(getApplicationContext());
				String pathImatge = cw.getFilesDir().getPath() + "/" + imatgeAct;
				File imageFile = new File(pathImatge);
				// A missing file leaves the view unchanged.
				if(imageFile.exists()){
					try{//Añado el marco redondeado a la imagen.
						// The rounded, bordered version is tried first. If that throws, the same
						// file is shown without the frame.
						Bitmap originalBitmap = ImageUtils.getInstance().getCompressedBitmap(pathImatge);
						RoundedBitmapDrawable drawable = ImageUtils.getInstance().createRoundedBitmapDrawableWithBorder(PerfilActivity.this, originalBitmap);
						viewFoto.setImageDrawable(drawable);
					}catch (Exception e2) {//Si falla cargo la foto sin marco y ya está.
						Bitmap originalBitmap = ImageUtils.getInstance().getCompressedBitmap(pathImatge);
						viewFoto.setImageBitmap(originalBitmap);
					}
				}
			}
		}catch (Exception e) {
			
		}
	}

	private void loadImage(ImageView viewFoto){
		String nomImatge;

		// The arrow handlers set 0 only while imatgePerfil is non-null, so imatgeAct is not null
		// after this.
		if(nImatge == 0){ //Significa que estoy mostrando la imagen de Perfil
			nomImatge = imatgePerfil;
		}else{
			nomImatge = INICIO_NOMBRE_IMAGENES + nImatge;
		}
		
		imatgeAct = nomImatge;
		imagenGaleria = null;

		// Skipping the refresh avoids briefly showing an image the arrow handler is about to step
		// past.
		if(!imatgeAct.equals(imatgePerfil) || nImatge == 0){ //Si la imagen no es la de Perfil o es el usuario el que selecciona la imagen de Perfil...
			changeImageView(viewFoto);
		}
	}
	
	// Método para abrir la galería
    public void abrirGaleria(View v) {
    	
    	try{
    		Intent intent = new Intent();
    		intent.setType("image/*");
    		intent.setAction(Intent.ACTION_GET_CONTENT);
    		startActivityForResult(Intent.createChooser(intent,
    					getResources().getString(R.string.abrir_galeria)), SELECT_FILE);   		 
    	}catch(Exception e){
    	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap bm = null;
        // Only requestCode and a non-null data are checked; resultCode is not.
        if (data != null && requestCode == SELECT_FILE) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                try {
                	String nomImatge = NOM_IMATGE_DEFECTE;
                	
                    InputStream is = getContentResolver().openInputStream(selectedImage);
                    bm = BitmapFactory.decodeStream(is);
                    is.close();
                    
                    ImageView mImg = findViewById(R.id.fotoPerfil);
        	        
                    // The decoded bitmap is kept for OK and also written at once as "perfil.jpeg",
                    // so the preview loads it from the files directory. That name does not start
                    // with "p_", so changeImageView reads it as a file.
                    imagenGaleria = bm; //Guardamos la imagen para luego si la confirman cambiar el nombre y guardarla en el OK
                    
                    guardarImagen(nomImatge, bm);
                    
                	imatgeAct = nomImatge;
        			changeImageView(mImg);
        				
                } catch (Exception e) {
                }
            }
        }
    }
    
	//Metodo que guarda la imagen en una ruta.
    private String guardarImagen(String nombre, Bitmap imagen)  {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File myPath = null;
        try {
            // Crea la imagen de tipo jpeg con el nombre indicado.
            myPath = new File(cw.getFilesDir().getPath(), nombre);
            FileOutputStream fos = new FileOutputStream(myPath);
            // Usamos el método compress de Bitmap para guardar el JPEG.
            imagen.compress(Bitmap.CompressFormat.JPEG, 15, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myPath.getAbsolutePath();
    }
}
