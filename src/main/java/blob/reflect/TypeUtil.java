package blob.reflect;

import blob.util.TreeNode;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Type questions the OpenAPI schema builder asks about DTO fields.
 */
public final class TypeUtil {
    private TypeUtil() {
    }

    public static boolean isRawType(Class<?> type, Class<?> raw) {
        // True for the class itself or any subtype. For example, ArrayList against List gives
        // true.
        return raw.isAssignableFrom(type);
    }

    /**
     * The field's class as root, its type arguments as children, e.g. Map&lt;String, Dto&gt; gives
     * Map with the children String and Dto.
     */
    public static TreeNode<Class<?>> typeTree(Field field) {
        return tree(field.getGenericType());
    }

    private static TreeNode<Class<?>> tree(Type type) {
        if (!(type instanceof ParameterizedType))
            return new TreeNode<>(type instanceof Class ? (Class<?>) type : Object.class);
        ParameterizedType p = (ParameterizedType) type;
        TreeNode<Class<?>> node = new TreeNode<>((Class<?>) p.getRawType());
        for (Type arg : p.getActualTypeArguments())
            node.addChildNode(tree(arg));
        return node;
    }

    /**
     * The primitive type of a wrapper class, else null.
     */
    public static Class<?> unwrap(Class<?> type) {
        // MethodType.unwrap maps a wrapper to its primitive and leaves any other type unchanged.
        // So Integer gives int, while String and int.class itself both give null.
        Class<?> primitive = MethodType.methodType(type).unwrap().returnType();
        return primitive == type ? null : primitive;
    }
}
