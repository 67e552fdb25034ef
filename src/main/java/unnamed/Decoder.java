package unnamed;

import java.util.Map;

/**
 * Decoding contract with and without a hints map, plus reset.
 */
public abstract interface Decoder
{
  public abstract Result2 decodeWithHints(ParsableInput input, Map<gn, ?> hints)
    throws lq0, nf, r70;
  
  public abstract Result2 decode(ParsableInput input)
    throws lq0, nf, r70;
  
  public abstract void reset();
}
