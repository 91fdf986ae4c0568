#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_on;
varying vec4 v_off;
varying float v_lit;

void main() {
    gl_FragColor = v_lit <= 0.0 ? v_on : v_off;
}
