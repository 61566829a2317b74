/*
 * Checks the settings screen. The checkboxes show the stored Parametres and are saved with the ok
 * action. The back arrow leaves without saving. The reset-scores button sets every profile's score
 * to 0, but only after the dialog is confirmed.
 */
package uoc.edu.tfc.calendarrewards;

import android.widget.CheckBox;

import org.junit.Test;

import uoc.edu.tfc.calendarrewards.beans.Parametres;
import uoc.edu.tfc.calendarrewards.beans.Perfil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConfigTest extends AppTest {

    private ConfigActivity openSettings() {
        main.findViewById(R.id.config).performClick();
        return opened(main, ConfigActivity.class);
    }

    private CheckBox box(ConfigActivity config, int id) {
        return config.findViewById(id);
    }

    @Test
    public void aChangedSettingIsStoredAndShownAgain() {
        ConfigActivity config = openSettings();
        // On a fresh database puntsSetmanals starts unchecked and mostrarNotificacions checked.
        assertFalse(box(config, R.id.puntsSetmanals).isChecked());
        assertTrue(box(config, R.id.mostrarNotificacions).isChecked());
        box(config, R.id.puntsSetmanals).setChecked(true);
        box(config, R.id.mostrarNotificacions).setChecked(false);
        ok(config);
        back(main, config);

        // The saved values are read back through the bean: puntsSetmanals maps to getPuntosCaducan
        // and mostrarNotificacions to getMostrarNotificaciones, while the untouched generarEvents
        // stays false.
        Parametres parametres = new Parametres(dbh);
        parametres.obtener();
        assertTrue(parametres.getPuntosCaducan());
        assertFalse(parametres.getMostrarNotificaciones());
        assertFalse(parametres.getGenerarEventos());
        config = openSettings();
        assertTrue(box(config, R.id.puntsSetmanals).isChecked());
        assertFalse(box(config, R.id.mostrarNotificacions).isChecked());
    }

    @Test
    public void resettingScoresAfterConfirmingSetsEveryScoreToZero() {
        addProfile("Ana", "7");
        addProfile("Pau", "9");
        for (int id = 1; id <= 2; id++) {
            Perfil perfil = new Perfil(dbh);
            perfil.obtener(id);
            // Scores 5 and 10, so a reset to 0 is visible for both rows.
            perfil.setMarcador(5 * id);
            perfil.actualizar();
        }
        ConfigActivity config = openSettings();
        config.findViewById(R.id.restablecerMarcadores).performClick();
        // The negative button cancels: the settings screen stays open.
        dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(config.isFinishing());
        config.findViewById(R.id.restablecerMarcadores).performClick();
        // Confirming the dialog resets the scores and finishes the screen, which back then
        // requires.
        confirm();
        back(main, config);

        assertEquals("0", text(row(main, R.id.list_main, 0), R.id.puntuacion));
        assertEquals("0", text(row(main, R.id.list_main, 1), R.id.puntuacion));
    }

    @Test
    public void theBackArrowLeavesTheSettingsUnchanged() {
        ConfigActivity config = openSettings();
        box(config, R.id.generarEvents).setChecked(true);
        // The checked box is discarded because the arrow leaves without ok.
        backArrow(config);
        back(main, config);

        Parametres parametres = new Parametres(dbh);
        parametres.obtener();
        assertFalse(parametres.getGenerarEventos());
    }
}
