/*
 * Binds a cursor of rewards to RecyclerView rows showing name, score and a drawable image, and
 * turns taps and rightward swipes on a row into callbacks carrying that row's reward-profile id.
 * Binding and id lookup share one cursor and each moves it to the position it needs before
 * reading, so neither relies on where the other left it. Swipe detection keeps the press
 * coordinates in adapter-level fields shared by all rows. A new cursor is installed through
 * swapCursor, which redraws the whole list.
 */
package uoc.edu.tfc.calendarrewards;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * Adaptador que permite mostrar en la vista de Recompensas la lista de recompensas.
 *
 */
public class AdaptadorRecompensas extends RecyclerView.Adapter<AdaptadorRecompensas.ViewHolder> {

    interface OnItemClickListener {
        void onClick(AdaptadorRecompensas.ViewHolder holder, int idRecompensaPerfil);
    }
    interface OnSlidingRightListener {
        void onSlideRight(AdaptadorRecompensas.ViewHolder holder, int idRecompensaPerfil);
    }

    private final Context contexto;
    private Cursor items;
    public OnItemClickListener escucha;
    public OnSlidingRightListener escuchaSlide;
    /**
     * Minimum horizontal travel, in the touch event's pixel coordinates, between press and release
     * for a gesture to count as a swipe.
     */
    static final int DELTA = 50;
    /**
     * Starting at NaN means a release without a recorded press compares false against both
     * thresholds and fires nothing.
     */
    float historicX = Float.NaN, historicY = Float.NaN;


    // Índices de cada columna en la consulta de recompensas
    interface ConsultaRecompensas {
        /**
         * Positions must match the column order of the query that produced the cursor; the id
         * handed to listeners comes from column 0, not from the reward id in column 1.
         */
        int ID_RECOMPENSA_PERFIL    = 0;
        int ID_RECOMPENSA           = 1;
        int NOMBRE                = 2;
        int PUNTUACION            = 3;
        int IMAGEN                = 4;
    }

    public AdaptadorRecompensas(Context contexto, OnItemClickListener escucha, OnSlidingRightListener escuchaSlide, Cursor data){
        this.contexto = contexto;
        this.escucha = escucha;
        this.escuchaSlide=escuchaSlide;
        items = data;
    }

    /**
     * Método para recuperar el identificador de una recompensa dada
     */
    private int obtenerIdRecompensa(int posicion) {
        // Returns -1 when there is no cursor or the position is outside it, for example the
        // NO_POSITION value getAdapterPosition gives for a row being removed.
        return (items != null && items.moveToPosition(posicion)) ?
                items.getInt(ConsultaRecompensas.ID_RECOMPENSA_PERFIL) : -1;
    }

    // Creamos la view del adaptador
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_recompensa, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String s;

        items.moveToPosition(position);

        s = items.getString(ConsultaRecompensas.NOMBRE);
        holder.viewNombre.setText(s);

        s = items.getString(ConsultaRecompensas.PUNTUACION);
        holder.viewPuntuacion.setText(s);

        s=items.getString(ConsultaRecompensas.IMAGEN);
        // The image column holds a drawable name; the "drawable/" prefix supplies the resource
        // type, which is why the type argument can be null.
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
        // A null cursor is ignored and the current one kept; the previous cursor is not closed
        // here.
        if (nuevoCursor != null){
            items = nuevoCursor;
            notifyDataSetChanged();
        }
    }

    public Cursor getCursor(){
        return this.items;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {

        public TextView viewNombre;
        public TextView viewPuntuacion;
        public ImageView viewFoto;

        public ViewHolder(View v){

            super(v);

            viewNombre = v.findViewById(R.id.nombreRecompensa);
            viewPuntuacion = v.findViewById(R.id.puntuacionRecompensa);
            viewFoto = v.findViewById(R.id.fotoRecompensa);

            // Clicks simples
            v.setOnClickListener(this);

            // Deslizamiento
            v.setOnTouchListener(this);
        }

        @Override
        public void onClick(View view) {
            escucha.onClick(ViewHolder.this, obtenerIdRecompensa(getAdapterPosition()));
        }

        // Método que escucha los eventos de tocar y deslizar hacia la derecha
        @Override
        public boolean onTouch( View v, MotionEvent event ) {
            boolean forwarded = false;

            // Evento tocar
            try {
                switch ( event.getAction() ) {
                    case MotionEvent.ACTION_DOWN: {
                        historicX = event.getX();
                        historicY = event.getY();
                        break;
                    }
                    // Evento deslizar hacia la derecha
                    case MotionEvent.ACTION_UP: {
                        // Example: a press at x=100 and a release at x=160 give 60 > 50 and fire
                        // onSlideRight; a release at 130 gives 30 and fires nothing; a release at
                        // 40 gives -60, a left swipe, which is also ignored.
                        if (event.getX() - historicX < -DELTA) {
                            break;
                        }

                        if (event.getX() - historicX > DELTA) {
                            escuchaSlide.onSlideRight(ViewHolder.this, obtenerIdRecompensa(getAdapterPosition()));
                            // Returning true consumes the release, so the view's own touch
                            // handling never sees it and the row's click does not also fire; in
                            // every other case false lets the view process the event and produce
                            // ordinary clicks.
                            forwarded = true;
                            break;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
            }

            return forwarded;
        }

    }

}
