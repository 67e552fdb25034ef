package unnamed;

/**
 * isAuto is left out of equals and hashCode, so keys differing only in isAuto are equal.
 */
public final class TrackKey {
    public final fm activeSubtitle;
    public final fm enabledAudioLanguage;
    public final t30 defaultTrackType;
    public final boolean isAuto;

    public TrackKey(
            fm activeSubtitle,
            fm enabledAudioLanguage,
            t30 defaultTrackType,
            boolean isAuto) {
        this.activeSubtitle = activeSubtitle;
        this.enabledAudioLanguage = enabledAudioLanguage;
        this.defaultTrackType = defaultTrackType;
        this.isAuto = isAuto;
    }

    /**
     * Two nulls are equal; null never equals a non-null value.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int hashNullSafe(Object a) {
        return a == null ? 0 : a.hashCode();
    }

    public t30 getThird() {
        return defaultTrackType;
    }

    public fm getFirst() {
        return activeSubtitle;
    }

    public fm getSecond() {
        return enabledAudioLanguage;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TrackKey)) {
            return false;
        }

        TrackKey key = (TrackKey) other;

        return equalsNullSafe(activeSubtitle, key.activeSubtitle)
                && equalsNullSafe(enabledAudioLanguage, key.enabledAudioLanguage)
                && equalsNullSafe(defaultTrackType, key.defaultTrackType);
    }

    @Override
    public int hashCode() {
        // XOR over the same three fields that equals uses, so equal keys hash alike; swapping
        // first and second gives the same hash.
        return hashNullSafe(activeSubtitle)
                ^ hashNullSafe(enabledAudioLanguage)
                ^ hashNullSafe(defaultTrackType);
    }

    @Override
    public String toString() {
        return "[ "
                + activeSubtitle
                + " , "
                + enabledAudioLanguage
                + " : "
                + (defaultTrackType == null ? "null" : defaultTrackType.c())
                + " ]";
    }

    public boolean isSecondNull() {
        return enabledAudioLanguage == null;
    }
}
