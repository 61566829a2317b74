/*
 * Shows the tasks assigned on a calendar as rows with a name, an image and seven star buttons, one
 * per weekday, each lit when its flag column in the cursor holds 1. Tapping a row calls the item
 * listener with the row's calendar-task id, while tapping a star calls the star listener with the
 * button itself, that id and a day number from 1 to 7. Every lookup repositions the one shared
 * cursor before reading, so binding and click handling can interleave. The adapter sets star
 * images only while binding, so changed flags appear once swapCursor delivers a new cursor.
 */
package uoc.edu.tfc.calendarrewards;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 *
 * Adaptador que permite mostrar en la vista en la que se añadirán las tareas al calendario la lista de tareas.
 *
 */
public class AdaptadorTareasCalendario extends RecyclerView.Adapter<AdaptadorTareasCalendario.ViewHolder> {

    interface OnItemClickListener {
        void onClick(AdaptadorTareasCalendario.ViewHolder holder, int idTascaCalendari);
    }
    interface OnStarClickListener {
        /**
         * Receives the tapped button so the handler can change its image directly, plus the
         * calendar-task id and the day, 1 for DL up to 7 for DG.
         */
        void onClick(ImageButton imageButton,int idTascaCalendari, int dia);
    }


    private final Context contexto;
    private Cursor items;
    private OnItemClickListener escucha;
    private OnStarClickListener escuchaStar;
    private int dia;


    // Índices de cada columna en la consulta de tareas del calendario
    interface ConsultaTareasCalendario {
        /**
         * Indices must match the column order of the calendar query; columns 5 to 11 hold one flag
         * per day, in the same order as the buttons DL through DG.
         */
        int ID_TASCACALENDARI   =  0;
        int ID_PERFIL           =  1;
        int ID_TASCA            =  2;
        int NOMBRE              =  3;
        int IMAGEN              =  4;
        int OK_DL               =  5;
        int OK_DT               =  6;
        int OK_DC               =  7;
        int OK_DJ               =  8;
        int OK_DV               =  9;
        int OK_DS               =  10;
        int OK_DG               =  11;

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView viewNombre;
        public ImageView viewFoto;
        public ImageButton viewDl;
        public ImageButton viewDt;
        public ImageButton viewDc;
        public ImageButton viewDj;
        public ImageButton viewDv;
        public ImageButton viewDs;
        public ImageButton viewDg;

