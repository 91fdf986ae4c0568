package blob.picker;

import blob.app.AppContext;
import blob.binding.Binding;
import blob.control.TextButton;
import blob.document.Document;
import blob.index.IndexProperty;
import blob.mixer.Mixer;
import blob.popup.ChoicePopup;
import blob.util.IndexedValue;

/**
 * A button showing the mix a preset is captured from and loaded into; a click lists the targets to
 * pick another. A target's index is its mix, -1 the selected mix, whose mix is its binding's id.
 */
public final class TargetMixPicker extends TextButton {
    private final String title;

    public TargetMixPicker(AppContext context, String title) {
        super(context, "", 0);
        this.title = title;
    }

    public void bind(IndexProperty index, IndexedValue[] targets, Document<?> document) {
        // The document must be a Mixer; any other kind fails this cast.
        Mixer<?> mixer = (Mixer<?>) document;
        String[] labels = new String[targets.length];
        int[] mixes = new int[targets.length];
        for (int i = 0; i < targets.length; i++) {
            // A target with a negative index stands for the selected mix and carries a Binding
            // whose id gives the mix.
            mixes[i] = targets[i].index < 0 ? ((Binding) targets[i].getValue()).id : targets[i].index;
            // The selected-mix target is labelled with a "Selected: " prefix so it stands apart
            // from a fixed target for the same mix.
            labels[i] = (targets[i].index < 0 ? "Selected: " : "") + mixer.getMix(mixes[i]);
        }
        // Shows the current mix before any click.
        setLabel(String.valueOf(mixer.getMix(index.get())));
        clickListener = id -> new ChoicePopup(context, title, labels, i -> {
            // Stores the resolved mix rather than the target's index, so the stored value and the
            // label agree.
            index.set(mixes[i], this);
            setLabel(String.valueOf(mixer.getMix(mixes[i])));
        }).buildMenu();
    }
}
