/*
 * Exposes the connected mixer's data tree to web clients. The handlers resolve a path through the
 * event router to a node, take that node's default property and, where needed, its value range.
 * node, property and range build on each other, and each throws ApiException when its step finds
 * nothing. node checks for a connected console first. paths walks a subtree and gathers every path
 * that carries a value, and definitions describes those paths. Values travel wrapped in Value,
 * either as stored or normalized.
 */
package blob.webapi;

import blob.annotation.Exposed;
import blob.apidoc.ApiOperation;
import blob.binding.Binding;
import blob.channel.Channel;
import blob.datamodel.BaseNode;
import blob.datamodel.Node;
import blob.datamodel.PathVisitor;
import blob.dto.LoginDto;
import blob.errors.ApiException;
import blob.http.Request;
import blob.http.Response;
import blob.property.Property;
import blob.range.ValueRange;
import blob.steps.Step;
import blob.web.Param;
import blob.web.Permission;

import java.util.ArrayList;
import java.util.List;

import org.dranevik.mixingstation.api.dto.network.ConsoleListDto;

/**
 * The data tree of the connected mixer: its paths, definitions and values. Formats: "val" is the
 * parameter's own value, "norm" its position in 0..1.
 */
public final class ConsoleApi extends ApiModule {

    @ApiOperation(title = "Get mixer information", response = ConsoleListDto.ConnectedConsoleDto.class)
    final Response getInformation(Request r) {
        // requireConsole throws ApiException while no mixer is connected, so console is set below.
        requireConsole();
        return r.newResponse().json(new ConsoleListDto.ConnectedConsoleDto(console.connection));
    }

    @ApiOperation(title = "Get mix targets", description = "Returns the mixes the mixer offers.", response = Target.class)
    final Response getMixTargets(Request r) {
        requireConsole();
        List<Target> targets = new ArrayList<>();
        // Each binding yields its id and the name of its target, which is cast to Channel.
        for (Binding binding : console.config.channels.bindings)
            targets.add(new Target(binding.id, ((Channel) binding.target()).settings.name.get()));
        return r.newResponse().json(targets);
    }

    @ApiOperation(title = "Get data categories", description = "Returns the top level names of the data tree.")
    final Response getCategories(Request r) {
        requireConsole();
        List<String> names = new ArrayList<>();
        // Lists only the router's direct children, by key, not their descendants.
        for (Node node : router.getChildren())
            names.add(node.getKey());
        return r.newResponse().json(names);
    }

    @ApiOperation(title = "Get data paths", description = "Returns the paths of all values.")
    final Response getPaths(Request r) {
        requireConsole();
        // Walks the whole tree from the router root.
        return r.newResponse().json(paths(router));
    }

    @ApiOperation(title = "Get data paths below a path")
    final Response getSubPaths(Request r, @Param(value = "path") String path) {
        // node() runs the console check itself, so this handler needs no requireConsole call.
        return r.newResponse().json(paths(node(path)));
    }

    @ApiOperation(title = "Get mixer login state")
    final Response getAuthInfo(Request r) {
        // Both mixer login handlers refuse: with a console connected the answer is "no login", and
        // without one it is "No console connected".
        requireConsole();
        throw new ApiException("This mixer has no login");
    }

    @ApiOperation(title = "Log in to the mixer")
    @Permission(value = "write")
    final Response login(Request r, LoginDto credentials) {
        requireConsole();
        throw new ApiException("This mixer has no login");
    }

    @ApiOperation(title = "Convert a normalized value", description = "Converts 0..1 into the value of the path.", response = Value.class)
    final Response normalizedToValue(Request r, @Param(value = "path") String path, @Param(value = "val") String val) {
        // val is read with Float.parseFloat, so non-numeric text throws NumberFormatException. For
        // example, "0.5" goes to normalizedToValue(0.5f) of the path's range.
        return r.newResponse().json(new Value(range(path).normalizedToValue(Float.parseFloat(val))));
    }

    @ApiOperation(title = "Normalize a value", description = "Converts a value of the path into 0..1.", response = Value.class)
    final Response valueToNormalized(Request r, @Param(value = "path") String path, @Param(value = "val") String val) {
        return r.newResponse().json(new Value(range(path).valueToNormalized(Float.parseFloat(val))));
    }

    @ApiOperation(title = "Get value definitions", description = "Describes the values below the path.", response = Definition.class)
    final Response getDefinitions(Request r, @Param(value = "path") String path) {
        // Without steps: discrete values are only flagged as not continuous.
        return r.newResponse().json(definitions(path, false));
    }

    @ApiOperation(title = "Get value definitions", description = "Describes the values below the path, with the steps of discrete values.", response = Definition.class)
    final Response getDefinitionsV2(Request r, @Param(value = "path") String path) {
        // Same as getDefinitions, but each definition also lists the steps of its range.
        return r.newResponse().json(definitions(path, true));
    }

