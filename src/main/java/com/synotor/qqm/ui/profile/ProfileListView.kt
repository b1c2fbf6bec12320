package com.synotor.qqm.ui.profile

import com.synotor.qqm.ProfileActivity
import com.synotor.qqm.managers.db.models.Achievement

/** One row of the profile list: the header, an achievement, or the footer. */
class ProfileListView(val type: ProfileActivity.ViewType, val achievement: Achievement? = null)
