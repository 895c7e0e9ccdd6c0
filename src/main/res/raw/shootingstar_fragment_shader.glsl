precision mediump float;

uniform sampler2D u_TextureUnit;
uniform sampler2D u_TextureUnit1;
uniform int u_DrawShootingLager;

varying vec3 v_Color;

// The large star (u_DrawShootingLager 1) lays its second texture over the first.
void main() {
    vec4 color = texture2D(u_TextureUnit, gl_PointCoord);
    if (u_DrawShootingLager == 1) {
        color = max(color, texture2D(u_TextureUnit1, gl_PointCoord));
    }
    gl_FragColor = vec4(v_Color, 1.0) * color;
}
