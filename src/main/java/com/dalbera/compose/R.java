package com.dalbera.compose;

public final class R {
    private R() {}
}
