uniform mat4 u_Matrix;
uniform float u_IncreaseX;
uniform float u_Time;
uniform float u_size;

attribute vec4 a_Position;
attribute vec3 a_Color;
attribute float a_TypeDraw;
attribute float a_Time;

varying vec3 v_Color;

// Only the slot whose a_Time (its index) equals u_Time is drawn; it falls to the left (a_TypeDraw 0)
// or to the right by u_IncreaseX. The other slots are placed outside the view.
void main() {
    v_Color = a_Color;
    if (abs(a_Time - u_Time) > 0.5) {
        gl_Position = vec4(2.0, 2.0, 2.0, 1.0);
        gl_PointSize = 1.0;
        return;
    }
    float direction = a_TypeDraw > 0.5 ? 1.0 : -1.0;
    gl_Position = u_Matrix * (a_Position + vec4(direction * u_IncreaseX, -0.5 * u_IncreaseX, 0.0, 0.0));
    gl_PointSize = max(u_size, 1.0);
}