        public ViewHolder(View v){
            super(v);

            viewNombre = v.findViewById(R.id.nombreCal);
            viewFoto = v.findViewById(R.id.fotoCal);
            viewDl = v.findViewById(R.id.DL);
            viewDt = v.findViewById(R.id.DT);
            viewDc = v.findViewById(R.id.DC);
            viewDj = v.findViewById(R.id.DJ);
            viewDv = v.findViewById(R.id.DV);
            viewDs = v.findViewById(R.id.DS);
            viewDg = v.findViewById(R.id.DG);

            // Each star passes a fixed day number, DL 1, DT 2, DC 3, DJ 4, DV 5, DS 6, DG 7,
            // matching the order of the OK_ columns.
            viewDl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is looked up at click time from getAdapterPosition, so it follows the
                    // row if items move, and is -1 if the row no longer has a position.
                    escuchaStar.onClick(viewDl, obtenerIdTascaCalendari(getAdapterPosition()), 1);
                }
            });
            viewDt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    escuchaStar.onClick(viewDt, obtenerIdTascaCalendari(getAdapterPosition()), 2);
                }
            });
            viewDc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    escuchaStar.onClick(viewDc, obtenerIdTascaCalendari(getAdapterPosition()), 3);
                }
            });
            viewDj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    escuchaStar.onClick(viewDj, obtenerIdTascaCalendari(getAdapterPosition()), 4);
                }
            });
            viewDv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    escuchaStar.onClick(viewDv, obtenerIdTascaCalendari(getAdapterPosition()), 5);
                }
            });
            viewDs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    escuchaStar.onClick(viewDs, obtenerIdTascaCalendari(getAdapterPosition()), 6);
                }
            });
            viewDg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    escuchaStar.onClick(viewDg, obtenerIdTascaCalendari(getAdapterPosition()), 7);
                }
            });
            // Taps on a star are handled by that button and do not reach this row listener; taps
            // elsewhere on the row do.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            escucha.onClick(ViewHolder.this, obtenerIdTascaCalendari(getAdapterPosition()));
        }
    }

    /**
     * Método para recuperar el identificador de una tarea del calendario dada
     */
    private int obtenerIdTascaCalendari(int posicion) {
        // Returns -1 when the cursor is null or moveToPosition fails, for example for NO_POSITION.
        return (items != null && items.moveToPosition(posicion)) ?
                items.getInt(ConsultaTareasCalendario.ID_TASCACALENDARI) : -1;
    }

    /**
     * Método para recuperar el identificador de la tarea del calendario en la posición dada
     */
    private int obtenerIdDiaCalendari(int posicion) {
        return (items != null && items.moveToPosition(posicion)) ?
                items.getInt(ConsultaTareasCalendario.ID_TASCACALENDARI) : -1;
    }



    /**
     * Here the star listener comes before the item listener, so callers must pass them in that
     * order.
     */
    public AdaptadorTareasCalendario(Context contexto, OnStarClickListener escuchaStar, OnItemClickListener escucha, Cursor data){
        this.contexto = contexto;
        this.escuchaStar=escuchaStar;
        this.escucha = escucha;
        items = data;
    }

    // Creamos la view del adaptador
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lista_tareacalendario, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String s;

        // Positions the shared cursor on this row; every column read below depends on it.
        items.moveToPosition(position);

        s = items.getString(ConsultaTareasCalendario.NOMBRE);
        holder.viewNombre.setText(s);

        s=items.getString(ConsultaTareasCalendario.IMAGEN);
        int res_imagen = contexto.getResources ().getIdentifier (
                "drawable/" + s,
                null,
                contexto.getPackageName ());


        holder.viewFoto.setImageResource(res_imagen);

        // Both star drawables are resolved by name on each bind and reused for all seven buttons.
        int res_imagen_si = contexto.getResources ().getIdentifier (
                "drawable/" + "star_on",
                null,
                contexto.getPackageName ());

        int res_imagen_no = contexto.getResources ().getIdentifier (
                "drawable/" + "star_off",
                null,
                contexto.getPackageName ());




        // Only the value 1 lights a star; any other value shows star_off, and since every button
        // is set on each bind a recycled row never keeps a star from its previous item.
        int ok=items.getInt(ConsultaTareasCalendario.OK_DL);

        if (ok ==1){
            holder.viewDl.setImageResource(res_imagen_si);
        }else{
            holder.viewDl.setImageResource(res_imagen_no);
        }

        ok=items.getInt(ConsultaTareasCalendario.OK_DT);
        if (ok ==1){
            holder.viewDt.setImageResource(res_imagen_si);
        }else{
            holder.viewDt.setImageResource(res_imagen_no);
        }

        ok=items.getInt(ConsultaTareasCalendario.OK_DC);
        if (ok ==1){
            holder.viewDc.setImageResource(res_imagen_si);
        }else{
            holder.viewDc.setImageResource(res_imagen_no);
        }

        ok=items.getInt(ConsultaTareasCalendario.OK_DJ);
        if (ok ==1){
            holder.viewDj.setImageResource(res_imagen_si);
        }else{
            holder.viewDj.setImageResource(res_imagen_no);
        }

        ok=items.getInt(ConsultaTareasCalendario.OK_DV);
        if (ok ==1){
            holder.viewDv.setImageResource(res_imagen_si);
        }else{
            holder.viewDv.setImageResource(res_imagen_no);
        }

        ok=items.getInt(ConsultaTareasCalendario.OK_DS);
        if (ok ==1){
            holder.viewDs.setImageResource(res_imagen_si);
        }else{
            holder.viewDs.setImageResource(res_imagen_no);
        }

        ok=items.getInt(ConsultaTareasCalendario.OK_DG);
        if (ok ==1){
            holder.viewDg.setImageResource(res_imagen_si);
        }else{
            holder.viewDg.setImageResource(res_imagen_no);
        }

    }

    @Override
    public int getItemCount() {
        // With no cursor the list is simply empty.
        return (items != null ? items.getCount() : 0);
    }

    public void swapCursor(Cursor nuevoCursor){
        // A null cursor is ignored, keeping the current rows; the replaced cursor is not closed
        // here.
        if (nuevoCursor != null){
            items = nuevoCursor;
            notifyDataSetChanged();
        }
    }

    public Cursor getCursor(){
        return this.items;
    }


}
