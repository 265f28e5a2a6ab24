/*
 * A stateless object whose one function passes the page model straight to
 * LappCategoryFragment.newInstance and returns that fragment unchanged.
 */
package com.tvcore.app.ui.lapp.site.page.category

import androidx.fragment.app.Fragment
import com.jalsaria.app.ui.lapp.view.model.SmallProgramFmModel

/** Makes the "category" page of a light app (LappViewActivity's pager). */
object CategoryFragmentFactory {
    fun create(model: SmallProgramFmModel): Fragment = app.lapp.category.LappCategoryFragment.newInstance(model)
}
