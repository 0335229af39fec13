package com.google.android.gms.internal.auth;

/** The sorted map that owns zzgp entries; here only its check that it may still be changed. */
final class zzgv {
    private boolean zzd;

    /** Throws if the map has been made immutable. */
    static void zzi(zzgv map) {
        if (map.zzd) {
            throw new UnsupportedOperationException();
        }
    }
}
