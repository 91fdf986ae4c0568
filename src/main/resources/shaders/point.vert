attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
attribute vec3 a_size;
attribute vec4 a_rad;
attribute vec4 a_bCol;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying vec4 v_border;
varying vec2 v_pos;

void main() {
    v_color = a_color;
    v_border = a_bCol;
    v_pos = a_texCoord0 * 2.0 - 1.0;
    gl_Position = u_projTrans * a_position;
}
