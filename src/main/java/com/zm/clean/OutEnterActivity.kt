package com.zm.clean

import com.zm.common.BaseActivity2

/** Entry of the clean pages from outside the app (the install/uninstall dialogs' "push" intents). */
class OutEnterActivity : BaseActivity2()
