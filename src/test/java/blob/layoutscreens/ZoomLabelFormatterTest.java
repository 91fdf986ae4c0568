package blob.layoutscreens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.menu.MenuItem;
import blob.property.Property;

import org.junit.jupiter.api.Test;

class ZoomLabelFormatterTest {

    @Test
    void zoomIsShownAsRoundedPercent() {
        final ZoomLabelFormatter f = new ZoomLabelFormatter(new MenuItem(), new Property<>(1f));
        assertEquals("Zoom\n105%", f.format(1.05f));
        assertEquals("Zoom\n110%", f.format(1.10f));
    }
}
