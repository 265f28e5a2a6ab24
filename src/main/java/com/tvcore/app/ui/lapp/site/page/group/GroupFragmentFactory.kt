/*
 * A stateless object whose one function passes the page model to GroupFragment.newInstance and
 * returns that fragment unchanged.
 */
package com.tvcore.app.ui.lapp.site.page.group

import androidx.fragment.app.Fragment
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel

/** Makes the "group" page of a light app (LappViewActivity's pager). */
object GroupFragmentFactory {
    fun create(model: SmallProgramFmModel): Fragment = app.lapp.adapter.GroupFragment.newInstance(model)
}
