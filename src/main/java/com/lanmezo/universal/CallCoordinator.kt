package com.lanmezo.universal

/**
 * The call screen's coordinator, to which the live translation coordinators attach.
 */
interface CallCoordinator
