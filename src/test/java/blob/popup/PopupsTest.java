/*
 * Drives popups and dialogs on the test stage with synthesised touches, clicks and key presses.
 * Each test creates its widgets inside run, which returns the block's value. It uses children to
 * find a popup's widgets by type and clickOn to press their centre, and calls frame between steps
 * whose results are read in a later run. The tests cover dragging, pinning and closing a pinnable
 * popup, a progress bar's colours, choosing from a list, stepping a wizard, validating typed names
 * and reporting a message.
 */
package blob.popup;

import static blob.ui.TestWindow.*;
import static org.junit.jupiter.api.Assertions.*;

import blob.app.AppContext;
import blob.asw.MessageBus;
import blob.control.TextButton;
import blob.dialog.Dialog;
import blob.list.ListView;
import blob.menu.MenuButton;
import blob.progress.ProgressBar;
import blob.text.Label;
import blob.ui.Dimens;
import blob.ui.Stage;
import blob.widget.Widget;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class PopupsTest {

    /**
     * Only direct children of the popup are searched, in their stored order, so get(0) is the
     * first of that type.
     */
    static <T> List<T> children(Popup p, Class<T> type) {
        return p.children.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    static void clickOn(Widget w) {
        click(w.x + w.width * 0.5f, w.y + w.height * 0.5f);
    }

    @Test void pinnablePopupOpensDragsByItsTitlePinsAndCloses() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        run(() -> {
            final TextPopup popup = new TextPopup(ac);
            popup.setTitle("Progress");
            popup.buildMenu();
            assertTrue(stage.children.contains(popup));
            final float bx = popup.bounds.x, by = popup.bounds.y;
            // Being centred on the 640-wide stage means twice the left edge equals 640 minus the
            // width.
            assertEquals(640 - popup.bounds.width, bx * 2, 0.01f, "centred");

            // Pressing 20 pixels in and 5 down hits the title bar; dragging by (50, 30) must move
            // the bounds and the title label by the same amounts.
            stage.touchDown((int) bx + 20, (int) by + 5, 0, 0);
            stage.touchDragged((int) bx + 70, (int) by + 35, 0);
            stage.touchUp((int) bx + 70, (int) by + 35, 0, 0);
            assertEquals(bx + 50, popup.bounds.x, 0.01f);
            assertEquals(by + 30, popup.bounds.y, 0.01f);
            assertEquals(bx + 50, popup.titleLabel.x - Dimens.padding * 3, 0.01f, "the content moved along");

            final List<MenuButton> buttons = children(popup, MenuButton.class);
            assertEquals(2, buttons.size(), "the pin entry and the pin button");
            // The popup starts pinned: touchDown returning true at (2, 2) means the press outside
            // the popup was taken.
            assertTrue(stage.touchDown(2, 2, 0, 0), "a pinned popup keeps touches outside from what lies below");
            stage.touchUp(2, 2, 0, 0);
            clickOn(buttons.get(0));
            assertFalse(popup.isPinned());
            assertFalse(stage.touchDown(2, 2, 0, 0), "an unpinned popup lets them through");
            stage.touchUp(2, 2, 0, 0);
            clickOn(buttons.get(1));
            assertTrue(popup.isPinned(), "the cross pins an unpinned popup");
            clickOn(buttons.get(1));
            assertFalse(stage.children.contains(popup), "and closes a pinned one");
            return null;
        });
    }

    @Test void textPopupShowsProgress() throws Exception {
        stage();
        final AppContext ac = context();
        run(() -> {
            final TextPopup popup = new TextPopup(ac);
            popup.buildMenu();
            popup.setText("Loading");
            popup.setValue(0.5f);
            final ProgressBar bar = children(popup, ProgressBar.class).get(0);
            assertTrue(bar.height >= 4);
            final int y = (int) (bar.y + bar.height / 2);
            // At value 0.5, a point a quarter of the way along is in the filled part and one three
            // quarters along is not.
            assertTrue(same(pixel((int) (bar.x + bar.width * 0.25f), y), "#4f8fe6"), "done part");
            assertTrue(same(pixel((int) (bar.x + bar.width * 0.75f), y), "#17181a"), "rest");
            return null;
        });
    }

    @Test void choicePopupReturnsTheChosenItemAndCloses() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<Integer> chosen = new ArrayList<>();
        run(() -> {
            final ChoicePopup popup = new ChoicePopup(ac, "Paste", new Object[] {"Paste", "Paste and increment"}, chosen::add);
            popup.buildMenu();
            final ListView list = children(popup, ListView.class).get(0);
            // 1.5 row heights down is the second row, so the listener gets index 1 and the popup
            // closes.
            click(list.x + 10, list.y + Dimens.rowHeight * 1.5f);
            assertFalse(stage.children.contains(popup));
            return null;
        });
        assertEquals(List.of(1), chosen);
    }

    @Test void wizardStepsBackAndForthAndHandsItsResultToTheListener() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<List<String>> done = new ArrayList<>();
        final List<String> visited = new ArrayList<>();
        @SuppressWarnings("unchecked")
        final WizardPopup.WizardStep<List<String>>[] steps = new WizardPopup.WizardStep[3];
        for (int i = 0; i < 3; i++) {
            final String name = "s" + (i + 1);
            steps[i] = new WizardPopup.WizardStep<>() {
                @Override public String getTitle() {
                    return name;
                }

                // Each shown step appends its name to the list passed in as visited, so going back
                // records a step again.
                @Override public Widget createView(AppContext app, Object value) {
                    ((List<String>) value).add(name);
                    return new Label(app, name);
                }
            };
        }
        final WizardPopup<List<String>> wizard = run(() -> {
            final WizardPopup<List<String>> w = new WizardPopup<>(ac, steps, "Setup", visited);
            w.setListener(done::add);
            w.buildMenu();
            return w;
        });
        // Among the plain TextButtons, index 0 is Back and 1 is Next, which on the last step acts
        // as Done.
        final int[] buttons = {1, 0, 1, 1, 1}; // Next, Back, Next, Next, Done
        final String[] titles = new String[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            final int button = buttons[i];
            frame();
            titles[i] = run(() -> {
                final List<TextButton> b = children(wizard, TextButton.class).stream().filter(t -> !(t instanceof MenuButton)).collect(Collectors.toList());
                clickOn(b.get(button));
                return wizard.titleLabel.getText();
            });
        }
        frame();
        // The title reads as title, step name and position; the last click stays on s3 because it
        // finishes the wizard.
        assertArrayEquals(new String[] {"Setup s2 2/3", "Setup s1 1/3", "Setup s2 2/3", "Setup s3 3/3", "Setup s3 3/3"}, titles);
        // The listener is called once, with the list holding every visit in order: s1, s2, back to
        // s1, s2, s3.
        assertEquals(List.of(List.of("s1", "s2", "s1", "s2", "s3")), done);
        assertFalse(stage.children.contains(wizard));
    }

    @Test void confirmDialogReturnsTheTypedNameAndRefusesAnEmptyOne() throws Exception {
        final Stage stage = stage();
        final AppContext ac = context();
        final List<String> names = new ArrayList<>();
        run(() -> {
            final ConfirmDialogBuilder builder = new ConfirmDialogBuilder(ac, ac.ui.platform);
            builder.title = "New Folder";
            // The item refuses text longer than three characters, so typing x, backspace and abcd
            // leaves abc.
            builder.addItem(text -> text.length() <= 3);
            // The show callback returns false only for an empty name, since adding to an ArrayList
            // returns true; false keeps the dialog open.
            final Dialog dialog = builder.show(name -> names.add(name) && !name.isEmpty());
            final TextButton ok = children(dialog, TextButton.class).stream().filter(t -> !(t instanceof MenuButton)).findFirst().get();
            for (char c : "x\babcd".toCharArray()) stage.keyTyped(c);
            clickOn(ok);
            assertFalse(stage.children.contains(dialog));

            // A builder with no item and nothing typed confirms the empty string, which is
            // recorded and then refused.
            final Dialog empty = new ConfirmDialogBuilder(ac, ac.ui.platform).show(name -> names.add(name) && !name.isEmpty());
            clickOn(children(empty, TextButton.class).stream().filter(t -> !(t instanceof MenuButton)).findFirst().get());
            assertTrue(stage.children.contains(empty), "refused, the dialog stays open");
            return null;
        });
        assertEquals(List.of("abc", ""), names);
    }

    @Test void messageBusReportShowsTheMessage() throws Exception {
        final Stage stage = stage();
        // The report is made outside run, and the dialog is looked for only after a frame, as the
        // newest child of the stage.
        MessageBus.report(context(), "Wrong password", 0);
        frame();
        run(() -> {
            final Popup shown = (Popup) stage.children.get(stage.children.size() - 1);
            assertTrue(shown instanceof MessageDialog);
            assertEquals(1, children(shown, Label.class).stream().filter(l -> l.getText().equals("Wrong password")).count());
            return null;
        });
    }
}
