package com.selvoto.base.ad

object AdInit {
    /**
     * 上次记录的开屏合规状态，未记录时为 null
     */
    var lastAdComplianceSplash: Boolean? = null
        /**
         * Only code in this module can record the state; other callers can read it only.
         */
        internal set

}
