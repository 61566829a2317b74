package uoc.edu.tfc.calendarrewards;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 *
 * Adaptador que permite mostrar en la vista de Perfiles la lista de perfiles de cada usuario.
 *
 */
public class AdaptadorPerfiles extends RecyclerView.Adapter<AdaptadorPerfiles.ViewHolder> {

    /**
     * Receives the row's holder and profile id. The id is -1 when the row no longer has a cursor
     * position.
     */
    interface OnItemClickListener {
        void onClick(AdaptadorPerfiles.ViewHolder holder, int idPerfil);
    }
    interface OnItemLongClickListener {
        void onLongClick(AdaptadorPerfiles.ViewHolder holder, int idPerfil);
    }


    private final Context contexto;
    private Cursor items;
    private OnItemClickListener escucha;
    private OnItemLongClickListener escuchaLong;
    /**
     * Image names that start with this prefix, or equal NOMBRE_EJEMPLO, are drawable resources.
     * Any other name is a file in the app's files directory.
     */
    private final String INICIO_NOMBRE_IMAGENES = "p_";
    private final String NOMBRE_EJEMPLO = "alex";


    // Índices de cada columna en la consulta de perfiles
    interface ConsultaPerfiles {
        /**
         * These indices must follow the column order of the query that builds the cursor. Columns
         * are read by index, so a reordered SELECT shows the wrong data without any error.
         */
        int ID_PERFIL     = 0;
        int NOMBRE          = 1;
        int EDAD         = 2;
        int IMAGEN      = 3;
        int PUNTUACION=4;
    }

    /**
     * Método para recuperar el identificador de un perfil dado
     */
    private int obtenerIdPerfil(int posicion) {
        // Moves the shared cursor. Returns -1 when there is no cursor or the position is outside
        // 0..count-1, as with NO_POSITION while a row is being removed.
        return (items != null && items.moveToPosition(posicion)) ?
                items.getInt(ConsultaPerfiles.ID_PERFIL) : -1;
    }

    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView viewNombre;
        public TextView viewPuntuacion;
        public ImageView viewFoto;

        public ViewHolder (View v) {

            super (v);

            viewNombre = v.findViewById(R.id.nombre);
            viewPuntuacion = v.findViewById(R.id.puntuacion);
            viewFoto = v.findViewById(R.id.foto);

            // Clicks simples
            v.setOnClickListener(this);

            // Clicks largos
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            escucha.onClick(ViewHolder.this, obtenerIdPerfil(getAdapterPosition()));
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no simple click follows it.
            escuchaLong.onLongClick(ViewHolder.this, obtenerIdPerfil(getAdapterPosition()));
            return true;
        }
    }

    public AdaptadorPerfiles(Context contexto, OnItemClickListener escucha, OnItemLongClickListener escuchaLong, Cursor data) {
        this.contexto = contexto;
        this.escucha = escucha;
        this.escuchaLong=escuchaLong;
        items = data;
    }

    // Creamos la view del adaptador
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_perfil, parent, false);
        return new ViewHolder(v);

    }

    // Asociar la funcionalidad y los datos a cada view
    @Override
    public void onBindViewHolder(AdaptadorPerfiles.ViewHolder holder, int position) {
        String s;

        // Every column read below depends on this move, because obtenerIdPerfil also repositions
        // the cursor.
        items.moveToPosition(position);


        s = items.getString(ConsultaPerfiles.NOMBRE);
        holder.viewNombre.setText(s);

        s = items.getString(ConsultaPerfiles.PUNTUACION);
        holder.viewPuntuacion.setText(s);

        // Obtenemos de cada registro el nombre de la imagen del perfil (puede estar en GALERIA o de PERFILPOS)
        s=items.getString(ConsultaPerfiles.IMAGEN);

        // The image column must not be null here.
        if ((s.startsWith(INICIO_NOMBRE_IMAGENES))||(s.equals(NOMBRE_EJEMPLO))) {
            // Si es un perfil POS
            int res_imagen = contexto.getResources ().getIdentifier (
                    "drawable/" + s,
                    null,
                    contexto.getPackageName ());

            try {
                holder.viewFoto.setImageResource (res_imagen);
            } catch (Exception e) {
            }
        } else {
            // Si el perfil es de GALERIA

            // Tenemos que encontrar la carpeta donde se guarda
            ContextWrapper cw = new ContextWrapper (contexto);

            // For example, "foto.jpg" becomes "<files dir>/foto.jpg".
            String pathImatge=cw.getFilesDir ().getPath () + "/"+s;

            File imageFile = new File(pathImatge);
            // When the file is missing, viewFoto is cleared, so a recycled row shows no other photo.
            if (!imageFile.exists()){
                //Si no existe la imagen, es que se eliminó la aplicación o bien era una imagen no JPEG
                holder.viewFoto.setImageDrawable (null);
            }else{
                // Mostramos la imagen dentro de un círculo
                try {
                    Bitmap imatge_perfil = ImageUtils.getInstance ().getCompressedBitmap (pathImatge);
                    RoundedBitmapDrawable imagen = ImageUtils.getInstance ().createRoundedBitmapDrawableWithBorder (contexto, imatge_perfil);
                    holder.viewFoto.setImageDrawable (imagen);
                }catch(Exception e){
                    // Shows the plain bitmap without the circle or border, decoding the file a
                    // second time.
                    Bitmap imatge_perfil = ImageUtils.getInstance ().getCompressedBitmap (pathImatge);
                    holder.viewFoto.setImageBitmap (imatge_perfil);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.getCount() : 0);
    }

    public void swapCursor(Cursor nuevoCursor)   {
        // A null cursor is ignored and the current one stays. The replaced cursor is not closed
        // here, so its owner must close it.
        if (nuevoCursor != null) {
            items = nuevoCursor;
            notifyDataSetChanged();
        }
    }

    public Cursor getCursor () {
        return this.items;
    }
}
