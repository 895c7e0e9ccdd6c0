uniform mat4 u_Matrix;
uniform float u_IncreaseX;

attribute vec4 a_Position;
attribute vec3 a_Color;
attribute vec3 a_Translate;
attribute float a_size;
attribute float a_Time;

varying vec3 v_Color;

// A cloud drifts sideways with u_IncreaseX (-100 to 100 and back), at a pace set by its
// a_Translate.x; a_Time shifts it along that drift.
void main() {
    v_Color = a_Color;
    float drift = (u_IncreaseX + a_Time) * (a_Translate.x + 1.0) / 600.0;
    gl_Position = u_Matrix * (a_Position + vec4(drift, 0.0, 0.0, 0.0));
    gl_PointSize = a_size;
}
