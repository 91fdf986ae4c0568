attribute vec4 a_position;
attribute vec4 a_colGon;
attribute vec2 a_texCoord0;
attribute vec2 a_val;
attribute vec4 a_colRon;
attribute vec4 a_colYon;
attribute vec2 a_start;
uniform mat4 u_projTrans;
varying vec4 v_color;

void main() {
    v_color = a_colGon;
    gl_Position = u_projTrans * a_position;
}
