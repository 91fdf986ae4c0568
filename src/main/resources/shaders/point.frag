#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec4 v_border;
varying vec2 v_pos;

void main() {
    float r = length(v_pos);
    if (r > 1.0) discard;
    gl_FragColor = r > 0.8 ? v_border : v_color;
}
