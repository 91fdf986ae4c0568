attribute vec4 a_position;
attribute vec4 a_color;
attribute vec2 a_texCoord0;
attribute vec3 a_Data0;
attribute vec4 a_sCol;
attribute vec4 a_mCircleCol;
attribute vec4 a_capCol1;
attribute vec4 a_capCol2;
uniform mat4 u_projTrans;
varying vec4 v_color;
varying vec4 v_ring;
varying vec2 v_pos;
varying float v_width;

void main() {
    v_color = a_color;
    v_ring = a_sCol;
    v_pos = a_texCoord0 * 2.0 - 1.0;
    v_width = a_Data0.x;
    gl_Position = u_projTrans * a_position;
}
