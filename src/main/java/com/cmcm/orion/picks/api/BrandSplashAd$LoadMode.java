package com.cmcm.orion.picks.api;

/**
 * Only two modes, with no data beyond their names.
 */
enum LoadMode {
    LOAD,
    PRELOAD
}
