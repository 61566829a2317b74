/*
 * Binds a cursor of tasks to RecyclerView rows showing name, score and a drawable image, and
 * reports a tap on a row to the listener with that row's calendar-task id. The id lookup and
 * onBindViewHolder both move the shared cursor to the position they need before reading it. A
 * replacement cursor arrives through swapCursor, which refreshes every row.
 */
package uoc.edu.tfc.calendarrewards;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * Adaptador que permite mostrar en la vista de Tareas la lista de tareas.
 *
 */
public class AdaptadorTareas extends RecyclerView.Adapter<AdaptadorTareas.ViewHolder> {

    interface OnItemClickListener {
        void onClick(AdaptadorTareas.ViewHolder holder, int idTarea);
    }

    private final Context contexto;


    private Cursor items;
    private OnItemClickListener escucha;


    // Índices de cada columna en la consulta de tareas
    interface ConsultaTareas {
        /**
         * Must follow the column order of the task query; the id reported on a click is column 0,
         * ID_TASCA_CALENDARI, not ID_TASCA.
         */
        int ID_TASCA_CALENDARI          = 0;
        int ID_TASCA                    = 1;
        int NOMBRE                      = 2;
        int PUNTUACION                  = 3;
        int IMAGEN                      = 4;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView viewNombre;
        public TextView viewPuntuacion;
        public ImageView viewFoto;

        public ViewHolder(View v){

            super(v);

            viewNombre = v.findViewById(R.id.nombreTarea);
            viewPuntuacion = v.findViewById(R.id.puntuacionTarea);
            viewFoto = v.findViewById(R.id.fotoTarea);

            // Clicks simples
            v.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so the id matches the row's current place even
            // after items move.
            escucha.onClick(ViewHolder.this, obtenerIdTarea(getAdapterPosition()));
        }
    }

    /**
     * Método para recuperar el identificador de una tarea dada
     */
    private int obtenerIdTarea (int posicion) {
        // Gives -1 when the cursor is null or the position cannot be reached, such as NO_POSITION
        // for a row already leaving the list.
        return (items != null && items.moveToPosition(posicion)) ?
                items.getInt(ConsultaTareas.ID_TASCA_CALENDARI) : -1;
    }

    public AdaptadorTareas(Context contexto, OnItemClickListener escucha, Cursor data){
        this.contexto = contexto;
        this.escucha = escucha;
        items = data;
    }

    // Creamos la view del adaptador
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /*
            Llamamos al layout
         */
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_tarea, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String s;

        items.moveToPosition(position);

        s = items.getString(ConsultaTareas.NOMBRE);
        holder.viewNombre.setText(s);

        // The score is read as text so it can go straight into the TextView.
        s = items.getString(ConsultaTareas.PUNTUACION);
        holder.viewPuntuacion.setText(s);

        // Obtenemos de cada registro el nombre de la imagen de la tarea
        s=items.getString(ConsultaTareas.IMAGEN);
        // The stored image name is resolved as a drawable of this package; the resource type comes
        // from the "drawable/" prefix rather than the null type argument.
        int res_imagen = contexto.getResources ().getIdentifier (
                "drawable/" + s,
                null,
                contexto.getPackageName ());

        holder.viewFoto.setImageResource(res_imagen);
    }

    @Override
    public int getItemCount() {
        return (items != null ? items.getCount() : 0);
    }

    public void swapCursor(Cursor nuevoCursor) {
        // A null argument keeps the current cursor; the old cursor is not closed here.
        if (nuevoCursor != null){
            items = nuevoCursor;
            notifyDataSetChanged();
        }
    }

    public Cursor getCursor(){
        return this.items;
    }


}
