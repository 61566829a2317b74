/*
 * Base class for Robolectric tests that drive the app as a user would. Before each test it starts
 * MainActivity through its full lifecycle and opens a DBHelper on it, so tests can read or write
 * rows directly. Screen changes follow a fixed order: a click that starts an activity for result,
 * then opened to build that activity from the recorded intent, then a finishing action such as ok
 * or the back arrow, then back to hand the result to the parent. addProfile, addTask and addReward
 * chain those steps into whole user paths.
 */
package uoc.edu.tfc.calendarrewards;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the launcher does and walks the screens a user walks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity main;
    protected DBHelper dbh;

    @Before
    public void startMain() {
        // setup() runs the activity through create, start and resume, so its views and lists exist
        // when the test begins.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A separate helper on the same context, used by tests to check what the screens stored or
        // to prepare rows.
        dbh = new DBHelper(main);
        dbh.open();
    }

    /** Builds the activity that `from` started last, from the intent it started it with. */
    protected <T extends Activity> T opened(Activity from, Class<T> cls) {
        // Takes the next activity that `from` started for result off the queue. An activity
        // started with plain startActivity is not in this queue, so the lookup returns null and
        // the test fails.
        android.content.Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The child gets the same intent, so extras such as perfil_id reach it just as on a
        // device.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the finished child's result back to the activity that started it. */
    protected void back(Activity parent, Activity child) {
        // Fails unless the child has called finish, which its ok or back action is expected to do.
        assertTrue(child.isFinishing());
        // child.getIntent() is the very intent the parent started it with, because opened built
        // the child from it; receiveResult uses it to find the matching request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected void ok(Activity a) {
        // Clicks the menu item through the shadow, as if the user had picked it from the options
        // menu.
        shadowOf(a).clickMenuItem(R.id.action_ok);
    }

    protected void backArrow(Activity a) {
        // The navigation arrow is an ImageButton child of the toolbar; every ImageButton child
        // found is clicked.
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    protected RecyclerView list(Activity a, int id) {
        // Runs tasks waiting on the main looper, such as posted adapter updates, before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(id);
        // A fixed 480×1600 measure and layout makes RecyclerView create and bind view holders;
        // without a layout findViewHolderForAdapterPosition returns null. Rows that fall outside
        // 1600 px still get no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return rv;
    }

    protected View row(Activity a, int listId, int position) {
        // Throws NullPointerException if the position has no laid-out holder.
        return list(a, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The dialog now showing, or null. */
    protected AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog may already have been dismissed, so isShowing decides between it and
        // null.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected String dialogMessage() {
        // Assumes a dialog is showing; with none, dialog() returns null and this throws.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles after the click so the dismissal and any work posted by the button handler run
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String string(int id) {
        return main.getString(id);
    }

    /** Adds a profile through the anadir button and the profile form. */
    protected void addProfile(String nom, String edat) {
        // The age is passed as text because it is typed into the form field; the form's result is
        // handed back to main, which refreshes its list.
        main.findViewById(R.id.anadir).performClick();
        PerfilActivity form = opened(main, PerfilActivity.class);
        type(form, R.id.nombrePerfil, nom);
        type(form, R.id.edadPerfil, edat);
        ok(form);
        back(main, form);
    }

    /** Opens the calendar of the profile at that position of the main list. */
    protected CalendariActivity calendar(int position) {
        // A plain click on a main-list row opens that profile's calendar.
        row(main, R.id.list_main, position).performClick();
        return opened(main, CalendariActivity.class);
    }

    /** Adds a task to the calendar's profile through botonTareas and the task form, and comes back. */
    protected void addTask(CalendariActivity calendari, String nom, String punts) {
        calendari.findViewById(R.id.botonTareas).performClick();
        TasquesActivity tasques = opened(calendari, TasquesActivity.class);
        tasques.findViewById(R.id.anadir).performClick();
        TascaActivity form = opened(tasques, TascaActivity.class);
        type(form, R.id.nombreTasca, nom);
        type(form, R.id.puntosTasca, punts);
        ok(form);
        back(tasques, form);
        // The back arrow finishes the task list, which back then requires before delivering its
        // result to the calendar.
        backArrow(tasques);
        back(calendari, tasques);
    }

    /** Adds a reward to the calendar's profile through botonPremios and the reward form, and comes back. */
    protected void addReward(CalendariActivity calendari, String nom, String punts) {
        calendari.findViewById(R.id.botonPremios).performClick();
        RecompensesActivity recompenses = opened(calendari, RecompensesActivity.class);
        recompenses.findViewById(R.id.anadir).performClick();
        RecompensaActivity form = opened(recompenses, RecompensaActivity.class);
        type(form, R.id.nombreRecompensa, nom);
        type(form, R.id.puntosRecompensa, punts);
        ok(form);
        back(recompenses, form);
        backArrow(recompenses);
        back(calendari, recompenses);
    }
}
