package uoc.edu.tfc.calendarrewards;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Muestra los parámetros recibidos de MainActivity y devuelve los cambiados (RESULT_OK) o la
 * petición de restablecer los marcadores (resultado 2).
 */
public class ConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        Bundle reicieveParams = getIntent().getExtras();
        ((CheckBox) findViewById(R.id.puntsSetmanals)).setChecked(reicieveParams.getBoolean("puntsSetmanals"));
        ((CheckBox) findViewById(R.id.mostrarNotificacions)).setChecked(reicieveParams.getBoolean("mostrarNotificacions"));
        ((CheckBox) findViewById(R.id.generarEvents)).setChecked(reicieveParams.getBoolean("generarEvents"));

        final Button restablecer = findViewById(R.id.restablecerMarcadores);
        restablecer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConfigActivity.this);
                builder.setTitle(R.string.titulo_restablecer_marcadores).setMessage(R.string.mensaje_restablecer_marcadores);
                builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Result code 2 asks MainActivity to set every profile's score to 0.
                        setResult(2);
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            Intent intent = new Intent();
            intent.putExtra("puntsSetmanals", ((CheckBox) findViewById(R.id.puntsSetmanals)).isChecked());
            intent.putExtra("mostrarNotificacions", ((CheckBox) findViewById(R.id.mostrarNotificacions)).isChecked());
            intent.putExtra("generarEvents", ((CheckBox) findViewById(R.id.generarEvents)).isChecked());
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
