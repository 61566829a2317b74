/*
 * Robolectric tests for the task screens reached from a profile's calendar: the task list, the
 * task form with name suggestions, points and image arrows, and deletion. openTasks fills the
 * calendari and tasques fields that edit reads, so tests call it first. One test types a name that
 * another profile already uses and checks that the form offers that task and takes its points.
 * Others check the form's rejection dialogs and that a task with a day marked in the calendar
 * survives deletion.
 */
package uoc.edu.tfc.calendarrewards;

import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import uoc.edu.tfc.calendarrewards.beans.Tasca;
import uoc.edu.tfc.calendarrewards.beans.TascaCalendari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TasksTest extends AppTest {

    private CalendariActivity calendari;
    private TasquesActivity tasques;

    /** Ana's calendar with "Hacer la cama" (3 points), then her task list. */
    private void openTasks() {
        addProfile("Ana", "7");
        // The last row of the main list, at index itemCount - 1, is taken as Ana's calendar, the
        // profile just added.
        calendari = calendar(list(main, R.id.list_main).getAdapter().getItemCount() - 1);
        addTask(calendari, "Hacer la cama", "3");
        calendari.findViewById(R.id.botonTareas).performClick();
        tasques = opened(calendari, TasquesActivity.class);
    }

    private TascaActivity edit(int position) {
        row(tasques, R.id.list_tareas, position).performClick();
        return opened(tasques, TascaActivity.class);
    }

    private int count(String table) {
        return dbh.getAll(table).getCount();
    }

    @Test
    public void aNewTaskAndAnExistingOneByItsNameAreAdded() {
        addProfile("Pau", "9");
        CalendariActivity pau = calendar(0);
        addTask(pau, "Recoger", "4");
        openTasks();

        tasques.findViewById(R.id.anadir).performClick();
        TascaActivity form = opened(tasques, TascaActivity.class);
        AutoCompleteTextView nombre = form.findViewById(R.id.nombreTasca);
        nombre.setText("Rec");
        // Autocomplete filtering publishes its results on the main looper, so it must run idle
        // before the adapter holds any suggestions.
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the only suggestion writes it in and tells the listener.
        ListView suggestions = new ListView(form);
        // The field's adapter is wrapped in a ListView so the single filtered entry can be read
        // and passed to the listener as its parent view.
        suggestions.setAdapter(nombre.getAdapter());
        assertEquals(1, suggestions.getCount());
        nombre.setText((CharSequence) suggestions.getItemAtPosition(0));
        nombre.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // Choosing the suggestion copies the 4 points Pau's "Recoger" was created with.
        assertEquals("4", ((EditText) form.findViewById(R.id.puntosTasca)).getText().toString());
        ok(form);
        back(tasques, form);

        // Hacer la cama and the reused Recoger are the only two rows, so no duplicate task was
        // stored.
        assertEquals(2, count(Tasca.TABLE_NAME));
        assertEquals(2, list(tasques, R.id.list_tareas).getAdapter().getItemCount());
        assertEquals("Recoger", text(row(tasques, R.id.list_tareas, 1), R.id.nombreTarea));
    }

    @Test
    public void editingATaskSavesItsPoints() {
        openTasks();
        TascaActivity form = edit(0);
        type(form, R.id.puntosTasca, "5");
        // Two right-arrow clicks leave the image at "t_2", which is checked after saving.
        form.findViewById(R.id.flechaDchaTasca).performClick();
        form.findViewById(R.id.flechaDchaTasca).performClick();
        ok(form);
        back(tasques, form);

        Tasca tasca = new Tasca(dbh);
        // Id 1 is "Hacer la cama", the first task this test creates.
        tasca.obtener(1);
        assertEquals(5, tasca.getPunts());
        assertEquals("t_2", tasca.getImatge());
        assertEquals("5", text(row(tasques, R.id.list_tareas, 0), R.id.puntuacionTarea));
    }

    @Test
    public void theFormRefusesEmptyPointsAndATakenName() {
        openTasks();
        tasques.findViewById(R.id.anadir).performClick();
        TascaActivity form = opened(tasques, TascaActivity.class);
        type(form, R.id.nombreTasca, "Recoger");
        ok(form);
        // A name with no points is refused with the incorrect-values dialog, and the form stays
        // open for the points typed next.
        assertEquals(string(R.string.mensaje_valores_incorrectos), dialogMessage());
        confirm();
        type(form, R.id.puntosTasca, "2");
        ok(form);
        back(tasques, form);

        // Row 1 is the Recoger task just saved; giving it the name of row 0 must be refused.
        form = edit(1);
        type(form, R.id.nombreTasca, "Hacer la cama");
        ok(form);
        assertEquals(string(R.string.mensaje_nombre_tarea_repetido), dialogMessage());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aTaskWithADoneDayIsNotRemoved() {
        openTasks();
        backArrow(tasques);
        back(calendari, tasques);
        addTask(calendari, "Recoger", "2");
        // Row 0 of the calendar is Hacer la cama; its DL click gives it a done day before any
        // deletion.
        row(calendari, R.id.list_tareascalendario, 0).findViewById(R.id.DL).performClick();
        calendari.findViewById(R.id.botonTareas).performClick();
        tasques = opened(calendari, TasquesActivity.class);

        // Rows are deleted from the end down, so removing row 1 (Recoger) does not shift row 0;
        // deleting Hacer la cama is then refused because of its done day.
        for (int position = 1; position >= 0; position--) {
            TascaActivity form = edit(position);
            form.findViewById(R.id.deleteTasca).performClick();
            confirm();
            back(tasques, form);
        }
        assertEquals(string(R.string.mensaje_eliminar_tarea_realizada), dialogMessage());
        // Only the calendar entry of Hacer la cama remains; Recoger's was removed with its task.
        assertEquals(1, count(TascaCalendari.TABLE_NAME));
        backArrow(tasques);
        back(calendari, tasques);

        View remaining = row(calendari, R.id.list_tareascalendario, 0);
        assertEquals(1, list(calendari, R.id.list_tareascalendario).getAdapter().getItemCount());
        assertEquals("Hacer la cama", text(remaining, R.id.nombreCal));
        // The DG view, shown after the DL click, is still visible once the calendar reloads.
        assertTrue(remaining.findViewById(R.id.DG).isShown());
    }
}
