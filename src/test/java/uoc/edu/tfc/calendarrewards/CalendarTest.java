/*
 * Checks the calendar screen. Clicking a day's star on a task row toggles that day and moves the
 * profile's score by the task's points. Reaching a reward's points raises a notification and a
 * snackbar only when notifications are enabled in Parametres. Each profile's notification opens
 * the reward list for that same profile.
 */
package uoc.edu.tfc.calendarrewards;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import uoc.edu.tfc.calendarrewards.beans.Parametres;
import uoc.edu.tfc.calendarrewards.beans.Perfil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends AppTest {

    /**
     * Reloads profile id 1 from the database on every call, so the value reflects what the
     * calendar wrote; the first added profile is expected to get id 1.
     */
    private int marcador() {
        Perfil perfil = new Perfil(dbh);
        perfil.obtener(1);
        return perfil.getMarcador();
    }

    /**
     * Reads the resource id the star's drawable was created from, so it can be compared with
     * star_on or star_off; only the first task row is looked at.
     */
    private int star(CalendariActivity calendari, int day) {
        return shadowOf(((ImageButton) row(calendari, R.id.list_tareascalendario, 0).findViewById(day)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aStarMarksTheDayAndAddsTheTaskPoints() {
        addProfile("Ana", "7");
        CalendariActivity calendari = calendar(0);
        addTask(calendari, "Hacer la cama", "3");

        // First click: marcador goes from 0 to 3, the task's points.
        row(calendari, R.id.list_tareascalendario, 0).findViewById(R.id.DJ).performClick();
        assertEquals(3, marcador());
        assertEquals(R.drawable.star_on, star(calendari, R.id.DJ));
        assertEquals(R.drawable.star_off, star(calendari, R.id.DL));
        assertEquals("Ana tienes 3 puntos", ShadowToast.getTextOfLatestToast());

        // Clicking the same day again unmarks it and takes the 3 points back, so marcador returns
        // to 0.
        row(calendari, R.id.list_tareascalendario, 0).findViewById(R.id.DJ).performClick();
        assertEquals(0, marcador());
        assertEquals(R.drawable.star_off, star(calendari, R.id.DJ));

        // The main button finishes the calendar; back fails if it did not.
        calendari.findViewById(R.id.main).performClick();
        back(main, calendari);
    }

    /**
     * Kept in a field so the notifications test can look up the snackbar on the same calendar
     * afterwards.
     */
    private CalendariActivity calendari;

    /**
     * Task worth 3 and reward worth 6. The first day gives 3, below 6, so no notification may
     * exist yet; the second day brings the score to 6 and reaches the reward. Returns the
     * notification count after that click.
     */
    private int notificationsAfterReachingAReward(boolean mostrarNotificaciones) {
        Parametres parametres = new Parametres(dbh);
        parametres.obtener();
        // The setting is written to the database before any screen is opened.
        parametres.setMostrarNotificaciones(mostrarNotificaciones);
        parametres.actualizar();
        addProfile("Ana", "7");
        calendari = calendar(0);
        addTask(calendari, "Hacer la cama", "3");
        addReward(calendari, "Cine", "6");
        NotificationManager manager = (NotificationManager) calendari.getSystemService(Context.NOTIFICATION_SERVICE);
        row(calendari, R.id.list_tareascalendario, 0).findViewById(R.id.DL).performClick();
        assertEquals(0, shadowOf(manager).size());
        row(calendari, R.id.list_tareascalendario, 0).findViewById(R.id.DT).performClick();
        return shadowOf(manager).size();
    }

    @Test
    public void reachingARewardIsNotifiedWhenNotificationsAreOn() {
        assertEquals(1, notificationsAfterReachingAReward(true));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 matches profile id 1; the saved intent of its PendingIntent must open
        // the reward list with that profile's id.
        Intent opens = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(RecompensesActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, opens.getIntExtra("perfil_id", 0));

        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's action view is found by the design library's snackbar_action id.
        TextView ver = calendari.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(string(R.string.accion_ver), ver.getText().toString());
        ver.performClick();
        assertEquals(1, opened(calendari, RecompensesActivity.class).getIntent().getIntExtra("perfil_id", 0));
    }

    @Test
    public void eachProfilesNoticeOpensItsOwnRewards() {
        addProfile("Ana", "7");
        addProfile("Pau", "9");
        // Profile at position i gets id i + 1; each gets a task and a reward both worth 3, so a
        // single click reaches the reward.
        for (int i = 0; i < 2; i++) {
            CalendariActivity c = calendar(i);
            addTask(c, "Tarea " + i, "3");
            addReward(c, "Premio " + i, "3");
            row(c, R.id.list_tareascalendario, 0).findViewById(R.id.DL).performClick();
            c.findViewById(R.id.main).performClick();
            back(main, c);
        }
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id equals the profile id in its intent, so Pau's notice does not replace
        // Ana's.
        for (int id = 1; id <= 2; id++) {
            assertEquals(id, shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent().getIntExtra("perfil_id", 0));
        }
    }

    @Test
    public void reachingARewardIsNotNotifiedWhenNotificationsAreOff() {
        assertEquals(0, notificationsAfterReachingAReward(false));
    }
}
