package uoc.edu.tfc.calendarrewards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Utilidades de imagen compartidas: reduce las fotos guardadas y las muestra en un círculo con borde.
 */
public class ImageUtils {

    private static final int TAMANO_MAXIMO = 256;
    private static final int GROSOR_BORDE = 6;

    private static ImageUtils instancia;

    public static synchronized ImageUtils getInstance() {
        if (instancia == null) {
            instancia = new ImageUtils();
        }
        return instancia;
    }

    /**
     * Decodifica el fichero reduciéndolo a la potencia de 2 que deja su lado mayor en TAMANO_MAXIMO o menos.
     */
    public Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opciones);
        int escala = 1;
        while (Math.max(opciones.outWidth, opciones.outHeight) / escala > TAMANO_MAXIMO) {
            escala *= 2;
        }
        opciones.inJustDecodeBounds = false;
        opciones.inSampleSize = escala;
        return BitmapFactory.decodeFile(path, opciones);
    }

    /**
     * Recorta la imagen en un cuadrado centrado, le dibuja un borde circular y la devuelve redonda.
     */
    public RoundedBitmapDrawable createRoundedBitmapDrawableWithBorder(Context context, Bitmap bitmap) {
        int lado = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cuadrado = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cuadrado);
        canvas.drawBitmap(bitmap, (lado - bitmap.getWidth()) / 2f, (lado - bitmap.getHeight()) / 2f, null);

        Paint borde = new Paint(Paint.ANTI_ALIAS_FLAG);
        borde.setStyle(Paint.Style.STROKE);
        borde.setStrokeWidth(GROSOR_BORDE);
        borde.setColor(Color.WHITE);
        canvas.drawCircle(lado / 2f, lado / 2f, (lado - GROSOR_BORDE) / 2f, borde);

        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), cuadrado);
        drawable.setCircular(true);
        return drawable;
    }
}
