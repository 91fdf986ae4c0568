/*
 * Shows a pinnable popup listing third-party libraries read from a bundled JSON index, with a
 * header naming the application version. Clicking a list row opens a popup with that library's URL
 * followed by its license text, loaded from a file named in the index. Rows are added in index
 * order, so the clicked row number indexes straight into the loaded library list.
 */
package blob.browser;

import blob.app.AppContext;
import blob.controls.ToggleButton;
import blob.layout.BorderLayout;
import blob.ui.ClickListener;
import blob.ui.Dimens;
import blob.json.Json;
import blob.json.JsonException;
import blob.json.Serializer;
import blob.list.ListView;
import blob.popup.InputPopup;
import blob.popup.PinnablePopup;
import blob.annotation.Exposed;
import blob.text.Label;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays licenses of 3rd party libraries used by the application.
 */
public final class LicensesPage extends PinnablePopup
        implements ClickListener {
    private final ListView<String, ToggleButton>
            licenseList =
            new ListView<>(context);
    /**
     * Text saying which libraries are used.
     */
    private final Label headerText =
            new Label(context, "",
                    1);

    private final LicenseIndex index;

    /**
     * Construct licenses.
     */
    public LicensesPage(
            final AppContext ac) {
        super(ac);
        this.setTitle("Licenses");

        // Loaded before the list is filled. An IO or JSON error is printed, and the list may then
        // be empty.
        this.index = loadIndex();

        // setup license page.
        licenseList.listener = this;
        // assemble license list.
        licenseList.clear();
        // list each library by name.
        for (final LicenseEntry library :
                index.libraries) {
            // Row i is library i, which onClick relies on.
            licenseList.addItem(library.name);
        }

        // show 3rd party libraries.
        final String version =
                ac.environment.getVersionInfo().versionName;
        // Built once from the version name at construction.
        this.headerText.setText(
                "Console Remote " + version +
                        " by Console Remote Ltd.\n" +
                        "Console Remote uses the following 3rd party libraries:");
        this.addChild(headerText);
        this.addChild(licenseList);
    }

    @Override
    public final float maxContentWidth(float width, float height) {
        // Width is fixed at five columns, whatever size is offered. The height is fixed at 450
        // units.
        return 5 * Dimens.columnWidth;
    }

    @Override
    public final float maxContentHeight(float width, float height) {
        return Dimens.unit * 450;
    }

    @Override
    public final void layoutChildren(
            float x1, float y1, float x2, float y2) {
        final BorderLayout layout =
                new BorderLayout(
                        5 * Dimens.spacing);
        // The header sits on top and the list fills the rest, with five spacings between them.
        layout.setTop(headerText);
        layout.center = licenseList;
        layout.build().setBounds(
                x1, y1,
                x2, y2);
    }

    @Override
    public final void onClick(final int value) {
        // Ignores row numbers outside the index, such as a negative value or one past the last
        // library.
        if (value < 0 || value >= index.libraries.size())
            return;
        final LicenseEntry lib =
                index.libraries.get(value);
        final FileHandle licenseFile =
                Gdx.files.internal("lib/licenses/" +
                        lib.license);
        // Stays empty when the file is missing or reading throws, so the popup then shows only the
        // URL line.
        String licenseText = "";
        try {
            if (licenseFile.exists()) {
                licenseText = licenseFile.readString(null);
            }
        } catch (final GdxRuntimeException e) {
            e.printStackTrace();
        }
        // create popup showing license text.
        final String text =
                lib.url +
                        "\n" +
                        licenseText;
        new InputPopup(context,
                lib.name, text).buildMenu();
    }

    /**
     * Reads lib/licenses/index.json, whose libs array fills LicenseIndex.libraries through the
     * Exposed names. Try-with-resources closes the reader even when parsing fails.
     */
    private static LicenseIndex loadIndex() {
        final LicenseIndex result =
                new LicenseIndex();

        final FileHandle indexBlob =
                Gdx.files.internal("lib/licenses/index.json");
        final Json jsonParser =
                new Json();
        try (final InputStreamReader reader =
                     new InputStreamReader(indexBlob.read())) {
            Serializer.populate(result,
                    jsonParser.parse(reader),
                    false);
        } catch (final IOException | JsonException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static final
    class LicenseIndex {
        /**
         * Maps the JSON key libs. It starts as an empty list, so a failed load still gives an
         * index the constructor can loop over.
         */
        @Exposed(
                name = "libs")
        public List<LicenseEntry>
                libraries =
                new ArrayList<>();
    }

    /**
     * information for 3rd party library.
     */
    public static final
    class LicenseEntry {
        /**
         * name is the row text, url the first popup line, and license the file name under
         * lib/licenses.
         */
        @Exposed(
                name = "name")
        public String name;
        @Exposed(
                name = "url")
        public String url;
        @Exposed(
                name = "license")
        public String license;
    }
}
