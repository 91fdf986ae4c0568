/*
 * Runs ExportPopup on the test stage with an ExportHandler built by handler and checks what
 * becomes of the exported file. choose opens the popup's menu and clicks a list row. The handler
 * either throws from chooseFile or hands out a temp file, and it collects each TempFileCleaner
 * that exportTo receives so the test can run it later.
 */
package blob.popup;

import static blob.popup.PopupsTest.children;
import static blob.ui.TestWindow.*;
import static org.junit.jupiter.api.Assertions.*;

import blob.app.AppContext;
import blob.list.ListView;
import blob.ui.Dimens;
import blob.ui.Stage;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ExportPopupTest {

    private static void choose(ExportPopup popup, int row) {
        popup.buildMenu();
        final ListView list = children(popup, ListView.class).get(0);
        // The click lands mid-row, 10 pixels in: row 1 is 1.5 row heights below the list's top.
        click(list.x + 10, list.y + Dimens.rowHeight * (row + 0.5f));
    }

    private static ExportPopup.ExportHandler handler(File file, List<ExportPopup.TempFileCleaner> exported) {
        return new ExportPopup.ExportHandler() {
            @Override public File chooseFile() throws IOException {
                // With no file, chooseFile throws, which the second test expects to surface as a
                // MessageDialog.
                if (file == null) throw new IOException("disk full");
                return file;
            }

            @Override public void exportTo(File chosenFile, ExportPopup.TempFileCleaner temp) {
                assertEquals(file, chosenFile);
                exported.add(temp);
            }
        };
    }

    @Test void exportHandsTheFileOnAndDropsItOnceHandled() throws Exception {
        stage();
        final AppContext ac = context();
        final File shared = File.createTempFile("share", ".msz");
        final File kept = File.createTempFile("export", ".msz");
        final List<ExportPopup.TempFileCleaner> exported = new ArrayList<>();
        run(() -> {
            // local storage goes to the system share dialog, which sends nothing here: the file is dropped
            choose(new ExportPopup(ac, "Export", handler(shared, exported)), 1);
            choose(new ExportPopup(ac, "Export", handler(kept, exported)), 0);
            return null;
        });
        assertFalse(shared.exists());
        assertEquals(1, exported.size());
        // Row 0 passes the file to exportTo, which keeps it until the recorded cleaner runs and
        // deletes it.
        assertTrue(kept.exists());
        exported.get(0).run();
        assertFalse(kept.exists());
    }

    @Test void aFileThatCannotBeMadeShowsTheFailure() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<ExportPopup.TempFileCleaner> exported = new ArrayList<>();
        final MessageDialog shown = run(() -> {
            choose(new ExportPopup(ac, "Export", handler(null, exported)), 0);
            return stage.children.stream().filter(MessageDialog.class::isInstance)
                    .map(MessageDialog.class::cast).findFirst().orElse(null);
        });
        assertNotNull(shown);
        // exportTo was never reached because chooseFile failed first.
        assertTrue(exported.isEmpty());
    }
}
