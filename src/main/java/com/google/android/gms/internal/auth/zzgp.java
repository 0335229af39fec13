/*
 * Holds one map entry: a Comparable key, a value that can be replaced, and a reference to an
 * owning zzgv object. Entries sort by key alone, while equals and hashCode follow the Map.Entry
 * rules on both key and value. setValue passes the owner to zzgv.zzi before it swaps the value.
 */
package com.google.android.gms.internal.auth;

import java.util.Map;

final class zzgp implements Map.Entry, Comparable {
    final zzgv zza;
    private final Comparable zzb;
    private Object zzc;

    public zzgp(zzgv zzgvVar, Comparable comparable, Object obj) {
        this.zza = zzgvVar;
        this.zzb = comparable;
        this.zzc = obj;
    }

    /**
     * Compares two objects with nulls allowed: two nulls are equal, and a null never equals a
     * non-null object.
     */
    private static final boolean zzb(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null;
        }
        return obj.equals(obj2);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        zzgp zzgp = (zzgp) obj;
        // Orders by key only, so two entries with the same key but different values compare as 0
        // even though equals reports them unequal.
        return this.zzb.compareTo(zzgp.zzb);
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        return zzb(this.zzb, entry.getKey()) && zzb(this.zzc, entry.getValue());
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.zzb;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.zzc;
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        Comparable comparable = this.zzb;
        int hashCode = comparable == null ? 0 : comparable.hashCode();
        Object obj = this.zzc;
        // XOR of the key hash and the value hash, with null counted as 0, so this entry hashes the
        // same as any other Map.Entry that equals it.
        return hashCode ^ (obj != null ? obj.hashCode() : 0);
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        // Runs before the value changes, so if this call throws, the old value stays in place.
        zzgv.zzi(this.zza);
        Object obj2 = this.zzc;
        this.zzc = obj;
        return obj2;
    }

    @Override
    public final String toString() {
        return this.zzb + "=" + this.zzc;
    }

    public final Comparable zza() {
        return this.zzb;
    }
}
