/*
 * Keeps a growable ring of firefly points. addFireFlys takes each point from Utils.creatPoint,
 * adds a random phase, speed, type and size, stores it in the next slot and wraps at capacity.
 * bindData maps the seven attribute groups onto a FireFlyProgram, and draw renders the filled
 * slots as GL_POINTS. combineArray and divArray change capacity at runtime and move the write slot
 * and drawn count with it.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl

import android.graphics.Color
import android.opengl.GLES20

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.data.VertexArray
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.FireFlyProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Utils

import kotlin.random.Random

class FireFliesGL(maxFirefly: Int, private var speed: Float, private var maxSizeFirefly: Float) :
    ObjectGL() {

    /**
     * A record is 11 floats. bindData lays them out as position, color, time, phi, speed, type and
     * size, an order that differs from the sum below only in sequence, not total.
     */
    companion object {
        private var POSITION_COMPONENT_COUNT = 3
        private var COLOR_COMPONENT_COUNT = 3
        private var TIME_COMPONENT_COUNT = 1
        private var PHI_COMPONENT_COUNT = 1
        private var ADD_SUB_COMPONENT_COUNT = 1
        private var SPEED_COMPONENT_COUNT = 1
        private var SIZE_COMPONENT_COUNT = 1
        private var TOTAL_COMPONENT_COUNT = POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT +
                TIME_COMPONENT_COUNT + PHI_COMPONENT_COUNT + ADD_SUB_COMPONENT_COUNT +
                SPEED_COMPONENT_COUNT + SIZE_COMPONENT_COUNT
        private var STRIDE = TOTAL_COMPONENT_COUNT * Constants.BYTES_PER_FLOAT
    }

    private var maxFireFly: Int = maxFirefly
    private var vertexData: FloatArray
    private var vertexArray: VertexArray
    private var nextFireFly = 0
    private var currentFireFly = 0

    override fun draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentFireFly)
    }


    init {
        vertexData = FloatArray(maxFireFly * TOTAL_COMPONENT_COUNT)
        vertexArray = VertexArray(vertexData)
    }

    /**
     * Float offsets are position 0, color 3, time 6, phi 7, speed 8, type 9 and size 10, matching
     * the order addFireFlys writes.
     */
    override fun bindData(program: ShaderProgram) {

        val mProgram = program as FireFlyProgram
        var dataOffset = 0
        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aPositionHandle,
            POSITION_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += POSITION_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aColorHandle,
            COLOR_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += COLOR_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aTimeHandle,
            TIME_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += TIME_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aPhiHandle,
            PHI_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += PHI_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aSpeedHandle,
            SPEED_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += SPEED_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aTypeHandle,
            ADD_SUB_COMPONENT_COUNT,
            STRIDE
        )
        dataOffset += ADD_SUB_COMPONENT_COUNT

        vertexArray.setVertexAttribPointer(
            dataOffset,
            mProgram.aSizeHandle,
            SIZE_COMPONENT_COUNT,
            STRIDE
        )

    }


    fun addFireFlys(color: Int, currentTime: Float) {

        val point = Utils.creatPoint()

        // The write slot wraps to 0 at maxFireFly, while the drawn count stops rising there.
        var offset = nextFireFly * TOTAL_COMPONENT_COUNT
        var dataOffset = offset

        nextFireFly++

        if (currentFireFly < maxFireFly) {
            currentFireFly++
        }

        if (nextFireFly == maxFireFly) {
            nextFireFly = 0
        }

        vertexData[dataOffset++] = point.x
        vertexData[dataOffset++] = point.y
        vertexData[dataOffset++] = point.z
        vertexData[dataOffset++] = Color.red(color) / 255f
        vertexData[dataOffset++] = Color.green(color) / 255f
        vertexData[dataOffset++] = Color.blue(color) / 255f

        vertexData[dataOffset++] = currentTime

        // Phi is a whole number from 0 to 359.
        vertexData[dataOffset++] = Random.nextInt(360).toFloat()
        // Speed falls in [0.1, speed + 0.1), so with speed 2 it runs from 0.1 to just under 2.1.
        vertexData[dataOffset++] = (Random.nextFloat() * speed) + 0.1f

        // Type is 0 or 1.
        vertexData[dataOffset++] = (Random.nextInt(0, 2)).toFloat()
        // maxSizeFirefly is truncated to Int and must be at least 2 or Random.nextInt throws. The
        // size then runs from 1 to one less than that value.
        vertexData[dataOffset++] = (Random.nextInt(1, maxSizeFirefly.toInt())).toFloat()

        vertexArray.updateBuffer(
            vertexData,
            offset,
            TOTAL_COMPONENT_COUNT
        )

    }

    /**
     * Appends sizeAdd zeroed records and points nextFireFly at the first new slot. currentFireFly
     * is left alone, so new slots are drawn only as they fill. Example: max 5 and sizeAdd 3 grow
     * 55 floats to 88, with nextFireFly 5 and maxFireFly 8.
     */
    fun combineArray(sizeAdd: Int) {
        val arrayNew = vertexData + FloatArray(sizeAdd * TOTAL_COMPONENT_COUNT)
        nextFireFly = maxFireFly
        maxFireFly += sizeAdd
        vertexData = arrayNew
        vertexArray.newBuffer(vertexData)
    }

    /**
     * Keeps only the first maxFireFly - decrease records, so decrease must lie in 0..maxFireFly or
     * subList throws. Example: max 8 and decrease 3 keep 33 floats, maxFireFly becomes 5, and
     * writing restarts at slot 0.
     */
    fun divArray(decrease: Int) {
        val arrayNew: List<Float> = vertexData.toList().subList(
            0,
            (maxFireFly - decrease) * TOTAL_COMPONENT_COUNT
        )

        nextFireFly = 0
        // Every remaining slot is drawn from here on, including any that were never filled.
        currentFireFly = maxFireFly - decrease
        maxFireFly = arrayNew.size / TOTAL_COMPONENT_COUNT
        vertexData = arrayNew.toFloatArray()
        vertexArray.newBuffer(vertexData)

    }

}
