uniform mat4 u_Matrix;

attribute vec3 a_Position;

varying vec3 v_Position;

void main() {
    v_Position = a_Position;
    // Cube maps look up with z pointing the other way from the camera's space.
    v_Position.z = -v_Position.z;
    gl_Position = u_Matrix * vec4(a_Position, 1.0);
    // The sky lies at the far plane, behind everything else.
    gl_Position = gl_Position.xyww;
}
