package com.privario.atlas;

public final class R {
    private R() { }
}
