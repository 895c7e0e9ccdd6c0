/*
 * Common base: each subclass binds its vertex data to a shader program and then draws it.
 */
package com.valremex.wallpaper.firefly.nature360livewallpaper.objs.gl

import com.jalrivel.livewallpaper_skybox.programs.ShaderProgram

abstract class ObjectGL {

    abstract fun draw()

    abstract fun bindData(program: ShaderProgram)

}
