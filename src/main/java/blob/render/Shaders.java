package blob.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/** Loads the GLSL programs shipped under <code>shaders/</code>, written in GLSL 1.10 style. */
public final class Shaders {

    private Shaders() {}

    /** Compiles <code>shaders/name.vert</code> and <code>.frag</code>; a GL 3 core context gets them as GLSL 1.50. */
    public static ShaderProgram load(String name) {
        // Empty prefixes leave the sources as written when there is no GL 3 context.
        String vert = "", frag = "";
        // In GLSL 1.50 varying becomes out in the vertex stage and in in the fragment stage, and
        // gl_FragColor becomes a declared output.
        if (Gdx.gl30 != null) {
            vert = "#version 150\n#define attribute in\n#define varying out\n";
            frag = "#version 150\n#define varying in\n#define texture2D texture\nout vec4 fragColor;\n#define gl_FragColor fragColor\n";
        }
        final ShaderProgram shader = new ShaderProgram(
                vert + Gdx.files.classpath("shaders/" + name + ".vert").readString("UTF-8"),
                frag + Gdx.files.classpath("shaders/" + name + ".frag").readString("UTF-8"));
        // A failed compile throws with the program name and the GL log.
        if (!shader.isCompiled()) throw new GdxRuntimeException(name + ": " + shader.getLog());
        return shader;
    }
}
