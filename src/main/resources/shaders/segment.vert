attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
attribute vec4 a_valSegCount;
attribute vec4 a_colorOff;
uniform mat4 u_projTrans;
varying vec4 v_on;
varying vec4 v_off;
varying float v_lit;

void main() {
    v_on = a_color;
    v_off = a_colorOff;
    v_lit = a_texCoord0.x - a_valSegCount.x;
    gl_Position = u_projTrans * a_position;
}
