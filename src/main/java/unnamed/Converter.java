package unnamed;

/** Converter that pulls strings from a {@link wm}. */
public interface Converter {
    String convert(wm value);

    /**
     * DEFAULT is a method reference to yc.a: one wm in, one String out.
     */
    Converter DEFAULT = yc::a;
}