    @ApiOperation(title = "Get value", response = Value.class)
    final Response getValue(Request r, @Param(value = "path") String path, @Param(value = "format") String format) {
        Property<Object> property = property(path);
        Object value = property.get();
        // For "norm" the stored value must be a Number, which is read as a float before
        // normalizing. Any format other than "norm" or "val" is refused.
        if (format.equals("norm"))
            value = range(path).valueToNormalized(((Number) value).floatValue());
        else if (!format.equals("val"))
            throw new ApiException("Unknown format " + format);
        return r.newResponse().json(new Value(value));
    }

    @ApiOperation(title = "Set value")
    @Permission(value = "write")
    final Response setValue(Request r, @Param(value = "path") String path, @Param(value = "format") String format, Value body) {
        Property<Object> property = property(path);
        Object value = body.value;
        // For "norm" the body's number is a position that the range maps back into the parameter's
        // own value.
        if (format.equals("norm"))
            value = range(path).normalizedToValue(((Number) value).floatValue());
        else if (!format.equals("val"))
            throw new ApiException("Unknown format " + format);
        Object current = property.get();
        // The incoming number is matched to the current value's type. With an Integer current
        // value, 2.6 becomes 3 by Math.round; with a Float current value, 2 becomes 2.0f.
        if (current instanceof Integer && value instanceof Number)
            value = (int) Math.round(((Number) value).doubleValue());
        else if (current instanceof Float && value instanceof Number)
            value = ((Number) value).floatValue();
        // After that step the value must be an instance of the current value's class. When the
        // current value is null, this check is skipped.
        if (current != null && !current.getClass().isInstance(value))
            throw new ApiException(path + " takes a " + current.getClass().getSimpleName() + ", not " + value);
        // The handler passes itself as the origin of the change.
        property.set(value, this);
        // A successful set answers with a JSON null body.
        return r.newResponse().json(null);
    }

    private Node node(String path) {
        requireConsole();
        // An unknown path resolves to null and is answered with ApiException.
        Node node = router.resolve(path);
        if (node == null)
            throw new ApiException("No such path: " + path);
        return node;
    }

    private Property<Object> property(String path) {
        // A node without a default property holds no value of its own and is refused.
        Property<Object> property = node(path).getDefaultProperty();
        if (property == null)
            throw new ApiException("No value at " + path);
        return property;
    }

    private ValueRange range(String path) {
        // A value without a range cannot be converted between its own form and 0..1.
        ValueRange range = property(path).getRange();
        if (range == null)
            throw new ApiException("No range for " + path);
        return range;
    }

    private static List<String> paths(Node root) {
        List<String> paths = new ArrayList<>();
        // enter records each visited node that has a default property and always returns true.
        // exit does nothing.
        root.accept(new PathVisitor() {
            @Override
            public boolean enter(BaseNode node, String path) {
                if (node.getDefaultProperty() != null)
                    paths.add(path);
                return true;
            }

            @Override
            public void exit(BaseNode node, String path) {
            }
        });
        return paths;
    }

    private List<Definition> definitions(String path, boolean withSteps) {
        List<Definition> result = new ArrayList<>();
        // Each collected path is resolved again from the router root rather than from the subtree
        // node.
        for (String valuePath : paths(node(path))) {
            Property<Object> property = router.resolve(valuePath).getDefaultProperty();
            Definition d = new Definition();
            d.path = valuePath;
            // type is the simple class name of the current value, such as Integer or Float, and
            // null when the value is null.
            d.type = property.get() == null ? null : property.get().getClass().getSimpleName();
            d.label = property.getDescriptor() == null ? null : property.getDescriptor().getLabel();
            ValueRange range = property.getRange();
            // A value without a range counts as continuous. Steps are added only when asked for
            // and only when the range has them, each as the text of its step value.
            d.continuous = range == null || range.isContinuous();
            if (withSteps && range != null && range.getSteps() != null)
                for (Step step : range.getSteps())
                    d.steps.add(String.valueOf(step.value));
            result.add(d);
        }
        return result;
    }

    /**
     * Wraps one value of any type, for both replies and the setValue request body.
     */
    public static class Value {
        @Exposed
        public Object value;

        public Value() {
        }

        Value(Object value) {
            this.value = value;
        }
    }

    /**
     * One mix, as the binding id and the bound channel's name.
     */
    public static class Target {
        @Exposed
        public int id;
        @Exposed
        public String name;

        Target(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * One described value. steps stays empty unless the definitions were asked for with steps.
     */
    public static class Definition {
        @Exposed
        public String path;
        @Exposed
        public String type;
        @Exposed
        public String label;
        @Exposed
        public boolean continuous;
        @Exposed
        public List<String> steps = new ArrayList<>();
    }
}
