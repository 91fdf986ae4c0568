package blob.qr;

import blob.app.AppContext;
import blob.asm.QrEncoder;
import blob.json.JsonException;
import blob.render.Renderer;
import blob.widget.Widget;

import com.badlogic.gdx.graphics.Color;

/** A text as a QR code, dark modules on a light square with a quiet zone of four modules. */
public final class QrCodeView extends Widget {

    private final byte[] modules;

    private final int size;

    public QrCodeView(AppContext app, String text) {
        super(app);
        byte[] encoded;
        try {
            encoded = new QrEncoder().encode(text);
        } catch (JsonException e) {
            // Too long for a QR code: only the light square is drawn.
            encoded = new byte[0];
        }
        modules = encoded;
        // The modules form a square grid, so its side is the root of the count. For example, 441
        // bytes give 21 per side, and no bytes give 0, so nothing dark is drawn.
        size = (int) Math.sqrt(modules.length);
    }

    @Override public void draw(Renderer renderer, float parentAlpha) {
        if (!visible) return;
        // The 8 extra modules leave four on each side for the quiet zone. For example, a 21-module
        // code on a 290-pixel square gets 10-pixel modules.
        final float side = Math.min(width, height), module = side / (size + 8);
        renderer.setAlpha(parentAlpha);
        renderer.setColor(Color.WHITE.toFloatBits());
        renderer.fill(x, y, side, side);
        renderer.setColor(Color.BLACK.toFloatBits());
        // Every module is shifted four modules in on each axis, and only non-zero bytes are drawn
        // dark.
        for (int row = 0; row < size; row++)
            for (int col = 0; col < size; col++)
                if (modules[row * size + col] != 0) renderer.fill(x + (col + 4) * module, y + (row + 4) * module, module, module);
    }
}
