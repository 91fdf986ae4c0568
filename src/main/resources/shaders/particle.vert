attribute vec4 a_position;
attribute vec4 a_color;
attribute vec4 a_ps;
attribute vec4 a_sCol;
attribute vec4 a_saCol;
attribute vec4 a_kCol;
attribute vec3 a_valRot;
uniform mat4 u_projTrans;
varying vec4 v_color;

void main() {
    v_color = a_color;
    gl_Position = u_projTrans * a_position;
}
