package particle.render;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The point-sprite shader program that draws a {@link ParticleSystem}: each particle is one point,
 * moved along its direction, its colour, size and rotation eased from start to end over its
 * lifetime, and textured. Particles past their lifetime are clipped away. The output colour is
 * premultiplied by its alpha.
 */
public class SpriteBatch {

    private static final String VERTEX_SHADER =
            "uniform float u_Time;\n"
            + "attribute vec3 a_Position;\n"
            + "attribute vec3 a_Direction;\n"
            + "attribute vec4 a_StartColor;\n"
            + "attribute vec4 a_EndColor;\n"
            + "attribute vec2 a_Size;\n"
            + "attribute vec2 a_Rotation;\n"
            + "attribute vec2 a_Life;\n"
            + "varying vec4 v_Color;\n"
            + "varying float v_Rotation;\n"
            + "void main() {\n"
            + "    float age = u_Time - a_Life.x;\n"
            + "    float t = age / a_Life.y;\n"
            + "    if (t > 1.0) {\n"
            + "        v_Color = vec4(0.0);\n"
            + "        v_Rotation = 0.0;\n"
            + "        gl_Position = vec4(0.0, 0.0, 2.0, 1.0);\n"
            + "        gl_PointSize = 1.0;\n"
            + "    } else {\n"
            + "        vec4 color = mix(a_StartColor, a_EndColor, t);\n"
            + "        v_Color = vec4(color.rgb * color.a, color.a);\n"
            + "        v_Rotation = radians(mix(a_Rotation.x, a_Rotation.y, t));\n"
            + "        gl_Position = vec4(a_Position + a_Direction * age, 1.0);\n"
            + "        gl_PointSize = mix(a_Size.x, a_Size.y, t);\n"
            + "    }\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D u_TextureUnit;\n"
            + "uniform float u_Alpha;\n"
            + "varying vec4 v_Color;\n"
            + "varying float v_Rotation;\n"
            + "void main() {\n"
            + "    vec2 p = gl_PointCoord - 0.5;\n"
            + "    float c = cos(v_Rotation);\n"
            + "    float s = sin(v_Rotation);\n"
            + "    vec2 uv = vec2(c * p.x - s * p.y, s * p.x + c * p.y) + 0.5;\n"
            + "    gl_FragColor = v_Color * texture2D(u_TextureUnit, uv) * u_Alpha;\n"
            + "}\n";

    public final int program;

    public final int uTimeLocation;
    public final int uAlphaLocation;
    public final int uTextureUnitLocation;

    public final int aPositionLocation;
    public final int aDirectionLocation;
    public final int aStartColorLocation;
    public final int aEndColorLocation;
    public final int aSizeLocation;
    public final int aRotationLocation;
    public final int aLifeLocation;

    /**
     * Compiles and links the program; it needs a current GL context. The shaders are in this class,
     * so context is not read.
     */
    public SpriteBatch(Context context) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("Particle program not linked: " + GLES20.glGetProgramInfoLog(program));
        }

        uTimeLocation = GLES20.glGetUniformLocation(program, "u_Time");
        uAlphaLocation = GLES20.glGetUniformLocation(program, "u_Alpha");
        uTextureUnitLocation = GLES20.glGetUniformLocation(program, "u_TextureUnit");

        aPositionLocation = GLES20.glGetAttribLocation(program, "a_Position");
        aDirectionLocation = GLES20.glGetAttribLocation(program, "a_Direction");
        aStartColorLocation = GLES20.glGetAttribLocation(program, "a_StartColor");
        aEndColorLocation = GLES20.glGetAttribLocation(program, "a_EndColor");
        aSizeLocation = GLES20.glGetAttribLocation(program, "a_Size");
        aRotationLocation = GLES20.glGetAttribLocation(program, "a_Rotation");
        aLifeLocation = GLES20.glGetAttribLocation(program, "a_Life");
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("Particle shader not compiled: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void begin() {
        GLES20.glUseProgram(program);
    }

    /**
     * @param alpha       the opacity of the whole batch, 0 to 1
     * @param textureId   the particles' texture
     * @param textureUnit the texture unit (0 for GL_TEXTURE0, 1 for GL_TEXTURE1, ...) that the
     *                    texture is bound to, so it leaves the units of the pipeline's other
     *                    textures alone
     */
    public void setUniforms(float alpha, int textureId, int textureUnit) {
        GLES20.glUniform1f(uAlphaLocation, alpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(uTextureUnitLocation, textureUnit);
    }
}
