uniform mat4 u_Matrix;
uniform float u_Time[4];

attribute vec4 a_Position;
attribute vec3 a_Color;
attribute float a_Time;
attribute float a_size;

varying vec3 v_Color;
varying float v_Light;

// A star flashes while one of the four u_Time values equals its own a_Time.
void main() {
    v_Color = a_Color;
    v_Light = 0.0;
    for (int i = 0; i < 4; i++) {
        if (abs(a_Time - u_Time[i]) < 0.5) {
            v_Light = 1.0;
        }
    }
    gl_Position = u_Matrix * a_Position;
    gl_PointSize = a_size;
}
