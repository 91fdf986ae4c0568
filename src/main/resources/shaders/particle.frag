#ifdef GL_ES
precision mediump float;
#endif
uniform float u_time;
varying vec4 v_color;

void main() {
    gl_FragColor = vec4(v_color.rgb, v_color.a * (0.75 + 0.25 * cos(u_time * 0.002)));
}
