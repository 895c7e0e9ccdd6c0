precision mediump float;

uniform samplerCube u_TextureUnit;
uniform samplerCube u_TextureUnitBlend;
uniform float u_Brighness;
uniform float u_Contrast;
uniform int u_IsDay;

varying vec3 v_Position;

// The day sky (u_TextureUnit) by day, the night sky (u_TextureUnitBlend) by night. u_Brighness
// (0 by day, down to -0.8 toward night) darkens the day sky and u_Contrast (1 to 1.5) deepens its
// dark parts at dawn and dusk; the night sky shows as it is.
void main() {
    vec4 day = textureCube(u_TextureUnit, v_Position);
    vec4 night = textureCube(u_TextureUnitBlend, v_Position);
    vec3 color = pow(day.rgb * (1.0 + u_Brighness), vec3(u_Contrast));
    gl_FragColor = vec4(mix(night.rgb, color, float(u_IsDay)), 1.0);
}
