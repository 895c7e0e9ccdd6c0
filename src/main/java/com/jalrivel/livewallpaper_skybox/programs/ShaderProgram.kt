/*
 * Builds a GL program from a vertex shader and a fragment shader stored as raw resources, and
 * holds the uniform and attribute names that subclasses look up in it. The constructor reads both
 * resources through RawReader, passes the two sources to ShaderHelper.creatProgram and keeps the
 * returned handle in program. Subclasses query locations against that handle and call useProgram
 * before uploading uniforms. Kotlin runs this base constructor before a subclass's property
 * initializers, so program is already set when those lookups run.
 */
package com.jalrivel.livewallpaper_skybox.programs

import android.content.Context
import android.opengl.GLES20.*
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.RawReader
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.ShaderHelper

open class ShaderProgram(context : Context, resVertex : Int, resFragment : Int) {
    //Public Uniform
    protected val U_MATRIX                      = "u_Matrix"
    /**
     * Each string must match a name in the GLSL source exactly, including case and spelling. A
     * mismatch makes the location lookup return -1, and GL silently ignores uploads to -1.
     */
    protected val U_SIZE                        = "u_size"
    protected val U_TEXTURE_UNIT                = "u_TextureUnit"
    protected val U_TEXTURE_UNIT1               = "u_TextureUnit1"
    protected val U_TEXTURE_UNIT_BLEND          = "u_TextureUnitBlend"
    protected val U_TEXTURE_LIGHT_STAR          = "u_TextureLight"
    protected val U_BRIGHNESS                   = "u_Brighness"

    protected val U_CONTRAST                    = "u_Contrast"
    protected val U_TIME                        = "u_Time"
    protected val U_DRAWSHOOTINGLAGER           = "u_DrawShootingLager"
    protected val U_ANGLE                       = "u_Angle"
    protected val U_INCREASE                    = "u_Increase"
    protected val U_REVERSEFLY                  = "u_reverse"
    protected val U_SCALESIZE                   = "u_ScaleSize"
    protected val U_SPEED                       = "u_Speed"
    protected val U_ISDAYNIGHT                  = "u_IsDay"

    protected val U_INCREASEX: String           = "u_IncreaseX"
    protected val U_ALPHA: String               = "u_Alpha"


    //Attribute
    protected val A_POSITION                    = "a_Position"
    protected val A_TEXCOORD                    = "a_TexCoord"
    protected val A_COLOR                       = "a_Color"
    protected val A_SIZE                        = "a_size"

    protected val A_TIME                        = "a_Time"
    protected val A_PHI                         = "a_Phi"
    protected val A_SPEED                       = "a_Speed"
    protected val A_TYPE                        = "a_Type"
    protected val A_TYPE_DRAW_SHOOTING : String = "a_TypeDraw"
    protected val A_TRANSLATE : String          = "a_Translate"
    /**
     * Holds 0 until init assigns it. In GL, 0 names no program object.
     */
    protected var program       : Int           = 0

    /**
     * Like the subclass lookups, this needs a current GL context on the calling thread, so
     * construct instances on the render thread.
     */
    init {
        program = ShaderHelper.creatProgram(
                RawReader.readTFfromRes(context, resVertex), RawReader.readTFfromRes(context, resFragment))
    }

    /**
     * glUniform* calls write to whichever program is current, so call this before a subclass sets
     * its uniforms.
     */
    fun useProgram() {
        glUseProgram(program)
    }
}
