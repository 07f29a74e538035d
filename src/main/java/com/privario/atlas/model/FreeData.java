package com.privario.atlas.model;

import java.util.LinkedHashMap;

/**
 * Free-form JSON data (the heartbeat body, replication state format and hash), kept as a map.
 */
public class FreeData extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
