uniform mat4 u_Matrix;
uniform float u_Angle;
uniform float u_Time;
uniform float u_ScaleSize;
uniform float u_Speed;
uniform int u_reverse;

attribute vec4 a_Position;
attribute vec3 a_Color;
attribute float a_Time;
attribute float a_Phi;
attribute float a_Speed;
attribute float a_Type;
attribute float a_size;

varying vec3 v_Color;
varying float v_Glow;

// A firefly circles its own point, one way or the other by a_Type, from its start angle a_Phi
// (degrees) at its own speed times u_Speed, and rises and sinks with u_Time (0 to 2 and back).
// It brightens while u_Time rises (u_reverse 1) and fades, more slowly at first, while it falls.
void main() {
    float direction = a_Type > 0.5 ? 1.0 : -1.0;
    float phi = radians(a_Phi) + direction * u_Angle * a_Speed * u_Speed;
    vec3 wander = vec3(cos(phi) * 3.0, (u_Time + a_Time) * a_Speed, sin(phi) * 3.0);
    gl_Position = u_Matrix * vec4(a_Position.xyz + wander, 1.0);
    gl_PointSize = a_size * u_ScaleSize;
    v_Color = a_Color;
    float glow = u_Time / 2.0;
    v_Glow = 0.2 + 0.8 * (u_reverse == 1 ? glow : glow * glow);
}
