precision mediump float;

uniform sampler2D u_TextureUnit;
uniform float u_Alpha;

varying vec3 v_Color;

// u_Alpha (2 to 12) divides the light the cloud adds, so it fades and returns as it drifts.
void main() {
    gl_FragColor = vec4(v_Color, 1.0) * texture2D(u_TextureUnit, gl_PointCoord) / u_Alpha;
}
