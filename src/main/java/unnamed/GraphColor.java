package unnamed;

/** A colour of the graphs: its id, its ARGB value and that value as hex text. */
public class GraphColor {
    public final long id;
    public final long value;
    public final String text;

    public GraphColor(long id, long value, String text) {
        this.id = id;
        this.value = value;
        this.text = text;
    }

    public long getId() {
        return id;
    }
}
