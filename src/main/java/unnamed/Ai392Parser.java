package unnamed;

/**
 * <p>Parses strings of digits that represent a AI data with a known prefix.</p>
 */
public final class Ai392Parser extends h {

    public Ai392Parser(bb information) {
        super(information);
    }

    /**
     * Appends "(392" plus a 2-bit digit read at bit 48, so the AI runs from 3920 to 3923; e.g.
     * bits 10 give "(3922)".
     */
    @Override
    public String d() throws lq0, r70 {
        if (c().g() < 48) {
            throw lq0.a();
        }
        StringBuilder buf = new StringBuilder();
        f(buf, 8);

        int lastAIdigit = b().f(48, 2);
        buf.append("(392").append(lastAIdigit).append(')');

        buf.append(b().c(50, null).b());
        return buf.toString();
    }
}
