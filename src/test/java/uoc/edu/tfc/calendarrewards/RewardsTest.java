/*
 * Robolectric tests that drive the rewards screens of one profile's calendar through clicks and
 * touches, then check the database tables and the reward list rows. openRewards fills the
 * calendari and recompenses fields that edit and rewards read, so each test calls it before either
 * helper. The tests cover adding a reward by a name already used by another profile, refusing a
 * repeated name when editing, deletion, and claiming a reward by a right swipe once the profile
 * has enough points.
 */
package uoc.edu.tfc.calendarrewards;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import uoc.edu.tfc.calendarrewards.beans.Perfil;
import uoc.edu.tfc.calendarrewards.beans.Recompensa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RewardsTest extends AppTest {

    private CalendariActivity calendari;
    private RecompensesActivity recompenses;

    /** Ana's calendar with the reward "Cine" (6 points), then her rewards. */
    private void openRewards() {
        addProfile("Ana", "7");
        // The last row of the main list, at index itemCount - 1, is taken as the calendar of the
        // profile just added.
        calendari = calendar(list(main, R.id.list_main).getAdapter().getItemCount() - 1);
        addReward(calendari, "Cine", "6");
        calendari.findViewById(R.id.botonPremios).performClick();
        recompenses = opened(calendari, RecompensesActivity.class);
    }

    private RecompensaActivity edit(int position) {
        row(recompenses, R.id.list_recompensas, position).performClick();
        return opened(recompenses, RecompensaActivity.class);
    }

    private int rewards() {
        return list(recompenses, R.id.list_recompensas).getAdapter().getItemCount();
    }

    @Test
    public void aNewRewardAndAnExistingOneByItsNameAreAdded() {
        addProfile("Pau", "9");
        addReward(calendar(0), "Parque", "4");
        // Pau's "Parque" exists before Ana's form is used, so typing that name reuses the stored
        // reward instead of creating a new one.
        openRewards();
        recompenses.findViewById(R.id.anadir).performClick();
        RecompensaActivity form = opened(recompenses, RecompensaActivity.class);
        type(form, R.id.nombreRecompensa, "Parque");
        type(form, R.id.puntosRecompensa, "5");
        ok(form);
        back(recompenses, form);

        // Only Cine and Parque are in the table, so reusing "Parque" added no third row, yet Ana's
        // list shows it with the 5 points typed in her form.
        assertEquals(2, dbh.getAll(Recompensa.TABLE_NAME).getCount());
        assertEquals(2, rewards());
        assertEquals("Parque", text(row(recompenses, R.id.list_recompensas, 1), R.id.nombreRecompensa));
        assertEquals("5", text(row(recompenses, R.id.list_recompensas, 1), R.id.puntuacionRecompensa));
    }

    @Test
    public void editingSavesThePointsAndRefusesATakenName() {
        openRewards();
        addReward(calendari, "Parque", "4");
        RecompensaActivity form = edit(0);
        type(form, R.id.nombreRecompensa, "Parque");
        ok(form);
        // "Parque" is already in Ana's list, so renaming Cine to it brings up the repeated-name
        // dialog instead of saving.
        assertEquals(string(R.string.mensaje_nombre_recompensa_repetido), dialogMessage());
        confirm();
        // After the dialog is confirmed the form stays open, so the same form can be corrected and
        // saved.
        assertFalse(form.isFinishing());
        type(form, R.id.nombreRecompensa, "Cine");
        type(form, R.id.puntosRecompensa, "8");
        ok(form);
        back(recompenses, form);

        // Row 0 is still Cine, now showing the 8 points saved by the second attempt.
        assertEquals("8", text(row(recompenses, R.id.list_recompensas, 0), R.id.puntuacionRecompensa));
    }

    @Test
    public void aDeletedRewardLeavesTheProfile() {
        openRewards();
        RecompensaActivity form = edit(0);
        form.findViewById(R.id.deleteRecompensa).performClick();
        confirm();
        back(recompenses, form);
        assertEquals(0, rewards());
    }

    /**
     * Sends a down at x=10 and an up at x=200 on the same y 100 ms later, a 190-pixel move to the
     * right with no move events in between.
     */
    private void slideRight(View row) {
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 200, 10, 0));
    }

    @Test
    public void slidingRightClaimsTheRewardOnlyWithEnoughPoints() {
        openRewards();
        slideRight(row(recompenses, R.id.list_recompensas, 0));
        // Cine costs 6 and nothing has raised Ana's score yet, so the swipe is refused with the
        // not-enough-points dialog.
        assertEquals(string(R.string.mensaje_puntos_insuficientes), dialogMessage());
        confirm();

        Perfil perfil = new Perfil(dbh);
        // Id 1 is Ana, the only profile this test adds.
        perfil.obtener(1);
        perfil.setMarcador(10);
        perfil.actualizar();
        slideRight(row(recompenses, R.id.list_recompensas, 0));
        // The claim takes the 6 points of Cine from the 10 stored, so the toast reports 10 - 6 =
        // 4.
        assertEquals("Ana tienes 4 puntos", ShadowToast.getTextOfLatestToast());
        backArrow(recompenses);
        back(calendari, recompenses);

        addTask(calendari, "Recoger", "1");
        // Clicking the DL view of the 1-point task must raise the score by that task's points, so
        // 4 + 1 = 5.
        row(calendari, R.id.list_tareascalendario, 0).findViewById(R.id.DL).performClick();
        perfil.obtener(1);
        assertEquals(5, perfil.getMarcador());
    }
}
