/*
 * A stateless object whose one function passes the page model straight to
 * LappSingleFragment.newInstance and returns that fragment unchanged.
 */
package com.tvcore.app.ui.lapp.site.page.single

import androidx.fragment.app.Fragment
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel

/** Makes the "single" page of a light app (LappViewActivity's pager). */
object SingleFragmentFactory {
    fun create(model: SmallProgramFmModel): Fragment = app.lapp.single.LappSingleFragment.newInstance(model)
}
