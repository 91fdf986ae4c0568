package blob.binding;

import blob.action.Action;

import java.util.ArrayList;

/** The actions a binding runs, in order. */
public final class ActionList extends ArrayList<Action> {
}
