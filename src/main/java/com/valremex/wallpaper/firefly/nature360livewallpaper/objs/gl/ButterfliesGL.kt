/*
 * Holds a fixed-capacity ring buffer of point sprites for the butterfly shader and draws them as
 * GL_POINTS. Each sprite takes eleven floats (position, colour, a random translate vector, a time
 * value and a size), and addSprite writes one slot and uploads only that range to the VertexArray.
 * bindData maps the same five groups to the ButterflyProgram attribute handles with one shared
 * stride, so the layout in addSprite, bindData and the companion counts must stay in step. Callers
 * bind the data and then draw.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl

import android.graphics.Color
import android.opengl.GLES20
import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.data.VertexArray
import com.valremex.wallpaper.firefly.nature360livewallpaper.programs.ButterflyProgram
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Constants
import com.valremex.wallpaper.firefly.nature360livewallpaper.utils.Geometry
import kotlin.random.Random

open class ButterfliesGL(
    private var color: Int, private var maxSprite: Int
) : ObjectGL() {
    /**
     * Number of filled slots; it grows up to maxSprite and then stays there.
     */
    private var currentSprite = 0
    /**
     * Slot that the next addSprite call writes to; it wraps to 0 after maxSprite - 1.
     */
    private var nextSprite = 0
    private var vertexData: FloatArray
    private var vertexArray: VertexArray

    init {
        vertexData =
            FloatArray(this.maxSprite * TOTAL_COMPONENT_COUNT)
        vertexArray = VertexArray(vertexData)
    }

    override fun draw() {
        // addSprite fills slots from index 0 upward, so drawing the first currentSprite points
        // covers the slots it has written.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, currentSprite)
    }

    override fun bindData(program: ShaderProgram) {
        // The cast throws ClassCastException if any other ShaderProgram is passed.
        val butterflyProgram = program as ButterflyProgram
        // Offsets advance in floats through the interleaved record: 0 for position, 3 for colour,
        // 6 for translate, 9 for time and 10 for size.
        var dataOffSet = 0
        vertexArray.setVertexAttribPointer(
            dataOffSet,
            butterflyProgram.aPositionHandle,
            POSITION_COMPONENT_COUNT, STRIDE
        )
        dataOffSet += POSITION_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(
            dataOffSet,
            butterflyProgram.aColorHandle,
            COLOR_COMPONENT_COUNT, STRIDE
        )
        dataOffSet += COLOR_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(
            dataOffSet,
            butterflyProgram.aTranslateHandle,
            TRANSLATE_COMPONENT_COUNT, STRIDE
        )
        dataOffSet += TRANSLATE_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(
            dataOffSet,
            butterflyProgram.aTimeHandle,
            TIME_COMPONENT_COUNT, STRIDE
        )
        dataOffSet += TIME_COMPONENT_COUNT
        vertexArray.setVertexAttribPointer(
            dataOffSet,
            butterflyProgram.aSizeHandle,
            SIZE_COMPONENT_COUNT, STRIDE
        )
    }

    fun addSprite(point: Geometry.Point, timeadd: Float, minSize: Int, maxSize: Int) {
        // The write offset is taken before nextSprite advances. With maxSprite 3, four calls write
        // slots 0, 1, 2 and then 0 again, while currentSprite stops at 3.
        val offset = nextSprite * TOTAL_COMPONENT_COUNT

        nextSprite++
        if (currentSprite < maxSprite) {
            currentSprite++
        }
        if (nextSprite == maxSprite) {
            // We've reached the maxSprite particle; start writing new particles from the first
            // index.
            nextSprite = 0
        }

        vertexData[offset + 0] = point.x
        vertexData[offset + 1] = point.y
        vertexData[offset + 2] = point.z
        // Colour channels are scaled from the 0..255 packed int to floats from 0 to 1.
        vertexData[offset + 3] = Color.red(color) / 255f
        vertexData[offset + 4] = Color.green(color) / 255f
        vertexData[offset + 5] = Color.blue(color) / 255f
        // Each sprite gets a random integer translate: x in [0, 60), y in [-30, 0) and z in [-180,
        // 180).
        vertexData[offset + 6] = Random.nextInt(0, 60).toFloat()
        vertexData[offset + 7] = Random.nextInt(-30, 0).toFloat()
        vertexData[offset + 8] = Random.nextInt(-180, 180).toFloat()
        vertexData[offset + 9] = timeadd
        // Random.nextInt(minSize, maxSize) never returns maxSize and throws if maxSize is not
        // greater than minSize.
        vertexData[offset + 10] = Random.nextInt(minSize, maxSize).toFloat()
        // Only this slot's eleven floats are uploaded, not the whole array.
        vertexArray.updateBuffer(vertexData, offset, TOTAL_COMPONENT_COUNT)
    }

    /**
     * Swaps in a zero-filled array and a new VertexArray of the same capacity; currentSprite and
     * nextSprite are left unchanged.
     */
    fun clearArrayData() {
        vertexData =
            FloatArray(this.maxSprite * TOTAL_COMPONENT_COUNT)
        vertexArray = VertexArray(vertexData)
    }

    companion object {
        private var POSITION_COMPONENT_COUNT = 3
        private var COLOR_COMPONENT_COUNT = 3
        private var TRANSLATE_COMPONENT_COUNT = 3
        private var TIME_COMPONENT_COUNT = 1
        private var SIZE_COMPONENT_COUNT = 1
        /**
         * The sum, 11 floats, is the size of one sprite record; in the record itself the time
         * value comes before the size.
         */
        private var TOTAL_COMPONENT_COUNT =
            POSITION_COMPONENT_COUNT + COLOR_COMPONENT_COUNT + TRANSLATE_COMPONENT_COUNT + SIZE_COMPONENT_COUNT + TIME_COMPONENT_COUNT
        /**
         * Byte distance from one sprite's record to the next, shared by every attribute pointer
         * set in bindData.
         */
        private var STRIDE =
            TOTAL_COMPONENT_COUNT * Constants.BYTES_PER_FLOAT
    }
}
