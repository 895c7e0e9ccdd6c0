package com.valremex.wallpaper.firefly.nature360livewallpaper.utils

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20.*
import android.opengl.GLUtils

/**
 * Uploads bitmaps as GL textures and recycles them. Needs a current GL context.
 */
object TextureLoader {
    fun loadTexture(bitmap: Bitmap): Int {
        val textureIds = IntArray(1)
        glGenTextures(1, textureIds, 0)
        glBindTexture(GL_TEXTURE_2D, textureIds[0])
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
        bitmap.recycle()
        glBindTexture(GL_TEXTURE_2D, 0)
        return textureIds[0]
    }

    fun loadTextures(bitmaps: List<Bitmap>): IntArray {
        return bitmaps.map { loadTexture(it) }.toIntArray()
    }

    /**
     * One texture per asset path, in the order given.
     */
    fun loadTextures(context: Context, paths: Array<String>): IntArray {
        return loadTextures(paths.map { AssetReader.getBitmapFromAsset(context, it)!! })
    }

    /**
     * Two cube maps, index 0 from faces and index 1 from blendFaces, each face list in GL's face
     * order.
     */
    fun loadCubeMap(faces: List<Bitmap>, blendFaces: List<Bitmap>): IntArray {
        return intArrayOf(loadCubeMap(faces), loadCubeMap(blendFaces))
    }

    private fun loadCubeMap(faces: List<Bitmap>): Int {
        val textureIds = IntArray(1)
        glGenTextures(1, textureIds, 0)
        glBindTexture(GL_TEXTURE_CUBE_MAP, textureIds[0])
        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_CUBE_MAP, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        faces.forEachIndexed { face, bitmap ->
            GLUtils.texImage2D(GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, bitmap, 0)
            bitmap.recycle()
        }
        glBindTexture(GL_TEXTURE_CUBE_MAP, 0)
        return textureIds[0]
    }
}
