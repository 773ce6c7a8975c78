/*
 * Common parent type that PreviewLauncher looks for when it replaces or removes an open preview.
 */
package com.pelreza.escort_helper.feature.mediamanage.preview

import com.pelreza.escort_helper.common.base.BaseFragment

open class BasePreviewFragment : BaseFragment() {

}
