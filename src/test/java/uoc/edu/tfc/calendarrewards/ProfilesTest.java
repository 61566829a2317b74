/*
 * Checks the main profile list and the profile form. It covers starting from the launcher, adding
 * and editing profiles, and stepping through the built-in images with the arrows. Gallery pictures
 * are copied to internal storage under a name made from the profile name and shown rounded. Other
 * tests cover the age check, refusing to delete profiles that still have tasks or rewards, and the
 * clean-up run when MainActivity starts in a new week. reopenWith prepares stored state and builds
 * MainActivity again, so the start-up check sees the chosen last access.
 */
package uoc.edu.tfc.calendarrewards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import uoc.edu.tfc.calendarrewards.beans.Parametres;
import uoc.edu.tfc.calendarrewards.beans.Perfil;
import uoc.edu.tfc.calendarrewards.beans.TascaCalendari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfilesTest extends AppTest {

    @Test
    public void startsFromTheLauncherWithAnEmptyList() throws Exception {
        // Resolves the launcher activity from the package manifest and builds it from the launcher
        // intent, as a device launch would.
        Intent launch = main.getPackageManager().getLaunchIntentForPackage(main.getPackageName());
        Class<?> cls = Class.forName(launch.getComponent().getClassName());
        MainActivity started = (MainActivity) Robolectric.buildActivity(cls.asSubclass(MainActivity.class), launch).setup().get();
        assertEquals(0, list(started, R.id.list_main).getAdapter().getItemCount());
    }

    @Test
    public void addedProfilesAreListedWithScoreZero() {
        addProfile("Ana", "7");
        addProfile("Pau", "9");
        // Two rows, with the second added profile second in the list.
        assertEquals(2, list(main, R.id.list_main).getAdapter().getItemCount());
        View second = row(main, R.id.list_main, 1);
        assertEquals("Pau", text(second, R.id.nombre));
        assertEquals("0", text(second, R.id.puntuacion));
        Perfil perfil = new Perfil(dbh);
        perfil.obtener(1);
        assertEquals(7, perfil.getEdat());
        // A profile saved without touching the arrows gets the built-in image name "p_1".
        assertEquals("p_1", perfil.getImatge());
    }

    @Test
    public void arrowsStepThroughTheBuiltInImages() {
        main.findViewById(R.id.anadir).performClick();
        PerfilActivity form = opened(main, PerfilActivity.class);
        // Left from p_1 wraps round to p_6, the last built-in image.
        form.findViewById(R.id.flechaIzqPerfil).performClick();
        type(form, R.id.nombrePerfil, "Ana");
        type(form, R.id.edadPerfil, "7");
        ok(form);
        back(main, form);
        Perfil perfil = new Perfil(dbh);
        perfil.obtener(1);
        assertEquals("p_6", perfil.getImatge());
        assertEquals(R.drawable.p_6, shadowOf(((ImageView) row(main, R.id.list_main, 0).findViewById(R.id.foto)).getDrawable()).getCreatedFromResId());
    }

    /** Opens the new profile form and picks a picture from the gallery in it; an arrow may follow. */
    private void addProfileFromGallery(String nom, int arrow) throws Exception {
        // A 40×30 PNG written to the cache dir stands in as the picture picked from the gallery.
        File picture = new File(main.getCacheDir(), "foto.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        main.findViewById(R.id.anadir).performClick();
        PerfilActivity form = opened(main, PerfilActivity.class);
        form.findViewById(R.id.imagenGaleria).performClick();
        // The gallery button starts a chooser for result; the test answers it with RESULT_OK and
        // the file's URI as data.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(form).receiveResult(chooser, PerfilActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // 0 means no arrow is pressed after the picture.
        if (arrow != 0) {
            form.findViewById(arrow).performClick();
        }
        type(form, R.id.nombrePerfil, nom);
        type(form, R.id.edadPerfil, "7");
        ok(form);
        back(main, form);
    }

    @Test
    public void aGalleryPictureIsSavedUnderTheNameAndShownRound() throws Exception {
        addProfileFromGallery("José Ñu", 0);
        Perfil perfil = new Perfil(dbh);
        perfil.obtener(1);
        // From "José Ñu" the stored name is lower case, with the space and the é left out, the ñ
        // kept and ".jpeg" added.
        assertEquals("josñu.jpeg", perfil.getImatge());
        assertTrue(new File(main.getFilesDir(), "josñu.jpeg").exists());
        // Gallery pictures are shown as a RoundedBitmapDrawable.
        assertTrue(((ImageView) row(main, R.id.list_main, 0).findViewById(R.id.foto)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void anArrowAfterAGalleryPictureSavesTheImageShown() throws Exception {
        // Right arrow after a gallery picture: the stored image becomes the built-in p_2, the one
        // shown.
        addProfileFromGallery("Ana", R.id.flechaDchaPerfil);
        Perfil perfil = new Perfil(dbh);
        perfil.obtener(1);
        assertEquals("p_2", perfil.getImatge());
    }

    @Test
    public void aRowWhosePictureIsGoneShowsNoOtherPhoto() throws Exception {
        addProfile("Ana", "7");
        addProfileFromGallery("Pau", 0);
        // Removing Pau's stored picture leaves his row with no file to load.
        assertTrue(new File(main.getFilesDir(), "pau.jpeg").delete());
        RecyclerView rv = list(main, R.id.list_main);
        RecyclerView.ViewHolder anaRow = rv.findViewHolderForAdapterPosition(0);
        // Rebinding Ana's holder, which showed p_1, to Pau's position checks that a reused row
        // does not keep the previous profile's image.
        rv.getAdapter().bindViewHolder(anaRow, 1);
        assertNull(((ImageView) anaRow.itemView.findViewById(R.id.foto)).getDrawable());
    }

    @Test
    public void editingKeepsTheScore() {
        addProfile("Ana", "7");
        Perfil perfil = new Perfil(dbh);
        perfil.obtener(1);
        perfil.setMarcador(12);
        perfil.actualizar();

        // A long click opens the form in edit mode, with the delete button visible.
        row(main, R.id.list_main, 0).performLongClick();
        PerfilActivity form = opened(main, PerfilActivity.class);
        assertEquals("Ana", ((android.widget.EditText) form.findViewById(R.id.nombrePerfil)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.deletePerfil).getVisibility());
        type(form, R.id.nombrePerfil, "Anna");
        ok(form);
        back(main, form);

        View first = row(main, R.id.list_main, 0);
        assertEquals("Anna", text(first, R.id.nombre));
        // The 12 points set directly in the database survive the edit made through the form.
        assertEquals("12", text(first, R.id.puntuacion));
    }

    @Test
    public void aWrongAgeShowsTheDialogAndKeepsTheForm() {
        main.findViewById(R.id.anadir).performClick();
        PerfilActivity form = opened(main, PerfilActivity.class);
        type(form, R.id.nombrePerfil, "Ana");
        // An empty age and a non-numeric age each show the wrong-values dialog, and confirming it
        // leaves the form open.
        for (String edat : new String[]{"", "siete"}) {
            type(form, R.id.edadPerfil, edat);
            ok(form);
            assertEquals(string(R.string.mensaje_valores_incorrectos), dialogMessage());
            confirm();
            assertFalse(form.isFinishing());
        }
    }

    @Test
    public void deletingIsRefusedWhileTheProfileHasTasksOrRewards() {
        addProfile("Ana", "7");
        addProfile("Pau", "9");
        addProfile("Eva", "5");
        // Profile 1 gets a task and profile 2 a reward link, while profile 3 has neither;
        // positions 0 to 2 hold ids 1 to 3.
        TascaCalendari tasca = new TascaCalendari(dbh);
        tasca.setIdPerfil(1);
        tasca.insertar();
        uoc.edu.tfc.calendarrewards.beans.RecompensaPerfil recompensa = new uoc.edu.tfc.calendarrewards.beans.RecompensaPerfil(dbh);
        recompensa.setIdPerfil(2);
        recompensa.insertar();

        int[] messages = {R.string.mensaje_eliminar_perfil_tieneTareas, R.string.mensaje_eliminar_perfil_tieneRecompensas};
        for (int position = 0; position < 3; position++) {
            row(main, R.id.list_main, position).performLongClick();
            PerfilActivity form = opened(main, PerfilActivity.class);
            form.findViewById(R.id.deletePerfil).performClick();
            // Confirms the delete question; for positions 0 and 1 the main screen then shows why
            // the deletion was refused.
            confirm();
            back(main, form);
            if (position < 2) {
                assertEquals(string(messages[position]), dialogMessage());
                confirm();
            }
        }
        // Only Eva, id 3, was deleted: no dialog is left, two rows remain and her row is gone.
        assertNull(dialog());
        assertEquals(2, list(main, R.id.list_main).getAdapter().getItemCount());
        assertFalse(new Perfil(dbh).obtener(3));
    }

    /** Ana has a done day and 12 points; MainActivity is created again with the last access given. */
    private void reopenWith(Date ultimoAcceso, boolean puntosCaducan) {
        addProfile("Ana", "7");
        Perfil perfil = new Perfil(dbh);
        perfil.obtener(1);
        perfil.setMarcador(12);
        perfil.actualizar();
        TascaCalendari tasca = new TascaCalendari(dbh);
        tasca.setIdPerfil(1);
        tasca.setRealitzadaDv(true);
        tasca.insertar();
        Parametres parametres = new Parametres(dbh);
        parametres.obtener();
        parametres.setPuntosCaducan(puntosCaducan);
        parametres.ultimoAcceso = ultimoAcceso;
        parametres.actualizar();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aNewWeekClearsDoneDaysAndExpiringScores() {
        // A last access 8 days ago counts as a new week: the done days are cleared and the
        // expiring score drops from 12 to 0. Afterwards esNuevaSemana reports false, so reopening
        // again would not clear again.
        reopenWith(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000), true);
        TascaCalendari tasca = new TascaCalendari(dbh);
        tasca.obtener(1);
        assertFalse(tasca.tieneRealizadas());
        assertEquals("0", text(row(main, R.id.list_main, 0), R.id.puntuacion));
        Parametres parametres = new Parametres(dbh);
        parametres.obtener();
        assertFalse(parametres.esNuevaSemana());
    }

    @Test
    public void aNewWeekKeepsScoresThatDoNotExpire() {
        // Same new week without expiring points: the done days are still cleared but the score
        // stays 12.
        reopenWith(new Date(System.currentTimeMillis() - 8L * 24 * 3600 * 1000), false);
        TascaCalendari tasca = new TascaCalendari(dbh);
        tasca.obtener(1);
        assertFalse(tasca.tieneRealizadas());
        assertEquals("12", text(row(main, R.id.list_main, 0), R.id.puntuacion));
    }

    @Test
    public void theSameWeekClearsNothing() {
        // A last access of now is the same week, so the done day and the 12 points are kept.
        reopenWith(new Date(), true);
        TascaCalendari tasca = new TascaCalendari(dbh);
        tasca.obtener(1);
        assertTrue(tasca.tieneRealizadas());
        assertEquals("12", text(row(main, R.id.list_main, 0), R.id.puntuacion));
    }
}
