uniform mat4 u_Matrix;
uniform float u_Time;

attribute vec4 a_Position;
attribute vec3 a_Color;
attribute vec3 a_Translate;
attribute float a_Time;
attribute float a_size;

varying vec3 v_Color;

// A butterfly flies from where it was added along its a_Translate, fluttering up and down;
// u_Time - a_Time (0 to 300 over a cycle) is how long it has flown.
void main() {
    v_Color = a_Color;
    float flight = u_Time - a_Time;
    vec3 position = a_Position.xyz + a_Translate * vec3(2.0, 0.3, 0.1) * flight / 300.0
            + vec3(0.0, sin(flight * 2.0) * 0.5, 0.0);
    gl_Position = u_Matrix * vec4(position, 1.0);
    gl_PointSize = a_size;
}
