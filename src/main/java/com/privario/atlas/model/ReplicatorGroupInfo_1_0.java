package com.privario.atlas.model;

import java.io.Serializable;

/**
 * Named by the Atlas endpoints and the models that hold it; no caller reads its fields.
 */
public class ReplicatorGroupInfo_1_0 implements Serializable {

    private static final long serialVersionUID = 1L;
}
