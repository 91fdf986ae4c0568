/*
 * Turns a RouteTable into an OpenAPI document encoded as JSON. generate first lets the subclass
 * fill in the document through configure, then adds the security alternatives and the shared
 * responses. It then walks the routes in path order: addOperation describes each route whose
 * handler carries ApiOperation and records every body or response type by schema name in the
 * shared registered map. Schemas are built from that map only afterwards. buildSchema and
 * buildPropertySchema share a class-to-schema cache, so each named type appears once and is
 * referenced by name, and the references written during the route walk resolve.
 */
package blob.openapi;

import blob.util.TreeNode;
import blob.apidoc.ApiDoc;
import blob.apidoc.ApiOperation;
import blob.web.Param;
import blob.dispatch.RouteEntry;
import blob.dispatch.RouteTable;
import blob.error.ErrorResponse;
import blob.reflect.TypeUtil;
import blob.json.Encoder;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.annotation.Exposed;

import io.swagger.v3.oas.models.Components;
import io.swagger.v3.oas.models.OpenAPI;
import io.swagger.v3.oas.models.Operation;
import io.swagger.v3.oas.models.PathItem;
import io.swagger.v3.oas.models.Paths;
import io.swagger.v3.oas.models.media.ArraySchema;
import io.swagger.v3.oas.models.media.BooleanSchema;
import io.swagger.v3.oas.models.media.Content;
import io.swagger.v3.oas.models.media.IntegerSchema;
import io.swagger.v3.oas.models.media.MapSchema;
import io.swagger.v3.oas.models.media.MediaType;
import io.swagger.v3.oas.models.media.NumberSchema;
import io.swagger.v3.oas.models.media.ObjectSchema;
import io.swagger.v3.oas.models.media.Schema;
import io.swagger.v3.oas.models.media.StringSchema;
import io.swagger.v3.oas.models.parameters.PathParameter;
import io.swagger.v3.oas.models.parameters.RequestBody;
import io.swagger.v3.oas.models.responses.ApiResponse;
import io.swagger.v3.oas.models.responses.ApiResponses;
import io.swagger.v3.oas.models.security.SecurityRequirement;
import io.swagger.v3.oas.models.security.SecurityScheme;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class OpenApiGenerator {

    /**
     * This type is registered before any route, so a route type whose schema name collides with it
     * fails with SchemaException.
     */
    private final Class<?> errorClass = ErrorResponse.class;

    public final String generate(RouteTable table) throws SchemaException {
        OpenAPI openApi = new OpenAPI();
        // configure runs on the empty document, before security, components and paths are added.
        configure(openApi);
        // Two security alternatives: none (an empty requirement) and the "auth" API key, which adds
        // the Authorization header scheme.
        openApi.addSecurityItem(new SecurityRequirement());
        openApi.addSecurityItem(new SecurityRequirement().addList("auth"));

        Map<String, Class<?>> registered = new HashMap<>();
        String errorRef = registerType(errorClass, registered);

        Components components = new Components();
        components.addSecuritySchemes("auth", new SecurityScheme().type(SecurityScheme.Type.APIKEY).in(SecurityScheme.In.HEADER).name("Authorization"));
        // buildResponses reaches apiError, apiNotFound and unhandledError by $ref for 400, 404 and
        // 500; noResponse serves routes that declare no response type.
        components.addResponses("apiError", new ApiResponse()
                .description("API error")
                .content(new Content()
                        .addMediaType("application/json", new MediaType()
                                .schema(new Schema<>().$ref(errorRef)))));
        components.addResponses("apiNotFound", new ApiResponse()
                .description("Item not found")
                .content(new Content()
                        .addMediaType("application/json", new MediaType()
                                .schema(new Schema<>().$ref(errorRef)))));
        components.addResponses("unhandledError", new ApiResponse()
                .description("Unhandled error")
                .content(new Content()
                        .addMediaType("text/plain", new MediaType()
                                .schema(new StringSchema()))));
        components.addResponses("noResponse", new ApiResponse()
                .description("No response"));
        openApi.components(components);

        Paths paths = new Paths();
        openApi.paths(paths);
        // Only a copy is sorted, so table.entries keeps its own order.
        List<RouteEntry> entries = new ArrayList<>(table.entries);
        // Sorted by path so output order is stable; entries sharing a path share its path item.
        entries.sort(Comparator.comparing(e -> e.path));
        for (RouteEntry entry : entries)
            addOperation(entry, paths, registered);

        // Cache shared by every buildSchema call; it holds named object schemas keyed by class,
        // and its values become the remaining top-level schemas.
        Map<Class<?>, Schema<?>> schemas = new HashMap<>();
        // Only types reached through registerType become top-level schemas; nested field types
        // join during buildSchema. Basic types come back unnamed and go under their registered
        // name, so references to them resolve.
        for (Class<?> type : registered.values()) {
            // For example, a registered String gives an unnamed StringSchema, which is stored as
            // java-lang-String, the same name its references use.
            Schema<?> schema = buildSchema(type, schemas);
            if (schema.getName() == null)
                openApi.schema(schemaName(type), schema);
        }
        // Each named schema is stored under the name schemaName gave it, which is also the name
        // registerType returned, so references match.
        for (Schema<?> schema : schemas.values())
            openApi.schema(schema.getName(), schema);

        // yields null when the document cannot be encoded
        try {
            return Encoder.toJson(openApi, true);
        } catch (JsonException e) {
            return null;
        }
    }

    protected abstract void configure(OpenAPI api);

    // --- operations ------------------------------------------------------------------------

    private static void addOperation(
            RouteEntry entry,
            Paths paths,
            Map<String, Class<?>> registered
    ) throws SchemaException {
        Method method = entry.handler.method;
        // A handler without ApiOperation is left out of the document entirely, its path included.
        ApiOperation annotation = method.getAnnotation(ApiOperation.class);
        if (annotation == null)
            return;
        String path = entry.path;
        Operation operation = new Operation();
        operation.summary(annotation.title());
        operation.description(annotation.description());
        operation.deprecated(annotation.deprecated());

        Parameter[] parameters = method.getParameters();
        // Index 0 is skipped, so a handler's first parameter never appears in the document.
        for (int i = 1; i < parameters.length; i++) {
            Param pathParam = parameters[i].getAnnotation(Param.class);
            if (pathParam != null) {
                String name = pathParam.value();
                // The pattern needs a brace group that ends in a colon, a space and the parameter
                // name. For example, path /items/{[0-9]+: id} with Param("id") becomes
                // /items/{id}. Without such a group, the parameter is not listed at all.
                Pattern pattern = Pattern.compile("\\{[^{}]+: " + Pattern.quote(name) + "}");
                Matcher matcher = pattern.matcher(path);
                if (matcher.find()) {
                    path = matcher.replaceAll("{" + name + "}");
                    operation.addParametersItem(new PathParameter().name(name).schema(new StringSchema()));
                }
            } else {
                // A parameter without Param becomes a JSON request body that refers to its type by
                // the registered name; that name gets its schema later in generate.
                String ref = registerType(parameters[i].getType(), registered);
                operation.requestBody(new RequestBody()
                        .content(new Content()
                                .addMediaType("application/json", new MediaType()
                                        .schema(new Schema<>().$ref(ref)))));
            }
        }

        Class<?> response = annotation.response();
        // Object.class means no declared response type and yields only a 204 entry pointing at
        // noResponse; any other type gets the full 200, 400, 404 and 500 set.
        if (response != Object.class)
            operation.responses(buildResponses(registerType(response, registered)));
        else
            operation.responses(new ApiResponses().addApiResponse("204", new ApiResponse().$ref("noResponse")));

        // The item is keyed by the rewritten path, so routes that differ only in a parameter's
        // pattern share it, and a later route with the same method replaces the earlier operation.
        PathItem item = paths.computeIfAbsent(path, p -> new PathItem());
        switch (entry.method) {
            case "GET" -> item.get(operation);
            case "POST" -> item.post(operation);
            // Methods other than GET and POST are listed under their own method.
            default -> item.operation(PathItem.HttpMethod.valueOf(entry.method), operation);
        }
        paths.addPathItem(path, item);
    }

    private static ApiResponses buildResponses(String ref) {
        ApiResponses responses = new ApiResponses();
        responses.addApiResponse("200", new ApiResponse()
                .description("Success")
                .content(new Content()
                        .addMediaType("application/json", new MediaType()
                                .schema(new Schema<>().$ref(ref)))));
        responses.addApiResponse("400", new ApiResponse().$ref("apiError"));
        responses.addApiResponse("404", new ApiResponse().$ref("apiNotFound"));
        responses.addApiResponse("500", new ApiResponse().$ref("unhandledError"));
        return responses;
    }

    // --- registration ----------------------------------------------------------------------

    private static String registerType(Class<?> type, Map<String, Class<?>> registered) throws SchemaException {
        String name = schemaName(type);
        Class<?> prev = registered.put(name, type);
        // Registering the same class twice is harmless, but two classes with one schema name
        // throw: a.dto.User and b.dto.User both map to User, so the second registration fails with
        // a message naming both classes.
        if (prev != null && prev != type)
            throw new SchemaException("The type " + prev.getCanonicalName() + " has the same name as " + type.getCanonicalName());
        return name;
    }

    // --- DTO schema building ---------------------------------------------------------------

    private Schema<?> buildSchema(Class<?> clazz, Map<Class<?>, Schema<?>> schemas) {
        // A named schema is cached before its fields are walked, so a class that reaches itself
        // through its fields gets back the cached, still-filling schema instead of recursing
        // forever.
        Schema<?> existing = schemas.get(clazz);
        if (existing != null)
            return existing;
        // Basic types get a new unnamed schema on every call and are never cached; char counts as
        // an integer.
        if (clazz == float.class || clazz == double.class)
            return new NumberSchema();
        if (clazz == int.class || clazz == long.class || clazz == short.class || clazz == byte.class || clazz == char.class)
            return new IntegerSchema();
        if (clazz == boolean.class)
            return new BooleanSchema();
        // When TypeUtil.unwrap yields a class, the schema describes that class instead.
        if (TypeUtil.unwrap(clazz) != null)
            return buildSchema(TypeUtil.unwrap(clazz), schemas);
        if (clazz == String.class)
            return new StringSchema();
        // Object and JsonNode give a free-form object schema with no properties.
        if (clazz == Object.class || clazz == JsonNode.class)
            return new ObjectSchema();
        ObjectSchema schema = new ObjectSchema();
        schema.name(schemaName(clazz));
        schemas.put(clazz, schema);
        // getFields lists public fields only, inherited ones included; static fields are skipped,
        // and an Exposed annotation with a non-empty name renames the property.
        for (Field field : clazz.getFields()) {
            if (Modifier.isStatic(field.getModifiers()))
                continue;
            Exposed exposed = field.getAnnotation(Exposed.class);
            String fieldName = field.getName();
            if (exposed != null && !exposed.name().isEmpty())
                fieldName = exposed.name();
            schema.addProperty(fieldName, buildPropertySchema(field, schemas));
        }
        return schema;
    }

    private Schema<?> buildPropertySchema(Field field, Map<Class<?>, Schema<?>> schemas) {
        Class<?> type = field.getType();
        ApiDoc.Description desc = field.getAnnotation(ApiDoc.Description.class);

        // The Description annotation goes on the outer array or map schema, not on its items.
        if (type.isArray()) {
            Class<?> component = type.getComponentType();
            ArraySchema arraySchema = new ArraySchema();
            applyDescription(arraySchema, desc);
            Schema<?> items = buildSchema(component, schemas);
            // Items are a reference by name; primitive components have no name and go inline.
            arraySchema.items(items.getName() == null ? items : new Schema<>().$ref(items.getName()));
            return arraySchema;
        }
        if (TypeUtil.isRawType(type, java.util.Map.class)) {
            MapSchema mapSchema = new MapSchema();
            applyDescription(mapSchema, desc);
            TreeNode<Class<?>> typeTree = TypeUtil.typeTree(field);
            // With fewer than two children in the type tree, the map gets no value schema; child 1
            // is the value type, and the key type is never described.
            if (typeTree.children.size() < 2)
                return mapSchema;
            Schema<?> valueSchema = buildSchema(typeTree.children.get(1).value, schemas);
            mapSchema.additionalProperties(valueSchema.getName() == null ? valueSchema : new Schema<>().$ref(valueSchema.getName()));
            return mapSchema;
        }
        if (TypeUtil.isRawType(type, List.class)) {
            TreeNode<Class<?>> typeTree = TypeUtil.typeTree(field);
            ArraySchema arraySchema = new ArraySchema();
            applyDescription(arraySchema, desc);
            // When no element type is known, the array has no items schema.
            if (typeTree.children.isEmpty())
                return arraySchema;
            Class<?> elementClass = typeTree.children.get(0).value;
            Schema<?> items = buildSchema(elementClass, schemas);
            arraySchema.items(items.getName() == null ? items : new Schema<>().$ref(items.getName()));
            return arraySchema;
        }

        Class<?> unwrapped = TypeUtil.unwrap(type);
        if (unwrapped != null)
            type = unwrapped;
        // A type that is already cached gets a new $ref that carries this field's description, so
        // the shared schema's own description is not changed for each field.
        Schema<?> existing = schemas.get(type);
        if (existing != null) {
            Schema<?> ref = new Schema().$ref(existing.getName());
            applyDescription(ref, desc);
            return ref;
        }
        Schema<?> schema = buildSchema(type, schemas);
        applyDescription(schema, desc);
        return schema;
    }

    private static void applyDescription(Schema<?> schema, ApiDoc.Description desc) {
        if (desc == null)
            return;
        schema.description(desc.value());
    }

    // --- shared helpers --------------------------------------------------------------------

    private static String schemaName(Class<?> type) {
        // Dots become dashes and $ becomes _, then everything up to and including the first dto-
        // is dropped: app.dto.Order$Line gives app-dto-Order_Line and then Order_Line, while
        // java.lang.String stays java-lang-String. The match can fall anywhere in the name, so a
        // segment such as mydto also triggers the cut.
        String name = type.getName().replace('.', '-').replace('$', '_');
        int dtoIdx = name.indexOf("dto-");
        return dtoIdx != -1 ? name.substring(dtoIdx + "dto-".length()) : name;
    }

}
