#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec4 v_ring;
varying vec2 v_pos;
varying float v_width;

void main() {
    float r = length(v_pos);
    if (r > 1.0) discard;
    gl_FragColor = r > 1.0 - v_width ? v_ring : v_color;
}
