/*
 * Owns every macro, starts them all when the connection reports a first connect or a reconnect,
 * and stops them on disconnect. The running flag keeps the last connection state, so macros
 * created or loaded later start only while connected. resolve looks up an id among the macros,
 * their step triggers and their targets. The macros are persisted to macros.json as an array under
 * "macros", and loading stops and discards the current ones first.
 */
package blob.macro;

import blob.action.Action;
import blob.app.AppContext;
import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.connection.ConnectionListener;
import blob.identity.Identifiable;
import blob.identity.IdentifiableResolver;
import blob.json.Json;
import blob.json.JsonArray;
import blob.json.JsonNode;
import blob.persistence.Persistent;
import blob.storage.StorageInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MacroManager implements Persistent, ConnectionListener, IdentifiableResolver{

    private final AppContext context;
    public final List<Macro> macros = new ArrayList<>();
    private boolean running;

    public MacroManager(AppContext context) {
        this.context = context;
        // Registered for the manager's whole life; dispose removes it and then stops every macro.
        context.getConnection().addListener(this);
    }

    public final Macro createMacro() {
        final Macro macro = new Macro(context);
        macros.add(macro);
        if(this.running) {
            macro.start();
        }
        return macro;
    }

    public final void removeMacro(Macro macro){
        // Stopped before removal so its triggers and targets are not left running with no owner in
        // the list.
        macro.stop();
        macros.remove(macro);
    }


    private void activateAll() {
        running=true;
        for (Macro m: macros){
            m.start();
        }
    }

    private void deactivateAll() {
        running=false;
        for (Macro m: macros){
            m.stop();
        }
    }

    public final void dispose() {
        context.getConnection().removeListener(this);
        deactivateAll();
    }

    @Override
    public final Identifiable resolve(String key) {
        // Macros are searched in list order, and within each one its own id, then step triggers,
        // then targets; the first match wins and null means no match.
        for (Macro macro : macros) { //if the key belongs to the macro itself
            if (macro.getId().equals(key)) {
                return macro;
            }//or if the key belongs to the trigger action of one of its steps
            for (MacroStep step : macro.steps) {
                if (step.trigger != null && step.trigger.getId().equals(key)) {
                    return step.trigger;
                }
            }//or if the key belongs to one of the target actions
            for (Iterator iterator = macro.targets.actions.iterator(); iterator.hasNext();) {
                Action t = (Action) iterator.next();
                if (t.getId().equals(key)) {
                    return t;
                }
            }
        }
        return null;
    }

    @Override
    public final int getOrder() {
        return 4;
    }

    @Override
    public final boolean hasData() {
        return !macros.isEmpty();
    }

    @Override
    public final void save(File fileTo) throws IOException {
        JsonNode n = new JsonNode();
        JsonArray
                macrosJson = new JsonArray();
        for(Macro m : macros) {
            macrosJson.add(m.serialize());
        }
        n.put("macros",macrosJson);
        new Json().write(n,fileTo);
    }

    @Override
    public final void load(File fileFrom) throws IOException {
        // An empty file counts as having no macros and is not handed to the parser.
        if(fileFrom.length() == 0){
            clear();
            return;
        }
        JsonNode n = new Json().parse(fileFrom);
        // Clearing after parsing means that if parse throws, the current macros stay in place.
        clear();
        for(JsonNode macroJson : n.getObjectArray("macros",new JsonNode[0])) {
            // Filled before it starts, so a macro saved as disabled stays idle.
            Macro m = new Macro(context);
            m.load(macroJson);
            macros.add(m);
            if(this.running) {
                m.start();
            }
        }
    }

    @Override
    public final String[] getFileNames() {
        return new String[]{"macros.json"};
    }


    @Override
    public final void clear() {
        // Each macro is stopped before the list is emptied, so no trigger keeps running after
        // clear.
        for(Macro m : macros) {
            m.stop();
        }
        macros.clear();
    }

    @Override
    public final StorageInfo getStorageInfo() {
        return new StorageInfo(4,"Macros");
    }

    @Override
    public final void onConnectionEvent(ConnectionEvent event, Object source) {
        ConnectionEventType type = event.getType();
        // Connect events start macros; the mixer going stops them.
        if (type == ConnectionEventType.FIRST_CONNECT || type == ConnectionEventType.RE_CONNECTED) {
            activateAll();
        } else if (type == ConnectionEventType.DISCONNECTED) {
            deactivateAll();
        }
    }
}
