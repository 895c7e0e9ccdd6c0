uniform mat4 u_Matrix;
uniform float u_size;

attribute vec4 a_Position;
attribute vec3 a_Color;
attribute float a_Type;

varying vec3 v_Color;

// The sun (a_Type 1) is tinted by its colour; the moon (a_Type 0) keeps its texture's.
void main() {
    v_Color = mix(vec3(1.0), a_Color, a_Type);
    gl_Position = u_Matrix * a_Position;
    gl_PointSize = max(u_size, 0.0);
}
