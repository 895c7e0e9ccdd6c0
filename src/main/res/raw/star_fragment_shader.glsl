precision mediump float;

uniform sampler2D u_TextureUnit;
uniform sampler2D u_TextureLight;

varying vec3 v_Color;
varying float v_Light;

void main() {
    vec4 color = v_Light > 0.5 ? texture2D(u_TextureLight, gl_PointCoord) : texture2D(u_TextureUnit, gl_PointCoord);
    gl_FragColor = vec4(v_Color, 1.0) * color;
}
