package com.seltenix.wnykqbdt.bcf.common;

public final class R {
    private R() {
    }
}
