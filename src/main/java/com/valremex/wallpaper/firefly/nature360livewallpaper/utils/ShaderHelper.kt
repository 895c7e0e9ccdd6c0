package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

import android.opengl.GLES20.*
import android.util.Log

object ShaderHelper {
    private const val TAG = "ShaderHelper"

    /**
     * Compiles both shaders and links them into a program. A compile or link failure is logged
     * with GL's info log; the program id is returned either way.
     */
    fun creatProgram(vertexShaderSource: String, fragmentShaderSource: String): Int {
        val program = glCreateProgram()
        glAttachShader(program, compileShader(GL_VERTEX_SHADER, vertexShaderSource))
        glAttachShader(program, compileShader(GL_FRAGMENT_SHADER, fragmentShaderSource))
        glLinkProgram(program)
        val status = IntArray(1)
        glGetProgramiv(program, GL_LINK_STATUS, status, 0)
        if (status[0] == 0) Log.e(TAG, "Linking program $program failed: ${glGetProgramInfoLog(program)}")
        return program
    }

    private fun compileShader(type: Int, source: String): Int {
        val shader = glCreateShader(type)
        glShaderSource(shader, source)
        glCompileShader(shader)
        val status = IntArray(1)
        glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) Log.e(TAG, "Compiling shader $shader failed: ${glGetShaderInfoLog(shader)}")
        return shader
    }
}
