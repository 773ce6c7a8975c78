/*
 * Common parent of the media-manage fragments; it adds nothing to BaseFragment.
 */
package com.pelreza.escort_helper.feature.mediamanage

import com.pelreza.escort_helper.common.base.BaseFragment

open class BaseMediaManageFragment : BaseFragment()
