precision mediump float;

uniform sampler2D u_TextureUnit;

varying vec3 v_Color;
varying float v_Glow;

void main() {
    gl_FragColor = vec4(v_Color * v_Glow, v_Glow) * texture2D(u_TextureUnit, gl_PointCoord);
}
